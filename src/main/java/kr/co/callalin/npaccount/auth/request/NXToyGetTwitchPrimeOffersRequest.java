/*
 * Builds a POST request to /sdk/twitch/prime/getOffers.nx that sends one gameId and maps the reply
 * onto NXPToyTwitchPrimeOffersResult. It uses the session's auth credential and COMMON for both
 * crypto-type arguments.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXPToyTwitchPrimeOffersResult;

public class NXToyGetTwitchPrimeOffersRequest extends NXToyBoltRequest{
    public NXToyGetTwitchPrimeOffersRequest(String gameId) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/twitch/prime/getOffers.nx");

        // The body has a single key, and gameId is put unchecked, so a null is kept as a null
        // entry.
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("gameId", gameId);
        super.setMessageBody(body);
        super.setResultClass(NXPToyTwitchPrimeOffersResult.class);
    }
}
