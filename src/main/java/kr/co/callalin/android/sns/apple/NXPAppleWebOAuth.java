/*
 * Runs Apple sign-in inside a web dialog and keeps the result in private SharedPreferences. signIn
 * builds the sign-in page URL, opens an NXPWebDialog, and registers two custom-scheme handlers
 * plus a close listener. Whichever fires first consumes the stored SignInCallback through
 * dispatchSignInResult or dispatchFailResult, so the caller hears at most one outcome. On success
 * the id token is read from the scheme data and its claims are decoded for the user id and email,
 * and all three are saved before the callback runs. The getters and isConnected read those saved
 * values until signOut removes them.
 */
package kr.co.callalin.android.sns.apple;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 애플 회원가입을 지원하기 위한 인터페이스<br>
 * 애플 로그인 페이지를 웹페이지로 열고, 로그인 완료 API 콜을 처리한다.
 */
public class NXPAppleWebOAuth implements NXPAppleOAuthInterface {
	/**
	 * When the dialog reaches either scheme, the matching handler registered in signIn runs, and
	 * its data argument is parsed as a query string.
	 */
	private static final String APPLE_SIGN_IN_COMPLETE_SCHEME = "nexon://apple-sign-in/complete";
	private static final String APPLE_SIGN_IN_FAIL_SCHEME = "nexon://apple-sign-in/fail";
	/**
	 * getSignInUrl fills this with the server URL, the client id and the URL-encoded app id, in
	 * that order.
	 */
	private static final String APPLE_SIGN_IN_WEB_URL = "%s/page/appleid/login/%s.nx?bundleid=%s";
	private static final String APPLE_SIGN_IN_USER_CANCELLED_MESSAGE = "user_cancelled_authorize";
	private static final String APPLE_OAUTH_PREF_NAME = "nxpAppleSignInOAuthPreference";
	private static final String USER_ID_PREF_KEY_NAME = "nxpAppleSignInUserIdKey";
	private static final String ID_TOKEN_PREF_KEY_NAME = "nxpAppleSignInIdTokenKey";
	private static final String EMAIL_PREF_KEY_NAME = "nxpAppleSignInEmailKey";

	static final String KEY_USERID = "userId";
	static final String KEY_ID_TOKEN = "idToken";
	static final String KEY_ID_EMAIL = "email";

	/**
	 * Guards the take-and-clear of signInCallback and appleSignInWebDialog in the dispatch and
	 * dismiss helpers.
	 */
	private final Object lock = new Object();
	private NXToyLocaleManager localeManager;
	private SharedPreferences preferences;
	private NXPWebDialog appleSignInWebDialog;
	/**
	 * Set by signIn and cleared by the first dispatch, so a later success, failure or close finds
	 * null and reports nothing.
	 */
	private SignInCallback signInCallback;

	public NXPAppleWebOAuth(@NonNull Context context) {
		this.preferences = context.getSharedPreferences(APPLE_OAUTH_PREF_NAME, Context.MODE_PRIVATE);
		this.localeManager = NXToyLocaleManager.getInstance(context);
	}

	/**
	 * Handles the fail scheme. The error query value becomes the message, and a localized
	 * parse-failure text is used when that value is absent or empty.
	 */
	private NXPWebSchemeActionListener createSchemeActionForFail() {

		return new NXPWebSchemeActionListener() {
			@Override
			public void actionPerformed(String scheme, String data) {
				String errMsg = NXStringUtil.parseQueryString(data).get("error");
				if (NXStringUtil.isNullOrEmpty(errMsg)) {
					errMsg = localeManager.getString(R.string.npres_auth_apple_server_response_data_parsing_failed);
				}

				// Only the exact cancelled text maps to user-canceled. For example,
				// error=user_cancelled_authorize gives APPLE_AUTH_USER_CANCELED, while any other
				// value, including the fallback text, gives APPLE_AUTH_SERVER_ERROR.
				int errCode = APPLE_SIGN_IN_USER_CANCELLED_MESSAGE.equals(errMsg) ?
						NXToyErrorCode.APPLE_AUTH_USER_CANCELED.getCode()
						:
						NXToyErrorCode.APPLE_AUTH_SERVER_ERROR.getCode();

				// The result is dispatched before dismissing, so if dismissal runs the close
				// listener, its user-canceled report finds the callback already consumed.
				dispatchFailResult(errCode, errMsg);
				dismissSignInWebDialog();
			}
		};
	}

