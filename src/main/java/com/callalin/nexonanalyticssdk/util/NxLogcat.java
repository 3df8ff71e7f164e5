/*
 * Static logging facade that tags every message with TAG and writes it to the Android log only
 * while DEBUG_FLAG is true. DEBUG_FLAG starts false and changes only in initLogcatLevel(), so
 * messages logged before that call are dropped. The flag turns on only when openDebugApp() manages
 * to start an activity.
 */
package com.callalin.nexonanalyticssdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class NxLogcat {

    /**
     * Wraps the message in an empty bracket prefix; for example, "sent" becomes "[] sent".
     */
    public static String buildLogMsg(String message) {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];

        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("] ");
        sb.append(message);

        return sb.toString();
    }

    /**
     * Shared by all five level methods; false by default, so nothing is printed until
     * initLogcatLevel() enables it.
     */
    private static boolean DEBUG_FLAG = false;
    static final String TAG = "[NXAnalytics]";

    public static final void d(String message) {
        if (DEBUG_FLAG) {
            Log.d(TAG, message);
        }
    }

    public static final void e(String message) {
        if (DEBUG_FLAG) {
            Log.e(TAG, message);
        }
    }

    public static final void i(String message) {

        if (DEBUG_FLAG) {
            Log.i(TAG, message);
        }
    }

    /**
     * Assigns the flag on every call, so a later call with a null context, or with no handler for
     * the URI, turns logging off again.
     */
    public static void initLogcatLevel(Context context) {
        if (context != null && openDebugApp(context)) {
            DEBUG_FLAG = true;
        } else {
            DEBUG_FLAG = false;
        }
    }

    // Debug logging is enabled only when an app handling this URI can be launched
    public static boolean openDebugApp(Context context) {

        Uri uri = Uri.parse("basetech://config?");
        boolean bRet = false;
        try {
            // On success this really launches the handling activity. FLAG_ACTIVITY_NEW_TASK is
            // needed when the Context is not an Activity, such as an Application context.
            Intent localIntent = new Intent("android.intent.action.VIEW", uri);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(localIntent);
            bRet = true;
        } catch (Exception e) {
            bRet = false;
        }

        return bRet;

    }

    public static final void v(String message) {

        if (DEBUG_FLAG) {
            Log.v(TAG, message);
        }
    }

    public static final void w(String message) {

        if (DEBUG_FLAG) {
            Log.w(TAG, message);
        }
    }
}
