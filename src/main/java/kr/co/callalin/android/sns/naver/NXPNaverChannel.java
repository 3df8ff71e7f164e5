/*
 * Offers Naver login under a separate provider code by forwarding every call to a supplied
 * NXPNaver, so both plugins share that object's SDK session and token. Only getProviderCode
 * answers on its own. signIn also rebuilds the success info with that code as its login type,
 * while failures and all other results pass through unchanged.
 */
package kr.co.callalin.android.sns.naver;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.auth.NXPOAuth;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

/**
 * 설명 : 네이버 채널 로그인 플러그인, 실제 처리는 NXPNaver 에 위임한다.
 */

public class NXPNaverChannel extends NPAuthPlugin implements NXPSignIn, NXPOAuth {

	/**
	 * Calls on either plugin act on this one NXPNaver, so a login or logout through one is seen by
	 * the other.
	 */
	private NXPNaver naver;

    public NXPNaverChannel(Context context, @NonNull NXPNaver naverHelper) {
        super(context);
        naver = naverHelper;
    }

    @Override
    public void signIn(@NonNull Activity activity, @NonNull final NXPProviderAuthenticationListener listener) {
        naver.signIn(activity, new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(@NonNull NXPProviderAuthenticationInfo nxpProviderAuthenticationInfo) {
                // NXPNaver sets LoginTypeNaver in the info, so the rebuilt info carries
                // LoginTypeNaverChannel instead.
                listener.onSuccess(new NXPProviderAuthenticationInfo.UpdateBuilder(nxpProviderAuthenticationInfo)
                        .setLoginType(getProviderCode()).build());
            }

            @Override
            public void onFailure(@NonNull NXPAuthError nxpAuthError) {
                listener.onFailure(nxpAuthError);
            }
        });
    }

    @Override
    public void refreshAccessToken(@NonNull Context applicationContext, @NonNull RefreshAccessTokenCallback callback) {
        naver.refreshAccessToken(applicationContext, callback);
    }

    @Override
	public void getAccessToken(Context context, NPAuthListener listener) {
		naver.getAccessToken(context, listener);
	}

	@Override
	public boolean isConnected() {
    	return naver.isConnected();
	}

	@Override
	public void login(Activity activity, NPAuthListener listener) {
		naver.login(activity, listener);
	}

	@Override
	public void logout(Context mContext, NPAuthListener listener) {
		naver.logout(mContext, listener);
	}

	@Override
	public void getFriends(Context context, boolean nextPage, NPAuthFriendsListener listener) {
		naver.getFriends(context, nextPage, listener);
	}

	@Override
    public void isConnect(Context mContext, NPAuthListener listener) {
        naver.isConnect(mContext, listener);
    }

    @Override
	public void getUserInfo(Context applicationContext, NPAuthListener listener) {
		naver.getUserInfo(applicationContext, listener);
	}
    
    @Override
    public String getServiceName() {
        // Gives the same name as NXPNaver, so only the provider code tells the two plugins apart.
        return naver.getServiceName();
    }
    
    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeNaverChannel.getValue();
    }

}
