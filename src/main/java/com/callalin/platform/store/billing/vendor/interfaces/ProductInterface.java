/*
 * Store-neutral product view read by Product. The price comes both as display text and as an
 * amount in micro-units with its currency code.
 */
package com.callalin.platform.store.billing.vendor.interfaces;

import org.json.JSONObject;

/**
 * A product as a store describes it, whatever the store.
 */
public interface ProductInterface {
	String getProductId();

	String getType();

	String getTitle();

	String getDescription();

	/**
	 * The price formatted for display, with its currency sign.
	 */
	String getPrice();

	long getPriceAmountMicros();

	String getPriceCurrencyCode();

	JSONObject toJson();
}
