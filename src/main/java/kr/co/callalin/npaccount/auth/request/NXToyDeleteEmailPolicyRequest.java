/*
 * Builds an NPSN-crypto POST to the delete-email-policy path, whose body is a one-entry map under
 * the key "email".
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;

/**
 * Asks the server to delete the email policy of the current session; the reply is parsed as
 * NXToyEmailPolicyResult.
 */
public class NXToyDeleteEmailPolicyRequest extends NXToyBoltRequest {
    public NXToyDeleteEmailPolicyRequest(String email) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/deleteEmailPolicy.nx");

        // The email goes in as given, with no check. HashMap accepts null values, so a null
        // argument still yields the "email" key, holding null.
        HashMap<String, Object> body = new HashMap<>();
        body.put("email", email);
        super.setMessageBody(body);
        // NXToyGetEmailPolicyRequest uses this same result class, so the get and delete replies
        // are read through the same ResultSet and its policy field.
        super.setResultClass(NXToyEmailPolicyResult.class);
    }
}
