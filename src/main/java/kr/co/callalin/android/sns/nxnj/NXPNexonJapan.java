/*
 * Adapts a web-based sign-in to two listener styles: the NPAuthPlugin callbacks and the NXPSignIn
 * provider interface. login hands the work to a new NXPNexonJapanOAuth, and signIn wraps login,
 * turning its result code and Bundle into either an NXPAuthError or an
 * NXPProviderAuthenticationInfo. The other plugin calls answer at once with no network work:
 * connection checks and logout report success, the token lookup reports empty strings, and friend
 * lists are reported as unsupported.
 */
package kr.co.callalin.android.sns.nxnj;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

public class NXPNexonJapan extends NPAuthPlugin implements NXPSignIn {

    public static String SERVICE_NAME = "NexonJapan";

    public NXPNexonJapan(Context context) {
        super(context);
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeNXJapan.getValue();
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    /**
     * Reports success with a null Bundle whatever the context, and getUserInfo forwards this
     * answer, so user info also arrives as success with no data.
     */
    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        if(listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "success", null);
        }
    }


    @Override
    public void login(Activity activity, NPAuthListener listener) {
        // A new NXPNexonJapanOAuth is made for each call, so each login has its own listener and
        // dialog, and its result is delivered at most once.
        new NXPNexonJapanOAuth(listener).signIn(activity);
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        if(listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), null, null);
        }
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener callback) {
        if(callback != null) {
            Bundle bundle = new Bundle();
            // Both token keys are present but empty, so callers reading them get "" rather than
            // null.
            bundle.putString("KEY_ACCESSTOKEN", "");
            bundle.putString("KEY_SECRETTOKEN", "");
            callback.onResult(NXToyErrorCode.SUCCESS.getCode(), null, bundle);
        }
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {

        isConnect(context, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String message, Bundle extraData) {
                if(listener != null) {
                    listener.onResult(resultCode, message, extraData);
                }
            }
        });
    }

    @Override
    public void getFriends(Context context, boolean nextPage, NPAuthFriendsListener listener) {
        if(listener != null) {
            // Answers with the plugin's CODE_NOT_SUPPORT code instead of querying anything.
            listener.onResult(CODE_NOT_SUPPORT, null, false, null);
        }
    }


    @Override
    public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener listener) {
        login(activity, new NPAuthListener() {
            @Override
            public void onResult(int result, String message, Bundle extraData) {

                // Any non-success code, including the cancel code sent when the web dialog is
                // closed, becomes a failure, with the message passed twice to NXPAuthError.
                if(result != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onFailure(new NXPAuthError(result, message, message));
                    return;
                }

                // On success the Bundle comes from the OAuth success handler, which always sets
                // these three keys; id and email are empty strings when the callback data lacked
                // them.
                String id = extraData.getString("KEY_ID");
                String accessToken = extraData.getString("KEY_ACCESSTOKEN", "");
                String email = extraData.getString("KEY_EMAIL");

                NXPProviderAuthenticationInfo info = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXJapan.getValue(), id, accessToken.toCharArray(), email);

                listener.onSuccess(info);

            }
        });
    }

}
