/*
 * A single callback; the answer and any error come together in one
 * NXToyBillingCheckPurchasableItemResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult;

/**
 * Receives whether an item can be purchased.
 */
public interface NXPBillingCheckPurchasableItemListener {
    void onResult(NXToyBillingCheckPurchasableItemResult result);
}
