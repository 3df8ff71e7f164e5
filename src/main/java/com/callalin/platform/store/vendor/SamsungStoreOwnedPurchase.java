/*
 * Maps a Samsung OwnedProductVo, an item the user already holds, onto the app's purchase
 * interface. The constructor parses the VO's JSON string once into a JSONObject, and
 * getPurchaseTime and toString read that cached copy, while other getters call the VO directly.
 * Package name and signature are empty and purchase state is a constant 0, because the VO supplies
 * none of them.
 */
package com.callalin.platform.store.vendor;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.internal.Utility;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 삼성 스토어에서 사용자가 보유한 상품 정보(OwnedProductVo)를 구매 정보로 사용하기 위한 클래스.
 */
public class SamsungStoreOwnedPurchase implements PurchaseInterface {
    private final OwnedProductVo ownedProductVo;
    /**
     * Never null after construction: it holds the parsed VO JSON, or an empty object when parsing
     * fails.
     */
    private JSONObject ownedProductVoJsonObject;

    public SamsungStoreOwnedPurchase(OwnedProductVo ownedProductVo) {
        this.ownedProductVo = ownedProductVo;
        try {
            // A parse failure is logged and replaced by an empty object, so getPurchaseTime then
            // returns 0 and toString prints empty braces instead of throwing.
            ownedProductVoJsonObject = new JSONObject(ownedProductVo.getJsonString());
        } catch (JSONException e) {
            e.printStackTrace();
            ToyLog.d("ownedProductVoJsonObject JSONException : " + e.getMessage());
            ownedProductVoJsonObject = new JSONObject();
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
        return ownedProductVo.getPassThroughParam();
    }

    /**
     * Samsung consumes per purchase, so the consume token is the unique purchase id, not the item
     * id.
     */
    @Override
    public String getConsumeToken() {
        // 아이템 별 고유 넘버, 아이템 소모시에 사용됨
        return getPurchaseId();
    }

    @Override
    public String getProductId() {
        // 구매한 상품 아이디
        return ownedProductVo.getItemId();
    }

    public String getItemType() {
        // 상품의 타입 정보
        return ownedProductVo.getType();
    }

    public String getPurchaseId() {
        // 고유 구매 아이디
        return ownedProductVo.getPurchaseId();
    }

    @Override
    public String getOriginalJson() {
        // 구매 데이터
        return ownedProductVo.getJsonString();
    }

    /**
     * Unlike the Google Play and ONE store wrappers, no order_id key is written, only product_id,
     * payload and receipt.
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
            // Any exception here ends in the null return below, so callers must handle a null
            // result.
            ToyLog.e("getPurchaseData exception:" + e.toString());
        }

        return null;
    }

    @Override
    public long getPurchaseTime() {
        // mPurchaseDate 값으로 조회
        return ownedProductVoJsonObject.optLong("mPurchaseDate");
    }

    /**
     * Package name and signature are left out because they are always empty; purchaseState is
     * always 0 and isAutoRenewing always true.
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

    @Override
    public String toString() {
        return getClass().getName() + "[" + ownedProductVoJsonObject.toString() + "]";
    }

}