	private NXPWebSchemeActionListener createSchemeActionForSucceed() {
		return new NXPWebSchemeActionListener() {
			@Override
			public void actionPerformed(String scheme, String data) {
				// Holds the raw id token taken from the token parameter's JSON, not the query
				// string itself. It is null when that parameter is missing or unparsable.
				String idTokenQueryStr = getIdToken(data);
				JSONObject user = parseUserJson(idTokenQueryStr);
				String userId = null;
				String userEmail = null;

				if (user != null) {
					// The sub claim serves as the user id. Missing claims default to empty, so the
					// check below rejects them.
					userId = user.optString("sub", "");
					userEmail = user.optString("email", "");
				}

				// Fails with a parse error when the claims could not be decoded (userId stays
				// null), when they lack sub, or when the token is empty.
				if (NXStringUtil.isNullOrEmpty(userId) || NXStringUtil.isNullOrEmpty(idTokenQueryStr)) {
					dispatchFailResult(
							NXToyErrorCode.APPLE_AUTH_PARSE_ERROR.getCode(),
							localeManager.getString(R.string.npres_auth_apple_server_response_data_parsing_failed)
					);
					dismissSignInWebDialog();
					return;
				}

				// Saved before dispatching. apply updates the in-memory values at once, so getters
				// called inside the callback already see the new sign-in.
				preferences
						.edit()
						.putString(USER_ID_PREF_KEY_NAME, userId)
						.putString(ID_TOKEN_PREF_KEY_NAME, idTokenQueryStr)
						.putString(EMAIL_PREF_KEY_NAME, userEmail)
						.apply();

				Bundle resultData = new Bundle();
				resultData.putString(KEY_USERID, userId);
				resultData.putString(KEY_ID_TOKEN, idTokenQueryStr);
				resultData.putString(KEY_ID_EMAIL, userEmail);
				dispatchSignInResult(resultData);
				dismissSignInWebDialog();
			}
		};
	}

	/**
	 * Nulls the field under the lock before dismissing, so a second caller dismisses nothing and
	 * signIn can start again.
	 */
	private void dismissSignInWebDialog() {

		synchronized (lock) {
			NPDialogBase temp = appleSignInWebDialog;
			appleSignInWebDialog = null;

			if (temp != null) {
				temp.dismiss();
			}
		}
	}

	/**
	 * Reads and clears the callback atomically, then invokes it while still holding the lock, so
	 * later dispatches become no-ops.
	 */
	private void dispatchFailResult(int errCode, String errMsg) {

		synchronized (lock) {
			SignInCallback callback = signInCallback;
			signInCallback = null;

			if (callback != null) {
				callback.onFailed(errCode, errMsg);
			}
		}
	}

	/**
	 * Uses the same take-once pattern as dispatchFailResult, for the success path.
	 */
	private void dispatchSignInResult(Bundle bundle) {

		synchronized (lock) {
			SignInCallback callback = signInCallback;
			signInCallback = null;

			if (callback != null) {
				callback.onSignIn(bundle);
			}
		}
	}

	@Nullable
	private String getIdToken(String data) {
		String idTokenQueryStr = NXStringUtil.parseQueryString(data).get("token");
		String idToken = null;
		if (idTokenQueryStr == null) {
			return null;
		}
		try {
			JSONObject jObject = new JSONObject(idTokenQueryStr);
			idToken = jObject.getString("id_token");
		} catch (JSONException e) {
			ToyLog.e("appleSignIn encodedUser parse failed", "error", e.toString());
		}

		return idToken;
	}

	@Nullable
	private String getSignInUrl() {
		String signInUrl = null;
		NXPApplicationConfigManager configManager = NXPApplicationConfigManager.getInstance();

		try {
			signInUrl = String.format(
					APPLE_SIGN_IN_WEB_URL,
					configManager.getServerURL(NXPApplicationConfigInterface.ServerType.Bolt),
					configManager.getClientId(),
					URLEncoder.encode(NXToyCommonPreferenceController.getInstance().getAppId(), "UTF-8")
			);

		} catch (UnsupportedEncodingException e) {
			ToyLog.e("appleSignIn getSignInUrl exception", "error", e.toString());
		}

		return signInUrl;
	}

