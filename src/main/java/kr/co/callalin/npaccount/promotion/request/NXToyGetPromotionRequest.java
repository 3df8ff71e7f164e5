/*
 * Builds the authenticated POST request that fetches the promotions for one placement, with
 * NXToyPromotionResult as the response type.
 */
package kr.co.callalin.npaccount.promotion.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.promotion.result.NXToyPromotionResult;

public class NXToyGetPromotionRequest extends NXToyBoltRequest {

    public NXToyGetPromotionRequest(String placementId) {
        // Uses the session manager's auth credential with COMMON for both crypto types, matching
        // the banner-list request.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getPromotion.nx");
        HashMap<String, Object> hashMap = new HashMap<>();
        // The body holds only placementId; a null id is stored in the map as a null value rather
        // than skipped.
        hashMap.put("placementId", placementId);
        super.setMessageBody(hashMap);

        super.setResultClass(NXToyPromotionResult.class);
    }
}
