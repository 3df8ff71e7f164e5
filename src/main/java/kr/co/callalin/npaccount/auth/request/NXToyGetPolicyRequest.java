/*
 * Builds a POST request to /sdk/getPolicy.nx that asks for one policy, selected by a type string
 * together with mcc and mnc, and maps the reply onto NXToyPolicyResult. It uses NPSN for both
 * crypto-type arguments.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyPolicyResult;

public class NXToyGetPolicyRequest extends NXToyBoltRequest {
    /**
     * These four type strings are defined here, but the constructor does not check that its type
     * argument is one of them.
     */
    public static final String TYPE_POLICY_SIGNUP    = "signup";
    public static final String TYPE_POLICY_SIGNIN    = "signin";
    public static final String TYPE_POLICY_PURCHASE  = "purchase";
    public static final String TYPE_POLICY_TERMS     = "terms";

    public NXToyGetPolicyRequest(int mcc, int mnc, String type) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getPolicy.nx");

        HashMap<String, Object> body = new HashMap<String, Object>();

        body.put("mcc", mcc);
        body.put("mnc", mnc);
        // type is stored unchecked, so any string reaches the body under "type", and a null
        // becomes a null entry.
        body.put("type", type);

        super.setMessageBody(body);
        super.setResultClass(NXToyPolicyResult.class);
    }
}
