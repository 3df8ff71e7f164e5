/*
 * Builds a POST request to /sdk/getPolicyList.nx that carries the mcc and mnc integers and maps
 * the reply onto NXToyGetPolicyListResult. It uses NPSN for both crypto-type arguments, where the
 * TPA and terms requests use COMMON.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;

public class NXToyGetPolicyListRequest extends NXToyBoltRequest {
    public NXToyGetPolicyListRequest(int mcc, int mnc) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/getPolicyList.nx");

        HashMap<String, Object> body = new HashMap<String, Object>();

        // The int arguments are autoboxed to Integer, so both keys are always present and never
        // null.
        body.put("mcc", mcc);
        body.put("mnc", mnc);

        super.setMessageBody(body);
        super.setResultClass(NXToyGetPolicyListResult.class);
    }
}
