/*
 * Holds one process-wide callback and forwards a bare "purchases changed" signal to it: store code
 * calls onUpdated, and whoever registered through setCallback reacts. Only the latest registration
 * is kept, and a signal sent while nothing is registered is dropped.
 */
package com.callalin.platform.store.billing;

/**
 * Passes on the store's news of purchases made outside the app's own purchase flow (promotions,
 * pending purchases that completed later) to whoever registered a callback.
 */
public class OutOfAppPurchasesProcessor {
    private static final OutOfAppPurchasesProcessor instance = new OutOfAppPurchasesProcessor();
    private OutOfAppPurchasesCallback callback;

    public interface OutOfAppPurchasesCallback {
        void onPurchasesUpdated();
    }

    public static OutOfAppPurchasesProcessor getInstance() {
        return instance;
    }

    public void setCallback(OutOfAppPurchasesCallback callback) {
        this.callback = callback;
    }

    public void onUpdated() {
        // Copied to a local so the null check and the call use the same reference.
        OutOfAppPurchasesCallback current = callback;
        if (current != null) {
            current.onPurchasesUpdated();
        }
    }
}
