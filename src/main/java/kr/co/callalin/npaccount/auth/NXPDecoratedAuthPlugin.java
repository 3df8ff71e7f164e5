/*
 * Wraps another auth plugin and adds a one-time-password step to its sign-in. Every NPAuthPlugin
 * call is passed straight to the wrapped plugin. signIn first runs the wrapped plugin's own
 * sign-in, then hands the resulting provider info to the OtpProvider, which reports to the
 * caller's listener. signIn and refreshAccessToken report CODE_NOT_SUPPORTED when the wrapped
 * plugin lacks the matching interface.
 */
package kr.co.callalin.npaccount.auth;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.auth.NXPOAuth;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.toy.android.ui.auth.otp.OtpProvider;

public class NXPDecoratedAuthPlugin extends NPAuthPlugin implements NXPSignIn, NXPOAuth {
    /**
     * The wrapped plugin; all reads and actions of the NPAuthPlugin methods below go to it, not to
     * this object's inherited state.
     */
    private NPAuthPlugin authPlugin;
    private OtpProvider otpProvider;

    public NXPDecoratedAuthPlugin(@NonNull Context context,
                                  @NonNull NPAuthPlugin provider,
                                  @NonNull OtpProvider otpProvider) {
        // The base class is built with the context, but the forwarding methods never read the
        // inherited state.
        super(context);
        this.authPlugin = provider;
        this.otpProvider = otpProvider;
    }

    // NPAuthPlugin
    @Override
    public int getProviderCode() {
        // Returning the wrapped plugin's code lets this wrapper stand in for it wherever plugins
        // are keyed by provider code.
        return authPlugin.getProviderCode();
    }

    @Override
    public String getServiceName() {
        return authPlugin.getServiceName();
    }

    @Override
    public boolean isConnected() {
        return authPlugin.isConnected();
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        authPlugin.isConnect(context, listener);
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        authPlugin.getAccessToken(context, listener);
    }

    @Override
    public void login(@NonNull final Activity activity, @NonNull final NPAuthListener listener) {
        authPlugin.login(activity, listener);
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        authPlugin.logout(context, listener);
    }

    @Override
    public void getUserInfo(@NonNull Context context, @NonNull final NPAuthListener listener) {
        authPlugin.getUserInfo(context, listener);
    }

    @Override
    public void getFriends(Context context, boolean getFriendInfo, NPAuthFriendsListener listener) {
        authPlugin.getFriends(context, getFriendInfo, listener);
    }

    // NXPSignIn
    @Override
    public void signIn(@NonNull final Activity activity, @NonNull final NXPProviderAuthenticationListener listener) {
        // Without NXPSignIn support there is no first stage to run, so the OTP step is skipped and
        // the caller gets CODE_NOT_SUPPORTED with an empty third argument.
        if (authPlugin instanceof NXPSignIn == false) {
            // CODE_NOT_SUPPORTED
            listener.onFailure(new NXPAuthError(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), "Does not implements NXPSignIn", ""));
            return;
        }

        ((NXPSignIn) authPlugin).signIn(activity, new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(@NonNull NXPProviderAuthenticationInfo info) {
                // The OTP step runs only after the first stage succeeds; the caller's onSuccess or
                // onFailure then comes from the OTP provider, not from the wrapped plugin.
                otpProvider.authenticateWithOtp(activity, info, listener);
            }

            @Override
            public void onFailure(@NonNull NXPAuthError e) {
                // A first-stage failure reaches the caller unchanged and no OTP prompt is shown.
                listener.onFailure(e);
            }
        });
    }

    // NXPOAuth
    @Override
    public void refreshAccessToken(@NonNull Context context,
                                   @NonNull RefreshAccessTokenCallback callback) {
        // Token refresh is forwarded as is, with no OTP step, when the wrapped plugin supports
        // NXPOAuth.
        if (authPlugin instanceof NXPOAuth) {
            ((NXPOAuth) authPlugin).refreshAccessToken(context, callback);
        } else {
            // CODE_NOT_SUPPORTED
            callback.onFailure(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), "Does not implements NXPOAuth", "");
        }
    }
}
