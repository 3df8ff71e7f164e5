/*
 * Builds a POST to the getYoutubeRewardEventInfos endpoint whose body is a one-key map holding the
 * package name. The reply is mapped into NXPGetYoutubeRewardEventInfosResult, which is a list of
 * events, each with a uuid, a title and a list of product ids.
 */
package kr.co.callalin.npaccount.youtubereward.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.youtubereward.result.NXPGetYoutubeRewardEventInfosResult;

public class NXPGetYoutubeRewardEventInfosRequest extends NXToyBoltV2Request {

    @Override
    protected String getEndPoint() {
        return "getYoutubeRewardEventInfos";
    }

    public NXPGetYoutubeRewardEventInfosRequest(String pkgName) {
        // Unlike the player-info requests, this one passes COMMON for both crypto type arguments.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        setMethod(NXToyRequestMethod.POST);

        HashMap<String, Object> postBody = new HashMap<>();
        // The package name is stored as given, and a null value still creates the key.
        postBody.put("pkgName", pkgName);
        setMessageBody(postBody);

        setResultClass(NXPGetYoutubeRewardEventInfosResult.class);
    }
}