	@Nullable
	private JSONObject parseUserJson(@Nullable String idTokenSet) {

		// An empty or null token returns null, which the success handler reports as a parse error.
		if (NXStringUtil.isNullOrEmpty(idTokenSet)) {
			return null;
		}

		try {
			// the user claims are the second dot-separated part of the id token
			String[] tokenParts = idTokenSet.split("\\.");
			if (tokenParts.length < 2) {
				ToyLog.e("appleSignIn encodedUser parse failed", "error", "idTokenSet is invalid");
				return null;
			}

			// Base64-decodes the claims segment and parses it as JSON. Any decoding or JSON
			// failure is logged and returns null.
			return new JSONObject(NXStringUtil.base64DecodeStr(tokenParts[1]));

		} catch (Exception e) {
			ToyLog.e("appleSignIn encodedUser parse failed", "error", e.toString());
			return null;
		}
	}

	/**
	 * Returns the stored id token, which callers treat as the access token. It is null before any
	 * successful sign-in and after signOut.
	 */
	@Nullable
	public String getAccessToken() {
		return preferences.getString(ID_TOKEN_PREF_KEY_NAME, null);
	}

	@Nullable
	public String getEmail() {
		return preferences.getString(EMAIL_PREF_KEY_NAME, null);
	}

	@Nullable
	public String getUserId() {
		return preferences.getString(USER_ID_PREF_KEY_NAME, null);
	}

	public boolean isConnected() {
		return NXStringUtil.isNotEmpty(getAccessToken());
	}

	/**
	 * While a dialog is open, a new request fails at once with already-in-progress and does not
	 * replace the pending callback.
	 */
	public void signIn(@NonNull Activity activity, @Nullable SignInCallback signInCallback) {
		if (appleSignInWebDialog != null) {
			if (signInCallback != null) {
				String errorMessage = localeManager.getString(R.string.npres_auth_apple_sign_in_already_in_progress);
				signInCallback.onFailed(NXToyErrorCode.APPLE_AUTH_ALREADY_IN_PROGRESS.getCode(), errorMessage);
			}

			return;
		}

		// Stored before the URL is built, so the internal-error path below can report through
		// dispatchFailResult.
		this.signInCallback = signInCallback;
		String signInUrl = getSignInUrl();
		if (NXStringUtil.isNullOrEmpty(signInUrl)) {
			dispatchFailResult(NXToyErrorCode.APPLE_AUTH_INTERNAL_ERROR.getCode(),
					localeManager.getString(R.string.npres_auth_apple_internal_logic_error));
			return;
		}

		NXPWebInfo webInfo = new NXPWebInfo(signInUrl);
		webInfo.setFullScreen(false);
		webInfo.setTitle(localeManager.getString(R.string.npres_auth_sign_in_with_apple_webview_title));
		webInfo.addSchemeAction(APPLE_SIGN_IN_COMPLETE_SCHEME, createSchemeActionForSucceed());
		webInfo.addSchemeAction(APPLE_SIGN_IN_FAIL_SCHEME, createSchemeActionForFail());

		this.appleSignInWebDialog = NXPWebDialog.newInstance(activity, webInfo);
		this.appleSignInWebDialog.setSchemeActions(webInfo.getSchemeActions());
		// Closing the dialog counts as a user cancel. If a scheme handler already dispatched, the
		// callback is null and nothing is reported twice. Clearing the field lets a new signIn
		// proceed.
		this.appleSignInWebDialog.setCloseListener(new NPCloseListener() {
			@Override
			public void onClose(NXToyCloseResult nxToyCloseResult) {
				dispatchFailResult(NXToyErrorCode.APPLE_AUTH_USER_CANCELED.getCode(), "user canceled");
				appleSignInWebDialog = null;
			}
		});
		this.appleSignInWebDialog.showDialog(activity, "NXPWebDialog");
	}

	/**
	 * Removes all three saved values, after which isConnected returns false. The web dialog is not
	 * involved.
	 */
	public void signOut() {
		preferences
				.edit()
				.remove(USER_ID_PREF_KEY_NAME)
				.remove(ID_TOKEN_PREF_KEY_NAME)
				.remove(EMAIL_PREF_KEY_NAME)
				.apply();
	}
}
