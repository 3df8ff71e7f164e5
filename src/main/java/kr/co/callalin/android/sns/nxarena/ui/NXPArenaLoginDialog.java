/*
 * Shows a login dialog for an arena account and signs the user in through the shared request
 * postman. The password is hashed with SHA-512 before it is used, and the result goes to one
 * NPAuthListener. createView wires the buttons, and onLogin builds the sign-in request from the
 * stored UUIDs and the session parsed from the "extraData" argument. The completion callback
 * either finishes (result bundle, listener, dismiss) or keeps the dialog open and opens
 * verification, password or alert dialogs. Those child dialogs call back into onLogin or
 * onBackPressed. The last id that signed in with plain success is kept in private shared
 * preferences and prefilled on the next open.
 */
package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.Arrays;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.nxarena.NXPArena;
import kr.co.callalin.android.sns.nxarena.api.request.NXPSendEmailForUnprotectNUserRequest;
import kr.co.callalin.android.sns.nxarena.ui.view.NXPArenaLoginView;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.util.NXDeviceUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

/**
 * applicationContext and the progress-dialog and showDialog helpers used below come from
 * NPDialogBase.
 */
public class NXPArenaLoginDialog extends NPDialogBase {

	public static final String TAG = "NXPArenaLoginDialog";

	/**
	 * Argument key for the session JSON that getSession parses back into an NXToySession.
	 */
	private static final String KEY_EXTRA_DATA = "extraData";
	/**
	 * Preferences file and key that hold the last id that signed in with plain success, read in
	 * createView and written in onLogin.
	 */
	private static final String ARENA_SHARED_PREFERENCE_NAME = "nxarenainfo";
	private static final String ARENA_ACCOUNT_ID_SHARED_KEY = "nxarenaid";

	/**
	 * Puts the toy theme and the caller's session JSON into the argument bundle, so getSession
	 * reads the session from there rather than from a field.
	 */
	public static NXPArenaLoginDialog newInstance(Activity activity, String extra) {

		NXPArenaLoginDialog dialog = new NXPArenaLoginDialog();

		Bundle args = new Bundle();
		args.putInt("android:theme", getToyDefaultTheme(activity));
		args.putString(KEY_EXTRA_DATA, extra);
		dialog.setArguments(args);

		return dialog;
	}

	/**
	 * Gets at most one result, because invokeResult sets it to null after the first call.
	 */
	private NPAuthListener resultListener;
	private NXPArenaLoginView loginView;

	@Override
	public View createView() {

		loginView = (NXPArenaLoginView) View.inflate(applicationContext, R.layout.nxp_nexon_arena_login_view, null);

		// Prefills the id with the remembered id, or with empty text if none was saved.
		loginView.setIdText(getArenaSharedPreference().getString(ARENA_ACCOUNT_ID_SHARED_KEY, ""));

		loginView.setLoginButtonListener(new NXClickListener() {
			@Override
			protected void onSwallowClick(View v) {

				// Stops before reading the fields when there is no network, so the password text
				// is left as typed.
				if (!NXDeviceUtil.isAvailableNetwork(applicationContext)) {
					NXToastUtil.show(applicationContext, getLocalizedString(R.string.npres_check_network), 0);
					return;
				}

				String nxArenaUserEmail = loginView.getIdText().trim();

				Editable passwordEditableText = loginView.getPasswordTextEditable();

				// A null Editable means no password can be read, so the click only logs and does
				// nothing more.
				if (passwordEditableText == null) {

					ToyLog.e("EditText is null.");

					return;
				}

				// The password is copied out, the field is cleared at once, and the byte copy is
				// zeroed after hashing, so only the hex hash goes on to onLogin.
				char[] passwordChars = NXCharUtil.getChars(passwordEditableText);

				loginView.clearPasswordText();

				byte[] passwordBytes = NXByteUtil.charArrayToBytes(passwordChars);
				String hashedPassword = NXCrypto.sha512(passwordBytes);
				Arrays.fill(passwordBytes, (byte) 0);

				onLogin(nxArenaUserEmail, hashedPassword);
			}
		});

		// 계정생성 버튼
		loginView.setCreateAccountButtonListener(new NXClickListener() {

			@Override
			public void onSwallowClick(View v) {

				showSignUpView();
			}
		});

		// 비밀번호 초기화 버튼
		loginView.setForgotPasswordButtonListener(new NXClickListener() {

			@Override
			public void onSwallowClick(View v) {

				showForgotPasswordView();
			}
		});

		loginView.setCloseButtonListener(new NXClickListener() {

			@Override
			public void onSwallowClick(View v) {

				onBackPressed();
			}
		});

		//넥슨아레나 로그인창의 백버튼
		loginView.setBackButtonListener(new NXClickListener() {
			@Override
			public void onSwallowClick(View v) {
				onBackPressed();
			}
		});

		// The login button starts out disabled.
		loginView.setLoginButtonEnabled(false);

		return loginView;
	}

