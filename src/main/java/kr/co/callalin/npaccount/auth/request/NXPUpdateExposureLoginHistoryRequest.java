/*
 * Builds a POST request on the V2 base that updates the session user's login-history exposure
 * setting with an integer value. It uses NPSN crypto both ways and reads the reply as a plain
 * NXToyResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

public class NXPUpdateExposureLoginHistoryRequest extends NXToyBoltV2Request {

    public NXPUpdateExposureLoginHistoryRequest(int exposure) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        // No path is added here; the target is named by the getEndPoint override below instead.
        super.setMethod(NXToyRequestMethod.POST);

        Map<String, Object> requestBody = new HashMap<>();
        {
            requestBody.put("exposure", exposure);
        }

        super.setMessageBody(requestBody);
        super.setResultClass(NXToyResult.class);
    }

    @Override
    protected String getEndPoint() {
        return API_END_POINT;
    }

    private static final String API_END_POINT = "updateExposureLoginHistory";
}
