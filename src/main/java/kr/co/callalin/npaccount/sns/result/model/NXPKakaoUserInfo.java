/*
 * Holds a Kakao user's data as public, mutable, unvalidated fields on top of NXClassInfo.
 */
package kr.co.callalin.npaccount.sns.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * A Kakao user as the Kakao provider reports it, with the user's NPSN.
 */
public class NXPKakaoUserInfo extends NXClassInfo {
    /**
     * npsn is a long here, while NXPKickFromKakaoGuildChatRequest takes it as a String.
     */
    public long npsn;
    public String playerId;
    public String memberKey;
    public String nickname;
    public String profileImageUrl;
    public String thumbnailImageUrl;
    public boolean isAllowedMessage;
    public int remainingInviteCount;
    public int remainingGroupMessageCount;
    public String accessToken;
}
