/*
 * Schedules, cancels and delivers local notifications for a game. Each JSON entry becomes an
 * AlarmManager alarm whose broadcast comes back to this receiver, and the notification ID doubles
 * as the PendingIntent request code. The IDs still pending are kept in shared preferences, so
 * cancelAll can find them. When an alarm fires, onReceive drops its ID from that set and hands the
 * intent's extras to a messaging service object, which handles the local push.
 */
package kr.co.callalin.mdev.android.push.local;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import java.util.HashSet;
import java.util.Set;

import kr.co.callalin.npaccount.gcm.NXPBaseFcmMessagingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local notifications that a game (through the JNI bridge) schedules and cancels. Each one is a
 * JSON object: "notificationId" (int, the id to cancel it by), "sec" (seconds from now), "title",
 * "body", "meta" and "sound". It is kept as an alarm of the alarm service; when the alarm goes
 * off, this receiver hands it to the push messaging service, which shows it (or gives it to the
 * game engine) as a local push.
 */
public class NPNotification extends BroadcastReceiver {
    private static final String PREF_NAME = "NPLocalNotificationPref";
    private static final String KEY_SCHEDULED_IDS = "scheduled_ids";
    private static final String EXTRA_NOTIFICATION_ID = "notificationId";
    private static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public static void dispatch(Activity activity, String pushJson) {
        dispatch(activity, pushJson, false);
    }

    /**
     * @param isEncodedValue true when the game sends the text values (title, body, meta)
     *                       Base64-encoded; the calls that decode the whole JSON first pass false.
     */
    public static void dispatch(Activity activity, String pushJson, boolean isEncodedValue) {
        // A malformed JSON string or a null one is logged, and nothing is scheduled.
        try {
            schedule(activity.getApplicationContext(), new JSONObject(pushJson), isEncodedValue);
        } catch (JSONException | NullPointerException e) {
            ToyLog.e("dispatch local push failed: " + e + ", push:" + pushJson);
        }
    }

    public static void dispatchList(Activity activity, String pushListJson) {
        dispatchList(activity, pushListJson, false);
    }

    public static void dispatchList(Activity activity, String pushListJson, boolean isEncodedValue) {
        try {
            JSONArray pushList = new JSONArray(pushListJson);
            // Entries are scheduled in order. One that fails ends the loop, and the entries before
            // it stay scheduled.
            for (int i = 0; i < pushList.length(); i++) {
                schedule(activity.getApplicationContext(), pushList.getJSONObject(i), isEncodedValue);
            }
        } catch (JSONException | NullPointerException e) {
            ToyLog.e("dispatch local push list failed: " + e + ", push list:" + pushListJson);
        }
    }

    public static void cancel(Activity activity, int notificationId) {
        cancel(activity, new int[]{notificationId});
    }

    public static void cancel(Activity activity, int[] notificationIds) {
        Context context = activity.getApplicationContext();
        Set<String> scheduledIds = getScheduledIds(context);
        // Each ID is cancelled and removed from the stored set; an ID that was never scheduled
        // changes nothing.
        for (int notificationId : notificationIds) {
            cancelAlarm(context, notificationId);
            scheduledIds.remove(String.valueOf(notificationId));
        }
        saveScheduledIds(context, scheduledIds);
    }

    public static void cancelAll(Activity activity) {
        Context context = activity.getApplicationContext();
        for (String notificationId : getScheduledIds(context)) {
            // The stored IDs were written from ints, so parsing them gives back the request codes.
            cancelAlarm(context, Integer.parseInt(notificationId));
        }
        saveScheduledIds(context, new HashSet<String>());
    }

    private static void schedule(Context context, JSONObject push, boolean isEncodedValue) throws JSONException {
        // A missing or non-numeric notificationId throws, and the caller's catch skips the entry.
        int notificationId = push.getInt(EXTRA_NOTIFICATION_ID);

        // The extras are the data of a local push as the messaging service reads it.
        Intent intent = new Intent(context, NPNotification.class);
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        intent.putExtra("subject", getText(push, "title", isEncodedValue));
        intent.putExtra("body", getText(push, "body", isEncodedValue));
        intent.putExtra("meta", getText(push, "meta", isEncodedValue));
        intent.putExtra("sound", push.optString("sound", null));
        intent.putExtra("isLocalPush", "true");

        // The same ID as request code and the same target class make a new schedule reuse the
        // PendingIntent. FLAG_UPDATE_CURRENT replaces its extras, and AlarmManager.set replaces
        // the earlier alarm. Rescheduling an ID therefore moves it rather than adding a second
        // one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // sec counts from now, and a missing sec reads as 0, which fires at once. Example: sec
        // 3600 sets the trigger 3,600,000 ms after the current time.
        long triggerAtMillis = System.currentTimeMillis() + push.optLong("sec") * 1000L;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);

        Set<String> scheduledIds = getScheduledIds(context);
        scheduledIds.add(String.valueOf(notificationId));
        saveScheduledIds(context, scheduledIds);
        ToyLog.d("local push " + notificationId + " scheduled at " + triggerAtMillis);
    }

    private static String getText(JSONObject push, String key, boolean isEncodedValue) {
        String value = push.optString(key, null);
        // Values are Base64-decoded only when isEncodedValue is set; sound is never decoded.
        return isEncodedValue ? NXStringUtil.base64DecodeStr(value) : value;
    }

    private static void cancelAlarm(Context context, int notificationId) {
        // PendingIntent matching ignores extras, so an intent with only the target class and the
        // same request code finds the scheduled one. FLAG_NO_CREATE returns null instead of
        // creating one when none exists.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId,
                new Intent(context, NPNotification.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    private static Set<String> getScheduledIds(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Copied so callers can change the set without touching the instance the preferences
        // returned.
        return new HashSet<>(preferences.getStringSet(KEY_SCHEDULED_IDS, new HashSet<String>()));
    }

    private static void saveScheduledIds(Context context, Set<String> scheduledIds) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putStringSet(KEY_SCHEDULED_IDS, scheduledIds).commit();
    }

    /**
     * The messaging service the game declares (the engine's own subclass, if it declares one),
     * else the base service, which detects the engine itself.
     */
    private static NXPBaseFcmMessagingService createMessagingService(Context context) {
        // Only services of this package that handle the messaging event are considered. The first
        // whose class extends the base service is created through its public no-argument
        // constructor, and each failure is logged before the next service is tried.
        Intent intent = new Intent(MESSAGING_EVENT).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            try {
                Class<?> serviceClass = Class.forName(info.serviceInfo.name);
                if (NXPBaseFcmMessagingService.class.isAssignableFrom(serviceClass)) {
                    return (NXPBaseFcmMessagingService) serviceClass.getConstructor().newInstance();
                }
            } catch (ReflectiveOperationException e) {
                ToyLog.e("can not create " + info.serviceInfo.name + ": " + e);
            }
        }
        return new NXPBaseFcmMessagingService();
    }

    /**
     * The alarm of a local push went off.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The ID is -1 when the extra is missing. It is dropped from the stored set before
        // delivery, so it no longer counts as pending.
        int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);
        Set<String> scheduledIds = getScheduledIds(context);
        scheduledIds.remove(String.valueOf(notificationId));
        saveScheduledIds(context, scheduledIds);

        // The service object is constructed directly rather than started by the system. It gets
        // the application context and all the extras that schedule put on the intent.
        createMessagingService(context).onLocalPush(context.getApplicationContext(), intent.getExtras());
    }
}
