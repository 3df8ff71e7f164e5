/*
 * Builds a POST request to /sdk/validatePolicy.nx carrying a policy number and a free-form data
 * map, and names the keys callers use inside that map. The reply is parsed into the
 * validate-policy result type.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyValidatePolicyResult;

/** @hide **/
public class NXToyValidatePolicyRequest extends NXToyBoltRequest {

    /**
     * Keys and values for the data map: the 'method' entry takes put, delete or get, and the other
     * two keys name a phone entry and a terms-agreement flag.
     */
    public static final String CODE_VALIDATE_POLICY_DATA_METHOD = "method";
    public static final String CODE_VALIDATE_POLICY_DATA_METHOD_PUT = "put";
    public static final String CODE_VALIDATE_POLICY_DATA_METHOD_DELETE = "delete";
    public static final String CODE_VALIDATE_POLICY_DATA_METHOD_GET = "get";

    public static final String CODE_VALIDATE_POLICY_DATA_PHONE = "phone";
    public static final String CODE_VALIDATE_POLICY_DATA_IS_TERMS_AGREE = "isTermsAgree";

    public NXToyValidatePolicyRequest(int policy, Map<String, Object> data) {

        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/validatePolicy.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("policy", policy);
        // The map is put in by reference, not copied, and a null map is stored as a null value
        // under 'data'.
        messageBody.put("data", data);

        super.setMessageBody(messageBody);
        super.setResultClass(NXToyValidatePolicyResult.class);
    }
}
