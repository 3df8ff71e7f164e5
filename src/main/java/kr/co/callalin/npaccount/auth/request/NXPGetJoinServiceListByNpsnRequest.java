/*
 * Builds a POST request for the service list tied to the session's NPSN, filtered by the given
 * member type. It uses NPSN crypto in both directions and reads the reply as
 * NXPGetJoinServiceListByNpsnResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPGetJoinServiceListByNpsnResult;

public class NXPGetJoinServiceListByNpsnRequest extends NXToyBoltRequest {
    public NXPGetJoinServiceListByNpsnRequest(int memType){
        // The credential is read from the session manager when this object is built, not passed
        // in, so it reflects the session at construction time.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getJoinServiceListByNpsn.nx");

        Map<String, Object> requestBody = new HashMap<>();
        {
            requestBody.put("memType", memType);
        }
        super.setMessageBody(requestBody);
        super.setResultClass(NXPGetJoinServiceListByNpsnResult.class);
    }
}
