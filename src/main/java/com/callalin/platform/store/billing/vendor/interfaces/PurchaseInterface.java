/*
 * Store-neutral view of one purchase: its ids and package, the consume token, the payload carrying
 * the stamp id, the raw JSON and signature, and its state, time and auto-renew flag. The purchase
 * state is returned as a plain int whose values the store defines.
 */
package com.callalin.platform.store.billing.vendor.interfaces;

import org.json.JSONObject;

/**
 * A purchase as a store reports it, whatever the store.
 */
public interface PurchaseInterface {
	String getProductId();

	String getPackageName();

	/**
	 * What consumes the purchase at its store: a purchase token, a purchase id or the product id.
	 */
	String getConsumeToken();

	/**
	 * The payload the purchase was made with; it carries the stamp id.
	 */
	String getDeveloperPayload();

	String getOriginalJson();

	/**
	 * Base64 JSON of the purchase (order id, product id, payload and receipt) that the server
	 * verifies.
	 */
	String getPurchaseData();

	String getSignature();

	int getPurchaseState();

	long getPurchaseTime();

	boolean isAutoRenewing();

	JSONObject toJson();
}
