/*
 * Posts and removes notifications and keeps a group summary and sound-specific channels in step
 * with them. notify posts a notification and then, on Android N and later, shows a summary under a
 * fixed id when NPFcmUtil counts more than one valid notification, or removes it otherwise. cancel
 * removes one notification and drops the summary only when the count reaches zero. getChannelId,
 * used by the builder and by the summary, maps a sound name to one of five per-service channel ids
 * and creates the channel the first time that id is missing.
 */
package kr.co.callalin.npaccount.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import java.util.List;

public class NXPNotificationManager {
    /**
     * Fixed id of the summary; a regular notification posted with this id would be replaced by the
     * summary.
     */
    public static final int NOTIFICATION_GROUP_SUMMARY_ID = 1;

    /**
     * Suffixes added to the service id to form channel ids, one per supported sound plus the
     * default.
     */
    private final String NOTIFICATION_CHANNEL_ID_POSTFIX = "_general_default";
    private final String NOTIFICATION_CHANNEL_ID_POSTFIX_ONE = "_general_default_one";
    private final String NOTIFICATION_CHANNEL_ID_POSTFIX_TWO = "_general_default_two";
    private final String NOTIFICATION_CHANNEL_ID_POSTFIX_THREE = "_general_default_three";
    private final String NOTIFICATION_CHANNEL_ID_POSTFIX_SILENT = "_general_default_silent";

    /**
     * Lowercased sound names recognized by getChannelId; each named custom or silent sound maps to
     * one suffix above.
     */
    private final String NOTIFICATION_CHANNEL_DEFAULT = "default";
    private final String NOTIFICATION_CHANNEL_CUSTOM_SOUND_ONE = "custom_sound_1";
    private final String NOTIFICATION_CHANNEL_CUSTOM_SOUND_TWO = "custom_sound_2";
    private final String NOTIFICATION_CHANNEL_CUSTOM_SOUND_THREE = "custom_sound_3";
    private final String NOTIFICATION_CHANNEL_CUSTOM_SOUND_SILENT = "silent_sound";

    /**
     * Holder idiom: the instance is created on the first getInstance call, and the JVM's class
     * initialization keeps that single creation thread-safe.
     */
    private static class LazyHolder {
        private static final NXPNotificationManager INSTANCE = new NXPNotificationManager();
    }

    public static NXPNotificationManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    public NXPNotificationManager() {
    }

    private boolean isExistSoundFile(Context context, String fileName) {
        int resourceId = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
        return resourceId != 0;
    }

