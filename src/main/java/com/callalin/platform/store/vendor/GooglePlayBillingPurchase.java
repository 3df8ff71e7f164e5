/*
 * Wraps a Play Billing Purchase together with the sku type it was queried under, and exposes it
 * through the app's purchase and subscription interfaces. The sku type is used only through
 * isSubscription, which picks the payload key, decides whether getOriginalId returns the purchase
 * token, and fills the isSubscription flag in toJson. getDeveloperPayload, getPurchaseData and
 * toJson rebuild their output from the wrapped Purchase on every call; nothing is cached, and both
 * fields are final.
 */
package com.callalin.platform.store.vendor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.billing.vendor.interfaces.SubscriptionPurchaseInterface;
import com.callalin.platform.store.internal.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayBillingPurchase implements PurchaseInterface, SubscriptionPurchaseInterface {
    /**
     * Kept beside the Purchase because isSubscription compares only this string, so a subscription
     * wrapped with any other type is treated as a one-time product.
     */
    private final String skuType;
    private final Purchase purchase;

    public GooglePlayBillingPurchase(@NonNull String skuType, @NonNull Purchase purchase) {
        this.skuType = skuType;
        this.purchase = purchase;
    }

    private boolean isSubscription() {
        return BillingClient.SkuType.SUBS.equals(skuType);
    }

    /**
     * Play Billing consumes by purchase token, so the token doubles as the consume token.
     */
    @Override
    public String getConsumeToken() {
        return getPurchaseToken();
    }

    @Override
    public String getDeveloperPayload() {
        // A non-empty profile id from the purchase's AccountIdentifiers takes priority; only when
        // it is null or empty does the Purchase's own developer payload pass through unchanged.
        String obfuscatedProfileId = getObfuscatedProfileId();
        if (Utility.isNullOrEmpty(obfuscatedProfileId)) {
            return purchase.getDeveloperPayload();
        }

        // Example: a subscription with profile id "p1" becomes {"subscription_id":"p1"}, and a
        // non-subscription becomes {"stamp_id":"p1"}, before Base64 encoding.
        JSONObject jsonObject = new JSONObject();
        try {
            if (isSubscription()) {
                jsonObject.put("subscription_id", obfuscatedProfileId);
            } else {
                jsonObject.put("stamp_id", obfuscatedProfileId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return Utility.base64EncodeStr(jsonObject.toString());
    }

    /**
     * AccountIdentifiers에서 accountId를 리턴해 줌.
     * @return Obfuscated Account Id, or null if account id is not provided when make purchase.
     */
    @Nullable
    public String getObfuscatedAccountId() {
        final AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if (accountIdentifiers == null) {
            return null;
        }
        return accountIdentifiers.getObfuscatedAccountId();
    }

    /**
     * AccountIdentifiers에서 profile id를 리턴해 줌.
     * @return Obfuscated Profile Id, or null if profile id is not provided when make purchase.
     */
    @Nullable
    public String getObfuscatedProfileId() {
        final AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if (accountIdentifiers == null) {
            return null;
        }
        return accountIdentifiers.getObfuscatedProfileId();
    }

    public String getOrderId() {
        return purchase.getOrderId();
    }

    @Override
    public @Nullable
    String getOriginalId() {
        // Subscriptions return their purchase token as the original id; every other sku type
        // returns null.
        if (isSubscription()) {
            return getPurchaseToken();
        }

        return null;
    }

    @Override
    public String getOriginalJson() {
        return purchase.getOriginalJson();
    }

    @Override
    public String getPackageName() {
        return purchase.getPackageName();
    }

    @Override
    public String getProductId() {
        return purchase.getSku();
    }

    /**
     * The payload field is whatever getDeveloperPayload yields, so when a profile id exists it is
     * an already Base64-encoded JSON string nested inside this one.
     */
    @Override
    public String getPurchaseData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", getOrderId());
            jsonObject.put("product_id", getProductId());
            jsonObject.put("payload", getDeveloperPayload());
            jsonObject.put("receipt", getOriginalJson());
            // Any exception, not only JSONException, ends at the null return below, so callers
            // must handle a null purchase-data string.
            return Utility.base64EncodeStr(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            ToyLog.e("getPurchaseData exception:"+e.toString());
        }

        return null;
    }

    @Override
    public int getPurchaseState() {
        return purchase.getPurchaseState();
    }

    @Override
    public long getPurchaseTime() {
        return purchase.getPurchaseTime();
    }

    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }

    @Override
    public String getSignature() {
        return purchase.getSignature();
    }

    @Override
    public boolean isAcknowledged() {
        return purchase.isAcknowledged();
    }

    @Override
    public boolean isAutoRenewing() {
        return purchase.isAutoRenewing();
    }

    /**
     * org.json leaves a key out when put receives a null value, so a null order id or payload
     * yields no matching key rather than a null entry.
     */
    @Override
    public JSONObject toJson() {
        final JSONObject result = new JSONObject();
        try {
            result.put("orderId", getOrderId());
            result.put("productId", getProductId());
            result.put("signature", getSignature());
            result.put("receipt", getOriginalJson());
            result.put("packageName", getPackageName());
            result.put("purchaseToken", getPurchaseToken());
            result.put("purchaseTime", getPurchaseTime());
            result.put("purchaseState", getPurchaseState());
            result.put("payload", getDeveloperPayload());
            result.put("isAutoRenewing", isAutoRenewing());
            // Filled from the same order id as orderId above; nothing else is shown that could
            // supply an earlier order id.
            result.put("originalOrderId", getOrderId());
            result.put("isSubscription", isSubscription());
            result.put("isAcknowledged", isAcknowledged());
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JSONObject();
    }

    @NonNull
    @Override
    public String toString() {
        return GooglePlayBillingPurchase.class.getSimpleName()+"[" + purchase + "]";
    }
}
