/*
 * Result type for the promotion request, tagged GetPromotion, with a ResultSet that holds a list
 * of banner promotions.
 */
package kr.co.callalin.npaccount.promotion.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyBannerPromotion;

public class NXToyPromotionResult extends NXToyResult {

    /**
     * Built through the outer instance because ResultSet is an inner class; bannerList starts as
     * null until the response fills it.
     */
    public NXToyPromotionResult.ResultSet result = new NXToyPromotionResult.ResultSet();

    public NXToyPromotionResult() {
        this(0, "", "");
    }

    /**
     * Passes an empty extraData; the no-argument constructor further below uses code 0 and an
     * empty message.
     */
    public NXToyPromotionResult(int code, String message) {this(code, message, "");}

    public NXToyPromotionResult(int code, String message, String extraData) {
        super(code, message, extraData, NXToyRequestTag.GetPromotion.getValue());
    }

    public class ResultSet extends NXClassInfo {
        public List<NXToyBannerPromotion> bannerList;
    }
}
