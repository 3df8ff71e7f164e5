/*
 * Keeps the DownloadManager ids as strings in a named SharedPreferences file. Add, remove, read
 * and clear are all synchronized on the class, so read-modify-write steps cannot lose each other's
 * updates. The class also gives the app name for notification titles and the class name of the
 * launch activity.
 */
package com.callalin.pub.bar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/** What NXPatcherDownloader keeps between runs: the ids of its DownloadManager downloads. */
class PatcherPreferences {
    private static final String NAME = "com.callalin.pub.bar.patcher";
    private static final String KEY_DOWNLOAD_IDS = "download_ids";

    private static SharedPreferences prefs(Context context) {
        return AppInfo.getSharedPreferences(context, NAME);
    }

    static String getNotificationTitle(Context context) {
        return AppInfo.getAppName(context);
    }

    static synchronized void addDownloadId(Context context, long id) {
        // The stored set is copied before it is edited, because a set returned by
        // SharedPreferences must not be changed. The copy is then written back whole.
        Set<String> ids = new HashSet<>(prefs(context).getStringSet(KEY_DOWNLOAD_IDS, new HashSet<String>()));
        ids.add(Long.toString(id));
        prefs(context).edit().putStringSet(KEY_DOWNLOAD_IDS, ids).apply();
    }

    static synchronized void removeDownloadId(Context context, long id) {
        Set<String> ids = new HashSet<>(prefs(context).getStringSet(KEY_DOWNLOAD_IDS, new HashSet<String>()));
        ids.remove(Long.toString(id));
        prefs(context).edit().putStringSet(KEY_DOWNLOAD_IDS, ids).apply();
    }

    static synchronized Long[] getDownloadIds(Context context) {
        // null means the key was never written or has been cleared. An empty array means every id
        // was removed.
        Set<String> ids = prefs(context).getStringSet(KEY_DOWNLOAD_IDS, null);
        if (ids == null) {
            return null;
        }
        Long[] result = new Long[ids.size()];
        int i = 0;
        for (String id : ids) {
            // Each entry came from addDownloadId as a long, so 42 was stored as "42" and parses
            // back to 42.
            result[i++] = Long.parseLong(id);
        }
        return result;
    }

    static synchronized void clearDownloadIds(Context context) {
        // apply changes the in-memory values at once and writes them to disk in the background.
        prefs(context).edit().remove(KEY_DOWNLOAD_IDS).apply();
    }

    static String getLaunchActivityClassName(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Gives an empty string when the package has no launch intent or the intent has no
        // component.
        return intent == null || intent.getComponent() == null ? "" : intent.getComponent().getClassName();
    }
}
