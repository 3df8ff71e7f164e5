/*
 * Result holder for a displayed promotion: an NXToyResult tagged DisplayPromotion, plus a
 * ResultSet that carries one banner promotion.
 */
package kr.co.callalin.npaccount.promotion.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXToyBannerPromotion;

public class NXPToyDisplayPromotionResult extends NXToyResult {

    /**
     * ResultSet is an inner, non-static class, so it can only be created from an outer instance;
     * this initializer does that, and bannerData starts as null.
     */
    public NXPToyDisplayPromotionResult.ResultSet result = new NXPToyDisplayPromotionResult.ResultSet();

    public NXPToyDisplayPromotionResult() {
        this(0, "", "");
    }

    public NXPToyDisplayPromotionResult(int code, String message, String extraData) {
        super(code, message, extraData, NXToyRequestTag.DisplayPromotion.getValue());
    }

    public class ResultSet extends NXClassInfo {
        public NXToyBannerPromotion bannerData;
    }
}
