/*
 * Has the same shape as the exposure read: a V2 POST with no body, named through getEndPoint. Its
 * reply is read into NXPToyLoginHistoryResult, whose histories list holds the rows.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.result.NXPToyLoginHistoryResult;

/**
 * Reads the login history of the current user.
 */
public class NXPGetLoginHistoryRequest extends NXToyBoltV2Request {

    public NXPGetLoginHistoryRequest() {
        // The credential is taken from the session-manager singleton at construction, and NPSN is
        // used on both sides.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXPToyLoginHistoryResult.class);
    }

    @Override
    protected String getEndPoint() {
        // Returns only the bare name; no "/sdk/...nx" path is added to the URL as the V1 requests
        // here do.
        return API_END_POINT;
    }

    private static final String API_END_POINT = "getLoginHistory";
}
