/*
 * Builds an authenticated POST to the on-push endpoint carrying only the given pushKey, with the
 * response parsed as NXToyOnPushResult. It takes the credential from the current session and
 * passes NPSN for both crypto-type arguments, mirroring the off-push request.
 */
package kr.co.callalin.npaccount.push.request.v1;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.push.result.v1.NXToyOnPushResult;

public class NXToyOnPushRequest extends NXToyBoltRequest {

    public NXToyOnPushRequest(String pushKey) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/onPush.nx");

        Map<String, Object> body = new HashMap<>();
        body.put("pushKey", pushKey);
        super.setMessageBody(body);

        super.setResultClass(NXToyOnPushResult.class);
    }
}
