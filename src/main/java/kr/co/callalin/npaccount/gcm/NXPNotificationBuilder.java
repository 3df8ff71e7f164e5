/*
 * Turns one push message into an Android Notification and returns it. The constructor creates a
 * single NotificationCompat.Builder that is kept in a field. build() fills it with the text, the
 * tap intent, a style chosen from the message's style type, up to three action buttons, and either
 * a sound (before Android O) or a channel. Images are fetched over the network inside build
 * through downloadImage, so build blocks while each image loads. Because the builder is reused,
 * anything set on it before build, such as setGroup, is part of the result, and actions from an
 * earlier build call on the same instance stay on it.
 */
package kr.co.callalin.npaccount.gcm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationActionInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationButtonInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationStyleInfo;

public class NXPNotificationBuilder {
    /**
     * Extra keys under which build stores the click bundle: the first for remote pushes, the
     * second for local ones.
     */
    public static final String TOY_PUSH_CLICK_EVENT_EXTRA = "toy_push_click_event_extra";
    public static final String TOY_LOCAL_PUSH_CLICK_EVENT_EXTRA = "toy_local_push_click_event_extra";

    /**
     * Upper bound on the buttons that build looks at; see the button loop for how skipped entries
     * count.
     */
    private final int MAX_ACTION_SIZE = 3;
    /**
     * In milliseconds, and applied to both the connect and the read timeout in downloadImage, so
     * one image can stall build for several seconds.
     */
    private final int CONNECTION_TIMEOUT_SIZE = 3000;  // 3 seconds in network environment.

    /**
     * Shared by build, setGroup and getCompatBuilder, so all three act on the same notification
     * being built.
     */
    NotificationCompat.Builder builder;

    public NXPNotificationBuilder(Context context) {
        // The channel id starts empty; on Android O and later build replaces it with the id from
        // NXPNotificationManager.getChannelId.
        builder = new NotificationCompat.Builder(context, "");
    }

    /**
     * Returns null for null or empty input, and callers pass that straight to the builder setters,
     * so a missing field becomes empty text; N and later use legacy mode, and older releases use
     * the single-argument overload.
     */
    private Spanned fromHtml(String string) {
        if(NXStringUtil.isNullOrEmpty(string))
            return null;

        Spanned text = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            text = Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY);
        else
            text = Html.fromHtml(string);

