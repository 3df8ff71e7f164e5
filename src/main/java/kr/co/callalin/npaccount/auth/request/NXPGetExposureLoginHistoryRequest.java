/*
 * Builds a V2 POST call whose target comes from the getEndPoint override rather than from a path
 * added to the URL. It sets no message body and reads the reply into
 * NXPGetExposureLoginHistoryResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.result.NXPGetExposureLoginHistoryResult;

/**
 * Reads whether the login history of the current user is shown (the setting that
 * NXPUpdateExposureLoginHistoryRequest changes).
 */
public class NXPGetExposureLoginHistoryRequest extends NXToyBoltV2Request {

    public NXPGetExposureLoginHistoryRequest() {
        // The credential is read from the session-manager singleton when the object is built, not
        // later. NPSN fills both crypto slots.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXPGetExposureLoginHistoryResult.class);
    }

    @Override
    protected String getEndPoint() {
        // This is the bare endpoint name, with no leading slash or ".nx" suffix, unlike the paths
        // that the NXToyBoltRequest classes here add to the URL.
        return API_END_POINT;
    }

    private static final String API_END_POINT = "getExposureLoginHistory";
}
