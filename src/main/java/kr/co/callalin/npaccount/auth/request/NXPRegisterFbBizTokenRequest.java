/*
 * Builds a POST request that registers a business token for a given account ID on behalf of the
 * session user. It uses the session credential and NPSN crypto both ways, and parses the reply
 * into NXPRegisterFbBizTokenResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPRegisterFbBizTokenResult;

public class NXPRegisterFbBizTokenRequest extends NXToyBoltRequest {
    public NXPRegisterFbBizTokenRequest(String facebookID, String fbBizToken) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/registerFbBizToken.nx");

        Map<String, Object> requestBody = new HashMap<>();
        {
            // The body key is spelled facebookId, unlike the facebookID parameter name, and the
            // server reads the key spelling.
            requestBody.put("facebookId", facebookID);
            requestBody.put("fbBizToken", fbBizToken);
        }

        super.setMessageBody(requestBody);
        super.setResultClass(NXPRegisterFbBizTokenResult.class);
    }
}
