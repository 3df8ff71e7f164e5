/*
 * Hands out increasing notification ids and PendingIntent-style request codes. It keeps a counter
 * for each in one private SharedPreferences file, and every read also stores the next value.
 */
package kr.co.callalin.npaccount.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public class NXPNotificationSharedPreferenceUtils {
    private static final String NXP_NOTIFICATION_PREF_NAME = "nxp_notification_pref";
    private static final String KEY_NOTIFICATION_ID = "notification_id";
    private static final String KEY_REQUEST_CODE = "request_code";

    public static void delete(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.remove(key);
        editor.commit();
    }

    /**
     * Returns the stored value and saves it plus one. On first use it reads the default 2, saves 3
     * and returns 2; the next call returns 3.
     */
    public static int getCurrentNotificationId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE);
        int notificationId = sharedPreferences.getInt(KEY_NOTIFICATION_ID, 2);

        NXPNotificationSharedPreferenceUtils.save(context, KEY_NOTIFICATION_ID, ++notificationId);
        return notificationId - 1;
    }

    /**
     * Works like getCurrentNotificationId but starts at 1: the first call returns 1 and leaves 2
     * stored.
     */
    public static int getCurrentRequestCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE);
        int requestCode = sharedPreferences.getInt(KEY_REQUEST_CODE, 1);

        NXPNotificationSharedPreferenceUtils.save(context, KEY_REQUEST_CODE, ++requestCode);
        return requestCode - 1;
    }

    /**
     * commit writes synchronously, so a following get sees the new value.
     */
    public static void save(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(key, value);
        editor.commit();
    }
}
