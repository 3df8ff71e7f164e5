/*
 * Maps a Samsung PurchaseVo, the result of a new purchase, onto the app's purchase interface,
 * following the same pattern as the owned-product wrapper. The constructor parses the VO's JSON
 * string once into a cached JSONObject that getPurchaseTime and toString read, while other getters
 * call the VO directly. Package name and signature are empty, and purchase state is a constant 0.
 */
package com.callalin.platform.store.vendor;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.internal.Utility;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import org.json.JSONException;
import org.json.JSONObject;

public class SamsungStorePurchase implements PurchaseInterface {
    private final PurchaseVo purchaseVo;
    /**
     * Never null after construction: the parsed VO JSON, or an empty object on a parse error.
     */
    private JSONObject purchaseVoJsonObject;

    public SamsungStorePurchase(PurchaseVo purchaseVo) {
        this.purchaseVo = purchaseVo;
        try {
            // A JSONException is logged and swapped for an empty object so construction still
            // succeeds; getPurchaseTime then yields 0.
            purchaseVoJsonObject = new JSONObject(purchaseVo.getJsonString());
        } catch (JSONException e) {
            e.printStackTrace();
            ToyLog.d("purchaseVoJsonObject JSONException : " + e.getMessage());
            purchaseVoJsonObject = new JSONObject();
        }
    }

    @Override
    public String getPackageName() {
        // 패키지 정보 없음
        return "";
    }

    @Override
    public String getSignature() {
        // 서명 정보 없음
        return "";
    }

    @Override
    public boolean isAutoRenewing() {
        // 자동결제 여부, 항상 true
        return true;
    }

    @Override
    public int getPurchaseState() {
        // 구매 상태 확인용 필드, 해당 데이터 없음
        return 0;
    }

    @Override
    public String getDeveloperPayload() {
        // 개발자가 임의로 정의한 문자열 정보
        return purchaseVo.getPassThroughParam();
    }

    /**
     * Consumption is keyed by the unique purchase id, so each purchase of the same item has its
     * own token.
     */
    @Override
    public String getConsumeToken() {
        // 아이템 별 고유 넘버, 아이템 소모시에 사용됨
        return getPurchaseId();
    }

    @Override
    public String getProductId() {
        // 구매한 상품 아이디
        return purchaseVo.getItemId();
    }

    public String getItemType() {
        // 상품의 타입 정보
        return purchaseVo.getType();
    }

    public String getPurchaseId() {
        // 고유 구매 아이디
        return purchaseVo.getPurchaseId();
    }

    @Override
    public String getOriginalJson() {
        // 구매 데이터
        return purchaseVo.getJsonString();
    }

    /**
     * Carries no order_id key, unlike the Google Play and ONE store wrappers; the purchase id
     * reaches the receipt only as part of the original JSON.
     */
    @Override
    public String getPurchaseData() {
        // 구매 정보를 Base64 인코딩된 JSON 으로 반환
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("product_id", getProductId());
            jsonObject.put("payload", getDeveloperPayload());
            jsonObject.put("receipt", getOriginalJson());
            return Utility.base64EncodeStr(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception ends in the null return below, so a null purchase-data string must be
            // handled by callers.
            ToyLog.e("getPurchaseData exception:" + e.toString());
        }

        return null;
    }

    @Override
    public long getPurchaseTime() {
        // mPurchaseDate 값으로 조회
        return purchaseVoJsonObject.optLong("mPurchaseDate");
    }

    /**
     * Mirrors the owned-product wrapper's toJson, omitting package name and signature because both
     * are always empty.
     */
    @Override
    public JSONObject toJson() {
        final JSONObject result = new JSONObject();
        try {
            result.put("itemType", getItemType());
            result.put("productId", getProductId());
            result.put("receipt", getOriginalJson());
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

    /**
     * Prints the cached parsed JSON rather than the VO itself, so after a parse failure it shows
     * empty braces.
     */
    @Override
    public String toString() {
        return getClass().getName() + "[" + purchaseVoJsonObject.toString() + "]";
    }
}