    private void notifyGroupNotification(Context context, Notification notification) {
        // Group summaries are only posted from Android N.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            NPFcmUtil util = new NPFcmUtil();
            // The summary id is passed so the count can be made with respect to it; the result is
            // compared against 1 below.
            int notificationCount = util.getValidNotificationCount(context, notificationManager, NOTIFICATION_GROUP_SUMMARY_ID);

            // 노티피케이션이 2개 이상시(개별 Push + Summary Push)
            if (notificationCount > 1) {
                // Groups by package name, so individual notifications must use the same group key
                // (NXPNotificationBuilder.setGroup) to fall under this summary.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "")
                                .setSmallIcon(notification.icon)
                                .setGroup(context.getPackageName())
                                .setGroupSummary(true);

                String summary = NXPApplicationConfigManager.getInstance().getNotificationGroupSummary();
                if (NXStringUtil.isNull(summary)) {
                    ToyLog.d("Summary string is empty or null.");
                } else {
                    builder.setStyle(new NotificationCompat.BigTextStyle().setSummaryText(summary));
                }

                // A null sound name always yields the default channel for the service.
                String channelId = getChannelId(context, null);
                if (NXStringUtil.isNotEmpty(channelId)) {
                    builder.setChannelId(channelId);
                }

                if (notificationManager != null) {
                    notificationManager.notify(NOTIFICATION_GROUP_SUMMARY_ID, builder.build());
                }
            } else {
                if (notificationManager != null) {
                    // With one notification or none left, the summary is removed.
                    notificationManager.cancel(NOTIFICATION_GROUP_SUMMARY_ID);
                }
            }
        } catch (Exception e) {
            // Any exception in the summary step is only logged, so notify never fails because of
            // it.
            ToyLog.d("Current android SDK version is not included setGroupSummary Methods.");
        }
    }

    void cancel(@NonNull Context context,
                int notificationId)
    {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels without a null check on the service, unlike notifyGroupNotification.
        notificationManager.cancel(notificationId);

        NPFcmUtil util = new NPFcmUtil();
        int notificationCount = util.getValidNotificationCount(context, notificationManager, NOTIFICATION_GROUP_SUMMARY_ID);

        // Unlike notify, which removes the summary at a count of one or less, this path keeps it
        // until the count is zero.
        if (notificationCount == 0) {
            notificationManager.cancel(NOTIFICATION_GROUP_SUMMARY_ID);
        }
    }

    String getChannelId(Context context, String soundName) {
        // Before O there are no channels, and the builder sets sound and priority itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        NXPApplicationConfigManager applicationConfigManager;
        try {
            // getInstance(true) throws when the config manager is not ready; the fallback
            // initializes it from the application manager and goes on.
            applicationConfigManager = NXPApplicationConfigManager.getInstance(true);
        } catch (Exception e) {
            ToyLog.e("In setChannelIdIfNeed, NXPApplicationConfigManager is not initialized. " + e.toString());
            applicationConfigManager = NXPApplicationConfigManager.getInstance();
            applicationConfigManager.initialize(NXPApplicationManager.getInstance());
        }

        String id = applicationConfigManager.getServiceId() + NOTIFICATION_CHANNEL_ID_POSTFIX;
        String soundChannelId = "";
        // The sound must exist as a raw resource; its name is then lowercased for matching, for
        // example "custom_sound_2" gives "<serviceId>_general_default_two".
        if (NXStringUtil.isNotEmpty(soundName) && isExistSoundFile(context, soundName)) {
            soundChannelId = soundName.toLowerCase();
            switch (soundChannelId) {
                case NOTIFICATION_CHANNEL_CUSTOM_SOUND_ONE:
                    id = applicationConfigManager.getServiceId() + NOTIFICATION_CHANNEL_ID_POSTFIX_ONE;
                    break;
                case NOTIFICATION_CHANNEL_CUSTOM_SOUND_TWO:
                    id = applicationConfigManager.getServiceId() + NOTIFICATION_CHANNEL_ID_POSTFIX_TWO;
                    break;
                case NOTIFICATION_CHANNEL_CUSTOM_SOUND_THREE:
                    id = applicationConfigManager.getServiceId() + NOTIFICATION_CHANNEL_ID_POSTFIX_THREE;
                    break;
                case NOTIFICATION_CHANNEL_CUSTOM_SOUND_SILENT:
                    id = applicationConfigManager.getServiceId() + NOTIFICATION_CHANNEL_ID_POSTFIX_SILENT;
                    break;
                // "default" and any unknown name keep the default id and clear soundChannelId, so
                // the created channel has the system sound.
                case NOTIFICATION_CHANNEL_DEFAULT:
                    soundChannelId = "";
                    break;
                default:
                    soundChannelId = "";
                    break;
            }
        } else {
            soundChannelId = "";
        }

        // An existing channel is returned as is; Android does not let an app change a channel's
        // sound after creation, so the first settings stay.
        List<NotificationChannel> notificationChannelList = notificationManager.getNotificationChannels();
        for (NotificationChannel notificationChannel : notificationChannelList) {
            if (notificationChannel.getId().equals(id)) {
                return notificationChannel.getId();
            }
        }

        // Every channel gets the same user-visible name and high importance; only the id and the
        // sound differ.
        NotificationChannel mChannel = new NotificationChannel(id, "General Notifications", NotificationManager.IMPORTANCE_HIGH);
        if (NXStringUtil.isNotEmpty(soundChannelId)) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();

            // The silent channel gets no special handling: it plays whatever raw resource named
            // silent_sound holds.
            Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/raw/" + soundChannelId);
            ToyLog.d("soundUri = " + soundUri);
            mChannel.setSound(soundUri, audioAttributes);
        }

        mChannel.enableLights(true);
        mChannel.enableVibration(true);

        // Creating the channel before returning lets the caller use the id right away.
        notificationManager.createNotificationChannel(mChannel);
        return id;
    }

    void notify(@NonNull Context context,
                Notification notification,
                int notificationId)
    {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts first, so the count in notifyGroupNotification already includes this notification.
        notificationManager.notify(notificationId, notification);

        notifyGroupNotification(context, notification);
    }
}