	@Override
	public void dismiss() {

		// Clears both fields and drops the view reference before the base class dismisses.
		if (loginView != null) {

			loginView.setIdText("");
			loginView.clearPasswordText();
			loginView = null;
		}

		super.dismiss();
	}

	@Override
	public void onBackPressed() {

		// Back is ignored while a request or child dialog holds the progress dialog, so a cancel
		// cannot race a pending result.
		if (isShowingProgressDialog()) {
			return;
		}

		// A cancel is reported as code 90201 "user cancel", with an NXToyResult tagged
		// LoginWithNXArena and serialized under "toyresult", the same key as a real result.
		Bundle resultBundle = new Bundle();

		resultBundle.putString("toyresult",
			NXJsonUtil.toJsonString(new NXToyResult(90201, "user cancel",
				"user cancel", NXToyRequestTag.LoginWithNXArena.getValue())));

		invokeResult(90201, "user cancel", resultBundle);

		super.onBackPressed();
	}

	public void setResultListener(NPAuthListener resultListener) {

		this.resultListener = resultListener;
	}

	/**
	 * One-shot delivery: a second call, such as a back press after a finished login, reaches no
	 * listener.
	 */
	private void invokeResult(int resultCode, String message, Bundle data) {

		if (this.resultListener != null) {

			this.resultListener.onResult(resultCode, message, data);

			this.resultListener = null;
		}
	}

	/**
	 * A missing or empty extra yields a fresh NXToySession, so onLogin then sends NPSN 0 and that
	 * session's token.
	 */
	private NXToySession getSession() {

		Bundle args = getArguments();

		String extra = args.getString(KEY_EXTRA_DATA, "");
		if (NXStringUtil.isNotNull(extra)) {

			return NXJsonUtil.fromObject(extra, NXToySession.class);
		} else {

			return new NXToySession();
		}
	}

	private void showSignUpView() {

		NXPArenaUtil.showWeb(getActivity(), NXPArenaUtil.getSignUpURL());
	}

	private void showForgotPasswordView() {

		// The progress dialog stays up until the child dialog reports back, which also blocks
		// onBackPressed here in the meantime.
		showProgressDialog();

		Activity activity = getActivity();

		final NXPArenaSendCodeDialog dialog = NXPArenaSendCodeDialog.newInstance(activity);

		dialog.setResultListener(new NPAuthListener() {
			@Override
			public void onResult(int resultCode, String message, Bundle data) {

				dismissProgressDialog();

				// Close in the child cancels the whole login, and success only prefills the id
				// from "KEY_EMAIL_ID".
				if (resultCode == NXPArena.CODE_CLOSE_CLICK) {

					onBackPressed();
				} else if (resultCode == NXToyErrorCode.SUCCESS.getCode() && data != null) {

					String arenaEmailId = data.getString("KEY_EMAIL_ID", "");

					loginView.setIdText(arenaEmailId);
				}
			}
		});

		dialog.showDialog(activity, "NXPArenaSendCodeDialog");
	}

