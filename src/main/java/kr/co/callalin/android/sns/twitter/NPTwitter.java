/*
 * Connects the SDK's auth plugin interface to Twitter through the library's shared Twitter
 * instance. The connection state is simply whether an OAuth access token is held, and login
 * reports the signed-in user's ID and token. The token and profile queries read that same
 * instance. A query made without a token falls back to isConnect, so the caller receives its error
 * code instead of an empty result. Friend lists are not supported.
 */
package kr.co.callalin.android.sns.twitter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import twitter4j.Twitter;
import twitter4j.User;

/**
 * Twitter login plugin over Twitter4J: the token and profile of the authorized account.
 */
public class NPTwitter extends NPAuthPlugin {
    private static final String SERVICE_NAME = "twitter";

    public NPTwitter(Context context) {
        super(context);
    }

    @Override
    public boolean isConnected() {
        return Twitter.getInstance().getOAuthAccessToken() != null;
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        // A null listener makes the call do nothing.
        if (listener == null) {
            return;
        }
        if (isConnected()) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        } else {
            listener.onResult(NXToyErrorCode.TWITTER_INVALID_TOKEN.getCode(), "Twitter is not connected.", null);
        }
    }

    @Override
    public void login(Activity activity, final NPAuthListener listener) {
        // The listener is answered from the library's callback once the user signs in or backs
        // out. On success the bundle carries only the user ID and the token.
        Twitter.getInstance().signIn(new Twitter.SignInCallback() {
            @Override
            public void onSignedIn(User user, String token) {
                Bundle bundle = new Bundle();
                bundle.putString(KEY_ID, user.getId());
                bundle.putString(KEY_ACCESSTOKEN, token);
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
            }

            @Override
            public void onCancelled() {
                listener.onResult(NXToyErrorCode.TWITTER_LOGIN_USER_CANCELED.getCode(), "user cancel", null);
            }
        });
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        // Logout always reports SUCCESS to a non-null listener.
        Twitter.getInstance().signOut();
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        }
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        String token = Twitter.getInstance().getOAuthAccessToken();
        // Without a token, isConnect answers instead, which reports TWITTER_INVALID_TOKEN unless a
        // token appeared in between.
        if (token == null) {
            isConnect(context, listener);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SNS_NAME, SERVICE_NAME);
        bundle.putString(KEY_ACCESSTOKEN, token);
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        // verifyCredentials runs on the calling thread. A null user goes to isConnect, which
        // reports TWITTER_INVALID_TOKEN when there is no token, or SUCCESS with a null bundle if a
        // token is still held.
        User user = Twitter.getInstance().verifyCredentials();
        if (user == null) {
            isConnect(context, listener);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID, user.getId());
        bundle.putString(KEY_NAME, user.getName());
        bundle.putString(KEY_EMAIL, user.getEmail());
        bundle.putString(KEY_PICTURE_URL, user.getProfileImageURL());
        // The token is read again from the shared instance, not from the user object.
        bundle.putString(KEY_ACCESSTOKEN, Twitter.getInstance().getOAuthAccessToken());
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeTwitter.getValue();
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public void getFriends(Context context, boolean nextPage, NPAuthFriendsListener listener) {
        if (listener != null) {
            // Always answers CODE_NOT_SUPPORT with no list, whatever nextPage is.
            listener.onResult(CODE_NOT_SUPPORT, "not supported", false, null);
        }
    }
}
