/*
 * Request that posts npsn, worldId, characterId and an optional meta map to the createMetaInfo
 * games endpoint and has the reply read as NXPGameMetaInfoResult.
 */
package kr.co.callalin.npaccount.games.request;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;

public class NXPCreateMetaInfoRequest extends NXPToyGamesRequest {

    public NXPCreateMetaInfoRequest(String npsn, String uxuid, String characterId, Map<String, String> meta) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("npsn", npsn);
        // The worldId field is filled from the uxuid parameter.
        body.put("worldId", uxuid);
        body.put("characterId", characterId);
        // Skipping a null map leaves the key absent rather than sending a null value.
        if(meta != null) body.put("meta", meta);
        super.setMessageBody(body);
        super.setResultClass(NXPGameMetaInfoResult.class);
    }

    @Override
    protected String getEndPoint() {
        return "createMetaInfo";
    }
}
