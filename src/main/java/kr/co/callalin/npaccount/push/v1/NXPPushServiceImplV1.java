/*
 * Sends one V1 request, registration, through NXToyRequestPostman and only logs its result;
 * receive and click events are logged and go nowhere else.
 */
package kr.co.callalin.npaccount.push.v1;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;
import kr.co.callalin.npaccount.push.interfaces.NXPPushService;
import kr.co.callalin.npaccount.push.request.v1.NXToyRegisterPushRequest;

/**
 * Push service V1: registers the push key with the SDK server. The V1 server takes no receive or
 * click reports; those events are only logged.
 */
public class NXPPushServiceImplV1 implements NXPPushService {
    @Override
    public void registerPush(@NonNull Context context, String pushId) {
        // The push id is sent alone, without the country and locale codes V2 adds; a failure is
        // logged and reaches no caller.
        NXToyRequestPostman.getInstance().postRequest(new NXToyRegisterPushRequest(pushId), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                ToyLog.d("registerPush (V1) result:" + result);
            }
        });
    }

    @Override
    public void handlePushReceiveEvent(Context context, NXPNotificationMessage nxNotificationMessage) {
        ToyLog.d("push received (V1): " + nxNotificationMessage);
    }

    @Override
    public void handlePushClickEvent(Context context, Bundle bundle) {
        // The whole bundle is logged; no push id or message id is read from it, unlike in V2.
        ToyLog.d("push clicked (V1): " + bundle);
    }
}
