/*
 * Request that posts npsn, worldId and characterId to the deleteMetaInfo games endpoint; the reply
 * is read as a plain NXToyResult, since no payload is expected beyond the status.
 */
package kr.co.callalin.npaccount.games.request;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;

public class NXPDeleteMetaInfoRequest extends NXPToyGamesRequest {

    public NXPDeleteMetaInfoRequest(String npsn, String uxuid, String characterId) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("npsn", npsn);
        // The worldId field is filled from the uxuid parameter.
        body.put("worldId", uxuid);
        body.put("characterId", characterId);
        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }

    @Override
    protected String getEndPoint() {
        return "deleteMetaInfo";
    }

}
