/*
 * Implements the phone-number privacy policy operations (delete, get, has, put) on top of the
 * shared request postman and the policy manager's V2 policy list. Each outcome goes to the
 * caller's NPListener as an NXToyPhoneNumberPolicyResult. Delete and put each send one request and
 * stamp the response with their own request tag and a policy object typed as the phone-number
 * policy. Get is chained: it first runs hasPolicy, which fetches the whole policy list and picks
 * out the phone-number entry, and sends the get request only when that step succeeded and found a
 * policy. With a null listener, results are logged and dropped, but requests are still sent.
 */
package kr.co.callalin.npaccount.policy.impl;

import android.content.Context;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;

import kr.co.callalin.npaccount.auth.request.NXToyDeletePhoneNumberPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetPhoneNumberPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyPutPhoneNumberPolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.policy.interfaces.NXPPhoneNumberPolicy;
import kr.co.callalin.toy.listener.NPListener;

public class NXPPhoneNumberPolicyImplV2 implements NXPPhoneNumberPolicy {

    @Override
    public void deletePolicy(String privacyEmail, final NPListener listener) {
        ToyLog.d("PhoneNumberPolicy V2(Delete)");
        NXToyDeletePhoneNumberPolicyRequest request = new NXToyDeletePhoneNumberPolicyRequest(privacyEmail);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                ToyLog.d("PhoneNumberPolicy V2(Delete) : result - " + result.toString());
                if (listener == null) {
                    ToyLog.d("PhoneNumberPolicy V2(Delete) : listener is null");
                    return;
                }
                // The cast expects the postman to deliver an NXToyPhoneNumberPolicyResult for this
                // request; a different subclass would throw ClassCastException. The tag is
                // overwritten so callers can tell which operation the result answers.
                NXToyPhoneNumberPolicyResult deletePolicyResult = (NXToyPhoneNumberPolicyResult)result;
                deletePolicyResult.requestTag = NXToyRequestTag.DeletePhoneNumberPolicy.getValue();
                // Whatever policy the response held is replaced by a fresh one carrying only the
                // phone-number type, so callers can route the result by policy type.
                deletePolicyResult.result.policy = new NXPPolicy();
                deletePolicyResult.result.policy.setType(NXPPolicyManager.CODE_POLICY_TYPE_PHONE_NUMBER);
                ToyLog.d("PhoneNumberPolicy V2 : return result - " + deletePolicyResult.toString());
                listener.onResult(deletePolicyResult);
            }
        });
    }

    @Override
    public void getPolicy(Context context, String email, final NPListener listener) {
        ToyLog.d("PhoneNumberPolicy V2(Get)");
        hasPolicy(context, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                ToyLog.d("PhoneNumberPolicy V2(Get) : has policy result - " + result.toString());
                final NXToyPhoneNumberPolicyResult hasPhoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)result;
                // hasPolicy already copied the list error code, text and detail into this result,
                // so it is forwarded unchanged.
                if(hasPhoneNumberPolicyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("PhoneNumberPolicy V2(Get) : error return result(has policy request) - " +hasPhoneNumberPolicyResult.toString());
                    if(listener != null) {
                        listener.onResult(hasPhoneNumberPolicyResult);
                    }
                    return;
                }

                // A success code with a null policy means the list had no entry of the
                // phone-number type. This is how "no policy" reaches the caller.
                if(hasPhoneNumberPolicyResult.result.policy == null) {
                    ToyLog.d("PhoneNumberPolicy V2(Get) : no exist policy - " +hasPhoneNumberPolicyResult.toString());
                    if(listener != null) {
                        listener.onResult(hasPhoneNumberPolicyResult);
                    }
                    return;
                }

                // Reached only when a phone-number policy exists; the request is built with no
                // arguments.
                NXToyGetPhoneNumberPolicyRequest request = new NXToyGetPhoneNumberPolicyRequest();
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        if (listener == null) {
                            ToyLog.d("PhoneNumberPolicy V2(Get) : listener is null");
                            return;
                        }
                        ToyLog.d("PhoneNumberPolicy V2(Get) : result - " + result.toString());
                        NXToyPhoneNumberPolicyResult getPolicyResult = (NXToyPhoneNumberPolicyResult)result;
                        getPolicyResult.requestTag = NXToyRequestTag.GetPhoneNumberPolicy.getValue();
                        getPolicyResult.result.policy = new NXPPolicy();
                        getPolicyResult.result.policy.setType(NXPPolicyManager.CODE_POLICY_TYPE_PHONE_NUMBER);
                        // The caller receives the entry found by hasPolicy as the policy,
                        // alongside the get response's own error code and text.
                        getPolicyResult.result.policy = hasPhoneNumberPolicyResult.result.policy;
                        ToyLog.d("PhoneNumberPolicy V2(Get) : return result - " + getPolicyResult.toString());
                        listener.onResult(getPolicyResult);
                    }
                });
            }
        });

    }

    @Override
    public void hasPolicy(Context context, final NPListener listener) {
        ToyLog.d("PhoneNumberPolicy V2(Has)");
        NXPPolicyManager.getInstance().getPolicyListV2(context, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                ToyLog.d("PhoneNumberPolicy V2(Has) : result - " + result.toString());
                NXToyGetPolicyListResult policyListResult = (NXToyGetPolicyListResult)result;
                NXToyPhoneNumberPolicyResult policyResult = null;

                // The result is built before the listener check; with a null listener it is simply
                // discarded.
                policyResult = new NXToyPhoneNumberPolicyResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
                policyResult.requestTag = NXToyRequestTag.GetPolicyList.getValue();
                if(listener == null) {
                    ToyLog.d("PhoneNumberPolicy V2(Has) : listener is null");
                    return;
                }

                if(policyListResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("PhoneNumberPolicy V2(Has) : error return result - " + policyListResult.toString() );
                    // Copies the list's error fields so the caller sees the underlying failure,
                    // and still attaches a typed empty policy.
                    policyResult.errorCode = result.errorCode;
                    policyResult.errorText = result.errorText;
                    policyResult.errorDetail = result.errorDetail;
                    policyResult.result.policy = new NXPPolicy();
                    policyResult.result.policy.setType(NXPPolicyManager.CODE_POLICY_TYPE_PHONE_NUMBER);
                    listener.onResult(policyResult);
                    return;
                }

                // type 1 is the phone number policy
                for(NXPPolicy policy : policyListResult.result.policyList) {
                    // The first matching entry wins. If none matches, policy stays null, which
                    // getPolicy treats as "no policy".
                    if(policy.getType() == NXPPolicyManager.CODE_POLICY_TYPE_PHONE_NUMBER) {
                        policyResult.result.policy = policy;
                        break;
                    }
                }
                ToyLog.d("PhoneNumberPolicy V2(Has) : return result - " + policyResult.toString() );
                listener.onResult(policyResult);
            }
        });
    }

    @Override
    public void putPolicy(String policyValue, final NPListener listener) {
        ToyLog.d("PhoneNumberPolicy V2(Put)");
        NXToyPutPhoneNumberPolicyRequest request = new NXToyPutPhoneNumberPolicyRequest(policyValue);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                ToyLog.d("PhoneNumberPolicy V2(Put) : result - " + result.toString());
                if (listener == null) {
                    ToyLog.d("PhoneNumberPolicy V2(Put) : listener is null");
                    return;
                }
                NXToyPhoneNumberPolicyResult putPolicyResult = (NXToyPhoneNumberPolicyResult) result;
                putPolicyResult.requestTag = NXToyRequestTag.PutPhoneNumberPolicy.getValue();
                putPolicyResult.result.policy = new NXPPolicy();
                putPolicyResult.result.policy.setType(NXPPolicyManager.CODE_POLICY_TYPE_PHONE_NUMBER);
                ToyLog.d("PhoneNumberPolicy V2(Put) : return result - " + putPolicyResult.toString());
                listener.onResult(putPolicyResult);
            }
        });
    }
}
