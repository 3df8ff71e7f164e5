/*
 * Builds the authenticated POST request that asks the server for the banner list of one group, and
 * names NXToyBannerListResult as the type the response is read into.
 */
package kr.co.callalin.npaccount.promotion.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult;

public class NXToyGetBannerListRequest extends NXToyBoltRequest {

    public NXToyGetBannerListRequest(int groupCode) {
        // Takes the session manager's current auth credential and passes COMMON for both crypto
        // types, the same pair the promotion request uses.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getBannerList.nx");
        HashMap<String, Object> hashMap = new HashMap<>();
        // groupCode is sent as an int here, while the click-count request sends it as a String.
        hashMap.put("groupCode", groupCode);
        super.setMessageBody(hashMap);

        super.setResultClass(NXToyBannerListResult.class);
    }
}
