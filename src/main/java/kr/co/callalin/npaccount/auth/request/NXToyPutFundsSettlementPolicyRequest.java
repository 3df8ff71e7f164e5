/*
 * Builds a POST request that sends mobile country code, mobile network code and birth value to the
 * putFundsSettlementPolicy endpoint, decoding the reply as NXToyFundsSettlementPolicyResult. The
 * credential comes from the session manager, and NPSN crypto covers both directions. All three
 * values are fixed when the constructor runs.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;

public class NXToyPutFundsSettlementPolicyRequest extends NXToyBoltRequest {
    public NXToyPutFundsSettlementPolicyRequest(int mcc, int mnc, String birth) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/putFundsSettlementPolicy.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        // mcc and mnc are autoboxed and stored as Integer objects, while birth stays a String, so
        // the map holds mixed value types.
        messageBody.put("mcc", mcc);
        messageBody.put("mnc", mnc);
        messageBody.put("birth", birth);

        setMessageBody(messageBody);

        setResultClass(NXToyFundsSettlementPolicyResult.class);
    }
}
