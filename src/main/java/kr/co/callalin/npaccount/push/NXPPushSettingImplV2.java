/*
 * Turns NXPPushPolicies into the push and kind maps of one post-policy request and sends it, or
 * sends the same request empty to read the stored policies. Both calls share postRequest, which
 * hands the server's result to the listener as it is.
 */
package kr.co.callalin.npaccount.push;

import android.content.Context;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import kr.co.callalin.npaccount.push.interfaces.NXPPushSetting;
import kr.co.callalin.npaccount.push.request.v2.NXToyPostPolicyRequest;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Push settings of V2, kept by the push server for the user: "push" holds the ad and night flags,
 * "kind" each game policy's key and flag. A policy request without them reads the stored ones.
 */
public class NXPPushSettingImplV2 implements NXPPushSetting {
    @Override
    public void getPolicy(Context context, final NPListener listener) {
        NXToyPostPolicyRequest request = new NXToyPostPolicyRequest(null, null);
        // Makes the response parse as NXToyGetPushPolicyResult, the type getPolicy reports.
        request.setResultClass(NXToyGetPushPolicyResult.class);
        postRequest(request, listener);
    }

    @Override
    public void setPolicy(Context context, NXPPushPolicies policies, String pushKey, NPListener listener) {
        // Night pushes are a kind of ad push: they can't be on while ad pushes are off.
        if (policies.isEnableNightPolicy() && !policies.isEnableAdPolicy()) {
            // For example ad off with night on stops here: the listener gets the error and no
            // request is sent. Ad on with night off passes.
            NXPPushErrorCode errorCode = NXPPushErrorCode.PushSettingNightPushViolation;
            if (listener != null) {
                listener.onResult(new NXToyResult(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage()));
            }
            return;
        }

        Map<String, Object> push = new HashMap<>();
        push.put("ad", policies.isEnableAdPolicy());
        push.put("night", policies.isEnableNightPolicy());

        Map<String, Object> kind = new HashMap<>();
        // getGamePolicyList is never null, so no game policies give an empty kind map; two
        // policies with one key leave the later flag.
        for (NXPPushPolicy policy : policies.getGamePolicyList()) {
            kind.put(policy.getKey(), policy.isEnabled());
        }

        postRequest(new NXToyPostPolicyRequest(push, kind), listener);
    }

    private void postRequest(NXToyPostPolicyRequest request, final NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // A null listener drops the result; the request is still made.
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }
}
