/*
 * Extends NXToyResult with a single public field, stamp_token, which is read after a successful
 * consume.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of a consume: the token that finishes the consumed stamp.
 */
public class NXToyConsumeResult extends NXToyResult {

	public String stamp_token;
}
