/*
 * Stand-in (stubs/) for the Kakao game SDK, which no registry serves: the members NXPKakao calls,
 * on the Kakao account that com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.kakaogame;

import com.callalin.stub.signin.DeviceAccounts;

public class KGLocalPlayer extends KGPlayer {

    KGLocalPlayer(DeviceAccounts.Account account) {
        super(account);
    }

    /** The logged-in player, or null. */
    public static KGLocalPlayer getCurrentPlayer() {
        DeviceAccounts.Account account = DeviceAccounts.signedIn(DeviceAccounts.KAKAO);
        return account == null ? null : new KGLocalPlayer(account);
    }

    public String getMemberKey() {
        return account.id;
    }
}
