/*
 * Response data type extending NXToyResult that adds one public boolean, is_purchasable, alongside
 * whatever code and message the constructors pass to the superclass.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyCheckCountryResult extends NXToyResult {

	public boolean is_purchasable;

	public NXToyCheckCountryResult() {
		super();
	}

	public NXToyCheckCountryResult(int code, String message) {
		super(code, message);
	}

	public NXToyCheckCountryResult(int code, String message, String errorDetail) {
		super(code, message, errorDetail);
	}
}
