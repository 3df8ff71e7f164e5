/*
 * Asks PackageManager about packages and turns NameNotFoundException into a fallback value: 0 for
 * the version code and false for presence.
 */
package com.callalin.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Questions about installed packages.
 */
public class NXPackageUtil {
    /** The SDK's developer controller app, whose presence turns on logcat logging. */
    private static final String TOY_CONTROLLER_PACKAGE_NAME = "com.callalin.toy.controller";

    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the app's own package is not found; 0 stands for unknown.
            return 0;
        }
    }

    public static boolean isAppInstalled(PackageManager packageManager, String packageName) {
        try {
            // Flags of 0 ask for no extra data; only whether the lookup throws matters.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The same check, with the controller package fixed.
     */
    public static boolean isToyControllerAppInstalled(PackageManager packageManager) {
        return isAppInstalled(packageManager, TOY_CONTROLLER_PACKAGE_NAME);
    }
}
