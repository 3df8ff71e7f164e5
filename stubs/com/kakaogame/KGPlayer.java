/*
 * Stand-in (stubs/) for the Kakao game SDK, which no registry serves: the members NXPKakao calls,
 * on the Kakao account that com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.kakaogame;

import com.callalin.stub.signin.DeviceAccounts;

import java.util.ArrayList;
import java.util.List;

public class KGPlayer {
    final DeviceAccounts.Account account;

    KGPlayer(DeviceAccounts.Account account) {
        this.account = account;
    }

    public static void loadFriendPlayers(final KGResultCallback<List<KGPlayer>> callback) {
        DeviceAccounts.Account account = KGSession.requireLogin(callback);
        if (account == null) {
            return;
        }
        final List<KGPlayer> players = new ArrayList<>();
        for (DeviceAccounts.Account friend : account.friends) {
            players.add(new KGPlayer(friend));
        }
        DeviceAccounts.answer(() -> callback.onResult(KGResult.success(players)));
    }

    public String getPlayerId() {
        return account.id;
    }

    public KGIdpProfile getIdpProfile() {
        return new KGKakaoProfile(account);
    }
}
