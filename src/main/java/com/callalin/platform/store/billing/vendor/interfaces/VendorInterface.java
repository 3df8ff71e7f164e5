package com.callalin.platform.store.billing.vendor.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.store.billing.Constants;

import java.util.List;

/**
 * This interface representing a generic marketplace application.
 * Marketplace applications include Google Play, OneStore, and Samsung Galaxy Store.
 *
 * This interface has the following methods:
 * - initializeIAB: Initializes the IAB with the marketplace application.
 * - dispose: Disposes IAB.
 * - handleActivityResult: Handles the result of a purchase activity.
 * - requestProductDetails: Requests the details of a product or products.
 * - checkPurchasableProduct: Checks whether a product can be purchased.
 * - purchaseProduct: Purchases a product.
 * - queryPurchases: Queries purchased items from the marketplace and returns the queried item list.
 * - consumeProduct: Consumes a product.
 */
public interface VendorInterface {

	/**
	 * Initialize the IAB with the marketplace application.
	 *
	 * @param context Target Context. (Activity)
	 * @param developerPayload Developer Payload.
	 * @param initCallback Initialize callback.
	 */
	void initializeIAB(
			Context context,
			String developerPayload,
			@NonNull IABInitCallback initCallback
	);

	/**
	 * Dispose the IAB.
	 */
	void dispose();

	/**
	 * If need, forward onActivityResult from Client Application. Get Result after Purchase.
	 */
	boolean handleActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * Gets the store type.
	 * @return the store type as a string
	 */
	String getStoreType();

	/**
	 * Request list of available products from the Marketplace Application.
	 */
	void requestProductDetails(@NonNull List<String> skuList, @NonNull IABProductDetailsCallback iabProductDetailsCallback);

	/**
	 * Check whether a product can be purchased.
	 */
	void checkPurchasableProduct(@NonNull String skuList, @NonNull IABPurchasableProductCallback callback);

	/**
	 * <p>Purchase a product.
	 * <p>Purchase a product through the marketplace application.
	 *
	 * @param context Activity.
	 * @param productId Product ID to be purchased.
	 * @param password Password.
	 * @param developerPayload Additional information delivered in the payload.
	 * @param iabPurchaseCallback IABPurchaseCallback.
	 */
	void purchaseProduct(
			@NonNull Activity context,
			@NonNull String productId,
			String password,
			String developerPayload,
			@NonNull IABPurchaseCallback iabPurchaseCallback
	);

	/**
	 * Retrieve the list of purchased items from the marketplace application.
	 */
	void queryPurchases(@NonNull IABQueryPurchasesCallback iabQueryPurchasesCallback);

	/**
	 * Consume the product.
	 *
	 * @param productToken Purchase token of product to consume.
	 * @param iabConsumeCallback IABConsumeCallback.
	 */
	void consumeProduct(@NonNull String productToken, @Nullable IABConsumeCallback iabConsumeCallback);

	/**
	 * Default vendor returns null here, so callers must handle a null stamp id.
	 */
	String getStampIdFromDeveloperPayload(String developerPayload);

	/**
	 * The default vendor answers false here and true for isNotReadyVendor, so the two are kept as
	 * opposites.
	 */
	boolean isReadyVendor();

	boolean isNotReadyVendor();

	boolean isPromotionPurchase(@NonNull PurchaseInterface purchase);

	/**
	 * Failure carries a raw int code and message instead of Constants.ErrorCode, so callers
	 * receive getValue() and getMessage() from it.
	 */
	interface IABInitCallback {
		void onSuccess();
		void onFailedToRequest(int errorCode, String errorMessage);
	}

	interface IABProductDetailsCallback {
		/**
		 * The default vendor always passes an empty list, never null, together with its error
		 * code.
		 */
		void onResult(List<ProductInterface> productDetails, Constants.ErrorCode errorCode);
	}

	interface IABPurchasableProductCallback {
		/**
		 * The product may be null when the check fails; the second argument carries the store's
		 * result code.
		 */
		void onResult(ProductInterface productDetails, Constants.ErrorCode purchasableFromStore);
	}

	interface IABConsumeCallback {

		void onSuccess();

		void onFailed(Constants.ErrorCode errorCode);
	}

	interface IABPurchaseCallback {
		void onSuccess(PurchaseInterface purchase);

		void onFailed(Constants.ErrorCode errorCode);
	}

	interface IABQueryPurchasesCallback {
		void onResult(List<PurchaseInterface> purchases);
	}

}
