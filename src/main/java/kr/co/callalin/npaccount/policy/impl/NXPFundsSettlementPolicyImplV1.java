/*
 * putPolicy posts one request and relabels its result. getPolicy asks NXPPolicyManager for the v1
 * purchase list and turns it into a fresh NXToyFundsSettlementPolicyResult. Both report once to a
 * listener that may be null, and neither keeps state between calls.
 */
package kr.co.callalin.npaccount.policy.impl;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.mdev.android.util.NXTelephonyUtil;
import kr.co.callalin.npaccount.auth.request.NXToyPutFundsSettlementPolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPolicyResult;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;
import kr.co.callalin.npaccount.auth.result.model.NXToyPolicy;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.policy.interfaces.NXPFundsSettlementPolicy;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Funds-settlement policy of policy API v1: the user's birth month is put with the device's
 * MCC/MNC, and the policy is read from the codes of the v1 "purchase" policy list (years still
 * needed: disagreed; under or over age: agreed). Results are NXToyFundsSettlementPolicyResult.
 */
public class NXPFundsSettlementPolicyImplV1 implements NXPFundsSettlementPolicy {

    @Override
    public void putPolicy(Context context, String value, final NPListener listener) {
        // MCC and MNC are read from the device at call time. An absent or non-numeric code is sent
        // as 0.
        NXToyPutFundsSettlementPolicyRequest request = new NXToyPutFundsSettlementPolicyRequest(
                parseCode(NXTelephonyUtil.getMcc(context)), parseCode(NXTelephonyUtil.getMnc(context)), value);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // Overwrites the reply's tag, error or not, so callers always see
                // PutFundsSettlementPolicy.
                result.requestTag = NXToyRequestTag.PutFundsSettlementPolicy.getValue();
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    @Override
    public void getPolicy(Activity activity, final NPListener listener) {
        NXPPolicyManager.getInstance().getPolicyListV1(activity, NXPPolicyManager.TYPE_POLICY_PURCHASE, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // Built before any check, so on failure or with no policy list the listener still
                // gets the error fields, with the policy left unset.
                NXToyFundsSettlementPolicyResult policyResult = fundsSettlementPolicyResult(result);
                // The cast to NXToyPolicyResult is done only after the success check.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode() && ((NXToyPolicyResult) result).result.policy != null) {
                    // Later matches overwrite earlier ones. For example, the list [FOUND_YEARS,
                    // FOUND_UNDER_AGE] ends agreed, while the reverse order ends disagreed. Codes
                    // that match nothing leave the policy unchanged.
                    for (NXToyPolicy policy : ((NXToyPolicyResult) result).result.policy) {
                        if (policy.code == NXPPolicyManager.CODE_POLICY_JAPAN_SETTLEMENT_FOUND_YEARS) {
                            policyResult.result.policy = fundsSettlementPolicy(NXPPolicyManager.POLICY_DISAGREE);
                        } else if (policy.code == NXPPolicyManager.CODE_POLICY_JAPAN_SETTLEMENT_FOUND_UNDER_AGE
                                || policy.code == NXPPolicyManager.CODE_POLICY_JAPAN_SETTLEMENT_FOUND_OVER_AGE) {
                            policyResult.result.policy = fundsSettlementPolicy(NXPPolicyManager.POLICY_AGREE);
                        }
                    }
                }
                if (listener != null) {
                    listener.onResult(policyResult);
                }
            }
        });
    }

    /**
     * The error fields and tag of the policy list's result; the policy is set by the caller.
     */
    static NXToyFundsSettlementPolicyResult fundsSettlementPolicyResult(NXToyResult result) {
        // Package-private and static, so other classes in this package can use it without an
        // instance.
        NXToyFundsSettlementPolicyResult policyResult = new NXToyFundsSettlementPolicyResult(result.errorCode, result.errorText, result.errorDetail);
        // Keeps the tag of the policy-list request; unlike putPolicy, no funds-settlement tag is
        // set here.
        policyResult.requestTag = result.requestTag;
        return policyResult;
    }

    private static NXPPolicy fundsSettlementPolicy(int status) {
        NXPPolicy policy = new NXPPolicy();
        // The type is always the funds-settlement type; only the status varies.
        policy.setType(NXPPolicyManager.CODE_POLICY_TYPE_FUNDS_SETTLEMTNT);
        policy.setStatus(status);
        return policy;
    }

    /** MCC or MNC as a number, 0 when the device has none. */
    private static int parseCode(String code) {
        try {
            // For example, "450" gives 450 and "05" gives 5, losing the leading zero. "abc" throws
            // NumberFormatException and gives 0.
            return code == null ? 0 : Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
