/*
 * Reads the funds-settlement policy out of the v2 policy list and hands it to the caller's
 * listener, reusing the v1 put path and v1's result builder. getPolicy asks NXPPolicyManager for
 * the whole list, then picks one entry out of it inside the callback.
 */
package kr.co.callalin.npaccount.policy.impl;

import android.app.Activity;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Funds-settlement policy of policy API v2: put as in v1; the policy is the funds-settlement entry
 * (type 3) of the v2 policy list, null when the list has none.
 */
public class NXPFundsSettlementPolicyImplV2 extends NXPFundsSettlementPolicyImplV1 {

    @Override
    public void getPolicy(Activity activity, final NPListener listener) {
        NXPPolicyManager.getInstance().getPolicyListV2(activity, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // Built before any check, so a failed request or a list without the entry still
                // reaches the listener as a funds-settlement result.
                NXToyFundsSettlementPolicyResult policyResult = fundsSettlementPolicyResult(result);
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode() && ((NXToyGetPolicyListResult) result).result.policyList != null) {
                    for (NXPPolicy policy : ((NXToyGetPolicyListResult) result).result.policyList) {
                        // The first entry of that type wins; any later entry with the same type is
                        // ignored.
                        if (policy.getType() == NXPPolicyManager.CODE_POLICY_TYPE_FUNDS_SETTLEMTNT) {
                            policyResult.result.policy = policy;
                            break;
                        }
                    }
                }
                if (listener != null) {
                    listener.onResult(policyResult);
                }
            }
        });
    }
}