        return text;
    }

    /**
     * bigContentText wins only when it is not empty; for example a bigContentText of "" falls back
     * to body.
     */
    private String getAvailableBodyInExpandedNotification(NXPNotificationMessage notificationMessage) {
        String body;
        if (NXStringUtil.isNotEmpty(notificationMessage.bigContentText)) {
            body = notificationMessage.bigContentText;
        } else {
            body = notificationMessage.body;
        }
        return body;
    }

    /**
     * Same rule as the body lookup: bigContentTitle if not empty, otherwise subject.
     */
    private String getAvailableTitleInExpandedNotification(NXPNotificationMessage notificationMessage) {
        String title;
        if (NXStringUtil.isNotEmpty(notificationMessage.bigContentTitle)) {
            title = notificationMessage.bigContentTitle;
        } else {
            title = notificationMessage.subject;
        }
        return title;
    }

    /**
     * 알림 클릭 시 랜딩 화면에 넘겨주는 데이터.
     */
    private Bundle getClickInformationBundle(NXPNotificationMessage notificationMessage) {
        // The landing screen gets the message id under the FCM-style key and the push id; either
        // may be null if the message lacks it.
        Bundle pushBundle = new Bundle();
        pushBundle.putString("google.message_id", notificationMessage.messageId);
        pushBundle.putString("pushId", notificationMessage.pushId);
        return pushBundle;
    }

    private Bitmap getLargeIconBitmap(String largeIconUrl) {
        Bitmap bitmap = null;
        // An empty URL skips the network, and a failed download also yields null, so callers only
        // need to check for null.
        if (NXStringUtil.isNotEmpty(largeIconUrl)) {
            bitmap = downloadImage(largeIconUrl);
        }
        return bitmap;
    }

    private boolean isExistSoundFile(Context context, String fileName) {
        // getIdentifier returns 0 when no raw resource has that name, so the sound must be
        // packaged as res/raw/<fileName>.
        int resourceId = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
        return resourceId != 0;
    }

    private Bitmap resizeBitmapImage(Bitmap bitmap, int dstWidth, int dstHeight) {
        if (bitmap != null && dstWidth > 0 && dstHeight > 0) {
            // Scales to exactly the given size without keeping the aspect ratio, and without
            // filtering; null bitmap or a non-positive size gives null.
            return Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, false);
        }
        return null;
    }

    /**
     * Method for bitmap size sampling. Using createScaledBitmap api.
     * If the sampled value is less than or equal to one, this api would return the param bitmap directly.
     *
     * @param bitmap          target bitmap for sampling
     * @param reqDstWidth     maximum out-going width value
     * @param reqDstHeight    maximum out-going height value
     * @return sampled bitmap object
     */
    private Bitmap samplingBitmapImage(Bitmap bitmap, int reqDstWidth, int reqDstHeight) {
        if (bitmap != null && reqDstWidth > 0 && reqDstHeight > 0) {
            int orgWidth = bitmap.getWidth();
            int orgHeight = bitmap.getHeight();

            // An image that already fits both bounds is returned as the same object, unscaled.
            if (orgWidth <= reqDstWidth && orgHeight <= reqDstHeight) {
                return bitmap;
            } else {
                // The ceiling keeps both results within bounds: 1000x500 into 400x300 gives ratios
                // 3 and 2, divisor 3, output 333x167 with the aspect ratio kept.
                int wRatio = (int) Math.ceil((float)orgWidth / (float)reqDstWidth);
                int hRatio = (int) Math.ceil((float)orgHeight / (float)reqDstHeight);
                int dSampledRatio = Math.max(wRatio, hRatio);

                int dstWidth = Math.round((float)orgWidth / (float)dSampledRatio);
                int dstHeight = Math.round((float)orgHeight / (float)dSampledRatio);

                return resizeBitmapImage(bitmap, dstWidth, dstHeight);
            }
        }
        // Also null when the input bitmap is null or a bound is zero or negative.
        return null;
    }

    public Notification build(Context context,
                              NXPNotificationMessage notificationMessage,
                              boolean isRemotePush,
                              int notificationId)
    {
        // Collapsed title and text always come from subject and body; the expanded-view variants
        // are applied per style below.
        builder.setContentText(fromHtml(notificationMessage.body));
        builder.setContentTitle(fromHtml(notificationMessage.subject));
        builder.setSmallIcon(notificationMessage.iconResource);
        builder.setAutoCancel(true);

        // Category and color are set only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
                   .setColor(notificationMessage.color);
        }

        // When no launching intent is available, no content intent is set and tapping opens
        // nothing.
        Intent launchingIntent = NXPNotificationIntentBuilder.getLaunchingIntent(context);

        if (launchingIntent != null) {
            launchingIntent.putExtra("NOTIFICATION_MESSAGE", notificationMessage);

            Bundle clickEventExtraBundle = getClickInformationBundle(notificationMessage);
            if (isRemotePush) {
                launchingIntent.putExtra(TOY_PUSH_CLICK_EVENT_EXTRA, clickEventExtraBundle);
            } else {
                launchingIntent.putExtra(TOY_LOCAL_PUSH_CLICK_EVENT_EXTRA, clickEventExtraBundle);
            }

            // The request code comes from shared preferences; FLAG_UPDATE_CURRENT makes a match
            // with an existing PendingIntent take these new extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, NXPNotificationSharedPreferenceUtils.getCurrentRequestCode(context), launchingIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
        }

        // styleInfo must be non-null, and a null styleType makes the switch throw a
        // NullPointerException.
        NXPNotificationStyleInfo.StyleType styleType = notificationMessage.styleInfo.styleType;

        switch (styleType) {
            case Banner: {
                Resources res = context.getResources();
                int maxWidth = res.getDimensionPixelSize(R.dimen.notification_banner_view_image_max_width);
                int maxHeight = res.getDimensionPixelSize(R.dimen.notification_banner_view_image_max_height);

                // Before Android N the banner uses a separate, older-version height limit.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    maxHeight = res.getDimensionPixelSize(R.dimen.notification_banner_view_image_max_height_in_older_version);
                }

                RemoteViews imageBannerView = new RemoteViews(context.getPackageName(), R.layout.nxp_notification_banner_image_view);
                // Resized rather than sampled, so the banner image is stretched to exactly the
                // maximum width and height.
                Bitmap imageBitmap = resizeBitmapImage(downloadImage(notificationMessage.bigPictureImageInfo.imgUrl), maxWidth, maxHeight);

                // break runs only when an image was obtained; without one, control falls into the
                // Normal and GIF case below.
                if (imageBitmap != null) {
                    imageBannerView.setImageViewBitmap(R.id.banner_image_view, imageBitmap);
                    builder.setCustomContentView(imageBannerView);
                    break;
                }
                // no banner image: fall back to the big text style.
            }
            case Normal:
            case GIF:
                // Shared by Normal, GIF and a Banner whose image failed: expanded text prefers the
                // big-content fields.
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(fromHtml(getAvailableBodyInExpandedNotification(notificationMessage)))
                            .setBigContentTitle(fromHtml(getAvailableTitleInExpandedNotification(notificationMessage)));
                builder.setStyle(bigTextStyle);

                // The large icon is downloaded separately from any big picture, adding a second
                // network fetch.
                Bitmap largeIconBitmap = getLargeIconBitmap(notificationMessage.iconUrl);
                if (largeIconBitmap != null) {
                    builder.setLargeIcon(largeIconBitmap);
                }
                break;
            case Image: {
                // create bitmap object.
                Bitmap bitmap = downloadImage(notificationMessage.bigPictureImageInfo.imgUrl);

                // Sampled, unlike the banner, so the big picture keeps its aspect ratio within the
                // maximum dimensions.
                bitmap = samplingBitmapImage(bitmap,
                    context.getResources().getDimensionPixelSize(R.dimen.notification_bitmap_image_max_width),
                    context.getResources().getDimensionPixelSize(R.dimen.notification_bitmap_image_max_height));

                if (bitmap != null) {
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    bigPictureStyle.bigPicture(bitmap)
                                    .setBigContentTitle(fromHtml(getAvailableTitleInExpandedNotification(notificationMessage)))
                                    .setSummaryText(fromHtml(getAvailableBodyInExpandedNotification(notificationMessage)));
                    builder.setStyle(bigPictureStyle);
                } else {
                    // A failed image download still gives an expanded view, using the same
                    // big-text layout as the Normal style.
                    NotificationCompat.BigTextStyle fallbackBigTextStyle = new NotificationCompat.BigTextStyle();
                    fallbackBigTextStyle.bigText(fromHtml(getAvailableBodyInExpandedNotification(notificationMessage)))
                            .setBigContentTitle(fromHtml(getAvailableTitleInExpandedNotification(notificationMessage)));
                    builder.setStyle(fallbackBigTextStyle);
                }

                Bitmap imageLargeIconBitmap = getLargeIconBitmap(notificationMessage.iconUrl);
                if (imageLargeIconBitmap != null) {
                    builder.setLargeIcon(imageLargeIconBitmap);
                }

                break;
            }
            case Video:
                // Wraps the custom expanded layout in the system notification decoration.
                builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());

                RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.nxp_notification_video_expanded_view);

                remoteView.setTextViewText(R.id.nxp_notification_video_expanded_title, fromHtml(getAvailableTitleInExpandedNotification(notificationMessage)));
                remoteView.setTextViewText(R.id.nxp_notification_video_expanded_body, fromHtml(getAvailableBodyInExpandedNotification(notificationMessage)));

                Bitmap thumbnail = samplingBitmapImage(downloadImage(notificationMessage.bigPictureImageInfo.imgUrl),
                    context.getResources().getDimensionPixelSize(R.dimen.notification_bitmap_image_max_width),
                    context.getResources().getDimensionPixelSize(R.dimen.notification_bitmap_image_max_height));

                // A null thumbnail is treated as offline, though a bad URL or undecodable image
                // also gives null.
                if (thumbnail != null) { // Network environment is connected.
                    // set bitmap to imageView resource.
                    remoteView.setImageViewBitmap(R.id.nxp_notification_thumbnail_image_view, thumbnail);

                    // add on click event for playing a video.
                    Intent intent = NXPNotificationIntentBuilder.getVideoIntent(context, notificationMessage.url);
                    // The play button gets its own PendingIntent for the video URL, separate from
                    // the content intent that opens the app.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, NXPNotificationSharedPreferenceUtils.getCurrentRequestCode(context), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    remoteView.setOnClickPendingIntent(R.id.nxp_notification_play_button, pendingIntent);

                    // set an invisibility for network error layout.
                    remoteView.setViewVisibility(R.id.nxp_notification_network_error_layout, View.GONE);
                } else { // Network environment is not connected.
                    // set message to the description text view.
                    remoteView.setTextViewText(R.id.nxp_notification_video_expanded_network_error_msg, "The Internet connection appears to be offline.");

                    // set an invisibility for image and play button on remote view.
                    remoteView.setViewVisibility(R.id.nxp_notification_video_layout, View.GONE);
                }
                // Only the expanded view is custom; the collapsed view keeps the title and text
                // set at the top.
                builder.setCustomBigContentView(remoteView);
                break;
        }

        // insert action button if need.
        if (styleType != NXPNotificationStyleInfo.StyleType.Banner && notificationMessage.buttonInfoList != null && notificationMessage.buttonInfoList.size() > 0) {
            // Banner notifications get no buttons; only the first three entries are examined, and
            // NotDefined ones are skipped without being replaced, so five entries with the second
            // NotDefined give two actions.
            int buttonCount = Math.min(notificationMessage.buttonInfoList.size(), MAX_ACTION_SIZE);
            for (int i = 0; i < buttonCount; i++) {
                NXPNotificationButtonInfo buttonInfo = notificationMessage.buttonInfoList.get(i);
                if (buttonInfo.actionInfo.action == NXPNotificationActionInfo.Action.NotDefined) {
                    continue;
                }
                NotificationCompat.Action action = NXPNotificationActionBuilder.build(context, buttonInfo, notificationMessage, notificationId, NXPNotificationSharedPreferenceUtils.getCurrentRequestCode(context));
                builder.addAction(action);
            }
        }

        // Before O, priority and sound live on the notification itself; from O on, the channel
        // decides both.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(Notification.PRIORITY_HIGH);

            if (NXStringUtil.isNotEmpty(notificationMessage.sound) && isExistSoundFile(context, notificationMessage.sound)) {
                Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/raw/" + notificationMessage.sound);
                builder.setSound(soundUri);
            } else {
                builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            }
        } else {
            // getChannelId may create the channel on first use; the sound name picks which
            // channel.
            builder.setChannelId(NXPNotificationManager.getInstance().getChannelId(context, notificationMessage.sound));
        }

        // The builder keeps its state afterwards, so a second build on this instance would add its
        // actions on top of the first call's.
        return builder.build();
    }

    /**
     * Download bitmap image by using matched image url.
     * The bitmap would be only a returned value after successful network connection and downloading image.<br/>
     *     If the connection state is not well or there is no bitmap image by an input url parameter, this method would return a null of the bitmap object instead.<br/>
     *
     * @param urlString image url
     * @return downloaded bitmap object. if there is no bitmap or the connection error occurred, return a null value.
     */
    public Bitmap downloadImage(String urlString) {
        // Runs a blocking network request, so it must not run on the main thread, where Android
        // rejects network access.
        Bitmap bitmap = null;
        try {
            URL url = new URL(urlString);

            // Firebase Performance wraps the connection so the request is recorded; the returned
            // object is still used as a plain URLConnection.
            URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setConnectTimeout(CONNECTION_TIMEOUT_SIZE);
            conn.setReadTimeout(CONNECTION_TIMEOUT_SIZE);
            // decodeStream returns null for data it cannot decode, which reaches the caller the
            // same way as a network error.
            bitmap = BitmapFactory.decodeStream(conn.getInputStream());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Exposes the shared builder so callers can set options before build.
     */
    public NotificationCompat.Builder getCompatBuilder() {
        return builder;
    }

    /**
     * Must be called before build to affect the returned Notification; NXPNotificationManager's
     * summary groups by the package name.
     */
    public NotificationCompat.Builder setGroup(String groupKey) {
        builder.setGroup(groupKey);
        return builder;
    }
}
