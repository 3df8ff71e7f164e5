/*
 * Stand-in (stubs/) for Naver login, which no registry serves: the members NXPNaver calls, on the
 * Naver account that com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;

import com.callalin.stub.signin.DeviceAccounts;
import com.nhn.android.naverlogin.data.OAuthErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthLogin {
    private static final OAuthLogin instance = new OAuthLogin();

    private volatile OAuthErrorCode lastErrorCode = OAuthErrorCode.NONE;
    private volatile String lastErrorDesc = "";

    public static OAuthLogin getInstance() {
        return instance;
    }

    /** The app's Naver client: the accounts here sign in to any. */
    public void init(Context context, String clientId, String clientSecret, String clientName) {
    }

    /**
     * Empty in this stub; in Naver's library it sets whether the store page opens when the Naver
     * app is missing.
     */
    public void setMarketLinkWorking(boolean working) {
    }

    /** The user logs in with the device's Naver account; with none, the login is cancelled. */
    public void startOauthLoginActivity(Activity activity, final OAuthLoginHandler handler) {
        // No login screen opens and the activity is ignored, where Naver's library starts its
        // login activity.
        final boolean success = DeviceAccounts.signIn(DeviceAccounts.NAVER) != null;
        setError(success ? OAuthErrorCode.NONE : OAuthErrorCode.CLIENT_USER_CANCEL, success ? "" : "user cancelled");
        DeviceAccounts.answer(() -> handler.run(success));
    }

    public String getAccessToken(Context context) {
        DeviceAccounts.Account account = DeviceAccounts.signedIn(DeviceAccounts.NAVER);
        return account == null ? null : account.token;
    }

    public String refreshAccessToken(Context context) {
        // Hands back the stored token with no network call, where Naver's library asks the server
        // for a new one.
        String token = getAccessToken(context);
        setError(token == null ? OAuthErrorCode.NO_TOKEN : OAuthErrorCode.NONE, token == null ? "not logged in" : "");
        return token;
    }

    /** Naver's open API as far as the profile ("/v1/nid/me") of the token's account. */
    public String requestApi(Context context, String token, String url) {
        DeviceAccounts.Account account = DeviceAccounts.signedIn(DeviceAccounts.NAVER);
        JSONObject answer = new JSONObject();
        try {
            if (account == null || !account.token.equals(token)) {
                answer.put("resultcode", "024").put("message", "Authentication failed");
            } else if (!url.endsWith("/v1/nid/me")) {
                answer.put("resultcode", "404").put("message", "Not Found");
            } else {
                answer.put("resultcode", "00").put("message", "success").put("response",
                        new JSONObject().put("id", account.id).put("email", account.email).put("name", account.name));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer.toString();
    }

    public void logout(Context context) {
        DeviceAccounts.signOut(DeviceAccounts.NAVER);
    }

    public boolean logoutAndDeleteToken(Context context) {
        boolean had = DeviceAccounts.signedIn(DeviceAccounts.NAVER) != null;
        DeviceAccounts.signOut(DeviceAccounts.NAVER);
        setError(had ? OAuthErrorCode.NONE : OAuthErrorCode.NO_TOKEN, had ? "" : "no token");
        return had;
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastErrorCode;
    }

    public String getLastErrorDesc(Context context) {
        return lastErrorDesc;
    }

    private void setError(OAuthErrorCode code, String desc) {
        lastErrorCode = code;
        lastErrorDesc = desc;
    }
}
