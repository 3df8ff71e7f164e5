/*
 * Logs the patcher under one tag. info, warning and error always reach Log. log() rereads the
 * current config on every call, so a later setConfig changes it at once.
 */
package com.callalin.pub.bar;

import android.util.Log;

/** Log of the patcher. log() writes only in the config's debug mode. */
class Logger {
    private static final String TAG = "NXPatcher";

    static void log(String message) {
        if (NXPatcher.getConfig().isDebugMode()) {
            Log.d(TAG, message);
        }
    }

    static void info(String message) {
        Log.i(TAG, message);
    }

    static void warning(String message) {
        Log.w(TAG, message);
    }

    static void error(String message) {
        Log.e(TAG, message);
    }
}
