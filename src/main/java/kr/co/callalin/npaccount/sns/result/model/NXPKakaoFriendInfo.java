/*
 * Adds a list of game meta entries, as a public mutable field, to the Kakao user fields it
 * inherits.
 */
package kr.co.callalin.npaccount.sns.result.model;

import java.util.List;

import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;

/**
 * A Kakao friend: a Kakao user with the game meta info stored for the friend's NPSN (null when
 * there is none).
 */
public class NXPKakaoFriendInfo extends NXPKakaoUserInfo {
    public List<NXPGameMetaInfo> metaList;
}
