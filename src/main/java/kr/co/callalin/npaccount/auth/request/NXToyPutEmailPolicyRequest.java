/*
 * Builds a POST request that sends one email address to the putEmailPolicy endpoint and decodes
 * the reply as NXToyEmailPolicyResult. It uses the session manager's current auth credential and
 * NPSN crypto for both request and response. All setup runs in the constructor, so the object is
 * complete as soon as it is built.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;

public class NXToyPutEmailPolicyRequest extends NXToyBoltRequest {
    public NXToyPutEmailPolicyRequest(String email) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/putEmailPolicy.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        // The address goes in unchecked; a null email is stored as a null value under the "email"
        // key.
        messageBody.put("email", email);

        setMessageBody(messageBody);

        setResultClass(NXToyEmailPolicyResult.class);
    }
}
