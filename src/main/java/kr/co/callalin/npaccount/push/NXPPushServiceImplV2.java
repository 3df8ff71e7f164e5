/*
 * Sends the V2 push service's two requests through NXToyRequestPostman and only logs their
 * results, so a failure reaches no caller. Registration reads country and language from
 * NXToyLocaleManager at call time; receive events are only logged.
 */
package kr.co.callalin.npaccount.push;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;
import kr.co.callalin.npaccount.push.interfaces.NXPPushService;
import kr.co.callalin.npaccount.push.request.v2.NXToyClickRequest;
import kr.co.callalin.npaccount.push.request.v2.NXToyTokenRequest;

/**
 * Push service V2: sends the device's token, with the SDK's country and language, to the push
 * server, and reports a click on a push (its push id and message id) there.
 */
public class NXPPushServiceImplV2 implements NXPPushService {
    @Override
    public void registerPush(@NonNull Context context, String pushId) {
        // The locale manager is fetched with the context, so the country and locale codes are the
        // ones current when the token is sent.
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
        NXToyTokenRequest request = new NXToyTokenRequest(pushId, localeManager.getCountry().getCountryCode(),
                localeManager.getLocale().getLocaleCode());
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                ToyLog.d("registerPush (V2) result:" + result);
            }
        });
    }

    @Override
    public void handlePushReceiveEvent(Context context, NXPNotificationMessage nxNotificationMessage) {
        ToyLog.d("push received (V2): " + nxNotificationMessage);
    }

    @Override
    public void handlePushClickEvent(Context context, Bundle bundle) {
        // Both ids come from the notification's extras; Bundle.getString gives null for a missing
        // key, and the request is sent anyway. google.message_id is the key under which Firebase
        // Cloud Messaging puts its message id.
        NXToyClickRequest request = new NXToyClickRequest(bundle.getString("pushId"), bundle.getString("google.message_id"));
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                ToyLog.d("push click (V2) result:" + result);
            }
        });
    }
}
