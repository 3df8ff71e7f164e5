/*
 * Stand-in (stubs/) for the Kakao game SDK, which no registry serves: the members NXPKakao calls,
 * on the Kakao account that com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.kakaogame;

import android.app.Activity;

import com.callalin.stub.signin.DeviceAccounts;

public final class KGKakaoGuildChat {
    private KGKakaoGuildChat() {
    }

    public static void openKakaoTalkChattingTab(Activity activity, final KGResultCallback<Void> callback) {
        if (KGSession.requireLogin(callback) != null) {
            DeviceAccounts.answer(() -> callback.onResult(KGResult.<Void>success(null)));
        }
    }

    /** The user's answer on the agreement screen. */
    public static void showGuildChatAgreementView(Activity activity, final KGResultCallback<Boolean> callback) {
        final DeviceAccounts.Account account = KGSession.requireLogin(callback);
        if (account != null) {
            DeviceAccounts.answer(() -> callback.onResult(KGResult.success(account.agreesGuildChat)));
        }
    }
}
