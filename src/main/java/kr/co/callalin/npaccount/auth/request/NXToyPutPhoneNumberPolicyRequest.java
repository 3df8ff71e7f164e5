/*
 * Builds a POST request that sends one phone number to the putPhoneNumberPolicy endpoint and
 * decodes the reply as NXToyPhoneNumberPolicyResult. It uses the session's auth credential with
 * NPSN crypto for request and response. The body is built once in the constructor.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;

public class NXToyPutPhoneNumberPolicyRequest extends NXToyBoltRequest {
    public NXToyPutPhoneNumberPolicyRequest(String phoneNumber) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/putPhoneNumberPolicy.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        // The number is stored exactly as given, with no formatting or validation at this point.
        messageBody.put("phoneNumber", phoneNumber);

        setMessageBody(messageBody);

        setResultClass(NXToyPhoneNumberPolicyResult.class);
    }
}
