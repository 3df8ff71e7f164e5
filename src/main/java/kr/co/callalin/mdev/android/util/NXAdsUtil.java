/*
 * Reads the device's advertising id from Google Play services on a worker thread and keeps the
 * latest one in a static field for synchronous reads. getAdvertisingIdAfterCaching starts the
 * read, stores the id in the field and in the common preferences, and wraps the outcome in an
 * NXToyAdIdResult. It passes that result to deliver, which skips a null listener and otherwise
 * hands it over through NXActivityUtil.runOnUiThread.
 */
package kr.co.callalin.mdev.android.util;

import android.content.Context;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import kr.co.callalin.npaccount.auth.result.NXToyAdIdResult;
import kr.co.callalin.toy.listener.NPListener;

public class NXAdsUtil {

    /**
     * Volatile because the worker thread writes it and callers on any thread read it; null until a
     * read has succeeded, and a failed read leaves the previous id in place.
     */
    private static volatile String cachedAdvertisingId;

    public static String getCachedAdvertisingId() {
        return cachedAdvertisingId;
    }

    /**
     * Reads the device's advertising id off the main thread (Play services refuses it on the main
     * thread), keeps it here and in the common preferences, and hands an NXToyAdIdResult to the
     * listener, if any, on the main thread.
     */
    public static void getAdvertisingIdAfterCaching(Context context, final NPListener listener) {
        // Only the application context goes to the worker thread, so the thread holds no activity
        // while Play services answers.
        final Context applicationContext = context.getApplicationContext();
        // Each call starts its own thread; when two calls run at once, the one that finishes last
        // decides the kept id.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NXToyAdIdResult result;
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext);
                    // Set before the preference and the result, so getCachedAdvertisingId already
                    // gives the id when the listener hears it.
                    cachedAdvertisingId = info.getId();
                    NXToyCommonPreferenceController.getInstance().setAdvertisingId(info.getId());
                    result = new NXToyAdIdResult();
                    result.result.adId = info.getId();
                    result.result.isLimitAdTrackingEnabled = info.isLimitAdTrackingEnabled();
                } catch (Exception e) {
                    // Any exception becomes UNKNOWN_ERROR with its message as text; String.valueOf
                    // turns a null message into the text "null".
                    result = new NXToyAdIdResult(NXToyErrorCode.UNKNOWN_ERROR.getCode(), String.valueOf(e.getMessage()));
                }
                // Called from the worker thread in both cases.
                deliver(listener, result);
            }
        }, "NXAdsUtil").start();
    }

    private static void deliver(final NPListener listener, final NXToyAdIdResult result) {
        if (listener == null) {
            return;
        }
        NXActivityUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }
}
