/*
 * Maps a ONE store PurchaseData onto the app's purchase interface. The purchase id plays the role
 * of the order id in getPurchaseData, and the product id serves as the consume token.
 * getPurchaseData returns a Base64 string of a small JSON summary, while toJson returns a plain
 * JSONObject with more fields; recurring state appears in neither.
 */
package com.callalin.platform.store.vendor;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.internal.Utility;
import com.onestore.iap.api.PurchaseData;

import org.json.JSONException;
import org.json.JSONObject;

public class OneStorePurchase implements PurchaseInterface {
    private final PurchaseData purchaseData;

    public OneStorePurchase(PurchaseData purchaseData) {
        this.purchaseData = purchaseData;
    }

    /**
     * The consume token is the product id, so two purchases of the same product yield the same
     * token.
     */
    @Override
    public String getConsumeToken() {
        // 소모 토큰으로 상품 아이디 사용
        return getProductId();
    }

    @Override
    public String getDeveloperPayload() {
        return purchaseData.getDeveloperPayload();
    }

    @Override
    public String getOriginalJson() {
        return purchaseData.getPurchaseData();
    }

    @Override
    public String getPackageName() {
        return purchaseData.getPackageName();
    }

    @Override
    public String getProductId() {
        return purchaseData.getProductId();
    }

    /**
     * Uses the same keys as the Google Play wrapper, order_id, product_id, payload and receipt,
     * with the ONE store purchase id in the order_id slot.
     */
    @Override
    public String getPurchaseData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", getPurchaseId());
            jsonObject.put("product_id", getProductId());
            jsonObject.put("payload", getDeveloperPayload());
            jsonObject.put("receipt", getOriginalJson());
            return Utility.base64EncodeStr(jsonObject.toString());
        } catch (Exception e) {
            // Every exception from building or encoding the JSON ends in the null return below.
            e.printStackTrace();
            ToyLog.e("getPurchaseData exception:"+e.toString());
        }

        return null;
    }

    public String getPurchaseId() {
        return purchaseData.getPurchaseId();
    }

    @Override
    public int getPurchaseState() {
        return purchaseData.getPurchaseState();
    }

    @Override
    public long getPurchaseTime() {
        return purchaseData.getPurchaseTime();
    }

    /**
     * Not part of the purchase interface and not written by toJson; callers must read it directly
     * from this class.
     */
    public int getRecurringState() {
        return purchaseData.getRecurringState();
    }

    @Override
    public String getSignature() {
        return purchaseData.getSignature();
    }

    /**
     * A constant, so toJson always reports isAutoRenewing as false for ONE store purchases.
     */
    @Override
    public boolean isAutoRenewing() {
        return false;
    }

    @Override
    public JSONObject toJson() {
        final JSONObject result = new JSONObject();
        try {
            result.put("purchaseId", getPurchaseId());
            result.put("productId", getProductId());
            result.put("signature", getSignature());
            result.put("receipt", getOriginalJson());
            result.put("packageName", getPackageName());
            result.put("purchaseTime", getPurchaseTime());
            result.put("purchaseState", getPurchaseState());
            result.put("payload", getDeveloperPayload());
            result.put("isAutoRenewing", isAutoRenewing());
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JSONObject();
    }

    @Override
    public String toString() {
        return getClass().getName()+"[" + purchaseData + "]";
    }
}
