/*
 * Stand-in (stubs/) for the Kakao game SDK, which no registry serves: the members NXPKakao calls,
 * on the Kakao account that com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.kakaogame;

import com.callalin.stub.signin.DeviceAccounts;

import java.util.List;

public class KGKakaoProfile extends KGIdpProfile {

    KGKakaoProfile(DeviceAccounts.Account account) {
        super(account);
    }

    public String getMemberKey() {
        return account.id;
    }

    public String getNickname() {
        return account.name;
    }

    public String getProfileImageUrl() {
        return account.pictureUrl;
    }

    public String getThumbnailImageUrl() {
        return account.pictureUrl;
    }

    public boolean isAllowedMessage() {
        return account.allowsMessages;
    }

    public int getRemainingInviteCount() {
        return account.remainingInvites;
    }

    public int getRemainingGroupMessageCount() {
        return account.remainingInvites;
    }

    public static class KGKakaoFriendsResponse {
        private final List<KGKakaoProfile> friends;
        private final int totalCount;

        KGKakaoFriendsResponse(List<KGKakaoProfile> friends, int totalCount) {
            this.friends = friends;
            this.totalCount = totalCount;
        }

        public List<KGKakaoProfile> getFriendList() {
            return friends;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
