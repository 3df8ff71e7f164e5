/*
 * Extends NXToyResult with one field, public_key_data, which holds the license key returned by the
 * enter call.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the store enter: the ONE store license (public) key of the app.
 */
public class NXToyEnterResult extends NXToyResult {

	public String public_key_data;
}
