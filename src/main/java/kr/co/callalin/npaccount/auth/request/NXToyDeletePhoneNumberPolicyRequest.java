/*
 * Builds an NPSN-crypto POST to the delete-phone-number-policy path, whose body is a one-entry map
 * under the key "phoneNumber".
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;

/**
 * Asks the server to delete the phone-number policy of the current session; the reply is parsed as
 * NXToyPhoneNumberPolicyResult.
 */
public class NXToyDeletePhoneNumberPolicyRequest extends NXToyBoltRequest {
    public NXToyDeletePhoneNumberPolicyRequest(String phoneNumber) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/deletePhoneNumberPolicy.nx");

        // The number is put exactly as passed, with no trimming or format check. HashMap takes
        // null values, so a null argument gives the "phoneNumber" key a null value.
        HashMap<String, Object> body = new HashMap<>();
        body.put("phoneNumber", phoneNumber);
        super.setMessageBody(body);
        // NXToyGetPhoneNumberPolicyRequest reads its reply into the same result class, so get and
        // delete replies share one ResultSet shape.
        super.setResultClass(NXToyPhoneNumberPolicyResult.class);
    }
}
