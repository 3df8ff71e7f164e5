/*
 * Builds a POST request to /sdk/linkMemIDtoNPSN.nx that sends a member ID and a member type and
 * maps the reply onto NXToyLinkMemIDtoNPSNResult. It uses NPSN for both crypto-type arguments.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyLinkMemIDtoNPSNResult;

public class NXToyLinkMemIDtoNPSNRequest extends NXToyBoltRequest {
    /**
     * The parameter order is memId then memType, the reverse of NXToyLinkKakaoIDtoNPSNRequest, but
     * the body keys memID and memType are the same in both. Because the types differ, mixing up
     * the order fails to compile.
     */
    public NXToyLinkMemIDtoNPSNRequest(String memId, int memType) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/linkMemIDtoNPSN.nx");

        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("memID", memId);
        body.put("memType", memType);

        super.setMessageBody(body);

        super.setResultClass(NXToyLinkMemIDtoNPSNResult.class);
    }
}
