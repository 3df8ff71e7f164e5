/*
 * Base for Bolt requests on the /toy/sdk/ path: after the parent has set the base URL and the
 * encrypted headers, it appends "/toy/sdk/" plus the subclass endpoint and adds a JSON
 * Content-Type header.
 */
package com.callalin.core.requestpostman.request;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;

import java.util.HashMap;
import java.util.Map;

public abstract class NXToyBoltV2Request extends NXToyBoltRequest {

	private static final String CONTENT_TYPE_HEADER_FIELD_NAME = "Content-Type";
	private static final String CONTENT_TYPE_HEADER_FIELD_VALUE = "application/json";

	public NXToyBoltV2Request(@NonNull NXPAuthRequestCredential authRequestCredential, NXToyCryptoType encryptType, NXToyCryptoType decryptType) {
		super(authRequestCredential, encryptType, decryptType);
		// getEndPoint runs inside this constructor, before subclass fields are initialized, so an
		// implementation that reads its own fields will see their default values.
		super.addPathToHttpURL("/toy/sdk/" + getEndPoint());
		Map<String, String> headers = new HashMap<>();
		headers.put(CONTENT_TYPE_HEADER_FIELD_NAME, "application/json");
		super.putMessageHeader(headers);
	}

	protected abstract String getEndPoint();
}
