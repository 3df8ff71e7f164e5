/*
 * Adapts LINE SDK login to the app's auth plugin, sign-in and OAuth interfaces. login registers a
 * result callback with NPActivityResultManager, then starts the LINE login activity; the callback
 * turns the returned LineLoginResult into an error code and a bundle. getAccessToken, getUserInfo,
 * isConnect, logout and verifyToken run LINE API calls on a new thread each time, and every
 * NPAuthListener result is posted back to the main looper. Shared state is the in-memory
 * currentAccessToken and the email saved in SharedPreferences at login, and both are cleared
 * whenever a token or profile call fails or the user logs out. signIn and refreshAccessToken wrap
 * login and getAccessToken to present their results through other callback types.
 */
package com.callalin.platform.auth.line;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPOAuth;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.Arrays;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;

public class NXPLine extends NPAuthPlugin implements NXPSignIn, NXPOAuth {

    private static final String LINE_OAUTH_PREF_NAME = "nxpLINEPreference";
    private static final String EMAIL_PREF_KEY_NAME = "nxpLINESignInEmailKey";
    /**
     * Used both when registering the result callback and when starting the login activity, so the
     * result can be matched to this login.
     */
    private static final int REQUEST_CODE_SIGN_IN = 94000;

    public static final String SERVICE_NAME = "line";

    /**
     * Private preferences file that stores only the email from the last successful login, since
     * later getUserInfo calls have no ID token to read it from.
     */
    @NonNull
    private final SharedPreferences preferences;
    @NonNull
    private final LineApiClient lineApiClient;
    private final NPActivityResultManager activityResultManager;
    private final String loginChannelId;
    /**
     * Created lazily by getMainHandler on first dispatch.
     */
    private Handler mainHandler = null;

    /**
     * Set after a successful login, getAccessToken or getUserInfo, and nulled by clearUserInfo;
     * isConnected reads only this field.
     */
    private String currentAccessToken;

    public NXPLine(Context context) {
        super(context);
        this.activityResultManager = NPActivityResultManager.getInstance();
        this.preferences = context.getSharedPreferences(LINE_OAUTH_PREF_NAME, Context.MODE_PRIVATE);

        String nxpLineId = NXPApplicationConfigManager.getInstance().getLineLoginChannelId();
        // Fails construction when NXStringUtil.isNull reports the configured channel id, so no
        // instance exists without a channel id for the API client and login intent.
        if (NXStringUtil.isNull(nxpLineId))
            throw new IllegalArgumentException("LINE Login ChannelId CHECK!");

        this.loginChannelId = nxpLineId;
        ToyLog.it(NXToyIntegrationTestCode.ActivateLine
                , "Save LINE key."
                , "LineLoginChannelId", nxpLineId);

        this.lineApiClient = new LineApiClientBuilder(context, loginChannelId).build();
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        // With no listener there is nobody to report to, so it returns before any network work
        // starts.
        if (listener  == null) {
            ToyLog.d("listener parameter is null");
            return;
        }
        // Verifies the token first; verifyToken has already cleared the stored token and email and
        // supplied LINE_NOT_CONNECTED before onFailure forwards that code.
        verifyToken(new VerifyTokenResponseCallback() {
            @Override
            public void onSuccess() {
                LineApiResponse<LineAccessToken> accessTokenResult = lineApiClient.getCurrentAccessToken();
                if (!accessTokenResult.isSuccess()) {
                    // A verified session whose current token cannot be read is treated as signed
                    // out, so the cached token and email are dropped.
                    clearUserInfo();
                    String error = String.format("Failed to get access token. code:%s, error:%s.",
                            accessTokenResult.getResponseCode(), accessTokenResult.getErrorData());
                    dispatchAuthResult(listener, NXToyErrorCode.LINE_GET_TOKEN_FAILED.getCode(), error, null);
                    return;
                }
                currentAccessToken = accessTokenResult.getResponseData().getTokenString();
                Bundle bundle = new Bundle();
                bundle.putString("KEY_ACCESSTOKEN", currentAccessToken);
                dispatchAuthResult(listener, NXToyErrorCode.SUCCESS.getCode(), null, bundle);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                dispatchAuthResult(listener, errorCode, errorMessage, null);
            }
        });
    }

