/*
 * Builds the authenticated POST request that reports one banner click, given by group, banner
 * serial number and click type, and reads the reply as a plain NXToyResult with no result set of
 * its own.
 */
package kr.co.callalin.npaccount.promotion.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

public class NXToyIncrBannerClickCountRequest extends NXToyBoltRequest {

    public NXToyIncrBannerClickCountRequest(String groupCode, int bannerSN, int clickType) {
        // The second crypto type is NONE here, whereas the banner-list and promotion requests pass
        // COMMON for both.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.NONE);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/incrBannerClickCount.nx");
        // All three values go into the body unchanged, with the two ints boxed to Integer.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("groupCode", groupCode);
        hashMap.put("bannerSN", bannerSN);
        hashMap.put("clickType", clickType);
        super.setMessageBody(hashMap);

        super.setResultClass(NXToyResult.class);
    }
}
