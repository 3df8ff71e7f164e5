package com.callalin.pub.bar;

import android.util.Log;

/** Log of the patcher. log() and a() write only in the config's debug mode. */
class Logger {
    private static final String TAG = "NXPatcher";

    static void log(String message) {
        if (NXPatcher.getConfig().isDebugMode()) {
            Log.d(TAG, message);
        }
    }

    static void a(String message) {
        log(message);
    }

    static void b(String message) {
        error(message);
    }

    static void c(String message) {
        info(message);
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
