/*
 * Builds an authenticated POST to the off-push endpoint whose body holds only the given pushKey,
 * with the response parsed as NXToyOffPushResult. It uses the session's auth credential, and both
 * crypto-type arguments are NPSN, the same as the on-push request.
 */
package kr.co.callalin.npaccount.push.request.v1;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.push.result.v1.NXToyOffPushResult;

public class NXToyOffPushRequest extends NXToyBoltRequest {

    public NXToyOffPushRequest(String pushKey) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/offPush.nx");

        Map<String, Object> body = new HashMap<>();
        body.put("pushKey", pushKey);
        super.setMessageBody(body);

        super.setResultClass(NXToyOffPushResult.class);
    }
}
