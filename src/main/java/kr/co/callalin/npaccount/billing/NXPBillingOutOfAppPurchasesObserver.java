/*
 * A single-method callback that carries no data, so an implementer learns only that the update
 * happened.
 */
package kr.co.callalin.npaccount.billing;

/**
 * Told when purchases were made outside the app (in the store) and are waiting to be handled.
 */
public interface NXPBillingOutOfAppPurchasesObserver {
    void onPurchasesUpdated();
}
