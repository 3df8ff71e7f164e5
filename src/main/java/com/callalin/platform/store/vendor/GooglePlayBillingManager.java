/*
 * Adapts the Google Play Billing client to the store's vendor interfaces: it connects through
 * GooglePlayBillingClientHelper, looks up product details, launches purchases, lists owned in-app
 * and subscription purchases, and acknowledges or consumes tokens, turning Play response codes
 * into the store's ErrorCode values. Most operations first check isReadyVendor, so initializeIAB
 * must succeed before they do real work, and dispose returns the object to the not-ready state. A
 * purchase needs an earlier successful checkPurchasableProduct for the same product id, because
 * purchaseProduct reads SkuDetails only from the cache that call fills. Asynchronous results and
 * errors reach callers through callbacks, as failure codes or empty lists, not as exceptions.
 */
package com.callalin.platform.store.vendor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.Constants.ErrorCode;
import com.callalin.platform.store.billing.OutOfAppPurchasesProcessor;
import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.billing.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.billing.vendor.interfaces.SkipProductInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorSubscriptionInterface;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.vendor.client.GooglePlayBillingClientHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Holds mutable state across calls: the context and helper set by initializeIAB, the optional
 * skip-product provider, the callback of the purchase in progress and a cache of purchasable
 * SkuDetails; dispose clears all of these except the cache.
 */
public class GooglePlayBillingManager implements VendorInterface, VendorSubscriptionInterface, SkipProductInterface {
    /**
     * Format string filled by openSubscriptionManagement with the product id first and the package
     * name second.
     */
    private final String PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s";
    private final String PLAY_STORE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions";
    private final String PLAY_STORE_PAYMENT_METHODS_URL = "https://play.google.com/store/paymentmethods";
    /**
     * Substring that, once a skip-product provider is set, also removes matching in-app purchases
     * from queryPurchases results even when the provider does not list them.
     */
    private final String FILTER_PRODUCT_KEYWORD = ".youtube";
    private Context context;
    /**
     * Optional provider of product ids to hide from queryPurchases; null means an empty skip set
     * and no keyword filtering.
     */
    private SkipProductInterface.Get skipProductInterface;

    /**
     * Maps BillingResponseCode values to ErrorCode; any code not listed, OK included, falls
     * through to BillingVendorError, the same result ERROR gives.
     */
    private ErrorCode.ConvertVendorCodeToErrorCode convertVendorCodeToErrorCode = new ErrorCode.ConvertVendorCodeToErrorCode() {
        @Override
        public ErrorCode convertCode(int vendorCode) {
            switch (vendorCode) {
                case BillingResponseCode.ERROR:
                    return ErrorCode.BillingVendorError;
                case BillingResponseCode.SERVICE_DISCONNECTED:
                    return ErrorCode.BillingVendorServiceDisconnected;
                case BillingResponseCode.SERVICE_TIMEOUT:
                    return ErrorCode.BillingVendorServiceTimeout;
                case BillingResponseCode.FEATURE_NOT_SUPPORTED:
                    return ErrorCode.BillingVendorFeatureNotSupported;
                case BillingResponseCode.BILLING_UNAVAILABLE:
                    return ErrorCode.BillingVendorUnavailableError;
                case BillingResponseCode.ITEM_UNAVAILABLE:
                    return ErrorCode.BillingVendorItemUnavailableError;
                case BillingResponseCode.DEVELOPER_ERROR:
                    return ErrorCode.BillingVendorDeveloperError;
                case BillingResponseCode.ITEM_ALREADY_OWNED:
                    return ErrorCode.BillingItemNotVendorConsumedError;
                case BillingResponseCode.ITEM_NOT_OWNED:
                    return ErrorCode.BillingVendorItemNotOwned;
                case BillingResponseCode.USER_CANCELED:
                    return ErrorCode.BillingVendorPurchaseUserCancel;
                case BillingResponseCode.SERVICE_UNAVAILABLE:
                    return ErrorCode.BillingVendorServiceUnavailableError;
                default:
                    return ErrorCode.BillingVendorError;
            }
        }
    };

