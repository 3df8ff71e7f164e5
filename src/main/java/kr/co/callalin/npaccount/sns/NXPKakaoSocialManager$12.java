/*
 * Turns the outcome of a Kakao friends fetch into one NXPKakaoFriendsResult for the friends
 * listener. On success it first re-checks the Kakao connection through the manager. It then
 * collects each friend's "KEY_ID" and posts a getNPSNs request. The server reply and the original
 * friend bundles go together to manager.processFriendsResult. The fetch, the connection check and
 * the server request can each fail, and each failure is reported to the same listener with the
 * GetKakaoFriends request tag.
 */
package kr.co.callalin.npaccount.sns;

import android.content.Context;
import android.os.Bundle;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.kakao.NXPKakao;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyGetNPSNsRequest;
import kr.co.callalin.npaccount.auth.result.NXToyNPSNsResult;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionListener;
import kr.co.callalin.npaccount.listener.NXPKakaoFriendsListener;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoFriendsResult;

class NXPKakaoSocialManager$12 implements NPAuthListener {

	NXPKakaoSocialManager$12(NXPKakaoSocialManager socialManager, NXToyLocaleManager toyLocaleManager, NXPKakaoFriendsListener nxpKakaoFriendsListener, Context context, NXPKakao nxpKakao) {
		this.manager = socialManager;
		this.localeManager = toyLocaleManager;
		this.listener = nxpKakaoFriendsListener;
		this.applicationContext = context;
		this.kakaoProvider = nxpKakao;
	}

	final NXPKakaoSocialManager manager;
	final NXToyLocaleManager localeManager;
	final NXPKakaoFriendsListener listener; 
	final Context applicationContext;
	final NXPKakao kakaoProvider;

	@Override
	public void onResult(int resultCode, String resultMsg, Bundle bundle) {
		if(resultCode == NXToyErrorCode.SUCCESS.getCode()){
			// Friend data is read only after this connection check succeeds, so a disconnected
			// account never reaches the server request.
			manager.validateKakaoConnection(applicationContext, this.kakaoProvider, false, new NXPKakaoConnectionListener() {

				@Override
				public void onResult(NXPKakaoConnectionResult kakaoConnectionResult) {
					if(kakaoConnectionResult.errorCode == NXToyErrorCode.SUCCESS.getCode()){
						// The bundle from the outer fetch callback is read here, after the
						// connection check returns.
						ArrayList<Bundle> friends = bundle.getParcelableArrayList("KEY_FRIEND_LIST");
						// A null or empty list is answered at once with a result holding an empty,
						// non-null friends list. The listener can iterate it without a null check,
						// and no server request is sent.
						if(friends == null || friends.isEmpty()){
							NXPKakaoFriendsResult result = new NXPKakaoFriendsResult();
							result.requestTag = NXToyRequestTag.GetKakaoFriends.getValue();
							result.result.friends = new ArrayList<>();
							listener.onResult(result);
							return;
						}

						// The IDs keep the order of the friend bundles, so three bundles give a
						// three-element list in the same order.
						List<String> list = new ArrayList<String>();
						for (Bundle friend : friends) {
							list.add(friend.getString("KEY_ID"));
						}

						NXToyGetNPSNsRequest toyRequest = new NXToyGetNPSNsRequest(NXToyLoginType.LoginTypeKakao.getValue(), list);
						NXToyRequestPostman.getInstance().postRequest(toyRequest, new NXToyRequestListener() {

							@Override
							public void onComplete(NXToyResult result) {
								ToyLog.d("/sdk/getNPSNs.nx Kakao", "result", result.toString());
								if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()){
									// Both the raw friend bundles and the server's mapping are
									// handed on so they can be matched up.
									manager.processFriendsResult(applicationContext, friends, (NXToyNPSNsResult)result, listener);
								}else{
									// The server's error code, text and detail are passed through
									// unchanged.
									NXPKakaoFriendsResult friendsResult = new NXPKakaoFriendsResult(result.errorCode, result.errorText, result.errorDetail, NXToyRequestTag.GetKakaoFriends.getValue());
									listener.onResult(friendsResult);
								}
								
							}
						});
					}else{
						NXPKakaoFriendsResult friendsResult = new NXPKakaoFriendsResult();
						friendsResult.errorCode = kakaoConnectionResult.errorCode;
						friendsResult.errorDetail = kakaoConnectionResult.errorDetail;
						friendsResult.requestTag = NXToyRequestTag.GetKakaoFriends.getValue();
						
						// Only the not-connected case is replaced with the generic localized text,
						// and any other connection error keeps its own text. The code and detail
						// always come from the connection result.
						if(kakaoConnectionResult.errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode()){
							friendsResult.errorText = localeManager.getString(R.string.npres_get_friend_failed);
						}else{
							friendsResult.errorText = kakaoConnectionResult.errorText;
						}
						
						listener.onResult(friendsResult);
					}
				}
			});
		}else{
			String errorText;
			// A non-KakaoTalk user gets its own localized message, and every other failure code
			// gets the generic one. resultMsg is kept as the error detail in both cases.
			if(resultCode == NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode()){
				errorText = localeManager.getString(R.string.npres_kakao_not_kakaotalk_user_error);
			}else{
				errorText = localeManager.getString(R.string.npres_get_friend_failed);
			}

			NXPKakaoFriendsResult friendsResult = new NXPKakaoFriendsResult(resultCode, errorText, resultMsg, NXToyRequestTag.GetKakaoFriends.getValue());
			listener.onResult(friendsResult);
		}

	}
}
