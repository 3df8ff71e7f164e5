/*
 * Connects a web-based Apple sign-in to the plugin and provider sign-in interfaces. Each result is
 * turned into a Bundle for NPAuthListener or an NXPProviderAuthenticationInfo for
 * NXPProviderAuthenticationListener. All state lives in the NXPAppleWebOAuth built in the
 * constructor. login starts its web sign-in, the getters and isConnected read the values it saved
 * after a successful sign-in, and logout clears them.
 */
package kr.co.callalin.android.sns.apple;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NXPAppleSignIn extends NPAuthPlugin implements NXPSignIn {
	private static final String SERVICE_NAME = "apple";
	/**
	 * The constructor assigns an NXPAppleWebOAuth, so every token, id and email read here comes
	 * from its stored preferences.
	 */
	private NXPAppleOAuthInterface appleOAuth;

	public NXPAppleSignIn(Context context) {
		super(context);
		appleOAuth = new NXPAppleWebOAuth(context);
	}

	/**
	 * Reports the stored id token under KEY_ACCESSTOKEN. A null or empty value yields the
	 * get-access-token-failed code with no Bundle, and a null listener makes the call a no-op.
	 */
	@Override
	public void getAccessToken(Context context, final NPAuthListener listener) {
		if (listener == null) {
			ToyLog.d("listener parameter is null");
			return;
		}

		String token = appleOAuth.getAccessToken();

		if (NXStringUtil.isNullOrEmpty(token)) {
			listener.onResult(NXToyErrorCode.APPLE_AUTH_GET_ACCESSTOKEN_FAILED.getCode(), "failed to get accessToken", null);
			return;
		}

		Bundle extraData = new Bundle();
		extraData.putString("KEY_ACCESSTOKEN", token);
		listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", extraData);
	}


	/**
	 * Apple SNS API에서는 친구 정보를 가지고 오지 않는다.
	 */
	@Override
	public void getFriends(Context context, boolean nextPage, final NPAuthFriendsListener listener) {
		if (listener != null) {
			listener.onResult(CODE_NOT_SUPPORT, "not supported", false, null);
		}
	}

	@Override
	public int getProviderCode() {
		return NXToyLoginType.LoginTypeApple.getValue();
	}

	/**
	 * Builds the user Bundle from stored values only, with no sign-in round trip. A missing token
	 * gives the not-connected code, which differs from getAccessToken's code. A missing id or
	 * email becomes an empty string, so all three keys are present on success.
	 */
	@Override
	public void getUserInfo(Context context, final NPAuthListener listener) {
		if (listener == null) {
			ToyLog.d("listener parameter is null");
			return;
		}

		String token = appleOAuth.getAccessToken();
		if (NXStringUtil.isNullOrEmpty(token)) {
			listener.onResult(NXToyErrorCode.APPLE_AUTH_NOT_CONNTECTED.getCode(), "appleID not connected", null);
			return;
		}

		String email = appleOAuth.getEmail();
		if (email == null) {
			email = "";
		}

		String id = appleOAuth.getUserId();
		if (id == null) {
			id = "";
		}

		Bundle bundle = new Bundle();
		bundle.putString("KEY_ID", id);
		bundle.putString("KEY_ACCESSTOKEN", token);
		bundle.putString("KEY_EMAIL", email);

		listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
	}

	@Override
	public void isConnect(Context context, final NPAuthListener listener) {
		if (listener == null) {
			ToyLog.d("listener parameter is null");
			return;
		}

		boolean isConnect = isConnected();
		if (isConnect) {
			listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
			return;
		}

		listener.onResult(NXToyErrorCode.APPLE_AUTH_NOT_CONNTECTED.getCode(), "appleID not connected", null);
	}

	/**
	 * True only when a non-empty token is stored, that is after a successful sign-in and before
	 * logout.
	 */
	@Override
	public boolean isConnected() {
		return appleOAuth.isConnected();
	}

	@Override
	public void login(Activity activity, final NPAuthListener listener) {

		// Below Lollipop the web sign-in is never started, and the listener, if any, gets the
		// not-supported-version code with a localized message.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			if (listener != null) {
				NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity);
				listener.onResult(
						NXToyErrorCode.APPLE_AUTH_NOT_SUPPORTED_VERSION.getCode(),
						localeManager.getString(R.string.npres_auth_apple_not_supported_version),
						null
				);
			}

			return;
		}

		// Failure codes and messages from NXPAppleWebOAuth are passed through unchanged.
		appleOAuth.signIn(activity, new SignInCallback() {
			@Override
			public void onSignIn(@NonNull Bundle bundle) {
				Bundle extraData = new Bundle();
				// Re-keys the web result into the same three keys getUserInfo returns, so callers
				// read both the same way.
				extraData.putString("KEY_ID", bundle.getString(NXPAppleWebOAuth.KEY_USERID));
				extraData.putString("KEY_ACCESSTOKEN", bundle.getString(NXPAppleWebOAuth.KEY_ID_TOKEN));
				extraData.putString("KEY_EMAIL", bundle.getString(NXPAppleWebOAuth.KEY_ID_EMAIL, ""));

				if (listener != null) {
					listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", extraData);
				}
			}

			@Override
			public void onFailed(int errorCode, @NonNull String message) {
				if (listener != null) {
					listener.onResult(errorCode, message, null);
				}
			}
		});
	}

	/**
	 * Clears the stored id, token and email and always reports success. isConnected turns false
	 * right after.
	 */
	@Override
	public void logout(Context context, final NPAuthListener listener) {
		appleOAuth.signOut();

		if (listener != null) {
			listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
		}
	}

	/**
	 * Any non-success code from login becomes an NXPAuthError that uses the message for both text
	 * fields. Success builds the provider info with the Apple login type.
	 */
	@Override
	public void signIn(@NonNull Activity activity, @NonNull final NXPProviderAuthenticationListener listener) {
		login(activity, new NPAuthListener() {
			@Override
			public void onResult(final int resultCode, final String message, final Bundle bundle) {
				if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
					listener.onFailure(new NXPAuthError(resultCode,
							message,
							message
					));
					return;
				}

				final String id = bundle.getString("KEY_ID");
				// The token defaults to empty so toCharArray cannot fail when the key is absent.
				// The id and email are passed as found.
				final String token = bundle.getString("KEY_ACCESSTOKEN", "");
				final String email = bundle.getString("KEY_EMAIL");

				listener.onSuccess(
						new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeApple.getValue(),
								id,
								token.toCharArray(),
								email));

			}
		});
	}

	@Override
	public String getServiceName() {
		return SERVICE_NAME;
	}
}