    /**
     * Callback of the purchase flow now open; set when the flow starts and cleared in each outcome
     * handler, so dispose can fail a purchase that never finished.
     */
    private IABPurchaseCallback iabPurchaseCallback;
    private GooglePlayBillingClientHelper googleBillingClientHelper;
    /**
     * Holds up to 20 SkuDetails keyed by product id, filled only by checkPurchasableProduct; least
     * recently used entries are evicted, so after 21 distinct products are checked, the one
     * untouched longest must be checked again before purchaseProduct accepts it.
     */
    private LruCache<String, SkuDetails> purchasableSkuDetailsCache = new LruCache<>(20);

    @Override
    public void initializeIAB(Context context, String clientId, @NonNull IABInitCallback callback) {
        // Already connected: report success at once without building a second helper or replacing
        // the stored context.
        if (isReadyVendor()) {
            callback.onSuccess();
            return;
        }

        ToyLog.d("google-play-billing sdk version: [1.4.5]");
        ToyLog.d("[initializeIAB] Process initializeIAB, context:" + context + " clientId:" + clientId + " callback:" + callback);

        this.context = context;
        // Reached on the first call, after dispose, or while the previous helper is not ready;
        // each such call creates a fresh helper.
        googleBillingClientHelper = new GooglePlayBillingClientHelper();
        // Purchases made outside the app's own flow only notify the shared processor; the purchase
        // list itself is not passed on.
        googleBillingClientHelper.setOutOfAppPurchasesCallback(new GooglePlayBillingClientHelper.OutOfAppPurchasesCallback() {
            @Override
            public void onPurchaseUpdated(@NonNull List<Purchase> purchases) {
                ToyLog.d("In OutOfAppPurchaseCallback, Query outside app purchases were successful.");
                OutOfAppPurchasesProcessor.getInstance().onUpdated();
            }
        });
        // The caller's callback is answered only from this connection result, never directly on
        // this path.
        googleBillingClientHelper.startServiceConnection(context, new GooglePlayBillingClientHelper.ConnectionCallback() {
            @Override
            public void onFailed(@NonNull BillingResult result) {
                ToyLog.d("In initializeIAB, Failed to " + "BillingClientSetupFinished. " + "ResponseCode:" + result.getResponseCode() + ", DebugMessage:" + result.getDebugMessage());
                // The Play code becomes an ErrorCode value and message, e.g. SERVICE_TIMEOUT
                // yields BillingVendorServiceTimeout.
                ErrorCode errorCode = convertVendorCodeToErrorCode.convertCode(result.getResponseCode());
                callback.onFailedToRequest(errorCode.getValue(), errorCode.getMessage());
            }

            @Override
            public void onSuccess() {
                ToyLog.d("In initializeIAB, BillingClientSetupFinished.");
                callback.onSuccess();
            }
        });
    }

    /**
     * Triggers the purchase
     */
    @Override
    public void purchaseProduct(@NonNull Activity activity, @NonNull String productId, String developerPayload, String obfuscatedAccountId, @NonNull IABPurchaseCallback callback) {
        ToyLog.d("[purchaseProduct] productId:" + productId + " payload:" + developerPayload + " activity:" + activity + " callback:" + callback);
        // Checks run in order: readiness, a non-empty productId, then a cached SkuDetails; each
        // failure goes through callback.onFailed and returns without starting a flow.
        if (isNotReadyVendor()) {
            callback.onFailed(ErrorCode.BillingIabNotInitializedError);
            return;
        }

        if (Utility.isNullOrEmpty(productId)) {
            ToyLog.d("PurchaseProduct parameter is invalid.");
            callback.onFailed(ErrorCode.BillingParameterInvalidError);
            return;
        }

        // A product id never passed to checkPurchasableProduct, or since evicted from the cache,
        // is reported as an invalid parameter rather than as an unavailable item.
        SkuDetails skuDetails = purchasableSkuDetailsCache.get(productId);
        if (skuDetails == null) {
            ToyLog.d("SkuDetails in PurchaseProduct parameter is invalid.");
            callback.onFailed(ErrorCode.BillingParameterInvalidError);
            return;
        }

        initiatePurchaseFlow(activity, skuDetails, developerPayload, obfuscatedAccountId, callback);
    }

