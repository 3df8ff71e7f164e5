/*
 * Declares the push contract: registering a push id for a context, handling a notification message
 * when it arrives, and handling the bundle delivered when a user taps it.
 */
package kr.co.callalin.npaccount.push.interfaces;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

public interface NXPPushService {
    void registerPush(@NonNull Context context, String pushId);
    void handlePushReceiveEvent(Context context, NXPNotificationMessage nxNotificationMessage);
    void handlePushClickEvent(Context context, Bundle bundle);
}
