/*
 * Builds the POST to the unlinkGooglePlayerInfo endpoint with a body of only playerId and pkgName,
 * so it carries no token or link type. Like the link request, it takes the session credential at
 * construction and uses NPSN for both crypto types. Its reply is parsed into
 * NXPUnlinkGooglePlayerInfoResult.
 */
package kr.co.callalin.npaccount.youtubereward.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.youtubereward.result.NXPUnlinkGooglePlayerInfoResult;

public class NXPUnlinkGooglePlayerInfoRequest extends NXToyBoltV2Request {
    @Override
    protected String getEndPoint() {
        return "unlinkGooglePlayerInfo";
    }

    public NXPUnlinkGooglePlayerInfoRequest(String playerId, String pkgName) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        setMethod(NXToyRequestMethod.POST);

        HashMap<String, Object> postBody = new HashMap<>();
        postBody.put("playerId", playerId);
        postBody.put("pkgName", pkgName);

        setMessageBody(postBody);
        setResultClass(NXPUnlinkGooglePlayerInfoResult.class);
    }
}
