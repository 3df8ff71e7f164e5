/*
 * Drives the phone-number policy through NXPPolicyManager. Put, delete and get all go through one
 * validate call that differs only in its method value and request tag, while hasPolicy scans the
 * v1 terms list instead. Both paths wrap the server's answer in a result built by
 * phoneNumberPolicyResult, so the listener always gets the phone-number result type with the right
 * tag. No state is kept between calls.
 */
package kr.co.callalin.npaccount.policy.impl;

import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyValidatePolicyResult;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;
import kr.co.callalin.npaccount.auth.result.model.NXToyPolicy;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.policy.interfaces.NXPPhoneNumberPolicy;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Phone number policy of policy API v1: the number is put, deleted and read through the
 * validate-policy request of the Korean phone number collection policy, and the policy itself is
 * found in the v1 policy list. Results are NXToyPhoneNumberPolicyResult with a type-1 policy.
 */
public class NXPPhoneNumberPolicyImplV1 implements NXPPhoneNumberPolicy {

    @Override
    public void putPolicy(String phoneNumber, NPListener listener) {
        validate(NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_METHOD_PUT, phoneNumber, NXToyRequestTag.PutPhoneNumberPolicy, listener);
    }

    @Override
    public void deletePolicy(String phoneNumber, NPListener listener) {
        validate(NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_METHOD_DELETE, phoneNumber, NXToyRequestTag.DeletePhoneNumberPolicy, listener);
    }

    /**
     * The context is not used; only the phone number reaches the request.
     */
    @Override
    public void getPolicy(Context context, String phoneNumber, NPListener listener) {
        validate(NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_METHOD_GET, phoneNumber, NXToyRequestTag.GetPhoneNumberPolicy, listener);
    }

    /**
     * The policy is the phone number collection entry of the v1 "terms" policy list; its status is
     * agreed when the user agreed to its terms. No entry leaves the policy null.
     */
    @Override
    public void hasPolicy(Context context, final NPListener listener) {
        NXPPolicyManager.getInstance().getPolicyListV1(context, NXPPolicyManager.TYPE_POLICY_TERMS, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                NXToyPhoneNumberPolicyResult policyResult = phoneNumberPolicyResult(result, NXToyRequestTag.GetPolicy);
                // The helper always presets a typed policy; clearing it here makes a list without
                // the phone-number entry report null rather than an empty policy.
                policyResult.result.policy = null;
                // The list is cast and read only after success, so a failed request reports its
                // error with a null policy.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode() && ((NXToyPolicyResult) result).result.policy != null) {
                    for (NXToyPolicy policy : ((NXToyPolicyResult) result).result.policy) {
                        if (policy.code == NXPPolicyManager.CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER) {
                            policyResult.result.policy = new NXPPolicy();
                            policyResult.result.policy.setType(NXPPolicyManager.CODE_POLICY_TYPE_PHONE_NUMBER);
                            // Only isTermsAgree equal to 1 counts as agreed; 0 or any other value
                            // gives POLICY_DISAGREE.
                            policyResult.result.policy.setStatus(policy.isTermsAgree == 1 ? NXPPolicyManager.POLICY_AGREE : NXPPolicyManager.POLICY_DISAGREE);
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

    /**
     * A get answers subscribed when the server needs nothing more from the user for the number
     * (CODE_POLICY_NONE_TARGET_USER), as getSmsEnabled reads it.
     */
    private void validate(String method, String phoneNumber, final NXToyRequestTag tag, final NPListener listener) {
        ToyLog.d("PhoneNumberPolicy V1(" + method + ")");
        Map<String, Object> data = new HashMap<>();
        data.put(NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_METHOD, method);
        data.put(NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_PHONE, phoneNumber);
        if (NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_METHOD_PUT.equals(method)) {
            // Only a put carries isTermsAgree, always 1; delete and get send just the method and
            // the number.
            data.put(NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_IS_TERMS_AGREE, 1);
        }
        NXPPolicyManager.getInstance().validatePolicy(NXPPolicyManager.CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, data, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // The caller's tag replaces the validate request's own, so the listener can tell a
                // put, delete or get apart.
                NXToyPhoneNumberPolicyResult policyResult = phoneNumberPolicyResult(result, tag);
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    int code = ((NXToyValidatePolicyResult) result).result.code;
                    // The mapping is the same for put, delete and get: a code of
                    // CODE_POLICY_NONE_TARGET_USER gives 1 and any other code gives 0. On failure
                    // isSubscription is not set here.
                    policyResult.result.isSubscription = code == NXPPolicyManager.CODE_POLICY_NONE_TARGET_USER ? 1 : 0;
                }
                if (listener != null) {
                    listener.onResult(policyResult);
                }
            }
        });
    }

    /**
     * Copies the error code, text and detail of the server's result, sets the given tag and
     * presets a fresh phone-number policy, so validate's results never carry a null policy; this
     * helper sets no status on it.
     */
    private static NXToyPhoneNumberPolicyResult phoneNumberPolicyResult(NXToyResult result, NXToyRequestTag tag) {
        NXToyPhoneNumberPolicyResult policyResult = new NXToyPhoneNumberPolicyResult(result.errorCode, result.errorText, result.errorDetail);
        policyResult.requestTag = tag.getValue();
        policyResult.result.policy = new NXPPolicy();
        policyResult.result.policy.setType(NXPPolicyManager.CODE_POLICY_TYPE_PHONE_NUMBER);
        return policyResult;
    }
}
