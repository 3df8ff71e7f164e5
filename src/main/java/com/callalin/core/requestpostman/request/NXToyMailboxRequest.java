/*
 * Request to the mailbox server: the constructor sets the mailbox base URL and a JSON Content-Type
 * header, and the map-based setMessageBody sends the body as unencrypted JSON bytes.
 */
package com.callalin.core.requestpostman.request;

import androidx.collection.ArrayMap;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.util.NXJsonUtil;

import java.util.Map;

public class NXToyMailboxRequest extends NXToyRequest {
	public final static String MAILBOX_API_PATH = "/api/sdk/v1/";
	private final static String MAILBOX_API_VERSION = "v1";

	public NXToyMailboxRequest() {
		NXPApplicationConfigManager configManager = NXPApplicationConfigManager.getInstance();
		String httpURL = configManager.getServerURL(NXPApplicationConfigInterface.ServerType.Mailbox);
		// No path is appended here, so the URL stays the server root until addPathToHttpURL is
		// called.
		super.setHttpURLWithoutPath(httpURL);

		Map<String, String> requestHeader = new ArrayMap<>();
		requestHeader.put("Content-Type", "application/json");
		super.putMessageHeader(requestHeader);
	}

	/**
	 * Overloads the base byte-array setter, so callers can pass a map and have it serialized to
	 * JSON.
	 */
	protected void setMessageBody(Map<String, Object> plainMessageBody) {
		String jsonString = NXJsonUtil.toJsonString(plainMessageBody);
		super.setMessageBody(jsonString.getBytes());
	}
}