    @Override
    public void getFriends(Context context, boolean nextPage, NPAuthFriendsListener listener) {
        if (listener != null) {
            listener.onResult(CODE_NOT_SUPPORT, "not supported", false, null);
        }
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeLine.getValue();
    }

    /**
     * Unlike getAccessToken, this does not verify the token first; it fetches the token and the
     * profile, then checks them.
     */
    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        if (listener  == null) {
            ToyLog.d("listener parameter is null");
            return;
        }
        startApiWorkerThread(() -> {
            // Both calls run before either result is checked, so a token failure is reported ahead
            // of a profile failure even when both fail.
            LineApiResponse<LineAccessToken> accessTokenResult = lineApiClient.getCurrentAccessToken();
            LineApiResponse<LineProfile> profileResult = lineApiClient.getProfile();

            if (!accessTokenResult.isSuccess()) {
                clearUserInfo();
                String error = String.format("Failed to get access token. code:%s, error:%s.",
                        accessTokenResult.getResponseCode(), accessTokenResult.getErrorData());
                dispatchAuthResult(listener, NXToyErrorCode.LINE_GET_TOKEN_FAILED.getCode(), error, null);
                return;
            }

            if (!profileResult.isSuccess()) {
                clearUserInfo();
                String error = String.format("Failed to get profile. code:%s, error:%s.",
                        profileResult.getResponseCode(), profileResult.getErrorData());
                dispatchAuthResult(listener, NXToyErrorCode.LINE_GET_PROFILE_FAILED.getCode(), error, null);
                return;
            }

            LineProfile responseData = profileResult.getResponseData();
            currentAccessToken = accessTokenResult.getResponseData().getTokenString();
            Bundle bundle = new Bundle();
            bundle.putString("KEY_ID", responseData.getUserId());
            // The email comes from preferences, not from LINE, so it is null unless a login on
            // this device saved one and nothing has cleared it since.
            bundle.putString("KEY_EMAIL", getEmail());
            bundle.putString("KEY_PERSON_NAME", responseData.getDisplayName());
            Uri uri = responseData.getPictureUrl();
            // A profile without a picture gives an empty string here, not a missing key.
            bundle.putString("KEY_PICTURE_URL", uri != null ? uri.toString() : "");
            bundle.putString("KEY_ACCESSTOKEN", currentAccessToken);

            dispatchAuthResult(listener, NXToyErrorCode.SUCCESS.getCode(), "", bundle);
        });
    }

    /**
     * No null check on the listener is needed here because dispatchAuthResult drops results for a
     * null listener.
     */
    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        verifyToken(new VerifyTokenResponseCallback() {
            @Override
            public void onSuccess() {
                dispatchAuthResult(listener, NXToyErrorCode.SUCCESS.getCode(), null, null);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                dispatchAuthResult(listener, errorCode, errorMessage, null);
            }
        });
    }

    /**
     * Checks only the cached token with no network call, so it can return true for a token LINE
     * has since revoked, until a failing call clears it.
     */
    @Override
    public boolean isConnected() {
        return NXStringUtil.isNotBlank(currentAccessToken);
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        // Registered before the activity starts so the callback is in place when the result comes
        // back; results for other request codes are ignored.
        activityResultManager.registerActivityResultCallback(REQUEST_CODE_SIGN_IN, (requestCode, responseCode, intent) -> {
            if (requestCode != REQUEST_CODE_SIGN_IN) {
                return;
            }
            // Any activity result other than RESULT_OK is reported as CODE_UNKNOWN_ERROR before
            // the LINE result is read, so the switch below only sees results returned with
            // RESULT_OK.
            if (responseCode != Activity.RESULT_OK) {
                dispatchAuthResult(listener, CODE_UNKNOWN_ERROR, "Illegal response.", null);
                return;
            }

            // Stays null on every path except a complete success, which is the only one that fills
            // it.
            Bundle bundle = null;
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(intent);
            NXToyResult nxToyResult = new NXToyResult();

            switch (result.getResponseCode()) {
                case SUCCESS:
                    LineCredential lineCredential = result.getLineCredential();
                    LineProfile lineProfile = result.getLineProfile();
                    LineIdToken lineIdToken = result.getLineIdToken();
                    // All three are needed to build the result: the credential for the token, the
                    // profile for the user id and the ID token for the email. If any is null, the
                    // login counts as LINE_UNKNOWN_ERROR.
                    if (lineCredential != null && lineProfile != null && lineIdToken != null) {
                        currentAccessToken = lineCredential.getAccessToken().getTokenString();
                        String email = lineIdToken.getEmail();
                        // Saved so that getUserInfo can return the email later without asking LINE
                        // again.
                        setEmail(email);
                        bundle = new Bundle();
                        bundle.putString("KEY_ID", lineProfile.getUserId());
                        bundle.putString("KEY_ACCESSTOKEN", currentAccessToken);
                        bundle.putString("KEY_EMAIL", email);
                    } else {
                        nxToyResult.errorCode = NXToyErrorCode.LINE_UNKNOWN_ERROR.getCode();
                        nxToyResult.errorDetail = "LINE Login failed due to internal error in LINE SDK.";

                        // Internal Error
                        ToyLog.e(String.format("LINE Login Result UNKNOWN ERROR : code:%s, credential:%s, profile:%s, lineIdToken:%s",
                                result.getResponseCode(), lineCredential, lineProfile, lineIdToken));
                    }
                    break;
                // An authentication-agent error is reported with the same LINE_LOGIN_USER_CANCELED
                // code as a user cancel.
                case CANCEL:
                case AUTHENTICATION_AGENT_ERROR:
                    LineApiError cancelErrorData = result.getErrorData();
                    nxToyResult.errorCode = NXToyErrorCode.LINE_LOGIN_USER_CANCELED.getCode();
                    nxToyResult.errorDetail = String.format("LINE Login canceled by user. code:%s, error:%s.", result.getResponseCode(), cancelErrorData);
                    break;
                case NETWORK_ERROR:
                    LineApiError networkErrorData = result.getErrorData();
                    nxToyResult.errorCode = NXToyErrorCode.LINE_NETWORK_ERROR.getCode();
                    nxToyResult.errorDetail = "LINE Login failed due to network error.";

                    ToyLog.e(String.format("LINE Login Result NETWORK ERROR : code:%s, error:%s",
                            result.getResponseCode(), networkErrorData));
                    break;
                default:
                    // Login Failed
                    LineApiError errorData = result.getErrorData();
                    nxToyResult.errorCode = NXToyErrorCode.LINE_LOGIN_FAILED.getCode();
                    nxToyResult.errorDetail = String.format("LINE Login failed. code:%s, error:%s.", result.getResponseCode(), errorData);

                    ToyLog.e(String.format("LINE Login Result FAILED ERROR : code:%s, error:%s",
                            result.getResponseCode(), errorData));
                    break;
            }

            dispatchAuthResult(listener, nxToyResult.errorCode, nxToyResult.errorDetail, bundle);
        });

        // OPENID_CONNECT requests the ID token that the callback reads, and OC_EMAIL requests the
        // email inside it.
        Intent loginIntent = LineLoginApi.getLoginIntent(activity.getApplicationContext(),
                loginChannelId,
                new LineAuthenticationParams.Builder().scopes(Arrays.asList(Scope.OPENID_CONNECT, Scope.PROFILE, Scope.OC_EMAIL)).build()
        );
        activity.startActivityForResult(loginIntent, REQUEST_CODE_SIGN_IN);
    }

    /**
     * The result of the LINE logout is ignored: local state is always cleared, and a non-null
     * listener always receives SUCCESS.
     */
    @Override
    public void logout(Context context, NPAuthListener listener) {
        startApiWorkerThread(() -> {
            lineApiClient.logout();
            clearUserInfo();
            if (listener != null) {
                dispatchAuthResult(listener, NXToyErrorCode.SUCCESS.getCode(), null, null);
            }
        });
    }

    @Override
    public void refreshAccessToken(@NonNull Context context, @NonNull RefreshAccessTokenCallback callback) {
        // Reuses getAccessToken, so a refresh only reports a token already held by the LINE SDK
        // after verifying it, and the error detail is passed as both failure message arguments.
        getAccessToken(context, (errorCode, errorDetail, bundle) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                callback.onFailure(errorCode, errorDetail, errorDetail);
                return;
            }
            // If the bundle has no token, the callback gets an empty string instead of null.
            callback.onSuccess(bundle.getString("KEY_ACCESSTOKEN", ""));
        });
    }

    /**
     * Turns a successful login bundle into provider authentication info: the LINE login type, the
     * user id, the token as a char array and the email, which may be null.
     */
    @Override
    public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener callback) {
        login(activity, (errorCode, errorDetail, bundle) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                callback.onFailure(new NXPAuthError(errorCode, errorDetail, errorDetail));
                return;
            }
            String id = bundle.getString("KEY_ID");
            String accessToken = bundle.getString("KEY_ACCESSTOKEN", "");
            String email = bundle.getString("KEY_EMAIL");

            // Only a masked form of the email is logged, and the token itself is not written to
            // the log.
            ToyLog.d("line id:" + id + " , pw:pw , email:" + NXStringUtil.getMaskedEmail(email));
            NXPProviderAuthenticationInfo providerInfo = new NXPProviderAuthenticationInfo(
                    NXToyLoginType.LoginTypeLine.getValue(),
                    id,
                    accessToken.toCharArray(),
                    email
            );
            callback.onSuccess(providerInfo);
        });
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    /**
     * Unlike the listener methods, the callback runs on the worker thread, so callers that touch
     * UI must switch threads themselves, as getAccessToken and isConnect do through
     * dispatchAuthResult.
     */
    public void verifyToken(@NonNull VerifyTokenResponseCallback callback) {
        startApiWorkerThread(() -> {
            final LineApiResponse<LineCredential> verifyResult = lineApiClient.verifyToken();
            if (verifyResult.isSuccess()) {
                callback.onSuccess();
            } else {
                // A failed verification clears the cached token and stored email before reporting
                // LINE_NOT_CONNECTED, so isConnected returns false afterwards.
                clearUserInfo();
                String error = String.format("Line is not connected. Failed to verify token. code:%s, error:%s.",
                        verifyResult.getResponseCode(), verifyResult.getErrorData());
                callback.onFailure(NXToyErrorCode.LINE_NOT_CONNECTED.getCode(), error);
            }
        });
    }

    private void startApiWorkerThread(Runnable runnable) {
        // Starts a new, unpooled thread on each call, because the LINE API client calls used here
        // block until they return.
        new Thread(runnable).start();
    }

    private void dispatchAuthResult(@Nullable final NPAuthListener listener, int errorCode, @Nullable String errorDetail, @Nullable Bundle extra) {
        // Delivers every NPAuthListener result on the main thread, whichever thread produced it; a
        // null listener is skipped inside the posted task.
        getMainHandler().post(() -> {
            if (listener != null) {
                listener.onResult(errorCode, errorDetail, extra);
            }
        });
    }

    private Handler getMainHandler() {
        if (mainHandler == null)
            mainHandler = new Handler(Looper.getMainLooper());

        return mainHandler;
    }

    /**
     * Resets both pieces of session state together; the preference removal uses apply, so it is
     * written to disk later and does not block the calling thread.
     */
    private void clearUserInfo() {
        currentAccessToken = null;
        preferences.edit().remove(EMAIL_PREF_KEY_NAME).apply();
    }

    @Nullable
    private String getEmail() {
        return preferences.getString(EMAIL_PREF_KEY_NAME, null);
    }

    private void setEmail(@Nullable String email) {
        preferences.edit().putString(EMAIL_PREF_KEY_NAME, email).apply();
    }

    /**
     * Lets verifyToken report a bare success, or an error code with a message, without building a
     * bundle.
     */
    private interface VerifyTokenResponseCallback {
        void onSuccess();
        void onFailure(int errorCode, String errorMessage);
    }
}
