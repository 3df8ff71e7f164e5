/*
 * Builds a POST request to /sdk/twitch/prime/notify.nx that sends a token and an offerId, using
 * NPSN for both crypto-type arguments. The reply is mapped onto the plain NXToyResult rather than
 * onto a dedicated result class, and the offers request in this package uses COMMON instead.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

public class NXToyNotifyTwitchPrimeRewardRequest extends NXToyBoltRequest{
    public NXToyNotifyTwitchPrimeRewardRequest(String token, String offerId) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/twitch/prime/notify.nx");

        HashMap<String, Object> body = new HashMap<String, Object>();
        // Both values are stored unchecked. The offer key is "offerId" with a lowercase d, unlike
        // the uppercase ID keys used elsewhere here.
        body.put("token", token);
        body.put("offerId", offerId);
        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
