package com.callalin.platform.store.billing.vendor.interfaces;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The interface that provides subscription product management callbacks.
 *
 * This interface provides access to subscription product management callbacks, including the ability
 * to acknowledge a subscription purchase, retrieve subscription product purchase information,
 * and redirect to the payment method and subscription management screens for each store.
 */
public interface VendorSubscriptionInterface {
	/**
	 * Called to acknowledge a subscription purchase.
	 *
	 * @param purchaseToken the purchase token of the subscription product
	 * @param consumeCallback the callback to be executed when the acknowledgment operation is complete
	 */
	void acknowledgePurchase(@NonNull String purchaseToken, @Nullable VendorInterface.IABConsumeCallback consumeCallback);

	/**
	 * Called to retrieve information about subscription product purchases.
	 *
	 * @param skuList the callback to be executed when the query operation is complete
	 */
	void querySubscriptionPurchase(@NonNull VendorInterface.IABQueryPurchasesCallback skuList);

	/**
	 * Called to open the payment method management screen.
	 *
	 * @param context the activity context
	 */
	void openPaymentMethodsManagement(@NonNull Activity context);

	/**
	 * Called to open the subscription management screen.
	 *
	 * @param context the activity context
	 * @param sku the SKU of the subscription product to manage
	 */
	void openSubscriptionManagement(@NonNull Activity context, @Nullable String sku);
}
