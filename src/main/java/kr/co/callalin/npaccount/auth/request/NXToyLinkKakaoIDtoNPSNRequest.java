/*
 * Builds a POST request to /sdk/linkKakaoIDtoNPSN.nx that sends a member type, a member ID and a
 * member key, using NPSN for both crypto-type arguments. The reply is mapped onto the plain
 * NXToyResult rather than onto a dedicated result class.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

public class NXToyLinkKakaoIDtoNPSNRequest extends NXToyBoltRequest {
    public NXToyLinkKakaoIDtoNPSNRequest(int memType, String memId, String memberKey) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/linkKakaoIDtoNPSN.nx");

        HashMap<String, Object> body = new HashMap<String, Object>();
        // memType is an int and is always present. memId and memberKey are put unchecked, so nulls
        // are kept as null entries.
        body.put("memType", memType);
        body.put("memID", memId);
        body.put("memberKey", memberKey);

        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