    private void initiatePurchaseFlow(@NonNull Activity activity, @NonNull SkuDetails skuDetails, String developerPayload, String obfuscatedAccountId, @NonNull IABPurchaseCallback callback) {
        // Stored so dispose can report BillingVendorError if the flow is still open; a second
        // purchase started before the first ends overwrites it.
        iabPurchaseCallback = callback;
        // Empty string when the payload is missing or does not decode to a stamp or subscription
        // id.
        final String stampId = getStampIdFromDeveloperPayload(developerPayload);
        // Read before the asynchronous flow so the resulting GooglePlayBillingPurchase carries the
        // product's type from its SkuDetails.
        final String productType = skuDetails.getType();
        googleBillingClientHelper.initiatePurchaseFlow(activity, skuDetails, obfuscatedAccountId, stampId, new GooglePlayBillingClientHelper.PurchaseCallback() {
            @Override
            public void onFailed(@NonNull BillingResult result) {
                ToyLog.d("In purchaseProduct, Failed Purchases. " + "ResponseCode:" + result.getResponseCode() + ", DebugMessage:" + result.getDebugMessage());
                ErrorCode errorCode = convertVendorCodeToErrorCode.convertCode(result.getResponseCode());
                callback.onFailed(errorCode);
                iabPurchaseCallback = null;
            }

            @Override
            public void onPending(@NonNull Purchase purchase) {
                ToyLog.d("In purchaseProduct, the purchase is in a PENDING state. purchase:" + purchase);
                // A pending purchase is reported as a failure with its own code; the Purchase
                // object is not handed back.
                callback.onFailed(ErrorCode.BillingVendorPurchasePendingTransaction);
                iabPurchaseCallback = null;
            }

            @Override
            public void onSuccess(@NonNull Purchase purchase) {
                ToyLog.d("In purchaseProduct, PurchasesUpdated(Vendor Purchase) successful. purchase:" + purchase);
                // The Purchase is wrapped with the type captured before the flow began.
                callback.onSuccess(new GooglePlayBillingPurchase(productType, purchase));
                iabPurchaseCallback = null;
            }

            @Override
            public void onUnhandled(@NonNull Purchase purchase) {
                ToyLog.d("In purchaseProduct, the purchase is in a unhandled state. purchase:" + purchase);
                callback.onFailed(ErrorCode.BillingVendorPurchaseUnhandledTransaction);
                iabPurchaseCallback = null;
            }
        });
    }

    @Override
    public void queryPurchases(@NonNull IABQueryPurchasesCallback callback) {
        ToyLog.d("[queryPurchases] callback:" + callback);
        // Not ready yields an empty list through onResult, the same shape as a query that found no
        // purchases.
        if (isNotReadyVendor()) {
            callback.onResult(new ArrayList<PurchaseInterface>());
            return;
        }
        // Without a provider, the query runs with an empty skip set and the keyword filter stays
        // off.
        if (skipProductInterface == null) {
            queryPurchases(Collections.<String>emptySet(), callback);
            return;
        }
        // Skip ids arrive asynchronously from the provider; the Play query starts only once they
        // are delivered.
        skipProductInterface.getProductIds(context, new ResultListener() {
            @Override
            public void onResult(@Nullable Set<String> productIds) {
                queryPurchases(productIds, callback);
            }
        });
    }

