/*
 * Implements the messaging service's FcmInterface for apps without a game engine. Both callbacks
 * hand the message straight back to the owning service's notifyNotification: the remote path
 * passes the service's application context and true, and the local path passes the given context
 * and false. The service given to the constructor is dereferenced on every call, so it must not be
 * null.
 */
package kr.co.callalin.npaccount.gcm;

import android.content.Context;
import android.os.Bundle;

import com.callalin.core.toylog.ToyLog;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

/**
 * Native-app delegate (no game engine): every push it is handed is shown as a notification.
 */
public class NXPFcmNativeImpl implements NXPBaseFcmMessagingService.FcmInterface {

    /**
     * The owning service, kept for every callback and reached within the package.
     */
    NXPBaseFcmMessagingService fcmMessagingService;

    public NXPFcmNativeImpl(NXPBaseFcmMessagingService service) {
        fcmMessagingService = service;
    }

    @Override
    public void notifyNotification(NXPNotificationMessage message, Bundle bundle) {
        ToyLog.d("NXFcm Notification : Native notifyNotification");
        // true marks the push as remote, the counterpart of the false passed for local pushes
        // below.
        fcmMessagingService.notifyNotification(fcmMessagingService.getApplicationContext(), message, bundle, true);
    }

    @Override
    public void onLocalPush(Context applicationContext, Bundle messageData, NXPNotificationMessage message) {
        ToyLog.d("Received local notification on Native onLocalPush");
        // A native app has no listener for local pushes: they are always shown, marked non-remote.
        fcmMessagingService.notifyNotification(applicationContext, message, messageData, false);
    }
}
