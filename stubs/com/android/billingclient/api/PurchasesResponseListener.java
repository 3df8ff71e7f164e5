/*
 * Stand-in (stubs/) for the Play Billing library, which no registry serves: the members that
 * GooglePlayBillingClientHelper and the Google Play vendor classes call, working on DeviceStore.
 */
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(@NonNull BillingResult result, @NonNull List<Purchase> purchases);
}
