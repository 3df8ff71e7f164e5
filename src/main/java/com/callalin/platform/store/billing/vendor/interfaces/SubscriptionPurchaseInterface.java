package com.callalin.platform.store.billing.vendor.interfaces;

import androidx.annotation.Nullable;

/**
 * The interface that provides subscription purchase information:
 * the original id of the subscription purchase and whether it has been acknowledged.
 */
public interface SubscriptionPurchaseInterface {
	/**
	 * May be null when the store gives no original id for the purchase.
	 */
	@Nullable
	String getOriginalId();

	boolean isAcknowledged();
}
