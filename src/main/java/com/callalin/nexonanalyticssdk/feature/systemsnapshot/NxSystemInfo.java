/*
 * One shared holder for locale, country and device-or-emulator values. The game may set locale and
 * country before initialize runs; initialize fills only the ones still empty and always sets the
 * emulator type.
 */
package com.callalin.nexonanalyticssdk.feature.systemsnapshot;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.callalin.nexonanalyticssdk.util.NxLogcat;
import com.callalin.nexonanalyticssdk.util.NxUtils;

import java.util.Locale;

/**
 * App locale, country and player type for log headers, and whether system snapshot logs are on
 * (manifest meta-data AnalyticsSystemSnapshotOn, default on).
 */
public enum NxSystemInfo {
    INSTANCE;

    public static final String EMULATOR = "emulator";
    public static final String DEVICE = "device";

    /**
     * True by default, so snapshot logs stay on unless the meta-data turns them off.
     */
    private volatile boolean systemsnapshotOn = true;
    private volatile String appLocale;
    private volatile String countryName;
    private volatile String emulatorType;

    public static NxSystemInfo getInstance() {
        return INSTANCE;
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // Returns null when the package manager gives no label.
        CharSequence label = context.getPackageManager().getApplicationLabel(applicationInfo);
        return label == null ? null : label.toString();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            NxLogcat.e("getAppVersionName : " + e.getMessage());
            return null;
        }
    }

    /**
     * The locale and country the game gave win; when it gave none, the device's locale fills them
     * in.
     */
    public void initialize(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Example: if no locale was given and the device locale is en_US, appLocale becomes
        // "en_US" and countryName becomes "US". Values the game set earlier are kept.
        if (NxUtils.isNullOrEmpty(appLocale)) {
            appLocale = locale.toString();
        }
        if (NxUtils.isNullOrEmpty(countryName)) {
            countryName = locale.getCountry();
        }
        // Worked out again on every initialize. Any device that matches none of the checks below
        // counts as "device".
        emulatorType = isEmulator() ? EMULATOR : DEVICE;
    }

    private static boolean isEmulator() {
        // Any one of these build markers is enough to count as an emulator.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    public boolean isSystemsnapshotOn() {
        return systemsnapshotOn;
    }

    public void setSystemsnapshotOn(boolean systemsnapshotOn) {
        this.systemsnapshotOn = systemsnapshotOn;
    }

    public String getAppLocale() {
        return appLocale;
    }

    public void setAppLocale(String appLocale) {
        this.appLocale = appLocale;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getEmulatorType() {
        return emulatorType;
    }
}
