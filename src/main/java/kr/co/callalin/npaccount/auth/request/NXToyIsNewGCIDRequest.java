/*
 * Builds a POST request to /sdk/isNewGCID.nx that sends one gcId and maps the reply onto
 * NXToyIsNewGCIDResult. It uses the session's auth credential and COMMON for both crypto-type
 * arguments.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyIsNewGCIDResult;

public class NXToyIsNewGCIDRequest extends NXToyBoltRequest {
    public NXToyIsNewGCIDRequest(String gcId) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/isNewGCID.nx");

        HashMap<String, Object> body = new HashMap<String, Object>();
        // The link request sends this same "gcId" key, but with NPSN crypto instead of COMMON.
        body.put("gcId", gcId);

        super.setMessageBody(body);

        super.setResultClass(NXToyIsNewGCIDResult.class);
    }
}
