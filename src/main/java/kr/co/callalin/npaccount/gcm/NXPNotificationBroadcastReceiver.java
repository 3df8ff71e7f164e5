/*
 * Receives action-button broadcasts. It cancels the originating notification, reads the message
 * and button info parcelables, and, when both are present, passes them to NXPNotificationService
 * through startService.
 */
package kr.co.callalin.npaccount.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;

import com.callalin.core.toylog.ToyLog;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationButtonInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

public class NXPNotificationBroadcastReceiver extends BroadcastReceiver {

    public NXPNotificationBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // With the -1 default, only positive IDs cancel; a missing, zero or negative ID leaves the
        // notification showing.
        int notificationId = intent.getIntExtra(
                NXPNotificationActionBuilder.TOY_PUSH_NOTIFICATION_ID, -1);

        if (notificationId > 0) {
            NXPNotificationManager.getInstance().cancel(context, notificationId);
        }

        NXPNotificationMessage notificationMessage = null;
        NXPNotificationButtonInfo buttonInfo = null;
        // A BadParcelableException is logged and leaves both values null, so the service is not
        // started.
        try {
            notificationMessage = intent.getParcelableExtra(NXPNotificationActionBuilder.TOY_PUSH_NOTIFICATION_MESSAGE);
            buttonInfo = intent.getParcelableExtra(NXPNotificationActionBuilder.TOY_PUSH_ACTION_BUTTON_INFO);
        } catch (BadParcelableException ex) {
            ToyLog.e("Catch BadParcelableException. message is : " + ex.getMessage());
        }

        // Both extras are required; if either is missing, the tap only dismisses the notification.
        if (notificationMessage != null && buttonInfo != null) {
            Intent serviceIntent = new Intent(context, NXPNotificationService.class);
            // Sets the class loader used to unparcel the custom button and message types when the
            // service reads them.
            serviceIntent.setExtrasClassLoader(context.getClassLoader());
            serviceIntent.putExtra(NXPNotificationActionBuilder.TOY_PUSH_ACTION_BUTTON_INFO, buttonInfo);
            serviceIntent.putExtra(NXPNotificationActionBuilder.TOY_PUSH_NOTIFICATION_MESSAGE, notificationMessage);
            context.startService(serviceIntent);
        }
    }
}
