/*
 * Declares the phone-number policy calls of each policy-API version; put and delete need no
 * context.
 */
package kr.co.callalin.npaccount.policy.interfaces;

import android.content.Context;

import kr.co.callalin.toy.listener.NPListener;

/**
 * The phone-number policy of one policy-API version: store, delete, read, and check whether the
 * user has one. Results are NXToyPhoneNumberPolicyResult.
 */
public interface NXPPhoneNumberPolicy {
    void putPolicy(String phoneNumber, NPListener listener);

    void deletePolicy(String phoneNumber, NPListener listener);

    /**
     * V1 ignores the context and reads by the phone number alone.
     */
    void getPolicy(Context context, String phoneNumber, NPListener listener);

    void hasPolicy(Context context, NPListener listener);
}
