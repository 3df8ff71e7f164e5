/*
 * Shows a provider picker and obtains a member serial result (NXToyNexonSNResult) for the chosen
 * account, handing it to an NXPGetNexonSNListener. onClick parses the button tag and routes it
 * either to a native NPAuthPlugin sign-in or to a web flow, which is an NXPOAuthProvider if one
 * exists and otherwise NXPNXComLoginByTPADialog returning a token and state. Native and OAuth
 * results go through requestNexonSNWithAuthInfo, which posts an NXK-login request for
 * LoginTypeNXCom and a membership-id request otherwise; the token path posts a TPA request. An
 * INACTIVE_ACCOUNT result offers reactivation and then repeats the request. Success notifies the
 * listener and dismisses; errors show an alert or toast and keep the dialog open.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.NXPOAuthManager;
import kr.co.callalin.android.sns.NXPOAuthProvider;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.request.NXPReactivateAccountRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByMembershipIdRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByNXKLoginRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByTPARequest;
import kr.co.callalin.npaccount.auth.result.NXToyGetNexonSNByMembershipIdResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryDialog;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginSelectView;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

public class NPGetNexonSNDialog extends NPDialogBase implements NXPLoginSelectView.NXPLoginButtonClickListener {
	public final static String TAG = "NPGetNexonSNDialog";

	/**
	 * Argument keys written by newInstance: useNative() reads the first and getCurrentLoginType()
	 * reads the second.
	 */
	public final static String KEY_USE_NATIVE_TPA = "use_native_tpa";
	public final static String KEY_CURRENT_LOGIN_TYPE = "current_login_type";

	public final static String KEY_TOY_RESULT = "toyresult";
	public final static String KEY_TPATOKEN = "token";
	public final static String KEY_TPASTATE = "state";
	public final static String KEY_SESSION = "session";
	/**
	 * Title and description are read in createView, where a null or empty value falls back to a
	 * localized default.
	 */
	public final static String KEY_TITLE = "title";
	public final static String KEY_DESCRIPTION = "description";

	/**
	 * May be null; every notification is guarded, so without a listener a success still dismisses
	 * the dialog and a back press still closes it.
	 */
	private NXPGetNexonSNListener resultListener;

	/**
	 * Common completion shape so the NXK-login path and the membership-id path both feed the
	 * single handler built in requestNexonSNWithAuthInfo.
	 */
	private interface GetNexonSNCallback {
		void onComplete(@NonNull NXToyNexonSNResult result);
	}

	/**
	 * onComplete follows a successful server reactivation; onFailure covers a missing activity, a
	 * user cancel and a server error.
	 */
	private interface ReactivateAccountCallback {
		void onComplete();

		void onFailure();
	}

	// 제공자 로그인 후 인증 정보로 넥슨 SN을 요청
	private void getNexonSNWithProvider(@NonNull final NPAuthPlugin authPlugin) {

		// Only plugins that also implement NXPSignIn can be signed in here; any other plugin is
		// logged and ignored before a progress dialog is shown.
		if (!(authPlugin instanceof NXPSignIn)) {
			ToyLog.e("Can not support type. serviceName:" + authPlugin.getServiceName());
			return;
		}

		// Both listener branches dismiss this first, which matters because onBackPressed ignores
		// the back key while progress is showing.
		showProgressDialog();

		NXPProviderAuthenticationListener authListener = new NXPProviderAuthenticationListener() {

			@Override
			public void onSuccess(@NonNull NXPProviderAuthenticationInfo authenticationInfo) {
				dismissProgressDialog();
				requestNexonSNWithAuthInfo(authenticationInfo);
			}

			@Override
			public void onFailure(@NonNull NXPAuthError error) {
				dismissProgressDialog();

				// An inactive account carries npSN, memberId, memberType and the auth info in
				// dataSet, so the account can be reactivated and the same auth info resent. A
				// missing key or wrong type, such as a null memberType unboxed to int, throws and
				// lands in the catch as a TOY_SDK_INTERNAL_LOGIC_ERROR toast.
				if (error.errorCode == NXToyErrorCode.INACTIVE_ACCOUNT.getCode()) {
					try {
						Long npSN = (Long) error.dataSet.get("npSN");
						String memberId = (String) error.dataSet.get("memberId");
						int membershipId = (int) error.dataSet.get("memberType");
						final NXPProviderAuthenticationInfo authInfo = (NXPProviderAuthenticationInfo) error.dataSet.get("NXPProviderAuthenticationInfo");
						reactivateAccount(memberId, npSN, membershipId, new ReactivateAccountCallback() {
							@Override
							public void onComplete() {
								requestNexonSNWithAuthInfo(authInfo);
							}

							@Override
							public void onFailure() {
							}
						});
					} catch (Exception e) {
						showSignInErrorMessageUsingToast(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), "exception occurred while creating NXPPendingAuthenticationInfo instance(errorCode : 1205), message is : " + e.getMessage());
					}
					// Returning here keeps the inactive case from also showing the generic error
					// toast below.
					return;
				}

				// Any other failure goes to the toast helper, which maps each provider's cancel
				// code to the common cancel code.
				showSignInErrorMessageUsingToast(error.errorCode, error.errorDetail);
			}
		};

		Activity activity = getActivity();
		int providerCode = authPlugin.getProviderCode();

		// NXCom 로그인 시 회원가입 UI를 표시하지 않도록 설정
		if (providerCode == NXToyLoginType.LoginTypeNXCom.getValue()) {
			Intent intent = activity.getIntent();

			// intent가 셋팅 안된 환경을 위해 분기절 추가.
			if (intent == null) {
				intent = new Intent();
			}

			intent.putExtra("NXPSupportSignUp", false);
			activity.setIntent(intent);
		}

		((NXPSignIn) authPlugin).signIn(activity, authListener);
	}

	/**
	 * Copies error fields and result fields from the membership-id result into the common
	 * NXToyNexonSNResult shape. The SN arrives as text and is kept in nexonSNString, then parsed:
	 * "12345" sets nexonSN to 12345, while null or non-numeric text throws NumberFormatException,
	 * which is only logged and leaves nexonSN unassigned.
	 */
	private NXToyNexonSNResult convertToNexonSNResult(@NonNull NXToyGetNexonSNByMembershipIdResult result) {
		NXToyNexonSNResult nexonSNResult = new NXToyNexonSNResult();

		nexonSNResult.errorCode = result.errorCode;
		nexonSNResult.errorText = result.errorText;
		nexonSNResult.errorDetail = result.errorDetail;

		nexonSNResult.result.memSNUuid = result.result.memSNUuid;
		nexonSNResult.result.nexonSNString = result.result.nexonSN;
		nexonSNResult.result.npSN = result.result.npSN;
		nexonSNResult.result.memberId = result.result.memberId;
		nexonSNResult.result.memberType = result.result.memberType;

		try {
			long nexonSN = Long.parseLong(nexonSNResult.result.nexonSNString);
			nexonSNResult.result.nexonSN = nexonSN;
		} catch (NumberFormatException e) {
			ToyLog.d("numberFormatException e:" + e);
		}

		return nexonSNResult;
	}

	/**
	 * NXCom path: sends the id with the password characters. A null or empty password completes at
	 * once with TOY_SDK_INTERNAL_LOGIC_ERROR and sends no request.
	 */
	private void getNexonSNByNexonAuthInfo(@NonNull final NXPProviderAuthenticationInfo authenticationInfo, @NonNull final GetNexonSNCallback callback) {
		char[] passwordChars = authenticationInfo.getPasswordChars();

		if (NXCharUtil.isNullOrEmpty(passwordChars)) {
			callback.onComplete(new NXToyNexonSNResult(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), "password is empty"));
			return;
		}

		NXToyGetNexonSNByNXKLoginRequest request = new NXToyGetNexonSNByNXKLoginRequest(authenticationInfo.getId(), passwordChars);
		NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult result) {
				NXToyNexonSNResult nexonSNResult = (NXToyNexonSNResult) result;
				// This response carries the SN as a number, so it is mirrored into nexonSNString
				// to fill both fields, as the membership path does.
				nexonSNResult.result.nexonSNString = String.valueOf(nexonSNResult.result.nexonSN);

				callback.onComplete(nexonSNResult);
			}
		});
	}

	/**
	 * Membership path: sends login type, id and fbBizToken. A password is included only for
	 * LoginTypeNaver and only when its chars are non-null; otherwise it is passed as null.
	 */
	private void getNexonSNByMembershipInfo(@NonNull final NXPProviderAuthenticationInfo authenticationInfo, @NonNull final GetNexonSNCallback callback) {
		String fbBizToken = authenticationInfo.getFbBizToken();
		char[] passwordChars;
		String password = null;
		if (authenticationInfo.getLoginType() == NXToyLoginType.LoginTypeNaver.getValue()) {
			passwordChars = authenticationInfo.getPasswordChars();
			if (passwordChars != null) {
				password = new String(passwordChars);
			}
		}

		NXToyGetNexonSNByMembershipIdRequest request = new NXToyGetNexonSNByMembershipIdRequest(authenticationInfo.getLoginType(), authenticationInfo.getId(), fbBizToken, password);
		NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult result) {
				ToyLog.d("getNexonSNResult:" + result);
				NXToyGetNexonSNByMembershipIdResult getNexonSNResult = (NXToyGetNexonSNByMembershipIdResult) result;
				NXToyNexonSNResult nexonSNResult = convertToNexonSNResult(getNexonSNResult);

				callback.onComplete(nexonSNResult);
			}
		});
	}

	/**
	 * Builds the arguments Bundle: the default toy theme under "android:theme", the native flag,
	 * the currently logged-in type that getNexonSNFromNative compares against, and an optional
	 * title and description.
	 */
	public static NPGetNexonSNDialog newInstance(@NonNull Activity activity, @Nullable String title, @Nullable String description, boolean useNative, int loginType) {
		NPGetNexonSNDialog dialog = new NPGetNexonSNDialog();

		Bundle args = new Bundle();

		int themeResId = NPDialogBase.getToyDefaultTheme(activity);
		args.putInt("android:theme", themeResId);
		args.putBoolean(KEY_USE_NATIVE_TPA, useNative);
		args.putInt(KEY_CURRENT_LOGIN_TYPE, loginType);

		args.putString(KEY_TITLE, title);
		args.putString(KEY_DESCRIPTION, description);

		dialog.setArguments(args);

		return dialog;
	}

	/**
	 * Shows progress, picks the request by login type, and handles the result in three branches:
	 * inactive account, success, or any other error.
	 */
	private void requestNexonSNWithAuthInfo(@NonNull final NXPProviderAuthenticationInfo authInfo) {
		showProgressDialog();

		GetNexonSNCallback callback = new GetNexonSNCallback() {
			@Override
			public void onComplete(@NonNull NXToyNexonSNResult result) {
				dismissProgressDialog();

				// Reactivation reuses the same authInfo and calls this method again on success, so
				// each further INACTIVE_ACCOUNT reply offers reactivation once more.
				if (result.errorCode == NXToyErrorCode.INACTIVE_ACCOUNT.getCode()) {
					NXToyNexonSNResult.ResultSet rs = result.result;

					final String memberId = rs.memberId;
					final long npSN = rs.npSN;
					final int membershipId = rs.memberType;
					reactivateAccount(memberId, npSN, membershipId, new ReactivateAccountCallback() {
						@Override
						public void onComplete() {
							requestNexonSNWithAuthInfo(authInfo);
						}

						@Override
						public void onFailure() {

						}
					});
				} else if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
					if (resultListener != null) {
						NXPProviderAuthenticationInfo authenticationInfo = null;
						// The provider auth info is handed to the listener only in native mode; in
						// web mode the listener gets null alongside the result.
						if (useNative()) {
							authenticationInfo = authInfo;
						}
						resultListener.onSuccess(result, authenticationInfo);
					}
					dismiss();
				} else {
					// The password is cleared only on this error branch, because the inactive
					// branch above resends the same authInfo and the NXCom request rejects empty
					// password chars.
					authInfo.clearPasswordChars();
					showAlertMessage(result.errorText);
				}
			}
		};

		// NXCom logins are resolved by id and password; every other login type goes through the
		// membership-id request.
		if (authInfo.getLoginType() == NXToyLoginType.LoginTypeNXCom.getValue()) {
			getNexonSNByNexonAuthInfo(authInfo, callback);
		} else {
			getNexonSNByMembershipInfo(authInfo, callback);
		}
	}

	/**
	 * Web-dialog path: posts the token and state, has no inactive-account branch, and on success
	 * passes null auth info since no provider info exists here.
	 */
	private void requestNexonSNWithToken(String token, String state) {
		showProgressDialog();
		NXToyGetNexonSNByTPARequest request = new NXToyGetNexonSNByTPARequest(token, state);
		NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult result) {
				ToyLog.d("nxtoyNexonsnResult:" + result);
				dismissProgressDialog();

				if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
					showAlertMessage(result.errorText);
				} else {
					if (resultListener != null) {
						NXToyNexonSNResult nexonSNResult = (NXToyNexonSNResult) result;
						// As on the NXCom path, the numeric SN is copied into nexonSNString before
						// the listener sees it.
						nexonSNResult.result.nexonSNString = Long.toString(nexonSNResult.result.nexonSN);
						resultListener.onSuccess(nexonSNResult, null);
					}
					dismiss();
				}
			}
		});
	}

	private void showAlertMessage(@NonNull String message) {
		Activity activity = getActivity();
		// Once the dialog is detached from its activity, the message is dropped instead of shown.
		if (activity == null) {
			return;
		}

		String confirm = getLocaleManager().getString(R.string.confirm);
		new NXPAlertDialog.Builder(activity).setMessage(message).setPositiveButton(confirm, null).show();
	}

	/**
	 * Logs the raw code, then rewrites any of the four provider cancel codes to
	 * LOGIN_USER_CANCELED with the localized cancel text. For example, APPLE_AUTH_USER_CANCELED
	 * becomes a toast of the cancel text followed by the common cancel code in parentheses.
	 */
	private void showSignInErrorMessageUsingToast(int errorCode, String message) {
		ToyLog.d("original errorCode:" + errorCode + " , message:" + message);

		// 각 제공자의 사용자 취소 코드를 공통 로그인 취소 코드로 변환
		if (errorCode == NXToyErrorCode.GOOGLE_LOGIN_USER_CANCEL.getCode()
				|| errorCode == NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode()
				|| errorCode == NXToyErrorCode.NAVERCHN_LOGIN_USER_CANCELED.getCode()
				|| errorCode == NXToyErrorCode.APPLE_AUTH_USER_CANCELED.getCode()) {
			errorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
			message = getLocaleManager().getString(R.string.npres_logincancel);
		}

		NXToastUtil.show(applicationContext, message + "(" + errorCode + ")", Toast.LENGTH_SHORT);
	}

	private boolean useNative() {
		Bundle args = getArguments();
		// A missing flag counts as native mode; the arguments Bundle is assumed present, as
		// newInstance always sets it.
		return args.getBoolean(KEY_USE_NATIVE_TPA, true);
	}

	@NonNull
	private NXToyLocaleManager getLocaleManager() {
		return NXToyLocaleManager.getInstance(applicationContext);
	}

	/**
	 * Asks the user to confirm reactivation. Cancel, back or outside-touch each show the cancel
	 * message and call onFailure. Confirm posts NXPReactivateAccountRequest, then shows a success
	 * toast and calls onComplete, or shows errorText and calls onFailure.
	 */
	private void reactivateAccount(@NonNull final String memberId, final long npSN, final int membershipId, @NonNull final ReactivateAccountCallback callback) {
		Activity activity = getActivity();

		if (activity == null) {
			// Without an activity no alert can be built, so the caller is told it failed at once.
			callback.onFailure();
			return;
		}

		final NXToyLocaleManager localeManager = getLocaleManager();
		final Activity finalActivity = activity;

		final NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(finalActivity).setEnabledAutoSizeButtonText(true)
				.setMessage(localeManager.getString(R.string.npres_reactivate_account_dialog_description))
				.setNegativeButton(localeManager.getString(R.string.npres_cancel), new NXClickListener() {
					@Override
					protected void onSwallowClick(View v) {
						showAlertMessage(localeManager.getString(R.string.npres_reactivate_account_user_cancel_text));
						callback.onFailure();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						showAlertMessage(localeManager.getString(R.string.npres_reactivate_account_user_cancel_text));
						callback.onFailure();
					}
				}).setPositiveButton(localeManager.getString(R.string.npres_reactivate_account_dialog_positive_button_text), new NXClickListener() {
					@Override
					protected void onSwallowClick(View v) {
						showProgressDialog();
						NXPReactivateAccountRequest request = new NXPReactivateAccountRequest(memberId, npSN, membershipId);
						NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
							@Override
							public void onComplete(NXToyResult result) {
								dismissProgressDialog();
								if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
									NXToastUtil.show(applicationContext, localeManager.getString(R.string.npres_reactivate_account_success_text), Toast.LENGTH_SHORT);
									callback.onComplete();
								} else {
									showAlertMessage(result.errorText);
									callback.onFailure();
								}
							}
						});
					}
				});
		// The builder is prepared on the caller's thread but shown through runOnUiThread, so this
		// method can be called from any thread.
		finalActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				builder.create().show();
			}
		});
	}

	/**
	 * Looks up the plugin first to get its service name. If NXPOAuthManager has a provider for the
	 * code, its result feeds requestNexonSNWithAuthInfo. Otherwise a web login dialog for the
	 * service returns a token and state to requestNexonSNWithToken.
	 */
	private void getNexonSNFromWeb(int providerCode) {
		NPAuthPlugin authPlugin = NXPProviderManager.getInstance().getProvider(providerCode);

		if (authPlugin == null) {
			ToyLog.e("authPlugin is null. loginType:" + providerCode);
			return;
		}

		String serviceName = authPlugin.getServiceName();

		ToyLog.d("Login TPA : " + serviceName);

		final NXPOAuthProvider authProvider = NXPOAuthManager.getInstance().getProvider(providerCode);

		if (authProvider != null) {
			showProgressDialog();
			authProvider.performAuthorizationRequest(getActivity(), new NXPOAuthProvider.OAuthResultListener() {
				@Override
				public void onSuccess(@NonNull NXPProviderAuthenticationInfo authInfo) {
					dismissProgressDialog();
					requestNexonSNWithAuthInfo(authInfo);
				}

				@Override
				public void onFailure(@NonNull String msg) {
					dismissProgressDialog();
					NXToastUtil.show(applicationContext, msg, Toast.LENGTH_SHORT);
				}
			});
		} else {
			NXPNXComLoginByTPADialog dialog = NXPNXComLoginByTPADialog.newInstance(getActivity(), serviceName);
			dialog.setResultListener(new NXPNXComLoginByTPADialog.WebTPACallback() {
				@Override
				public void onSuccess(@NonNull String token, @NonNull String state) {
					requestNexonSNWithToken(token, state);
				}

				@Override
				public void onFailure(@NonNull String msg) {
					NXToastUtil.show(applicationContext, msg, Toast.LENGTH_SHORT);
				}
			});
			dialog.setCloseListener(new NXPNXComLoginByTPADialog.WebTPACloseCallback() {
				@Override
				public void onClose() {
					int cancelCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
					String cancelMessage = getLocaleManager().getString(R.string.npres_logincancel);
					NXToastUtil.show(applicationContext, cancelMessage + "(" + cancelCode + ")", Toast.LENGTH_SHORT);
				}
			});

			dialog.showDialog(getActivity(), "NPDialogBase");
		}
	}

	/**
	 * When the chosen provider differs from the current login type, the plugin is logged out first
	 * and sign-in follows whatever result code the logout reports. For the same type, sign-in
	 * starts directly.
	 */
	private void getNexonSNFromNative(int providerCode) {
		final NPAuthPlugin authPlugin = NXPProviderManager.getInstance().getProvider(providerCode);

		if (authPlugin == null) {
			ToyLog.d("authPlugin is null!! loginType:" + providerCode);
			return;
		}

		int currentLoginType = getCurrentLoginType();

		if (currentLoginType != providerCode) {
			authPlugin.logout(getActivity(), new NPAuthListener() {
				@Override
				public void onResult(int code, String message, Bundle extra) {
					getNexonSNWithProvider(authPlugin);
				}
			});
		} else {
			getNexonSNWithProvider(authPlugin);
		}
	}

	private int getCurrentLoginType() {
		Bundle args = getArguments();
		// A missing value reads as LoginTypeNotLogined, so every provider then takes the
		// logout-first branch.
		return args.getInt(KEY_CURRENT_LOGIN_TYPE, NXToyLoginType.LoginTypeNotLogined.getValue());
	}

	@NonNull
	private List<Integer> getMembershipList() {
		List<Integer> loginTypeList = Arrays.asList(NXToyLoginType.LoginTypeNXCom.getValue(),
				NXToyLoginType.LoginTypeFaceBook.getValue(),
				NXToyLoginType.LoginTypeGoogle.getValue(),
				NXToyLoginType.LoginTypeNaver.getValue(),
				NXToyLoginType.LoginTypeApple.getValue());

		return loginTypeList;
	}

	@Override
	public View createView() {
		// Inflates the select view, fills title and description with localized defaults when
		// absent, sets up the provider buttons and listeners, and moves the history button to the
		// right when the app config asks for it.
		NXPLoginSelectView rootView = (NXPLoginSelectView) View.inflate(applicationContext, R.layout.nxp_login_select_view, null);

		ToyLog.it(NXToyIntegrationTestCode.UseTPA, "CreateView with TPA.");

		NXToyLocaleManager localeManager = getLocaleManager();

		Bundle args = getArguments();
		String title = args.getString(KEY_TITLE, null);
		String description = args.getString(KEY_DESCRIPTION, null);

		title = NXStringUtil.isNullOrEmpty(title) ?
				localeManager.getString(R.string.nplogin_login) : title;
		description = NXStringUtil.isNullOrEmpty(description) ?
				localeManager.getString(R.string.np_login_guide_msg) : description;

		rootView.setTitleText(title);
		rootView.setDescriptionText(description);

		List<Integer> membershipList = getMembershipList();
		rootView.setMembershipList(membershipList);
		rootView.updateMembershipUI(getActivity());

		rootView.setOnLoginButtonClickListener(this);

		rootView.setOnCloseButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close button follows the same path as the back key, so it also reports a
				// user cancel.
				onBackPressed();
			}
		});

		if (NXPApplicationConfigManager.getInstance().isDisplayLoginHistoryButtonOnRight()) {
			rootView.setLoginHistoryButtonToRight();
		}

		rootView.setLoginHistoryButtonText(localeManager.getString(R.string.npres_login_history));
		rootView.setOnHistoryRequestClickListener(loginHistoryClickListener);

		return rootView;
	}

	@Override
	public void onBackPressed() {
		// While a request or sign-in is in progress, back is swallowed; otherwise the listener
		// receives LOGIN_USER_CANCELED before the dialog closes.
		if (isShowingProgressDialog()) {
			return;
		}

		if (resultListener != null) {
			resultListener.onFailure(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), "user canceled");
		}

		super.onBackPressed();
	}

	@Override
	public void onClick(@NonNull String tag) {
		int loginType;
		try {
			loginType = Integer.parseInt(tag);
		} catch (NumberFormatException e) {
			ToyLog.e("parse failed. tag:" + tag + ", exception:" + e);
			return;
		}

		if (useNative() || loginType == NXToyLoginType.LoginTypeNXCom.getValue()) {
			getNexonSNFromNative(loginType);
		} else {
			getNexonSNFromWeb(loginType);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The provider buttons are re-laid out for the new configuration, but only while the view
		// exists and the dialog is attached.
		NXPLoginSelectView view = (NXPLoginSelectView) getView();

		if (view != null && isAdded()) {
			view.updateMembershipUI(getActivity());
		}
	}

	//////////////////////////////////////////////////////////////////////////
	//
	// Listener
	//
	//////////////////////////////////////////////////////////////////////////

	public void setResultListener(NXPGetNexonSNListener listener) {
		// Replaces any earlier listener; passing null is allowed.
		resultListener = listener;
	}


	/**
	 * Opens the login history dialog on top of this one; this dialog stays open underneath.
	 */
	private final View.OnClickListener loginHistoryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NXPLoginHistoryDialog.newInstance(getActivity())
					.showDialog(getActivity(), "NPDialogBase");
		}
	};

	/**
	 * onSuccess receives non-null auth info only in native mode via requestNexonSNWithAuthInfo; in
	 * the shown code onFailure comes only from a back or close press with LOGIN_USER_CANCELED.
	 */
	public interface NXPGetNexonSNListener {
		void onSuccess(@NonNull NXToyNexonSNResult result, @Nullable NXPProviderAuthenticationInfo authenticationInfo);

		void onFailure(int errorCode, @NonNull String message);
	}
}
