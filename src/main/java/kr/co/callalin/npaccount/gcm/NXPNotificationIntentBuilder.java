/*
 * Static factory methods with no state, each returning a fresh Intent for the caller to wrap and
 * fire. Only getLaunchingIntent can return null, and only getBroadcastIntent names an explicit
 * component. The rest are implicit ACTION_VIEW intents that the system resolves to whichever
 * installed app matches, so a caller must handle the case where nothing can take the intent.
 */
package kr.co.callalin.npaccount.gcm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds the intents that notifications and their buttons start: the game's launcher activity,
 * the button broadcast, and views of a web page, an app or store link, or a video.
 */
public class NXPNotificationIntentBuilder {

    /**
     * The game's launcher activity, brought back to the front if it runs; null when the game
     * declares no launcher activity.
     */
    public static Intent getLaunchingIntent(Context context) {
        // The package manager finds the activity that declares the main launcher filter in this
        // package.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return null;
        }
        // With SINGLE_TOP, an instance already at the top of the task receives the intent through
        // onNewIntent instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * The button broadcast, to the SDK's own (not exported) receiver.
     */
    public static Intent getBroadcastIntent(Context context) {
        return new Intent(context, NXPNotificationBroadcastReceiver.class);
    }

    /**
     * A deep link or a store link, opened by the app that handles it.
     */
    public static Intent getOpenAppIntent(Context context, String url) {
        // No category or type is added, so any app whose filter matches the URI may take it, for
        // example a store app or the app that owns the deep link. Uri.parse does not validate the
        // text, so a malformed url shows up only when the intent is started.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * A web page, opened in a browser.
     */
    public static Intent getOpenWebIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // BROWSABLE limits matches to activities that accept links opened from a browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return intent;
    }

    /**
     * A video, played by the app that handles the address.
     */
    public static Intent getVideoIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        return intent;
    }
}
