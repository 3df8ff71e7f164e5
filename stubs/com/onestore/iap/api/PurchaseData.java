/*
 * Stand-in (stubs/) for the ONE store IAP library, which no registry serves: the members that
 * BillingOneStoreManager and the ONE store vendor classes call, working on DeviceStore.
 */
package com.onestore.iap.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase, read from its JSON as the store sends it.
 */
public class PurchaseData {
    private final String purchaseData;
    private final String signature;
    private final JSONObject json;

    public PurchaseData(String purchaseData, String signature) throws JSONException {
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.json = new JSONObject(purchaseData);
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getPurchaseId() {
        return json.optString("purchaseId");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public int getRecurringState() {
        return json.optInt("recurringState", -1);
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseData: " + purchaseData;
    }
}
