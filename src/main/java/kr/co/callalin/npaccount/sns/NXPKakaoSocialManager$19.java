/*
 * Continues guild-chat creation after a Kakao step reports back. On failure it reports a localized
 * "create guild chat failed" result. On success it reads the player ID from the result bundle and
 * asks the manager to show the nickname-agreement popup. Only after the user agrees does it call
 * manager.createGuildChat with the guild data captured at construction. The listener may be null,
 * and in that case failures go unreported.
 */
package kr.co.callalin.npaccount.sns;

import android.app.Activity;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.kakao.NXPKakao;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.listener.NXPCreateKakaoGuildChatListener;
import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult;

class NXPKakaoSocialManager$19 implements NPAuthListener {

	/**
	 * The seven strings arrive in the order guild ID, guild name, nickname, world ID, guild image
	 * URL, guild description, profile image URL, and callers must keep that order.
	 */
	NXPKakaoSocialManager$19(NXPKakaoSocialManager kakaoSocialManager, NXPCreateKakaoGuildChatListener nxpCreateKakaoGuildChatListener, NXToyLocaleManager toyLocaleManager, Activity activity, NXPKakao nxpKakao, String s, String s1, String s2, String s3, String s4, String s5, String s6) {
		this.manager = kakaoSocialManager;
		this.listener = nxpCreateKakaoGuildChatListener;
		this.localeManager = toyLocaleManager;
		this.activity = activity;
		this.kakaoProvider = nxpKakao;
		this.guildId = s;
		this.guildName = s1;
		this.nickname = s2;
		this.worldId = s3;
		this.guildImageUrl = s4;
		this.guildDesc = s5;
		this.profileImageUrl = s6;
	}

	final NXPKakaoSocialManager manager;
	final NXPCreateKakaoGuildChatListener listener;
	final NXToyLocaleManager localeManager;
	final Activity activity;
	final NXPKakao kakaoProvider;
	final String guildId;
	final String guildName;
	final String nickname;
	final String worldId;
	final String guildImageUrl;
	final String guildDesc;
	final String profileImageUrl;

	public void onResult(int resultCode, String resultMessage, final Bundle result) {

		// 실패
		if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
			// listener가 지정되어 있을 경우는 콜백 호출 리턴
			if (listener != null) {
				// The localized text becomes the error text, while resultMessage is kept as the
				// detail.
				listener.onResult(new NXPCreateKakaoGuildChatResult(resultCode, localeManager.getString(R.string.npres_kakao_create_guild_chat_failed), resultMessage));
			}
		}
		// 성공
		else {
			// The ID is read before the popup so that the same value reaches createGuildChat after
			// consent.
			final String playerId = result.getString("KEY_ID");

			manager.showNicknameAgreementPopup(activity, kakaoProvider, playerId, new NPAuthListener() {
				public void onResult(int resultCode, String message, Bundle bundle) {
					// 닉네임 수집 동의 취소
					if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
						// listener가 지정되어 있을 경우는 콜백 호출 리턴
						if (listener != null) {
							listener.onResult(new NXPCreateKakaoGuildChatResult(resultCode, localeManager.getString(R.string.npres_kakao_nickname_agreement_canceled), message));
						}
					} else {
						// This first attempt passes true after profileImageUrl, whereas the retry
						// in the guild-chat request handler passes false at that position.
						manager.createGuildChat(activity, kakaoProvider, guildId, playerId, guildName, nickname, worldId, guildImageUrl, guildDesc, profileImageUrl, true, listener);
					}
				}
			});
		}
	}
}
