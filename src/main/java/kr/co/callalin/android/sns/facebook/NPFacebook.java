package kr.co.callalin.android.sns.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;

import java.util.Arrays;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

/**
 * Facebook login plugin over the Facebook SDK: the token and profile of the logged-in account.
 */
public class NPFacebook extends NPAuthPlugin {
    private static final String SERVICE_NAME = "facebook";

    public NPFacebook(Context context) {
        super(context);
        FacebookSdk.sdkInitialize(context);
    }

    @Override
    public boolean isConnected() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        if (listener == null) {
            return;
        }
        if (isConnected()) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        } else {
            listener.onResult(NXToyErrorCode.FACEBOOK_NOT_CONNECT.getCode(), "Facebook is not connected.", null);
        }
    }

    @Override
    public void login(Activity activity, final NPAuthListener listener) {
        LoginManager.getInstance().logIn(activity, Arrays.asList("public_profile", "email"), new LoginManager.Callback() {
            @Override
            public void onSuccess(AccessToken token) {
                Bundle bundle = new Bundle();
                bundle.putString(KEY_ID, token.getUserId());
                bundle.putString(KEY_ACCESSTOKEN, token.getToken());
                bundle.putString(KEY_FB_BIZ_TOKEN, token.getToken());
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
            }

            @Override
            public void onCancel() {
                listener.onResult(NXToyErrorCode.FACEBOOK_LOGIN_USER_CANCELED.getCode(), "user cancel", null);
            }
        });
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        LoginManager.getInstance().logOut();
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        }
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            isConnect(context, listener);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACCESSTOKEN, token.getToken());
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        Profile profile = Profile.getCurrentProfile();
        if (profile == null) {
            isConnect(context, listener);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID, profile.getId());
        bundle.putString(KEY_NAME, profile.getName());
        bundle.putString(KEY_EMAIL, profile.getEmail());
        bundle.putString(KEY_PICTURE_URL, profile.getPictureUrl());
        bundle.putString(KEY_ACCESSTOKEN, AccessToken.getCurrentAccessToken().getToken());
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeFaceBook.getValue();
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public void getFriends(Context context, boolean nextPage, NPAuthFriendsListener listener) {
        if (listener != null) {
            listener.onResult(CODE_NOT_SUPPORT, "not supported", false, null);
        }
    }
}
