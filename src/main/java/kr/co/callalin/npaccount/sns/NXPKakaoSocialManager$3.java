/*
 * Handles the result of a Kakao login used to connect an account and reports one
 * NXPKakaoConnectionResult to the wrapped listener. After a successful login it reads the Kakao
 * ID, member key and access token, then asks the server to validate the ID. A valid reply links
 * the ID via manager.linkKakaoIDtoNPSN. An INVALID_NPSN reply shows a reconnect popup, and linking
 * goes ahead if the user confirms. Any other error, or a declined popup, logs out of Kakao before
 * the error is reported.
 */
package kr.co.callalin.npaccount.sns;

import android.app.Activity;
import android.os.Bundle;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.kakao.NXPKakao;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyValidateLinkMemIDtoNPSNRequest;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionListener;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionResult;
import kr.co.callalin.toy.listener.NPListener;

class NXPKakaoSocialManager$3 implements NPAuthListener {

	NXPKakaoSocialManager$3(NXPKakaoSocialManager kakaoSocialManager, NXPKakaoConnectionListener nxpKakaoConnectionListener, NXToyLocaleManager toyLocaleManager, Activity a, NXPKakao nxpKakao) {
		this.manager = kakaoSocialManager;
		this.decoratedListener = nxpKakaoConnectionListener;
		this.localeManager = toyLocaleManager;
		this.activity = a;
		this.kakaoProvider = nxpKakao;
	}

	final NXPKakaoSocialManager manager;
	final NXPKakaoConnectionListener decoratedListener;
	final NXToyLocaleManager localeManager;
	final Activity activity;
	final NXPKakao kakaoProvider;

	@Override
	public void onResult(final int resultCode, String resultMessage, Bundle result) {

		// 성공
		if (resultCode == NXToyErrorCode.SUCCESS.getCode()) {
			// All three values are read now because the nested callbacks need them only if linking
			// goes ahead.
			final String kakaoId = result.getString("KEY_ID");
			final String kakaoMemberKey = result.getString("KEY_MEMBER_KEY");
			final String kakaoAccessToken = result.getString("KEY_ACCESSTOKEN");

			NXToyValidateLinkMemIDtoNPSNRequest request = new NXToyValidateLinkMemIDtoNPSNRequest(NXToyLoginType.LoginTypeKakao.getValue(), kakaoId);

			NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {

				@Override
				public void onComplete(NXToyResult nxToyResult) {
					ToyLog.d("/sdk/validateLinkMemIDtoNPSN.nx Kakao", "result", nxToyResult.toString()); 
					// INVALID_NPSN is the one server error that lets the user choose to reconnect
					// instead of failing outright.
					if(nxToyResult.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()){
						manager.showReconnectPopup(activity, new NPListener() {

							@Override
							public void onResult(NXToyResult r) {
								if(r.errorCode != NXToyErrorCode.SUCCESS.getCode()){
									// Logging out before reporting means a failed connection does
									// not leave the Kakao login in place.
									kakaoProvider.logout(activity, null);

									NXPKakaoConnectionResult result = new NXPKakaoConnectionResult();
									result.errorCode = r.errorCode;
									result.errorText = r.errorText;
									result.errorDetail = r.errorDetail;

									// The popup's own code, text and detail are reported, not the
									// server's INVALID_NPSN.
									decoratedListener.onResult(result);
								}else{
									manager.linkKakaoIDtoNPSN(activity, kakaoProvider, kakaoId, kakaoMemberKey, kakaoAccessToken, decoratedListener);
								}
							}
						});
					}else{
						if(nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()){
							// This is the same link call as the confirmed-popup path, so both
							// routes end in linkKakaoIDtoNPSN with identical arguments.
							manager.linkKakaoIDtoNPSN(activity, kakaoProvider, kakaoId, kakaoMemberKey, kakaoAccessToken, decoratedListener);
						}else{
							kakaoProvider.logout(activity, null);

							NXPKakaoConnectionResult result = new NXPKakaoConnectionResult();
							result.errorCode = nxToyResult.errorCode;
							result.errorText = nxToyResult.errorText;
							result.errorDetail = nxToyResult.errorDetail;

							decoratedListener.onResult(result);
						}
					}
				}
			});
		}
		// 실패
		else {
			// 로그인 취소 메시지 구분
			if (resultCode == NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode()) {
				// Cancel and failure differ only in their localized text, and resultMessage is
				// kept as the detail in both.
				decoratedListener.onResult(new NXPKakaoConnectionResult(resultCode, localeManager.getString(R.string.npres_kakao_connect_canceled), resultMessage));
			} else {
				decoratedListener.onResult(new NXPKakaoConnectionResult(resultCode, localeManager.getString(R.string.npres_kakao_connect_failed), resultMessage));
			}
		}
	}
}
