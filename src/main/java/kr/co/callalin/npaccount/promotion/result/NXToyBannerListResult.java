/*
 * Result type for the banner-list request, tagged GetBannerList, with a ResultSet that holds the
 * returned banners.
 */
package kr.co.callalin.npaccount.promotion.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;

public class NXToyBannerListResult extends NXToyResult {

    /**
     * Created through the outer instance because ResultSet is an inner class; bannerList starts as
     * null, not as an empty list.
     */
    public NXToyBannerListResult.ResultSet result = new NXToyBannerListResult.ResultSet();

    public NXToyBannerListResult() {
        this(0, "", "");
    }

    /**
     * The two-argument form passes an empty extraData; the no-argument form also uses code 0 and
     * an empty message.
     */
    public NXToyBannerListResult(int code, String message) {this(code, message, "");}

    public NXToyBannerListResult(int code, String message, String extraData) {
        super(code, message, extraData, NXToyRequestTag.GetBannerList.getValue());
    }

    public class ResultSet extends NXClassInfo {
        public List<NXToyBanner> bannerList;
    }
}
