/*
 * Static helpers that read app and device facts from a Context. The app name and version code are
 * cached in static fields after the first load and reused for the rest of the process. Carrier,
 * connection type and language are read fresh on every call.
 */
package com.callalin.pub.bar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Locale;

/** What the patcher reads about the app and the device. */
class AppInfo {
    private static String appName;
    private static long versionCode;

    /** Reads the app's name and build (version code) once. */
    static void load(Context context) {
        // appName doubles as the loaded flag. It is set first, so a failed version lookup still
        // counts as loaded and leaves versionCode at 0.
        if (appName == null) {
            appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionCode = info.getLongVersionCode();
            } catch (PackageManager.NameNotFoundException e) {
                versionCode = 0;
            }
        }
    }

    static String getAppName(Context context) {
        load(context);
        return appName;
    }

    static long getVersionCode(Context context) {
        load(context);
        return versionCode;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    static String getCarrierCode(Context context) {
        TelephonyManager manager = telephony(context);
        // Without a telephony service, both carrier getters return an empty string rather than
        // null.
        return manager == null ? "" : manager.getNetworkOperator();
    }

    static String getCarrierName(Context context) {
        TelephonyManager manager = telephony(context);
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    /** -1 without a connection, else the ConnectivityManager type (1 Wi-Fi, 0 mobile, ...). */
    static int getConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected also gives -1.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    static SharedPreferences getSharedPreferences(Context context, String name) {
        // MODE_PRIVATE keeps the preferences file readable only by this app.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static String getDefaultLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
