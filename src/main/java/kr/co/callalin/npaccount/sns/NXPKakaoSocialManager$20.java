/*
 * Interprets the server reply to a create-guild-chat request and delivers one result to the
 * optional listener. If showGuildChatAgreement is set, a KAKAO_SERVER_NO_PERMISSION reply opens
 * Kakao's guild-chat agreement screen. On consent it retries createGuildChat with the flag off, so
 * a repeated permission error cannot prompt again. INVALID_NPSN is passed straight through, and
 * other errors show an alert dialog before reporting. The branches are checked in order, so a
 * permission error with the flag off falls into the alert branch.
 */
package kr.co.callalin.npaccount.sns;

import android.app.Activity;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.kakao.NXPKakao;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.listener.NXPCreateKakaoGuildChatListener;
import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult;
import kr.co.callalin.toy.listener.NPListener;

class NXPKakaoSocialManager$20 implements NXToyRequestListener {

	/**
	 * The eight strings arrive as guild ID, player ID, guild name, nickname, world ID, guild image
	 * URL, guild description, profile image URL. The field declarations below use a different
	 * order, so match them by name rather than position.
	 */
	NXPKakaoSocialManager$20(NXPKakaoSocialManager kakaoSocialManager, boolean bool, NXPKakao nxpKakao, Activity a, NXPCreateKakaoGuildChatListener nxpCreateKakaoGuildChatListener, NXToyLocaleManager toyLocaleManager, String s, String s1, String s2, String s3, String s4, String s5, String s6, String s7) {
		this.manager = kakaoSocialManager;
		this.showGuildChatAgreement = bool;
		this.kakaoProvider = nxpKakao;
		this.activity = a;
		this.listener = nxpCreateKakaoGuildChatListener;
		this.localeManager = toyLocaleManager;
		this.guildId = s;
		this.playerId = s1;
		this.guildName = s2;
		this.nickname = s3;
		this.worldId = s4;
		this.guildImageUrl = s5;
		this.guildDesc = s6;
		this.profileImageUrl = s7;
	}

	final NXPKakaoSocialManager manager;
	final boolean showGuildChatAgreement;
	final NXPKakao kakaoProvider;
	final Activity activity;
	final NXPCreateKakaoGuildChatListener listener;
	final NXToyLocaleManager localeManager;
	final String guildId;
	final String nickname;
	final String guildName;
	final String guildDesc;
	final String worldId;
	final String guildImageUrl;
	final String profileImageUrl;
	final String playerId;

	@Override
	public void onComplete(final NXToyResult result) {
		ToyLog.d("/sdk/createKakaoGuildChat.nx", "result", result.toString());
		// 길드 채팅 동의
		if (showGuildChatAgreement && result.errorCode == NXToyErrorCode.KAKAO_SERVER_NO_PERMISSION.getCode()) {
			final NPAuthListener guildChatAgreementListener = new NPAuthListener() {
				public void onResult(int resultCode, String resultMsg, Bundle bundle) {

					// 성공
					if (resultCode == NXToyErrorCode.SUCCESS.getCode()) {
						// Passing false here stops the agreement screen from reopening if the
						// server refuses permission again.
						manager.createGuildChat(activity, kakaoProvider, guildId, playerId, guildName, nickname, worldId, guildImageUrl, guildDesc, profileImageUrl, false, listener);
					}
					// 실패
					else {
						if (listener != null) {
							// A cancelled agreement gets its own localized text, and any other
							// failure uses the generic create-failed text. resultMsg is kept as
							// the detail in both cases.
							String errorText = resultCode == NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode() ?
									localeManager.getString(R.string.npres_kakao_guildchat_agreement_canceled) :
									localeManager.getString(R.string.npres_kakao_create_guild_chat_failed);

							NXPCreateKakaoGuildChatResult createKakaoGuildChatResult = new NXPCreateKakaoGuildChatResult();
							createKakaoGuildChatResult.errorCode = resultCode;
							createKakaoGuildChatResult.errorText = errorText;
							createKakaoGuildChatResult.errorDetail = resultMsg;
							listener.onResult(createKakaoGuildChatResult);
						}
					}
				}
			};
			kakaoProvider.showGuildChatAgreement(activity, guildChatAgreementListener);
		}
		// 올바르지 않은 NPSN 콜백 호출
		else if (result.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
			// The server result object itself is forwarded, so its code, text and detail reach the
			// listener unchanged.
			final NXPCreateKakaoGuildChatResult createKakaoGuildChatResult = (NXPCreateKakaoGuildChatResult)result;

			if (listener != null) {
				listener.onResult(createKakaoGuildChatResult);
			}
		}
		// 기타 에러(errorCode - 에러텍스트 가이드 팝업 호출 / 콜백 호출)
		else if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
			final NXPCreateKakaoGuildChatResult createKakaoGuildChatResult = (NXPCreateKakaoGuildChatResult)result;

			String message = result.errorText;
			// The alert shows the server's errorText. The listener is called from the dialog
			// callback rather than directly, and it receives the captured server result. The
			// NXToyResult passed to the dialog callback is ignored.
			manager.showAlertDialog(activity, localeManager.getString(R.string.npres_kakao_common_error_popup_title),
					message, new NPListener() {
						@Override
						public void onResult(NXToyResult result) {
							if (listener != null) {
								listener.onResult(createKakaoGuildChatResult);
							}
						}
					});
		}
		// 성공
		else {
			final NXPCreateKakaoGuildChatResult createKakaoGuildChatResult = (NXPCreateKakaoGuildChatResult)result;

			if (listener != null) {
				// On success the error text and detail are blanked, so the listener sees empty
				// strings whatever the server sent.
				createKakaoGuildChatResult.errorText = "";
				createKakaoGuildChatResult.errorDetail = "";
				listener.onResult(createKakaoGuildChatResult);
			}
		}
	}
}
