/*
 * Request that posts npsn, worldId and characterId to the getMetaInfo games endpoint and has the
 * reply read as NXPGameMetaInfoResult.
 */
package kr.co.callalin.npaccount.games.request;

import java.util.HashMap;

import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;

public class NXPGetMetaInfoRequest extends NXPToyGamesRequest {

    public NXPGetMetaInfoRequest(String npsn, String uxuid, String characterId) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("npsn", npsn);
        // The worldId field is filled from the uxuid parameter.
        body.put("worldId", uxuid);
        body.put("characterId", characterId);
        super.setMessageBody(body);
        super.setResultClass(NXPGameMetaInfoResult.class);
    }

    @Override
    protected String getEndPoint() {
        return "getMetaInfo";
    }
}