    /**
     * Lists in-app purchases and drops any whose SKU is in skipProductsIds or, when a provider is
     * set, contains FILTER_PRODUCT_KEYWORD; e.g. with a provider set and skip set {"gem_100"},
     * purchases "gem_100", a SKU containing the keyword, and "gem_500" yield only "gem_500".
     */
    private void queryPurchases(@NonNull final Set<String> skipProductsIds, @NonNull final IABQueryPurchasesCallback callback) {
        googleBillingClientHelper.queryPurchases(BillingClient.SkuType.INAPP, true, new GooglePlayBillingClientHelper.QueryPurchasesCallback() {
            @Override
            public void onSuccess(@NonNull List<Purchase> purchases) {
                ToyLog.d("In queryPurchases, Query purchases was successful.");

                List<PurchaseInterface> purchaseList = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    // 스킵 아이템 여기서 제외해줌 !!!
                    if (skipProductsIds.contains(purchase.getSku()) || (skipProductInterface != null && purchase.getSku().contains(FILTER_PRODUCT_KEYWORD))) {
                        ToyLog.i("[YoutubeReward] In queryPurchases,filter sku " + purchase.getSku());
                    } else {
                        purchaseList.add(new GooglePlayBillingPurchase(BillingClient.SkuType.INAPP, purchase));
                    }
                }
                callback.onResult(purchaseList);
            }

            @Override
            public void onFailed(@NonNull BillingResult result) {
                ToyLog.d("In queryPurchases, Failed to query purchases. " + "ResponseCode:" + result.getResponseCode() + ", DebugMessage:" + result.getDebugMessage());
                // A failed query is reported as an empty list; the BillingResult is only logged.
                callback.onResult(new ArrayList<PurchaseInterface>());
            }
        });
    }

    @Override
    public void querySubscriptionPurchase(@NonNull final IABQueryPurchasesCallback callback) {
        ToyLog.d("[querySubscriptionPurchase] callback:" + callback);
        if (isNotReadyVendor()) {
            callback.onResult(new ArrayList<PurchaseInterface>());
            return;
        }

        // Same helper query as for in-app items, but for the subscription type.
        googleBillingClientHelper.queryPurchases(BillingClient.SkuType.SUBS, true, new GooglePlayBillingClientHelper.QueryPurchasesCallback() {
            @Override
            public void onFailed(@NonNull BillingResult result) {
                ToyLog.d("In QuerySubscriptionPurchase, Failed to query subscription purchases. " + "ResponseCode:" + result.getResponseCode() + ", DebugMessage:" + result.getDebugMessage());
                callback.onResult(new ArrayList<PurchaseInterface>());
            }

            @Override
            public void onSuccess(@NonNull List<Purchase> purchaseList) {
                ToyLog.d("In querySubscriptionPurchase, Query subscription purchases was successful.");

                // Only subscriptions not yet acknowledged are returned, so an acknowledged
                // subscription does not appear in this result.
                List<PurchaseInterface> purchases = new ArrayList<>();
                for (Purchase purchase : purchaseList) {
                    // AcknowledgePurchase Check !!!
                    if (purchase.isAcknowledged() == false) {
                        purchases.add(new GooglePlayBillingPurchase(BillingClient.SkuType.SUBS, purchase));
                    }
                }
                callback.onResult(purchases);
            }
        });
    }

    /**
     * Clean up
     */
    @Override
    public void dispose() {
        ToyLog.d("[dispose]");

        // Never initialized or already disposed: nothing to release, so a repeated dispose does
        // nothing.
        if (googleBillingClientHelper == null) {
            return;
        }

        // A purchase flow still open at dispose is failed here, before the helper it depends on is
        // destroyed.
        if (iabPurchaseCallback != null) {
            ToyLog.d("In dispose, finished abnormally.");
            iabPurchaseCallback.onFailed(ErrorCode.BillingVendorError);
            iabPurchaseCallback = null;
        }

        // With the helper null, isReadyVendor is false and the readiness-checked operations take
        // their not-ready branch until initializeIAB runs again.
        googleBillingClientHelper.destroy();
        googleBillingClientHelper = null;
        context = null;
        // The provider is cleared too, so after re-initialization it must be set again to
        // re-enable skipping.
        skipProductInterface = null;
    }

    @Override
    public void checkPurchasableProduct(@NonNull String productId, @NonNull final IABPurchasableProductCallback callback) {
        ToyLog.d("[checkPurchasableProduct] productId:" + productId + " callback:" + callback);
        if (isNotReadyVendor()) {
            callback.onResult(null, ErrorCode.BillingIabNotInitializedError);
            return;
        }

        if (Utility.isNullOrEmpty(productId)) {
            ToyLog.d("In checkPurchasableProduct, productId parameter is invalid. productId:" + productId);
            callback.onResult(null, ErrorCode.BillingParameterInvalidError);
            return;
        }

        // A one-element list asks Play about this product only.
        final List<String> productIdList = Collections.singletonList(productId);
        googleBillingClientHelper.querySkuDetailsAsync(productIdList, new GooglePlayBillingClientHelper.QuerySkuDetailsCallback() {
            @Override
            public void onFailed(@NonNull BillingResult result) {
                ToyLog.d("In checkPurchasableProduct, Failed querySkuDetails. " + "ResponseCode:" + result.getResponseCode() + ", DebugMessage:" + result.getDebugMessage());
                callback.onResult(null, convertVendorCodeToErrorCode.convertCode(result.getResponseCode()));
            }

            @Override
            public void onSuccess(@NonNull List<SkuDetails> skuDetailsList) {
                ToyLog.d("In checkPurchasableProduct, Finished querySkuDetails.");

                // A null or empty result is reported as an unavailable item.
                if (Utility.isNullOrEmpty(skuDetailsList)) {
                    ToyLog.d("In checkPurchasableProduct, skuDetailsList is empty.");
                    callback.onResult(null, ErrorCode.BillingVendorItemUnavailableError);
                    return;
                }

                // Only an exact SKU match counts; the first match is cached for purchaseProduct
                // and returned with a null error, which is how onResult signals success.
                for (SkuDetails skuDetails : skuDetailsList) {
                    if (productId.equals(skuDetails.getSku())) {
                        ToyLog.d("purchasable skuDetails:" + skuDetails);

                        GooglePlayBillingProductDetails productDetails = new GooglePlayBillingProductDetails(skuDetails);
                        purchasableSkuDetailsCache.put(productId, skuDetails); // SkuDetails saved for calling BillingFlow when user purchase it.
                        callback.onResult(productDetails, null);

                        return;
                    }
                }
                // A non-empty result with no matching SKU is also an unavailable item.
                callback.onResult(null, ErrorCode.BillingVendorItemUnavailableError);
            }
        });
    }


    @Override
    public void acknowledgePurchase(@NonNull String token, @Nullable final IABConsumeCallback callback) {
        ToyLog.d("[acknowledgePurchase] purchaseToken:" + token + " callback:" + callback);
        // callback may be null; every branch checks it, so the acknowledgement can be requested
        // without waiting for an answer.
        if (isNotReadyVendor()) {
            if (callback != null) {
                callback.onFailed(ErrorCode.BillingIabNotInitializedError);
            }
            return;
        }

        // Outcome is relayed as onSuccess or a converted ErrorCode when a callback was given.
        googleBillingClientHelper.acknowledgePurchase(token, new GooglePlayBillingClientHelper.AcknowledgeCallback() {
            @Override
            public void onFailed(@NonNull BillingResult result) {
                ToyLog.d("In acknowledgePurchase, Failed acknowledge. " + "ResponseCode:" + result.getResponseCode() + ", DebugMessage:" + result.getDebugMessage());
                if (callback != null) {
                    callback.onFailed(convertVendorCodeToErrorCode.convertCode(result.getResponseCode()));
                }
            }

            @Override
            public void onSuccess() {
                ToyLog.d("In acknowledgePurchase, Finished acknowledge.");
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void consumeProduct(@NonNull String token, @Nullable final IABConsumeCallback callback) {
        ToyLog.d("[consumeProduct] consumeToken:" + token + " callback:" + callback);
        if (isNotReadyVendor()) {
            if (callback != null) {
                callback.onFailed(ErrorCode.BillingIabNotInitializedError);
            }
            return;
        }

        // An empty token is rejected before Play is contacted.
        if (Utility.isNullOrEmpty(token)) {
            if (callback != null) {
                callback.onFailed(ErrorCode.BillingParameterInvalidError);
            }
            return;
        }

        googleBillingClientHelper.consumeAsync(token, new GooglePlayBillingClientHelper.ConsumeCallback() {
            @Override
            public void onFailed(@NonNull BillingResult result) {
                ToyLog.d("In consumeProduct, Failed consume. " + "ResponseCode:" + result.getResponseCode() + ", DebugMessage:" + result.getDebugMessage());
                if (callback != null) {
                    callback.onFailed(convertVendorCodeToErrorCode.convertCode(result.getResponseCode()));
                }
            }

            @Override
            public void onSuccess(@NonNull String purchaseToken) {
                // The token the helper returns is not forwarded; callers only receive onSuccess.
                ToyLog.d("In consumeProduct, Finished consume.");
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Activity results are not used by this vendor.
     *
     * @return always false
     */
    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean isNotReadyVendor() {
        return !isReadyVendor();
    }

    @Override
    public boolean isReadyVendor() {
        // Ready only when a helper exists and reports itself ready; false before initializeIAB and
        // after dispose.
        return googleBillingClientHelper != null && googleBillingClientHelper.isReady();
    }

    @Override
    public boolean isPromotionPurchase(@NonNull PurchaseInterface purchase) {
        String orderId = null;
        String accountId = null;
        // Any other PurchaseInterface implementation leaves orderId null and so returns true at
        // the first test.
        if (purchase instanceof GooglePlayBillingPurchase) {
            GooglePlayBillingPurchase googlePlayPurchase = ((GooglePlayBillingPurchase) purchase);
            accountId = googlePlayPurchase.getObfuscatedAccountId();
            orderId = googlePlayPurchase.getOrderId();
        }

        ToyLog.d("In isPromotionPurchase, parsed orderId:" + orderId + ", accountId:" + accountId);

        if (Utility.isNullOrEmpty(orderId)) {
            ToyLog.i("In isPromotionPurchase, promotion purchase type!!!");
            return true;
        }

        if (Utility.isNullOrEmpty(accountId)) {
            ToyLog.i("In isPromotionPurchase, out of app(google play point) purchase type!!!");
            return true;
        }

        // Compared as an exact string; a match is logged as simulated and treated as a promotion
        // purchase.
        if ("0EC2AE2A79026AA7038BA8319B9AE9C5DDFAC1926378DF3A93BB04F139B06C63".equals(accountId)) {
            ToyLog.i("In isPromotionPurchase, simulate purchase type!!!");
            return true;
        }

        String payload = purchase.getDeveloperPayload();
        // Uses the same decoding as purchases, so a payload holding only subscription_id also
        // passes.
        if (Utility.isNullOrEmpty(getStampIdFromDeveloperPayload(payload))) {
            ToyLog.i("In isPromotionPurchase, unknown purchase type!!! payload:" + payload);
            return true;
        }

        return false;
    }

    @Override
    public String getStoreType() {
        // Fixed identifier reported for this vendor.
        return "gps";
    }

    @Override
    public void openSubscriptionManagement(@NonNull Activity activity, @Nullable String productId) {
        String subscriptionUrlStr;
        // With a product id the deep link carries that id and the app's package name, e.g.
        // "gold_month" fills the sku parameter; a null or empty id opens the general subscription
        // list.
        if (Utility.isNotEmpty(productId)) {
            subscriptionUrlStr = String.format(PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL, productId, NexonStore.getPackageName());
        } else {
            subscriptionUrlStr = PLAY_STORE_SUBSCRIPTION_URL;
        }
        // Sent as a VIEW intent from the given activity, so whichever app handles the URL opens
        // it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(subscriptionUrlStr));
        activity.startActivity(browserIntent);
    }

    @Override
    public void openPaymentMethodsManagement(@NonNull Activity activity) {
        // Same VIEW intent approach as subscription management, with the fixed payment-methods
        // URL.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(PLAY_STORE_PAYMENT_METHODS_URL));
        activity.startActivity(browserIntent);
    }

    @Override
    public void requestProductDetails(@NonNull List<String> productIds, @NonNull final IABProductDetailsCallback callback) {
        ToyLog.d("[requestProductDetails] productIds" + productIds + " callback:" + callback);
        // Not-ready and empty input both return an empty list together with an error code.
        if (isNotReadyVendor()) {
            callback.onResult(new ArrayList<ProductInterface>(), ErrorCode.BillingIabNotInitializedError);
            return;
        }
        if (productIds.isEmpty()) {
            callback.onResult(new ArrayList<ProductInterface>(), ErrorCode.BillingParameterInvalidError);
            return;
        }

        // These results are not cached, so a product seen only here cannot be bought until
        // checkPurchasableProduct runs for it.
        googleBillingClientHelper.querySkuDetailsAsync(productIds, new GooglePlayBillingClientHelper.QuerySkuDetailsCallback() {
            @Override
            public void onFailed(@NonNull BillingResult result) {
                ToyLog.d("In requestProductDetails, Failed querySkuDetails. " + "ResponseCode:" + result.getResponseCode() + ", DebugMessage:" + result.getDebugMessage());
                callback.onResult(new ArrayList<ProductInterface>(), convertVendorCodeToErrorCode.convertCode(result.getResponseCode()));
            }

            @Override
            public void onSuccess(@NonNull List<SkuDetails> skuDetailsList) {
                ToyLog.d("In requestProductDetails, Finished querySkuDetails. querySkuDetails result list count:" + skuDetailsList.size());
                List<ProductInterface> productDetailsList = new ArrayList<>();
                // Each returned SkuDetails is wrapped as is, with no matching or reordering
                // against productIds.
                for (SkuDetails skuDetails : skuDetailsList) {
                    productDetailsList.add(new GooglePlayBillingProductDetails(skuDetails));
                }
                callback.onResult(productDetailsList, null);
            }
        });
    }

    @Override
    public void setSkipProductInterface(@Nullable Get skipProductInterface) {
        // Null turns off both the skip set and the keyword filter in queryPurchases.
        this.skipProductInterface = skipProductInterface;
    }

    @Override
    public String getStampIdFromDeveloperPayload(String developerPayload) {
        // Base64-decodes the payload, parses it as JSON and returns stamp_id, else
        // subscription_id, else ""; e.g. a payload decoding to
        // {"stamp_id":"A1","subscription_id":"S9"} returns "A1", and one decoding to
        // {"subscription_id":"S9"} returns "S9".
        if (Utility.isNullOrEmpty(developerPayload)) {
            return "";
        }
        try {
            String encodedPayload = developerPayload;
            String jsonStr = Utility.base64DecodeStr(encodedPayload);
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("stamp_id")) {
                return jsonObject.getString("stamp_id");
            } else if (jsonObject.has("subscription_id")) {
                return jsonObject.getString("subscription_id");
            }
        } catch (Exception e) {
            // Any decoding or JSON parsing failure is logged and ends in the empty string below.
            ToyLog.e("In getStampIdFromDeveloperPayload, exception:" + e.toString());
        }
        return "";
    }
}
