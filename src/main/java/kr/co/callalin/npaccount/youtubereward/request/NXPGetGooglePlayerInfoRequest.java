/*
 * Builds the authenticated POST request for the getGooglePlayerInfo endpoint. It sends no body,
 * and its reply is parsed into NXPGetGooglePlayerInfoResult, whose ResultSet carries a playerId
 * and a displayName.
 */
package kr.co.callalin.npaccount.youtubereward.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.youtubereward.result.NXPGetGooglePlayerInfoResult;

public class NXPGetGooglePlayerInfoRequest extends NXToyBoltV2Request {

    @Override
    protected String getEndPoint() {
        return "getGooglePlayerInfo";
    }

    public NXPGetGooglePlayerInfoRequest() {
        // The credential is read from the session singleton when this object is built, not when it
        // is sent. NPSN is given for both crypto type arguments.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        setMethod(NXToyRequestMethod.POST);
        setResultClass(NXPGetGooglePlayerInfoResult.class);
    }

}
