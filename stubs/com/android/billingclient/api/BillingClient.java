/*
 * Stand-in (stubs/) for the Play Billing library, which no registry serves: the members that
 * GooglePlayBillingClientHelper and the Google Play vendor classes call, working on DeviceStore.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.stub.billing.DeviceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client to the device store. It sells the in-app products that DeviceStore holds; the
 * purchase flow pays only what the test allowed, and answers a cancel otherwise, or that the item
 * is already owned while a paid purchase of it is not consumed. While connected it reports the
 * purchases made outside the app to the purchases listener.
 */
public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final String packageName;
    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;
    private final Consumer<DeviceStore.Purchase> outOfApp;

    private BillingClient(String packageName, PurchasesUpdatedListener listener) {
        this.packageName = packageName;
        this.listener = listener;
        outOfApp = purchase -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(toPurchase(purchase)));
    }

    public static Builder newBuilder(@NonNull Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(@NonNull PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This build checks neither the listener nor enablePendingPurchases. Play Billing's build
         * throws IllegalArgumentException when pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(context.getPackageName(), listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public void startConnection(@NonNull final BillingClientStateListener stateListener) {
        // Here ready is set at once, setup always reports OK, and onBillingServiceDisconnected is
        // never called. Play Billing binds to the Play Store service and is ready only once setup
        // finishes.
        ready = true;
        DeviceStore.watch(outOfApp);
        DeviceStore.answer(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
        DeviceStore.unwatch(outOfApp);
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(@NonNull SkuDetailsParams params, @NonNull final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        // The device store sells in-app products only.
        if (SkuType.INAPP.equals(params.type)) {
            for (DeviceStore.Product product : DeviceStore.products(params.skus)) {
                try {
                    details.add(new SkuDetails(new JSONObject()
                            .put("productId", product.id)
                            .put("type", SkuType.INAPP)
                            .put("title", product.title)
                            .put("description", product.title)
                            .put("price", String.format(Locale.US, "%s %.2f", product.currency, product.priceMicros / 1e6))
                            .put("price_amount_micros", product.priceMicros)
                            .put("price_currency_code", product.currency)
                            .toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        DeviceStore.answer(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        if (DeviceStore.ownedPaid(params.skuDetails.getSku()) != null) {
            return result(BillingResponseCode.ITEM_ALREADY_OWNED, "item already owned");
        }
        // The activity is ignored and no purchase screen is shown, because DeviceStore decides the
        // outcome on the spot. Play Billing opens the Play Store's purchase flow over the given
        // activity.
        final DeviceStore.Purchase purchase = DeviceStore.buy(params.skuDetails.getSku(), null,
                params.obfuscatedAccountId, params.obfuscatedProfileId);
        DeviceStore.answer(() -> {
            if (purchase == null) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "canceled"), null);
            } else {
                listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(toPurchase(purchase)));
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(@NonNull String skuType, @NonNull final PurchasesResponseListener responseListener) {
        final List<Purchase> purchases = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            for (DeviceStore.Purchase purchase : DeviceStore.owned()) {
                purchases.add(toPurchase(purchase));
            }
        }
        DeviceStore.answer(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases));
    }

    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params, @NonNull final AcknowledgePurchaseResponseListener responseListener) {
        final boolean done = DeviceStore.acknowledge(params.purchaseToken);
        DeviceStore.answer(() -> responseListener.onAcknowledgePurchaseResponse(
                result(done ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, "")));
    }

    public void consumeAsync(@NonNull final ConsumeParams params, @NonNull final ConsumeResponseListener responseListener) {
        final boolean done = DeviceStore.consume(params.purchaseToken);
        DeviceStore.answer(() -> responseListener.onConsumeResponse(
                result(done ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, ""), params.purchaseToken));
    }

    private Purchase toPurchase(DeviceStore.Purchase purchase) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", purchase.orderId)
                    .put("packageName", packageName)
                    .put("productId", purchase.productId)
                    .put("purchaseTime", purchase.time)
                    .put("purchaseState", purchase.state == DeviceStore.PAID ? Purchase.PurchaseState.PURCHASED : Purchase.PurchaseState.PENDING)
                    .put("purchaseToken", purchase.token)
                    .put("acknowledged", purchase.acknowledged)
                    .put("obfuscatedAccountId", purchase.accountId)
                    .put("obfuscatedProfileId", purchase.profileId);
            // The signature is always empty here, while Play Billing purchases carry the Play
            // Store's signature of this JSON.
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
