/*
 * Sends an empty map as the message body and reads the reply into NXToyServiceInfoResult; it takes
 * no arguments.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyServiceInfoResult;

/**
 * POST request to "/sdk/getSvcInfo.nx" with COMMON crypto: the service's settings, as an
 * NXToyServiceInfoResult.
 */
public class NXToyGetServiceInfoRequest extends NXToyBoltRequest {
    public NXToyGetServiceInfoRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getSvcInfo.nx");
        // The body is a fresh HashMap with zero entries, as in the country and public-IP requests.
        // The policy reads here call no setMessageBody at all.
        super.setMessageBody(new HashMap<String, Object>());
        super.setResultClass(NXToyServiceInfoResult.class);
    }
}
