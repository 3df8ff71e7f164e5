/*
 * Builds a POST request for a member's main auth level, identified by memberSN, with NPSN crypto
 * both ways. The reply is parsed into NXPGetNexonMainAuthLevelResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPGetNexonMainAuthLevelResult;

public class NXPGetNexonMainAuthLevelRequest extends NXToyBoltRequest {
    public NXPGetNexonMainAuthLevelRequest(NXPAuthRequestCredential requestCredential, long memberSN) {
        // The credential comes from the caller rather than the session manager, so whatever
        // credential the caller holds is the one sent.
        super(requestCredential, NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNexonMainAuthLevel.nx");

        Map<String, Object> requestBody = new HashMap<>();
        {
            requestBody.put("memberSN", memberSN);
        }
        super.setMessageBody(requestBody);
        super.setResultClass(NXPGetNexonMainAuthLevelResult.class);
    }
}
