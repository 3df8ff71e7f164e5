/*
 * Reads the community server address from the config singleton when the request is built, so a
 * later change to the configuration affects only requests built after it.
 */
package com.callalin.core.requestpostman.request;

import androidx.collection.ArrayMap;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;

import java.util.Map;

/**
 * Request to the community server; subclasses append their paths to the base URL set here.
 */
public class NXToyCommunityRequest extends NXToyRequest {

	public NXToyCommunityRequest() {
		NXPApplicationConfigManager configManager = NXPApplicationConfigManager.getInstance();
		String httpURL = configManager.getServerURL(NXPApplicationConfigInterface.ServerType.Community);
		super.setHttpURLWithoutPath(httpURL);

		// A new map for each request; every community request declares a JSON body, so subclasses
		// need not add this header.
		Map<String, String> requestHeader = new ArrayMap<>();
		requestHeader.put("Content-Type", "application/json");
		super.putMessageHeader(requestHeader);
	}
}
