/*
 * Maps the V1 settings calls onto the SDK server's push on and off requests. setPolicy picks one
 * request from the ad flag and passes its result through, while getPolicy always fails at once.
 */
package kr.co.callalin.npaccount.push.v1;

import android.content.Context;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import kr.co.callalin.npaccount.push.NXPPushErrorCode;
import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.npaccount.push.interfaces.NXPPushSetting;
import kr.co.callalin.npaccount.push.request.v1.NXToyOffPushRequest;
import kr.co.callalin.npaccount.push.request.v1.NXToyOnPushRequest;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Push settings of V1: only the ad push flag, sent as push on or off for the registered push key.
 * V1 keeps no policies to read back.
 */
public class NXPPushSettingImplV1 implements NXPPushSetting {
    @Override
    public void getPolicy(Context context, NPListener listener) {
        // Answers without any request, with UnSupportedVersionError in the get-policy result type
        // that callers expect.
        NXPPushErrorCode errorCode = NXPPushErrorCode.UnSupportedVersionError;
        if (listener != null) {
            listener.onResult(new NXToyGetPushPolicyResult(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage()));
        }
    }

    @Override
    public void setPolicy(Context context, NXPPushPolicies policies, String pushKey, final NPListener listener) {
        // A null or empty push key ends here with DeviceTokenNotExist; nothing is sent.
        if (NXStringUtil.isNullOrEmpty(pushKey)) {
            NXPPushErrorCode errorCode = NXPPushErrorCode.DeviceTokenNotExist;
            if (listener != null) {
                listener.onResult(new NXToyResult(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage()));
            }
            return;
        }

        // Only the ad flag is read: ad on sends push on and ad off sends push off, whatever the
        // night flag and game policies hold. For example ad off with night on, which V2 refuses,
        // sends push off here.
        NXToyRequest request = policies.isEnableAdPolicy() ? new NXToyOnPushRequest(pushKey) : new NXToyOffPushRequest(pushKey);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }
}
