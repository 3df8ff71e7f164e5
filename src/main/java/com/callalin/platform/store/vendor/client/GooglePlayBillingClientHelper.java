/*
 * Adapts the Play Billing BillingClient to per-call success and failure callbacks.
 * startServiceConnection must run first: every other call uses billingClient, which is null before
 * it and after destroy. The helper is itself the client's PurchasesUpdatedListener.
 * initiatePurchaseFlow parks one PurchaseCallback and the expected sku, and onPurchasesUpdated
 * takes that callback exactly once. When no callback is parked, successful updates go to the
 * out-of-app callback instead. Only one purchase flow can wait at a time.
 */
package com.callalin.platform.store.vendor.client;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.internal.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the Play Billing BillingClient: connection, product and purchase queries, the purchase
 * flow, acknowledge and consume. Each call answers through its own callback. Purchases that the
 * client reports while no purchase flow of this app is waiting go to the out-of-app callback.
 */
public class GooglePlayBillingClientHelper implements PurchasesUpdatedListener {

    public interface ConnectionCallback {
        void onSuccess();

        void onFailed(@NonNull BillingResult result);
    }

    public interface QuerySkuDetailsCallback {
        void onSuccess(@NonNull List<SkuDetails> skuDetailsList);

        void onFailed(@NonNull BillingResult result);
    }

    public interface QueryPurchasesCallback {
        void onSuccess(@NonNull List<Purchase> purchases);

        void onFailed(@NonNull BillingResult result);
    }

    public interface PurchaseCallback {
        void onSuccess(@NonNull Purchase purchase);

        void onPending(@NonNull Purchase purchase);

        void onUnhandled(@NonNull Purchase purchase);

        void onFailed(@NonNull BillingResult result);
    }

    public interface AcknowledgeCallback {
        void onSuccess();

        void onFailed(@NonNull BillingResult result);
    }

    public interface ConsumeCallback {
        void onSuccess(@NonNull String purchaseToken);

        void onFailed(@NonNull BillingResult result);
    }

    public interface OutOfAppPurchasesCallback {
        void onPurchaseUpdated(@NonNull List<Purchase> purchases);
    }

    /**
     * Created anew by each startServiceConnection and cleared by destroy; null means no connection
     * has been started.
     */
    private BillingClient billingClient;
    private OutOfAppPurchasesCallback outOfAppPurchasesCallback;
    /**
     * Set while a purchase flow waits for its answer, and cleared on a failed launch, on the first
     * update and by destroy. A second initiatePurchaseFlow before an answer replaces it, and the
     * first caller then never hears back.
     */
    private PurchaseCallback purchaseCallback;
    /**
     * Sku of the latest flow, used to pick the matching purchase from an update that holds
     * several. It is not cleared after the answer, only overwritten by the next flow.
     */
    private String purchasingSku;

    public void setOutOfAppPurchasesCallback(@Nullable OutOfAppPurchasesCallback callback) {
        this.outOfAppPurchasesCallback = callback;
    }

