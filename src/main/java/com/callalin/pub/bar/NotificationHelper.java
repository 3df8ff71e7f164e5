/*
 * Builds the Notification objects for patch download progress and completion. All of them start
 * from createBuilder: the app name as title, the app icon as large icon and, on Android O and
 * later, the channel id patch_notification_channel. The progress, completed and done builders add
 * a system download icon, optional text and a tap action from createContentIntent. That tap action
 * reopens the app's launcher activity with a Bundle about the message under the extra
 * nxpatcher_local_push_click_event_extra. The default notification carries only the shared base.
 */
package com.callalin.pub.bar;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

public class NotificationHelper {
    private final String contentTitle;

    public NotificationHelper(Context context) {
        // Computed once; every notification from this helper uses it as title, and it is empty
        // when no context was given.
        this.contentTitle = (context != null) ? AppInfo.getAppName(context) : "";
    }

    @NonNull
    private NotificationCompat.Builder createBuilder(@NonNull Context context) {
        // The empty channel id given to the constructor is replaced on O and later; on earlier
        // versions channels are not used.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("patch_notification_channel");
        }
        builder.setContentTitle(contentTitle);
        builder.setLargeIcon(loadLargeIcon(context));
        return builder;
    }

    @Nullable
    private PendingIntent createContentIntent(@NonNull Context context, String contentText) {
        final PendingIntent contentIntent;
        // When no launch intent can be built, null is returned and callers leave the notification
        // without a tap action.
        final Intent launchIntent = createLaunchIntent(context);
        if (launchIntent != null) {
            final Bundle messageInfo = new Bundle();
            messageInfo.putString("pushsourcetype", "nxpatcher");
            messageInfo.putString("body", contentText);
            messageInfo.putString("subject", contentTitle);
            launchIntent.putExtra("nxpatcher_local_push_click_event_extra", messageInfo);

            // The request code is fixed and FLAG_UPDATE_CURRENT is set, so each call updates the
            // same PendingIntent's extras. A tap on any of these notifications therefore delivers
            // the extras from the most recent call. FLAG_IMMUTABLE stops the receiver from filling
            // in or changing the intent.
            contentIntent = PendingIntent.getActivity(
                    context,
                    18324,
                    launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = null;
        }
        return contentIntent;
    }

    @Nullable
    private Intent createLaunchIntent(@NonNull Context context) {
        final Intent intent;

        try {
            final PackageManager pm = context.getPackageManager();
            final Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
            final ComponentName component = launchIntent.getComponent();
            // Builds an explicit intent for the launcher activity's class name; if that class
            // cannot be loaded, null is returned.
            intent = new Intent(context, Class.forName(component.getClassName()));
        } catch (ClassNotFoundException e) {
            return null;
        }

        return intent;
    }

    @NonNull
    private Bitmap loadLargeIcon(@NonNull Context context) {
        // Load the application icon.
        final Drawable drawable = context.getResources().getDrawable(context.getApplicationInfo().icon);

        // Return bitmap if the drawable is BitmapDrawable
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Convert drawable to bitmap.
        Bitmap largeIcon = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        if (largeIcon != null) {
            Canvas canvas = new Canvas(largeIcon);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return largeIcon;
    }

    public Notification buildDefaultNotification(@NonNull Context context) {
        return createBuilder(context).build();
    }

    public Notification buildCompletedNotification(@NonNull Context context, @NonNull String msg) {
        final NotificationCompat.Builder builder = createBuilder(context);

        if (!TextUtils.isEmpty(msg)) {
            builder.setContentText(msg);
        }
        // Auto-cancel removes the notification when it is tapped.
        builder.setAutoCancel(true);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        // Before Android O the sound comes from the builder; from O on, the channel's settings
        // decide it.
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        final PendingIntent contentIntent = createContentIntent(context, msg);
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }

        return builder.build();
    }

    public Notification buildProgressNotification(@NonNull Context context, @NonNull String msg, @NonNull String body, int progress, int max) {
        final NotificationCompat.Builder builder = createBuilder(context);

        if (!TextUtils.isEmpty(msg)) {
            builder.setContentText(msg);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        // Determinate bar: progress 30 with max 120 shows a quarter-filled bar.
        builder.setProgress(max, progress, false);

        // The tap payload carries body, not msg, so what a tap delivers can differ from the text
        // shown.
        final PendingIntent contentIntent = createContentIntent(context, body);
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }

        return builder.build();
    }

    public Notification buildDoneNotification(@NonNull Context context, @NonNull String msg) {
        final NotificationCompat.Builder builder = createBuilder(context);

        if (!TextUtils.isEmpty(msg)) {
            builder.setContentText(msg);
        }
        builder.setAutoCancel(true);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        final PendingIntent contentIntent = createContentIntent(context, msg);
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }

        return builder.build();
    }
}