	private void showVerificationCodeView(String emailId, String hashedPassword) {

		showProgressDialog();

		// Final copies let the listener retry the login with the same id and hash once
		// verification succeeds.
		final String arenaEmailId = emailId;
		final String arenaHashedPassword = hashedPassword;

		Activity activity = getActivity();

		NXPArenaVerificationCodeDialog dialog = NXPArenaVerificationCodeDialog.newInstance(activity, emailId);

		dialog.setResultListener(new NPAuthListener() {
			@Override
			public void onResult(int resultCode, String message, Bundle data) {

				dismissProgressDialog();

				if (resultCode == NXPArena.CODE_CLOSE_CLICK) {

					onBackPressed();
				} else if (resultCode == NXToyErrorCode.SUCCESS.getCode()) {

					onLogin(arenaEmailId, arenaHashedPassword);
				}
			}
		});

		dialog.showDialog(activity, "NXPArenaVerificationCodeDialog");
	}

	private void onLogin(final String emailId, final String hashedPassword) {

		NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
		String UDID = preferenceController.getUUID();
		String UDID2 = preferenceController.getUUID2();

		Activity activity = getActivity();

		// Both device ids are required, and without them no request is sent and only a toast is
		// shown.
		if (NXStringUtil.isNull(UDID) || NXStringUtil.isNull(UDID2)) {

			NXPArenaUtil.showToastMessage(activity, "UUID is null");
			return;
		}

		NXToySession session = getSession();

		showProgressDialog();

		// NPSN is sent only for guest sessions, so for example a non-guest session with npsn 123
		// sends 0 plus its token.
		long NPSN = 0;

		if (session.getType() == NXToyLoginType.LoginTypeGuest.getValue()) {

			NPSN = session.getNpsn();
		}

		NXPAuthRequestCredential authRequest = new NXPAuthRequestCredential(NPSN, session.getNptoken());

		NXToySignInRequestOptionalBody optionRequest = new NXToySignInRequestOptionalBody(emailId);

		// The SHA-512 hex string travels as a char array in place of the raw password.
		NXToySignInRequest request = new NXToySignInRequest(
			authRequest,
			emailId,
			hashedPassword.toCharArray(),
			UDID,
			UDID2,
			NXToyLoginType.LoginTypeNXArena.getValue(),
			optionRequest);

		NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
			@Override public void onComplete(final NXToyResult toyResult) {

				dismissProgressDialog();

				ToyLoginResult signInResult = (ToyLoginResult)toyResult;

				int ret = toyResult.errorCode;

				Bundle resultBundle = new Bundle();

				// The first four codes fall through to build pending auth info and then finish
				// below, USING_NPSN_USER finishes without it, and every other case returns and
				// leaves the dialog open.
				switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(toyResult.errorCode)) {
					case SUCCESS:
					case WITHDRAWAL_PROCESSING_BY_THE_USER:
					case USING_NPSN_USER_NEED_RESOLVE:
					case INACTIVE_ACCOUNT:

						NXPPendingAuthenticationInfo pendingAuthenticationInfo = createArenaAuthInfo(signInResult, emailId, hashedPassword.toCharArray());
						resultBundle.putParcelable("legacy_auth_info_for_email_and_arena", pendingAuthenticationInfo);
						break;
					// The verification dialog retries onLogin with the same credentials when it
					// succeeds.
					case ARENA_AUTH_NEED_ARENA_VERIFICATION: {
						showVerificationCodeView(emailId, hashedPassword);
						return;
					}
					case USING_NPSN_USER: {
						break;
					}

					// Id-format, unavailable-id and wrong-password errors are shown inline under
					// the matching field, and the user may edit and resend.
					case ARENA_AUTH_INVALID_ID_FORMAT: {
						loginView.setIdErrorMessage(toyResult.errorText);
						return;
					}
					case ARENA_AUTH_NOT_AVAILABLE_ID: {
						loginView.setIdErrorMessage(toyResult.errorText);
						return;
					}
					case ARENA_AUTH_WRONG_PASSWORD: {
						loginView.setPasswordErrorMessage(toyResult.errorText);
						return;
					}
					// Cancel only closes the alert, and the positive button opens the
					// change-password dialog in mode 2 for this id.
					case ARENA_AUTH_PASSWORD_RESET_REQUIRED: {

						new NXPAlertDialog.Builder(getActivity())
							.setMessage(getLocalizedString(R.string.npres_auth_arena_password_reset_required_description))
							.setTitle(getLocalizedString(R.string.npres_auth_arena_password_reset_required_title))
							.setNegativeButton(getLocalizedString(R.string.npres_auth_arena_password_reset_required_cancel),
								new NXClickListener() {
									@Override
									protected void onSwallowClick(View v) {

									}
								})
							.setPositiveButton(getLocalizedString(R.string.npres_auth_arena_password_reset_required_reset_password),
								new NXClickListener() {
									@Override
									public void onSwallowClick(View v) {
										showResetPasswordViewForSModeUser(emailId);
									}
								})
							.create()
							.show();
						return;
					}
					// Reactivate first asks the server to email a code, and only on success opens
					// the reset dialog.
					case ARENA_AUTH_REACTIVATION_REQUIRED: {

						new NXPAlertDialog.Builder(getActivity())
							.setMessage(getLocalizedString(R.string.npres_auth_arena_reactivation_required))
							.setTitle(getLocalizedString(R.string.npres_auth_arena_reactivation_required_title))
							.setNegativeButton(getLocalizedString(R.string.npres_auth_arena_reactivation_required_cancel),
								new NXClickListener() {
									@Override
									protected void onSwallowClick(View v) {

									}
								})
							.setPositiveButton(getLocalizedString(R.string.npres_auth_arena_reactivation_required_reactivate),
								new NXClickListener() {
									@Override
									public void onSwallowClick(View v) {
										sendVerificationCodeForUnprotectNModeUser(emailId);
									}
								})
							.create()
							.show();

						return;
					}
					// Any other code shows a generic error alert with the server text and code.
					default: {
						NXPArenaUtil.showErrorAlert(getActivity(), toyResult.errorText, toyResult.errorCode);
						return;
					}
				}

				// Only plain SUCCESS saves the id, so a withdrawal-pending or inactive account
				// does not replace the remembered id.
				if (ret == NXToyErrorCode.SUCCESS.getCode()) {

					getArenaSharedPreference().edit().putString(ARENA_ACCOUNT_ID_SHARED_KEY, emailId).apply();
				}

				// The whole result is passed as JSON next to any pending auth info, and then the
				// dialog closes.
				resultBundle.putString("toyresult", NXJsonUtil.toJsonString(toyResult));
				invokeResult(ret, toyResult.errorText, resultBundle);
				dismiss();
			}
		});
	}

	/**
	 * Returns null for codes outside the four handled ones. The e-mail slot is filled only when
	 * the id is a valid e-mail, so "abc" is passed as the id with a null e-mail. SUCCESS,
	 * withdrawal and resolve codes carry withdrawExpiresIn, while INACTIVE_ACCOUNT carries
	 * memberId, npSN and memberType from the result set.
	 */
	@Nullable
	private NXPPendingAuthenticationInfo createArenaAuthInfo(ToyLoginResult loginResult, String emailId, char[] password) {
		NXPPendingAuthenticationInfo pendingAuthenticationInfo = null;
		String email = null;
		if(NXStringUtil.isValidEmail(emailId)) {
			email = emailId;
		}
		ToyLoginResult.ResultSet resultSet = loginResult.result;
		int errorCode = loginResult.errorCode;
		switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(errorCode)) {
			case SUCCESS:
			case WITHDRAWAL_PROCESSING_BY_THE_USER:
			case USING_NPSN_USER_NEED_RESOLVE: {
				NXPProviderAuthenticationInfo authenticationInfo
					= new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXArena.getValue(), emailId, password, email);
				pendingAuthenticationInfo = new NXPPendingAuthenticationInfo(authenticationInfo, resultSet.withdrawExpiresIn, errorCode);
				break;
			}
			case INACTIVE_ACCOUNT: {
				NXPProviderAuthenticationInfo authenticationInfo
					= new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXArena.getValue(), emailId, password, email);
				pendingAuthenticationInfo = new NXPPendingAuthenticationInfo(authenticationInfo, resultSet.memberId, resultSet.npSN, resultSet.memberType, errorCode);
				break;
			}
			default:
				break;
		}
		return pendingAuthenticationInfo;
	}
	/**
	 * Uses the stored locale as the country code, and treats error code 0 as success, which moves
	 * on to the reset-password dialog in mode 1.
	 */
	private void sendVerificationCodeForUnprotectNModeUser(String emailId) {

		showProgressDialog();

		final String arenaEmailId = emailId;

		String NXCountryCode = NXToyCommonPreferenceController.getInstance().getLocale();

		NXPSendEmailForUnprotectNUserRequest request = new NXPSendEmailForUnprotectNUserRequest(emailId, NXCountryCode);

		NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult result) {

				dismissProgressDialog();

				if (result.errorCode != 0) {

					NXPArenaUtil.showErrorAlert(getActivity(), result.errorText, result.errorCode);
				} else {

					showResetPasswordViewForNModeUser(arenaEmailId);
				}
			}
		});
	}

	/**
	 * Only a close result is handled, and it cancels the whole login, while other results just
	 * drop the progress dialog.
	 */
	private void showResetPasswordViewForNModeUser(String emailId) {

		showProgressDialog();

		Activity activity = getActivity();

		final NXPArenaResetPasswordDialog dialog = NXPArenaResetPasswordDialog.newInstance(activity, 1, emailId);

		dialog.setResultListener(new NPAuthListener() {
			@Override
			public void onResult(int resultCode, String message, Bundle data) {

				dismissProgressDialog();

				if (resultCode == NXPArena.CODE_CLOSE_CLICK) {

					onBackPressed();
				}
			}
		});

		dialog.showDialog(activity, "NXPArenaResetPasswordDialog");
	}

	/**
	 * Same flow as the mode 1 reset, but with the change-password dialog in mode 2, reached from
	 * the password-reset-required alert.
	 */
	private void showResetPasswordViewForSModeUser(String emailId) {

		showProgressDialog();

		Activity activity = getActivity();

		final NXPArenaChangePasswordDialog dialog = NXPArenaChangePasswordDialog.newInstance(activity, 2, emailId);

		dialog.setResultListener(new NPAuthListener() {
			@Override
			public void onResult(int resultCode, String message, Bundle data) {

				dismissProgressDialog();

				if (resultCode == NXPArena.CODE_CLOSE_CLICK) {

					onBackPressed();
				}
			}
		});

		dialog.showDialog(activity, "NXPArenaChangePasswordDialog");
	}

	/**
	 * Resolves text with the locale stored in the common preferences, not the device locale.
	 */
	private String getLocalizedString(@StringRes int tagId) {

		NXToyCommonPreferenceController commonPref = NXToyCommonPreferenceController.getInstance();

		return NXLocalizedString.getText(applicationContext, commonPref.getLocale(), tagId);
	}

	private SharedPreferences getArenaSharedPreference() {

		// MODE_PRIVATE keeps the remembered id readable only by this app.
		return applicationContext.getSharedPreferences(ARENA_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
}
