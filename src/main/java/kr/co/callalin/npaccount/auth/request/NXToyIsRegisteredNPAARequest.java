/*
 * Builds a POST request to /sdk/isRegisteredNPAA.nx that sends one user ID and maps the reply onto
 * NXToyCheckEmailAccountRegisteredResult. It uses COMMON for both crypto-type arguments.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyCheckEmailAccountRegisteredResult;

public class NXToyIsRegisteredNPAARequest extends NXToyBoltRequest {
    public NXToyIsRegisteredNPAARequest(String userId) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/isRegisteredNPAA.nx");

        HashMap<String, Object> body = new HashMap<String, Object>();
        // The key is spelled "userID", which differs in case from the parameter name. Changing the
        // key changes the field name the endpoint receives.
        body.put("userID", userId);

        super.setMessageBody(body);
        super.setResultClass(NXToyCheckEmailAccountRegisteredResult.class);
    }
}
