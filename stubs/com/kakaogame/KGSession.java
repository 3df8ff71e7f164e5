/*
 * Stand-in (stubs/) for the Kakao game SDK, which no registry serves: the members NXPKakao calls,
 * on the Kakao account that com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.kakaogame;

import android.app.Activity;

import com.callalin.stub.signin.DeviceAccounts;

public final class KGSession {
    private KGSession() {
    }

    public static void start(Activity activity, final KGResultCallback<Void> callback) {
        DeviceAccounts.answer(() -> callback.onResult(KGResult.<Void>success(null)));
    }

    public static boolean isLoggedIn() {
        return DeviceAccounts.signedIn(DeviceAccounts.KAKAO) != null;
    }

    public static String getAccessToken() {
        DeviceAccounts.Account account = DeviceAccounts.signedIn(DeviceAccounts.KAKAO);
        return account == null ? null : account.token;
    }

    /** The signed-in account, or an answer of not logged in to the callback. */
    static <T> DeviceAccounts.Account requireLogin(KGResultCallback<T> callback) {
        DeviceAccounts.Account account = DeviceAccounts.signedIn(DeviceAccounts.KAKAO);
        if (account == null) {
            DeviceAccounts.answer(() -> callback.onResult(KGResult.<T>notLoggedIn()));
        }
        return account;
    }
}
