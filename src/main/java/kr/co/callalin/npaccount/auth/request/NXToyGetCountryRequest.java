/*
 * Sends an empty map as the message body and reads the reply into NXToyCountryResult; it takes no
 * arguments.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyCountryResult;

/**
 * POST request to "/sdk/getCountry.nx" with COMMON crypto: the country the server locates the
 * device in, as an NXToyCountryResult.
 */
public class NXToyGetCountryRequest extends NXToyBoltRequest {
    public NXToyGetCountryRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getCountry.nx");
        // A fresh HashMap with zero entries is set as the body. The policy reads in this package,
        // by contrast, never call setMessageBody, so keep this line when copying one shape to the
        // other.
        super.setMessageBody(new HashMap<String, Object>());
        super.setResultClass(NXToyCountryResult.class);
    }
}
