/*
 * Declares the two calls every funds-settlement policy version offers; reading takes an Activity,
 * while storing needs only a Context and the answer as a string.
 */
package kr.co.callalin.npaccount.policy.interfaces;

import android.app.Activity;
import android.content.Context;

import kr.co.callalin.toy.listener.NPListener;

/**
 * The funds-settlement (payment confirmation) policy of one policy-API version: store the user's
 * answer, or read the policy. Results are NXToyFundsSettlementPolicyResult.
 */
public interface NXPFundsSettlementPolicy {
    void putPolicy(Context context, String value, NPListener listener);

    void getPolicy(Activity activity, NPListener listener);
}
