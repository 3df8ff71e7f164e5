/*
 * Builds the POST to the linkGooglePlayerInfo endpoint from a player id, a package name, an access
 * token and a link type. Each constructor argument becomes one body key. The credential comes from
 * the session singleton at construction, and the reply is read as NXPLinkGooglePlayerInfoResult,
 * which returns a displayName.
 */
package kr.co.callalin.npaccount.youtubereward.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.youtubereward.result.NXPLinkGooglePlayerInfoResult;

public class NXPLinkGooglePlayerInfoRequest extends NXToyBoltV2Request {
    @Override
    protected String getEndPoint() {
        return "linkGooglePlayerInfo";
    }

    public NXPLinkGooglePlayerInfoRequest(String playerId, String pkgName, String accessToken, String linkType) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        setMethod(NXToyRequestMethod.POST);

        // The keys match the constructor parameter names, and no argument is checked for null
        // before it goes into the body.
        HashMap<String, Object> postBody = new HashMap<>();
        postBody.put("playerId", playerId);
        postBody.put("pkgName", pkgName);
        postBody.put("accessToken", accessToken);
        postBody.put("linkType", linkType);

        setMessageBody(postBody);
        setResultClass(NXPLinkGooglePlayerInfoResult.class);
    }
}
