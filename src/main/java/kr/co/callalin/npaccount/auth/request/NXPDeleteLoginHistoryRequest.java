/*
 * Defines a POST request to the deleteLoginHistory endpoint, signed with the current session's
 * credential and NPSN crypto in both directions. Posting it through the request postman gives the
 * caller a plain NXToyResult, with no typed result body.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

/**
 * Deletes the login history of the current user; the reply is a plain NXToyResult.
 */
public class NXPDeleteLoginHistoryRequest extends NXToyBoltV2Request {

    public NXPDeleteLoginHistoryRequest() {
        // The credential is read from the session when the request is built, so a request built
        // before a sign-in keeps the earlier credential.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXToyResult.class);
    }

    @Override
    protected String getEndPoint() {
        // Only the endpoint name is returned; this V2 request never adds a path to the URL.
        return API_END_POINT;
    }

    private static final String API_END_POINT = "deleteLoginHistory";
}