    public void startServiceConnection(@NonNull Context context, @NonNull final ConnectionCallback callback) {
        // Uses the application context so the client does not hold on to an Activity.
        // enablePendingPurchases is what lets purchases arrive in the PENDING state handled in
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context.getApplicationContext())
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult result) {
                // Only OK counts as connected; any other code, for example BILLING_UNAVAILABLE, is
                // passed to onFailed unchanged.
                if (result.getResponseCode() == BillingResponseCode.OK) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(result);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // isReady() turns false; the store is initialized again on its next use.
                ToyLog.d("In startServiceConnection, billing service disconnected.");
            }
        });
    }

    public boolean isReady() {
        // False before the first connection, after destroy, and while the client is disconnected.
        return billingClient != null && billingClient.isReady();
    }

    /**
     * A product id is either an in-app product or a subscription, so both kinds are asked for and
     * the answers joined.
     */
    public void querySkuDetailsAsync(@NonNull final List<String> skuList, @NonNull final QuerySkuDetailsCallback callback) {
        // Runs the INAPP query first and starts the SUBS query only from its callback. The two
        // never overlap, and callback gets exactly one answer: the first failure, or the joined
        // list. For ids ["a","b"], where a is in-app and b is a subscription, the result is a's
        // details followed by b's; ids the store does not know are simply absent.
        querySkuDetails(BillingClient.SkuType.INAPP, skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult result, @Nullable final List<SkuDetails> inappDetails) {
                if (result.getResponseCode() != BillingResponseCode.OK) {
                    callback.onFailed(result);
                    return;
                }
                querySkuDetails(BillingClient.SkuType.SUBS, skuList, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult result, @Nullable List<SkuDetails> subsDetails) {
                        if (result.getResponseCode() != BillingResponseCode.OK) {
                            callback.onFailed(result);
                            return;
                        }
                        List<SkuDetails> details = new ArrayList<>();
                        // A null list from either query counts as empty instead of failing the
                        // whole call.
                        if (inappDetails != null) {
                            details.addAll(inappDetails);
                        }
                        if (subsDetails != null) {
                            details.addAll(subsDetails);
                        }
                        callback.onSuccess(details);
                    }
                });
            }
        });
    }

    private void querySkuDetails(String skuType, List<String> skuList, SkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(new ArrayList<>(skuList))
                .setType(skuType)
                .build();
        billingClient.querySkuDetailsAsync(params, listener);
    }

    /**
     * The account id and profile id travel with the purchase and come back in its
     * AccountIdentifiers; empty ones are left out.
     */
    public void initiatePurchaseFlow(@NonNull Activity activity, @NonNull SkuDetails skuDetails, @Nullable String obfuscatedAccountId,
                                     @Nullable String obfuscatedProfileId, @NonNull PurchaseCallback callback) {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetails);
        if (Utility.isNotEmpty(obfuscatedAccountId)) {
            builder.setObfuscatedAccountId(obfuscatedAccountId);
        }
        if (Utility.isNotEmpty(obfuscatedProfileId)) {
            builder.setObfuscatedProfileId(obfuscatedProfileId);
        }

        // Parked before launching, because the purchase answer arrives later in onPurchasesUpdated
        // and not from launchBillingFlow.
        purchaseCallback = callback;
        purchasingSku = skuDetails.getSku();
        BillingResult result = billingClient.launchBillingFlow(activity, builder.build());
        // A launch that fails at once, for example with ITEM_ALREADY_OWNED, unparks the callback
        // and reports through onFailed, so no later update is routed to it.
        if (result.getResponseCode() != BillingResponseCode.OK) {
            purchaseCallback = null;
            callback.onFailed(result);
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
        // Taken and cleared before any branch, so each parked callback answers at most once even
        // if the client reports again.
        PurchaseCallback callback = purchaseCallback;
        purchaseCallback = null;

        // With no flow waiting, only an OK update holding at least one purchase reaches the
        // out-of-app callback; errors and empty updates are dropped.
        if (callback == null) {
            if (result.getResponseCode() == BillingResponseCode.OK && purchases != null && !purchases.isEmpty()
                    && outOfAppPurchasesCallback != null) {
                outOfAppPurchasesCallback.onPurchaseUpdated(purchases);
            }
            return;
        }

        // A canceled flow comes back as USER_CANCELED with no purchases. An OK code with a null or
        // empty list is also treated as a failure. Both cases go to onFailed with the client's
        // result.
        if (result.getResponseCode() != BillingResponseCode.OK || Utility.isNullOrEmpty(purchases)) {
            callback.onFailed(result);
            return;
        }

        // Defaults to the first purchase, then takes the one whose sku equals purchasingSku; if
        // several match, the last one wins. For example, purchases [x, y] while buying y picks y.
        Purchase purchase = purchases.get(0);
        for (Purchase each : purchases) {
            if (each.getSku().equals(purchasingSku)) {
                purchase = each;
            }
        }

        // PURCHASED and PENDING have their own callbacks; any other state, such as
        // UNSPECIFIED_STATE, goes to onUnhandled.
        switch (purchase.getPurchaseState()) {
            case Purchase.PurchaseState.PURCHASED:
                callback.onSuccess(purchase);
                break;
            case Purchase.PurchaseState.PENDING:
                callback.onPending(purchase);
                break;
            default:
                callback.onUnhandled(purchase);
        }
    }

    /**
     * With purchasedOnly, pending purchases are left out of the answer.
     */
    public void queryPurchases(@NonNull String skuType, final boolean purchasedOnly, @NonNull final QueryPurchasesCallback callback) {
        billingClient.queryPurchasesAsync(skuType, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult result, @NonNull List<Purchase> purchases) {
                if (result.getResponseCode() != BillingResponseCode.OK) {
                    callback.onFailed(result);
                    return;
                }
                // Callers get this filtered copy. With purchasedOnly false it holds every purchase
                // the client returned, pending ones included.
                List<Purchase> answer = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    if (!purchasedOnly || purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        answer.add(purchase);
                    }
                }
                callback.onSuccess(answer);
            }
        });
    }

    public void acknowledgePurchase(@NonNull String purchaseToken, @NonNull final AcknowledgeCallback callback) {
        // Acknowledge and consume both work from the purchase token. Their callbacks only
        // translate OK to onSuccess and any other code to onFailed.
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult result) {
                if (result.getResponseCode() == BillingResponseCode.OK) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(result);
                }
            }
        });
    }

    public void consumeAsync(@NonNull String purchaseToken, @NonNull final ConsumeCallback callback) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult result, @NonNull String token) {
                if (result.getResponseCode() == BillingResponseCode.OK) {
                    // Passes on the token the client returned, so the caller can match the answer
                    // to its request.
                    callback.onSuccess(token);
                } else {
                    callback.onFailed(result);
                }
            }
        });
    }

    /**
     * Ends the connection; a purchase flow still waiting gets no answer from here (the manager
     * fails it before calling this).
     */
    public void destroy() {
        // The null check lets destroy run twice, or before any connection, without error.
        // Afterwards isReady is false, and other calls need a new startServiceConnection.
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
        purchaseCallback = null;
        outOfAppPurchasesCallback = null;
    }
}
