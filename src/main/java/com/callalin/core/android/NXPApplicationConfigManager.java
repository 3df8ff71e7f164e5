/*
 * Process-wide holder of the active application configuration, to which every getter forwards
 * unchanged. initialize fills the delegate from a config stored through
 * NXPToyApplicationPreferences, or builds an NXPDefaultApplicationConfig when none is stored.
 * setApplicationConfig swaps the delegate at runtime and stores or clears the stored copy to
 * match. getInstance(true) lets callers fail fast with a setup hint when initialize has not yet
 * run; NXPApplicationManager.onCreate triggers initialize from the application class.
 */
package com.callalin.core.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXPToyApplicationPreferences;

public class NXPApplicationConfigManager implements NXPApplicationConfigInterface {
	/**
	 * Delegate for all getters. It is null until initialize or setApplicationConfig runs, so
	 * calling a getter earlier throws NullPointerException, and getInstance(true) treats null as
	 * the not-initialized signal.
	 */
	private NXPApplicationConfigInterface applicationConfigInterface = null;

	/**
	 * Returns the single instance without checking whether initialize has run.
	 */
	public static NXPApplicationConfigManager getInstance() {
		return Singleton.instance;
	}

	@NonNull
	@Override
	public String getAmazonApiKey() {
		// Each getter forwards to the current delegate with no caching, so a delegate swapped by
		// setApplicationConfig takes effect on the next call.
		return applicationConfigInterface.getAmazonApiKey();
	}

	@NonNull
	@Override
	public String getAmazonClientId() {
		return applicationConfigInterface.getAmazonClientId();
	}

	@NonNull
	@Override
	public String getAmazonGameId() {
		return applicationConfigInterface.getAmazonGameId();
	}

	@NonNull
	@Override
	public String getAnalyticsRegionHost() {
		return applicationConfigInterface.getAnalyticsRegionHost();
	}

	@NonNull
	@Override
	public String getAnalyticsServiceID() {
		return applicationConfigInterface.getAnalyticsServiceID();
	}

	@NonNull
	@Override
	public String getClientId() {
		return applicationConfigInterface.getClientId();
	}

	@NonNull
	@Override
	public String getGameId() {
		return applicationConfigInterface.getGameId();
	}

	@NonNull
	@Override
	public String getGoogleClientId() {
		return applicationConfigInterface.getGoogleClientId();
	}

	@NonNull
	@Override
	public String getGoogleGameAppId() {
		return applicationConfigInterface.getGoogleGameAppId();
	}

	@NonNull
	@Override
	public String getGoogleRedirectUrl() {
		return applicationConfigInterface.getGoogleRedirectUrl();
	}

	@NonNull
	@Override
	public String getGoogleServerClientSecret() {
		return applicationConfigInterface.getGoogleServerClientSecret();
	}

	@NonNull
	@Override
	public String getGoogleWebClientId() {
		return applicationConfigInterface.getGoogleWebClientId();
	}

	@NonNull
	@Override
	public String getLineLoginChannelId() {
		return applicationConfigInterface.getLineLoginChannelId();
	}

	@Override
	public int getNotificationColor() {
		return applicationConfigInterface.getNotificationColor();
	}

	@Override
	public String getNotificationGroupSummary() {
		return applicationConfigInterface.getNotificationGroupSummary();
	}

	@Override
	public int getNotificationIconResource() {
		return applicationConfigInterface.getNotificationIconResource();
	}

	@Override
	public int getPushVersion() {
		return applicationConfigInterface.getPushVersion();
	}

	@NonNull
	@Override
	public String getServerURL(@NonNull ServerType serverType) {
		return applicationConfigInterface.getServerURL(serverType);
	}

	@NonNull
	@Override
	public String getServiceId() {
		return applicationConfigInterface.getServiceId();
	}

	@NonNull
	@Override
	public String getServiceKey() {
		return applicationConfigInterface.getServiceKey();
	}

	@NonNull
	@Override
	public String getStoreType() {
		return applicationConfigInterface.getStoreType();
	}

	@Nullable @Override
	public Object getTag() {
		return applicationConfigInterface.getTag();
	}

	@Override
	public boolean isCrashlyticsEnabled() {
		return applicationConfigInterface.isCrashlyticsEnabled();
	}

	@Override
	public boolean isDisplayLoginHistoryButtonOnRight() {
		return applicationConfigInterface.isDisplayLoginHistoryButtonOnRight();
	}

	@Override
	public boolean isEnableLogoutPopup() {
		return applicationConfigInterface.isEnableLogoutPopup();
	}

	@Override
	public boolean isEnabledGuestLoginAlert() {
		return applicationConfigInterface.isEnabledGuestLoginAlert();
	}

	@Override
	public boolean isEnabledNexonSessionConnect() {
		return applicationConfigInterface.isEnabledNexonSessionConnect();
	}

	@Override
	public boolean isFirebaseEnabled() {
		return applicationConfigInterface.isFirebaseEnabled();
	}

	@Override
	public boolean isSupportSnsConnectWithGuest() {
		return applicationConfigInterface.isSupportSnsConnectWithGuest();
	}

	@Override
	public boolean isEnabledStoreDebug() {
		return applicationConfigInterface.isEnabledStoreDebug();
	}

	/**
	 * Must run before any getter. A stored config takes priority over the default, so a config
	 * saved earlier by setApplicationConfig is picked up here; the default instead reads its
	 * values through nxpContext.
	 */
	public void initialize(@NonNull NXPContextInterface nxpContext) {

		applicationConfigInterface = NXPToyApplicationPreferences.getInstance().getApplicationConfig();

		if (applicationConfigInterface == null) {

			applicationConfigInterface = new NXPDefaultApplicationConfig(nxpContext);
		}
	}

	public void setApplicationConfig(@Nullable NXPApplicationConfigInterface applicationConfig) {

		// Passing null resets to the default config, built with the NXPApplicationManager
		// singleton as its context. It also removes the stored copy, so a later initialize falls
		// back to the default as well.
		if (applicationConfig == null) {

			applicationConfigInterface = new NXPDefaultApplicationConfig(NXPApplicationManager.getInstance());

			NXPToyApplicationPreferences.getInstance().removeApplicationConfig();

		} else {

			// A non-null config becomes the delegate and is handed to
			// NXPToyApplicationPreferences, from which initialize later reads it back.
			applicationConfigInterface = applicationConfig;

			NXPToyApplicationPreferences.getInstance().setApplicationConfig(applicationConfig);
		}
	}

	private NXPApplicationConfigManager() {}

	/**
	 * With immediately set to true, a missing delegate becomes an IllegalArgumentException whose
	 * message asks for the manifest application name to be one of the classes it names, since
	 * their onCreate leads to initialize. With false, the instance is returned even when
	 * uninitialized.
	 */
	public static NXPApplicationConfigManager getInstance(boolean immediately) {

		NXPApplicationConfigManager nxpApplicationConfigManager = getInstance();

		if (immediately && nxpApplicationConfigManager.applicationConfigInterface == null) {

			throw new IllegalArgumentException("Check the Application's name in AndroidManifest.xml. Set the " +
					"android:name=\"com.callalin.core.android.NXPToyApplication\" or " +
					"android:name=\"com.callalin.core.android.NXPToyMultidexApplication\" under the application tag.");
		}

		return nxpApplicationConfigManager;
	}

	/**
	 * Holder idiom: the JVM creates the instance once, when Singleton is first touched by
	 * getInstance.
	 */
	private static class Singleton {
		private static final NXPApplicationConfigManager instance = new NXPApplicationConfigManager();
	}
}
