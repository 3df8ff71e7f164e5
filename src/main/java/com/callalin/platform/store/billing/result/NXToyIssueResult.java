/*
 * Extends NXToyResult with the three string values an issue returns: stamp_id, enc_user_id and
 * payload.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of an issue: the stamp, the user id encrypted for the vendor, and the Base64 payload that goes with the vendor purchase.
 */
public class NXToyIssueResult extends NXToyResult {

	public String stamp_id;
	public String enc_user_id;
	public String payload;
}
