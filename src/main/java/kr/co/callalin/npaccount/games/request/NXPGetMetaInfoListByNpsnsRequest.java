/*
 * Request that posts a list of npsns under the "npsns" key to the getMetaInfoListByNpsns games
 * endpoint and has the reply read as NXPGameMetaInfoListResult. The list is put into the body as
 * given, with no copy or check.
 */
package kr.co.callalin.npaccount.games.request;

import java.util.HashMap;
import java.util.List;

import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoListResult;

public class NXPGetMetaInfoListByNpsnsRequest extends NXPToyGamesRequest {

    public NXPGetMetaInfoListByNpsnsRequest(List<String> npsns) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("npsns", npsns);
        super.setMessageBody(body);
        super.setResultClass(NXPGameMetaInfoListResult.class);
    }

    @Override
    protected String getEndPoint() {
        return "getMetaInfoListByNpsns";
    }
}
