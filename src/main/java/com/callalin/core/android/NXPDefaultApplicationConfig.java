/*
 * Fallback configuration used when no custom config is supplied. Most values come from
 * NXToyApplicationInfoUtil, queried on each call with the application context that the
 * NXPApplicationConfig base class provides. Server addresses come from fixed constants chosen by
 * getServerURL. Within this class getTag returns null and isEnabledStoreDebug returns false.
 */
package com.callalin.core.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXToyApplicationInfoUtil;

public class NXPDefaultApplicationConfig extends NXPApplicationConfig {
	/**
	 * Unlike the other constants, this is a prefix ending in an open uuid= query parameter;
	 * getServerURL returns it with no value appended.
	 */
	public static final String SESSION_SERVER_URL = "wss://session.example/ws/sdk/v1/connect?uuid=";
	public static final String WEBSHOP_SERVER_URL = "https://shop.example";
	public static final String STORE_SERVER_URL = "https://stamp.example";
	public static final String PAGE_SERVER_URL = "https://page.example";
	public static final String NEXON_JAPAN_SERVER_URL = "https://login-jp.example";
	public static final String PUSH_SERVER_URL = "https://push.example";
	public static final String BOLT_SERVER_URL = "https://api.example";
	public static final String MAILBOX_SERVER_URL = "https://mailbox.example";
	public static final String ARENA_SERVER_URL = "https://arena.example";
	public static final String COMMUNITY_SERVER_URL = "https://forum.example";
	public static final String GOOGLE_OAUTH_SERVER_URL = "https://www.googleapis.com";

	/**
	 * The context interface goes to the base class, whose getApplicationContext feeds the lookups
	 * below. Nothing is cached, so every getter consults NXToyApplicationInfoUtil again.
	 */
	public NXPDefaultApplicationConfig(@NonNull NXPContextInterface context) {
		super(context);
	}

	@Override
	@NonNull
	public String getClientId() {

		return NXToyApplicationInfoUtil.getClientID(getApplicationContext());
	}

	@NonNull
	public String getLineLoginChannelId() {

		return NXToyApplicationInfoUtil.getLineLoginChannelId(getApplicationContext());
	}

	public int getNotificationColor() {

		return NXToyApplicationInfoUtil.getNotificationColor(getApplicationContext());
	}

	public String getNotificationGroupSummary() {

		return NXToyApplicationInfoUtil.getNotificationGroupSummary(getApplicationContext());
	}

	public int getNotificationIconResource() {

		return NXToyApplicationInfoUtil.getNotificationIconResource(getApplicationContext());
	}

	public int getPushVersion() {

		return NXToyApplicationInfoUtil.getPushVersion(getApplicationContext());
	}

	@NonNull
	public String getServerURL(@NonNull NXPApplicationConfigInterface.ServerType serverType) {

		// Starting from an empty string keeps the @NonNull promise: a ServerType with no case
		// below returns "" rather than null. For example, Push yields PUSH_SERVER_URL and Session
		// yields the uuid prefix.
		String serverURL = "";

		switch (serverType) {
			case Session:
				serverURL = SESSION_SERVER_URL;
				break;
			case WebShop:
				serverURL = WEBSHOP_SERVER_URL;
				break;
			case Store:
				serverURL = STORE_SERVER_URL;
				break;
			case Page:
				serverURL = PAGE_SERVER_URL;
				break;
			case NexonJapan:
				serverURL = NEXON_JAPAN_SERVER_URL;
				break;
			case Push:
				serverURL = PUSH_SERVER_URL;
				break;
			case Bolt:
				serverURL = BOLT_SERVER_URL;
				break;
			case Mailbox:
				serverURL = MAILBOX_SERVER_URL;
				break;
			case Arena:
				serverURL = ARENA_SERVER_URL;
				break;
			case Community:
				serverURL = COMMUNITY_SERVER_URL;
				break;
			case GoogleOAuth:
				serverURL = GOOGLE_OAUTH_SERVER_URL;
				break;
		}

		return serverURL;
	}

	@NonNull
	public String getServiceId() {

		return NXToyApplicationInfoUtil.getServiceID(getApplicationContext());
	}

	@NonNull
	public String getServiceKey() {

		return NXToyApplicationInfoUtil.getServiceKey(getApplicationContext());
	}

	@NonNull
	@Override
	public String getStoreType() {
		return NXToyApplicationInfoUtil.getStoreType(getApplicationContext());
	}

	@Override
	@Nullable
	public Object getTag() {

		// The default config carries no tag, so callers of getTag on the manager must handle null.
		return null;
	}

	public boolean isCrashlyticsEnabled() {

		return NXToyApplicationInfoUtil.isCrashlyticsEnabled(getApplicationContext());
	}

	public boolean isDisplayLoginHistoryButtonOnRight() {

		return NXToyApplicationInfoUtil.isDisplayLoginHistoryButtonOnRight(getApplicationContext());
	}

	/**
	 * Fixed to false here, whereas the other boolean flags are read through
	 * NXToyApplicationInfoUtil.
	 */
	public boolean isEnabledStoreDebug() {
		return false;
	}

	public boolean isEnableLogoutPopup() {

		return NXToyApplicationInfoUtil.isEnableLogoutPopup(getApplicationContext());
	}

	public boolean isEnabledGuestLoginAlert() {

		return NXToyApplicationInfoUtil.useGuestLoginAlert(getApplicationContext());
	}

	public boolean isEnabledNexonSessionConnect() {

		return NXToyApplicationInfoUtil.getNexonSessionConnect(getApplicationContext());
	}

	public boolean isFirebaseEnabled() {
		return NXToyApplicationInfoUtil.isFirebaseEnabled(getApplicationContext());
	}
}
