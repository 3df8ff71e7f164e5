/*
 * Static helpers for code that must work with an activity: whether it can still show UI, whether
 * an intent resolves, running code on the main thread and finding the launcher activity's class.
 */
package kr.co.callalin.mdev.android.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class NXActivityUtil {

    /**
     * True when there is no activity to show anything on: null, finishing or destroyed.
     */
    public static boolean isNotRunningActivity(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * True when some installed activity can take the intent.
     */
    public static boolean isIntentAvailable(Activity activity, Intent intent) {
        // MATCH_DEFAULT_ONLY limits the match to activities in the default category, the ones
        // startActivity reaches with an implicit intent.
        return !activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Runs at once on the main thread, else posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        // A thread without a looper gets null here, so it posts as well.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * The class name of the app's launcher activity, or null when the app has none.
     */
    public static String getLuancherActivityName(Activity activity) {
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launchIntent == null) {
            return null;
        }
        ComponentName component = launchIntent.getComponent();
        // A launch intent without an explicit component also gives null.
        return component == null ? null : component.getClassName();
    }
}
