/*
 * Builds a POST request for the session user's status, filtered by member type, using the session
 * credential and NPSN crypto both ways. The reply is parsed into NXPGetNexonUserStatusResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPGetNexonUserStatusResult;

public class NXPGetNexonUserStatusRequest extends NXToyBoltRequest {
    public NXPGetNexonUserStatusRequest(int memType) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);
        // The path names a withdrawal-aware status endpoint rather than echoing the class name, so
        // the result class has to match that endpoint's reply.
        super.addPathToHttpURL("/sdk/getUserStatusWithNexonWithdrawal.nx");

        Map<String, Object> requestBody = new HashMap<>();
        {
            requestBody.put("memType", memType);
        }
        super.setMessageBody(requestBody);
        super.setResultClass(NXPGetNexonUserStatusResult.class);
    }
}
