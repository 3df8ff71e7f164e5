/*
 * Builds an authenticated POST that registers the given pushKey, with the response parsed as
 * NXToyRegisterPushResult. Unlike the on and off requests, it passes COMMON rather than NPSN for
 * both crypto-type arguments, while still taking the credential from the current session.
 */
package kr.co.callalin.npaccount.push.request.v1;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.push.result.v1.NXToyRegisterPushResult;

public class NXToyRegisterPushRequest extends NXToyBoltRequest {

    public NXToyRegisterPushRequest(String pushKey) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/registerPush.nx");

        Map<String, Object> body = new HashMap<>();
        body.put("pushKey", pushKey);
        super.setMessageBody(body);

        super.setResultClass(NXToyRegisterPushResult.class);
    }
}
