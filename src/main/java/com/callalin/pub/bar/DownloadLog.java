/*
 * Logs the DownloadManager path under one tag. info, warn and error always print. debug rereads
 * the current config on every call, so a later setConfig takes effect at once.
 */
package com.callalin.pub.bar;

import android.util.Log;

/** Log of the DownloadManager-based downloader (NXPatcherDownloader). */
class DownloadLog {
    private static final String TAG = "NXPatcherDownloader";

    static void debug(String message) {
        if (NXPatcher.getConfig().isDebugMode()) {
            Log.d(TAG, message);
        }
    }

    static void info(String message) {
        Log.i(TAG, message);
    }

    static void warn(String message) {
        Log.w(TAG, message);
    }

    static void error(String message) {
        Log.e(TAG, message);
    }
}
