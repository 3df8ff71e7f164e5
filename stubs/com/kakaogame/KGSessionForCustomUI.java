/*
 * Stand-in (stubs/) for the Kakao game SDK, which no registry serves: the members NXPKakao calls,
 * on the Kakao account that com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.kakaogame;

import android.app.Activity;

import com.callalin.stub.signin.DeviceAccounts;

public final class KGSessionForCustomUI {
    private KGSessionForCustomUI() {
    }

    /** The user logs in with the device's Kakao account; with none, the login is cancelled. */
    public static void loginKakao(Activity activity, KGKakaoAuthType type, final KGResultCallback<Void> callback) {
        final DeviceAccounts.Account account = DeviceAccounts.signIn(DeviceAccounts.KAKAO);
        DeviceAccounts.answer(() -> callback.onResult(account != null ? KGResult.<Void>success(null)
                : new KGResult<Void>(KGResult.USER_CANCELED, "user canceled", null)));
    }

    public static void logout(Activity activity, final KGResultCallback<Void> callback) {
        DeviceAccounts.signOut(DeviceAccounts.KAKAO);
        DeviceAccounts.answer(() -> callback.onResult(KGResult.<Void>success(null)));
    }
}
