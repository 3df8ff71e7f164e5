/*
 * Builds a POST request to /sdk/linkGCID2NPSN.nx that sends one gcId and maps the reply onto
 * NXToyLinkGCIDToNPSNResult. It uses NPSN for both crypto-type arguments, whereas
 * NXToyIsNewGCIDRequest sends the same key with COMMON.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyLinkGCIDToNPSNResult;

public class NXToyLinkGCIDToNPSNRequest extends NXToyBoltRequest {
    public NXToyLinkGCIDToNPSNRequest(String gcId) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/linkGCID2NPSN.nx");

        HashMap<String, Object> body = new HashMap<String, Object>();
        // gcId is put unchecked, so a null value is kept as a null entry.
        body.put("gcId", gcId);

        super.setMessageBody(body);

        super.setResultClass(NXToyLinkGCIDToNPSNResult.class);
    }
}
