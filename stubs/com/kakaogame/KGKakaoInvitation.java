/*
 * Stand-in (stubs/) for the Kakao game SDK, which no registry serves: the members NXPKakao calls,
 * on the Kakao account that com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.kakaogame;

import com.callalin.stub.signin.DeviceAccounts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class KGKakaoInvitation {
    private KGKakaoInvitation() {
    }

    /** A page of the friends not invited yet. */
    public static void loadInvitableFriendProfiles(int type, int offset, int limit,
            final KGResultCallback<KGKakaoProfile.KGKakaoFriendsResponse> callback) {
        DeviceAccounts.Account account = KGSession.requireLogin(callback);
        if (account == null) {
            return;
        }
        List<KGKakaoProfile> invitable = new ArrayList<>();
        for (DeviceAccounts.Account friend : account.friends) {
            if (!account.invited.contains(friend.id)) {
                invitable.add(new KGKakaoProfile(friend));
            }
        }
        final List<KGKakaoProfile> page = new ArrayList<>(invitable.subList(Math.min(offset, invitable.size()),
                Math.min(offset + limit, invitable.size())));
        final int total = invitable.size();
        DeviceAccounts.answer(() -> callback.onResult(KGResult.success(new KGKakaoProfile.KGKakaoFriendsResponse(page, total))));
    }

    /** Uses one of the account's remaining invites. */
    public static void sendInviteMessage(int type, KGKakaoProfile profile, String templateId, Map<String, String> args,
            final KGResultCallback<Void> callback) {
        DeviceAccounts.Account account = KGSession.requireLogin(callback);
        if (account == null) {
            return;
        }
        final KGResult<Void> result;
        if (account.remainingInvites <= 0) {
            result = new KGResult<>(KGResult.EXCEEDED_LIMIT, "no invites left", null);
        } else {
            account.remainingInvites--;
            account.invited.add(profile.getMemberKey());
            result = KGResult.success(null);
        }
        DeviceAccounts.answer(() -> callback.onResult(result));
    }
}
