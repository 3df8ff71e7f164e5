/*
 * Request to the push server: the constructor sets the push base URL and two headers, a JSON
 * Content-Type and the device's time zone offset, and map bodies are serialized to JSON and sent
 * without encryption.
 */
package com.callalin.core.requestpostman.request;

import androidx.collection.ArrayMap;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;

import java.util.Map;

public class NXToyPushRequest extends NXToyRequest {

	private static final String CONTENT_TYPE_HEADER_FIELD_NAME = "Content-Type";
	private static final String CONTENT_TYPE_HEADER_FIELD_VALUE = "application/json";
	private static final String TIME_ZONE_UTC_HEADER_FIELD_NAME = "timeZone";

	public NXToyPushRequest() {
		NXPApplicationConfigManager configManager = NXPApplicationConfigManager.getInstance();
		String httpURL = configManager.getServerURL(NXPApplicationConfigInterface.ServerType.Push);
		super.setHttpURLWithoutPath(httpURL);

		Map<String, String> headers = new ArrayMap<>();
		headers.put(CONTENT_TYPE_HEADER_FIELD_NAME, CONTENT_TYPE_HEADER_FIELD_VALUE);
		// The offset is read once when the request is built, so a request created before a time
		// zone change carries the old value.
		headers.put(TIME_ZONE_UTC_HEADER_FIELD_NAME, NXDateUtil.getCurrentTimeZoneOffset());
		super.putMessageHeader(headers);
	}

	/**
	 * Overloads the base byte-array setter; the map becomes JSON text and then bytes, with no
	 * encryption step, unlike Bolt requests.
	 */
	protected void setMessageBody(Map<String, Object> plainMessageBody) {
		String jsonString = NXJsonUtil.toJsonString(plainMessageBody);
		super.setMessageBody(jsonString.getBytes());
	}
}
