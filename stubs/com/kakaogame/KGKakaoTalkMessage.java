/*
 * Stand-in (stubs/) for the Kakao game SDK, which no registry serves: the members NXPKakao calls,
 * on the Kakao account that com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.kakaogame;

import android.app.Activity;

import com.callalin.stub.signin.DeviceAccounts;

public final class KGKakaoTalkMessage {
    private KGKakaoTalkMessage() {
    }

    /** The setting the user leaves on the message settings screen. */
    public static void showAllowMessageSettingView(Activity activity, final KGResultCallback<Boolean> callback) {
        final DeviceAccounts.Account account = KGSession.requireLogin(callback);
        if (account != null) {
            DeviceAccounts.answer(() -> callback.onResult(KGResult.success(account.allowsMessages)));
        }
    }
}
