/*
 * Stand-in (stubs/) for the ONE store IAP library, which no registry serves: the members that
 * BillingOneStoreManager and the ONE store vendor classes call, working on DeviceStore.
 */
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.callalin.stub.billing.DeviceStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client to the device store. Billing is supported once it has connected with a license key;
 * the purchase flow pays only what the test allowed, and answers a cancel otherwise.
 */
public class PurchaseClient {
    static final String EXTRA_PURCHASE_DATA = "purchaseData";

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    public interface BillingSupportedListener {
        void onSuccess();

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface QueryProductsListener {
        void onSuccess(List<ProductDetail> productDetails);

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface QueryPurchaseListener {
        void onSuccess(List<PurchaseData> purchaseDataList, String productType);

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface ConsumeListener {
        void onSuccess(PurchaseData purchaseData);

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface PurchaseFlowListener {
        void onSuccess(PurchaseData purchaseData);

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    private final String packageName;
    private final String base64PublicKey;
    private volatile boolean connected;
    private PurchaseFlowListener purchaseFlowListener;

    public PurchaseClient(Context context, String base64PublicKey) {
        this.packageName = context.getPackageName();
        this.base64PublicKey = base64PublicKey;
    }

    public void connect(final ServiceConnectionListener listener) {
        // No store service is bound: the flag alone stands for the connection, and onDisconnected
        // and onErrorNeedUpdateException are never called.
        connected = true;
        DeviceStore.answer(listener::onConnected);
    }

    public void terminate() {
        connected = false;
    }

    /** Billing needs a connection and the license key the app was given. */
    public void isBillingSupportedAsync(int apiVersion, final BillingSupportedListener listener) {
        // Decided from the local flag and key only, where ONE store's library asks the store app.
        final boolean supported = connected && base64PublicKey != null && !base64PublicKey.isEmpty();
        DeviceStore.answer(() -> {
            if (supported) {
                listener.onSuccess();
            } else {
                listener.onError(connected ? IapResult.RESULT_SECURITY_ERROR : IapResult.RESULT_SERVICE_UNAVAILABLE);
            }
        });
    }

    public void queryProductsAsync(int apiVersion, ArrayList<String> productIds, String productType, final QueryProductsListener listener) {
        final List<ProductDetail> details = new ArrayList<>();
        for (DeviceStore.Product product : DeviceStore.products(productIds)) {
            details.add(new ProductDetail(product.id, productType, String.valueOf(product.priceMicros / 1000000L), product.title));
        }
        DeviceStore.answer(() -> listener.onSuccess(details));
    }

    public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId, String productName,
                                        String productType, String devPayload, String gameUserId, boolean promotionApplicable,
                                        final PurchaseFlowListener listener) {
        purchaseFlowListener = listener;
        // No purchase screen opens: activity, requestCode, productName and promotionApplicable are
        // ignored and DeviceStore answers at once, where ONE store's library starts its payment
        // activity.
        final DeviceStore.Purchase purchase = DeviceStore.buy(productId, devPayload, gameUserId, null);
        DeviceStore.answer(() -> {
            if (purchase == null || purchase.state != DeviceStore.PAID) {
                listener.onError(IapResult.RESULT_USER_CANCELED);
            } else {
                listener.onSuccess(toPurchaseData(purchase));
            }
        });
    }

    /**
     * A result of the purchase screen that carries the purchase goes to the listener of the flow.
     */
    public boolean handlePurchaseData(Intent data) {
        String json = data != null ? data.getStringExtra(EXTRA_PURCHASE_DATA) : null;
        if (json == null || purchaseFlowListener == null) {
            return false;
        }
        try {
            // The purchase goes on with an empty signature and no check against the license key,
            // which ONE store's library verifies.
            purchaseFlowListener.onSuccess(new PurchaseData(json, ""));
        } catch (JSONException e) {
            purchaseFlowListener.onError(IapResult.IAP_ERROR_DATA_PARSING);
        }
        return true;
    }

    public void queryPurchasesAsync(int apiVersion, final String productType, final QueryPurchaseListener listener) {
        final List<PurchaseData> owned = new ArrayList<>();
        for (DeviceStore.Purchase purchase : DeviceStore.owned()) {
            if (purchase.state == DeviceStore.PAID) {
                owned.add(toPurchaseData(purchase));
            }
        }
        DeviceStore.answer(() -> listener.onSuccess(owned, productType));
    }

    public void consumeAsync(int apiVersion, final PurchaseData purchaseData, final ConsumeListener listener) {
        final boolean done = DeviceStore.consume(purchaseData.getPurchaseId());
        DeviceStore.answer(() -> {
            if (done) {
                listener.onSuccess(purchaseData);
            } else {
                listener.onError(IapResult.RESULT_ITEM_NOT_OWNED);
            }
        });
    }

    private PurchaseData toPurchaseData(DeviceStore.Purchase purchase) {
        try {
            return new PurchaseData(new JSONObject()
                    .put("purchaseId", purchase.orderId)
                    .put("packageName", packageName)
                    .put("productId", purchase.productId)
                    .put("purchaseTime", purchase.time)
                    .put("purchaseState", 0)
                    .put("developerPayload", purchase.payload)
                    .toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
