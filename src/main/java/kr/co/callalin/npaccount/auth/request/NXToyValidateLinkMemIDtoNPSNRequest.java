/*
 * Builds the POST validateLinkMemIDtoNPSN request, which sends a login type and member ID for the
 * server to check before linking. It uses the session's auth credential with NPSN crypto for
 * request and response.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

public class NXToyValidateLinkMemIDtoNPSNRequest extends NXToyBoltRequest {
    public NXToyValidateLinkMemIDtoNPSNRequest(int memType, String memID) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/validateLinkMemIDtoNPSN.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("memType", memType);
        messageBody.put("memID", memID);

        setMessageBody(messageBody);

        // No dedicated result type; the reply is decoded as the generic NXToyResult.
        setResultClass(NXToyResult.class);
    }
}
