/*
 * Stand-in (stubs/) for the Facebook SDK, which the build does not take in: the members NPFacebook
 * calls, on the Facebook account that com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile Context applicationContext;
    private static volatile boolean debugEnabled;

    private FacebookSdk() {
    }

    /**
     * Only the application context is kept; the Facebook SDK also starts its setup work here.
     */
    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    /**
     * Never read here; the Facebook SDK uses it for debug logging.
     */
    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
}
