/*
 * Declares the push policy calls of each version; V1 needs the push key in setPolicy, while V2
 * sends the policies themselves.
 */
package kr.co.callalin.npaccount.push.interfaces;

import android.content.Context;

import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Reads and writes the push policies of the user. getPolicy reports an NXToyGetPushPolicyResult.
 */
public interface NXPPushSetting {
    void getPolicy(Context context, NPListener listener);

    void setPolicy(Context context, NXPPushPolicies policies, String pushKey, NPListener listener);
}
