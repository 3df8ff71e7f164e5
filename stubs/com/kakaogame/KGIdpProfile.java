/*
 * Stand-in (stubs/) for the Kakao game SDK, which no registry serves: the members NXPKakao calls,
 * on the Kakao account that com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.kakaogame;

import com.callalin.stub.signin.DeviceAccounts;

/** The profile of the player at the identity provider. */
public class KGIdpProfile {
    final DeviceAccounts.Account account;

    KGIdpProfile(DeviceAccounts.Account account) {
        this.account = account;
    }

    public static void refreshLocalIdpProfile(final KGResultCallback<KGIdpProfile> callback) {
        final DeviceAccounts.Account account = KGSession.requireLogin(callback);
        if (account != null) {
            DeviceAccounts.answer(() -> callback.onResult(KGResult.<KGIdpProfile>success(new KGKakaoProfile(account))));
        }
    }
}
