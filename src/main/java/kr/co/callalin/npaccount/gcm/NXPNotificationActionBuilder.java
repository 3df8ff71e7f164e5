/*
 * Builds notification action buttons whose tap sends a broadcast carrying the button info, the
 * notification message and the notification ID. NXPNotificationBroadcastReceiver reads these
 * extras back under the same keys.
 */
package kr.co.callalin.npaccount.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationButtonInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

public class NXPNotificationActionBuilder {
    //Intent에 데이터 담는 key
    public static final String TOY_PUSH_ACTION_BUTTON_INFO = "BUTTON_INFO";
    public static final String TOY_PUSH_NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";
    public static final String TOY_PUSH_NOTIFICATION_ID = "TOY_NOTIFICATION_ID";

    public static NotificationCompat.Action build(Context appContext, NXPNotificationButtonInfo buttonInfo, NXPNotificationMessage pushContent, int notiId, int buttonInfoId) {
        Intent actionIntent = NXPNotificationIntentBuilder.getBroadcastIntent(appContext);
        actionIntent.putExtra(TOY_PUSH_ACTION_BUTTON_INFO, buttonInfo);
        actionIntent.putExtra(TOY_PUSH_NOTIFICATION_MESSAGE, pushContent);
        actionIntent.putExtra(TOY_PUSH_NOTIFICATION_ID, notiId);
        actionIntent.setExtrasClassLoader(appContext.getClassLoader());
        // buttonInfoId is the request code. Distinct codes keep separate PendingIntents, so
        // FLAG_UPDATE_CURRENT does not overwrite another button's extras; a repeated code replaces
        // them.
        PendingIntent pendingActionIntent = PendingIntent.getBroadcast(appContext, buttonInfoId, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Icon resource 0, so the action has no icon of its own.
        return new NotificationCompat.Action.Builder(0, buttonInfo.name, pendingActionIntent).build();
    }

}
