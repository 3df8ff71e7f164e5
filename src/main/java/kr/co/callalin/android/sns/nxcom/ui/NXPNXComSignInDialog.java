/*
 * Builds the member sign-in form, checks that an ID and a password were typed, and reports them to
 * the provider authentication listener as NXPProviderAuthenticationInfo; the close button is
 * reported as a user cancel. The arguments carry a prefilled account ID and whether sign-up is
 * offered. Sign-up and the ID and password searches go to the event delegate, which gets the
 * current activity. Every outcome goes through finish, which takes the listener once, dismisses
 * the dialog and then reports.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.nxcom.NPNexonCom;
import kr.co.callalin.android.sns.nxcom.NXPNexonComEventDelegate;
import kr.co.callalin.android.sns.nxcom.ui.view.NXPNexonLoginView;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * Member-account sign-in: takes the ID and password on NXPNexonLoginView and hands them on as the
 * provider's authentication info; the SDK's server checks them when it signs in. Sign-up and the
 * ID and password searches go to the event handler.
 */
public class NXPNXComSignInDialog extends NPDialogBase {
    private static final String KEY_ACCOUNT_ID = "accountId";
    private static final String KEY_SUPPORT_SIGN_UP = "supportSignUp";

    private NXPNexonComEventDelegate eventHandler;
    private NXPProviderAuthenticationListener resultListener;
    private NXPNexonLoginView loginView;

    /**
     * accountId may be null; createView then shows an empty ID field, because getString falls back
     * to "" for a null value too.
     */
    public static NXPNXComSignInDialog newInstance(Activity activity, String accountId, boolean supportSignUp) {
        NXPNXComSignInDialog dialog = new NXPNXComSignInDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_ACCOUNT_ID, accountId);
        args.putBoolean(KEY_SUPPORT_SIGN_UP, supportSignUp);
        dialog.setArguments(args);
        return dialog;
    }

    public void setEventHandler(NXPNexonComEventDelegate eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void setResultListener(NXPProviderAuthenticationListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public View createView() {
        NXToyLocaleManager strings = NXToyLocaleManager.getInstance(applicationContext);
        loginView = (NXPNexonLoginView) View.inflate(applicationContext, R.layout.nxp_nexon_login_view, null);
        loginView.setTitle(strings.getString(R.string.nplogin_type_nexon_btn));
        loginView.setIdEditHint(strings.getString(R.string.np_nxcom_id_input_hint));
        loginView.setPasswordEditHint(strings.getString(R.string.np_email_login_password_input_hint));
        loginView.setIdText(getArguments().getString(KEY_ACCOUNT_ID, ""));
        loginView.setTPALoginVisibility(View.GONE);
        // The third-party login option is always hidden on this form. The sign-up button appears
        // only when supportSignUp was true.
        loginView.setSignUpVisibility(getArguments().getBoolean(KEY_SUPPORT_SIGN_UP) ? View.VISIBLE : View.GONE);

        loginView.setLoginButton(strings.getString(R.string.np_btn_login), v -> signIn());
        loginView.setOnCloseButtonClickListener(v -> {
            String message = strings.getString(R.string.npres_logincancel);
            // A close is reported as a failure with LOGIN_USER_CANCELED, with the localized cancel
            // text as both of its messages.
            finish(null, new NXPAuthError(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), message, message));
        });
        loginView.setSignUpButton(strings.getString(R.string.np_nxcom_sign_up), v -> {
            if (eventHandler != null) {
                // When the sign-up flow returns a bundle with an account ID, that ID is filled
                // into the form, so the user only has to type the password. Any other outcome
                // leaves the form as it is.
                eventHandler.onSignUpNXCom(getActivity(), (code, message, bundle) -> {
                    String id = bundle == null ? null : bundle.getString(NPNexonCom.KEY_NEXON_ACCOUNT_ID);
                    if (id != null && loginView != null) {
                        loginView.setIdText(id);
                    }
                });
            }
        });
        loginView.setSearchIdButton(strings.getString(R.string.np_nxcom_search_id), v -> {
            if (eventHandler != null) {
                eventHandler.onSearchID(getActivity());
            }
        });
        loginView.setSearchPwButton(strings.getString(R.string.np_nxcom_search_password), v -> {
            if (eventHandler != null) {
                eventHandler.onSearchPassword(getActivity());
            }
        });
        return loginView;
    }

    private void signIn() {
        // The ID is trimmed, so an ID made only of spaces counts as empty.
        String id = loginView.getIdText().trim();
        Editable password = loginView.getPasswordTextEditable();
        // Missing input keeps the dialog open and shows an error message; nothing is reported to
        // the listener.
        if (id.isEmpty() || password == null || password.length() == 0) {
            loginView.setErrorMessage(NXToyLocaleManager.getInstance(applicationContext).getString(R.string.np_email_login_check_password_msg));
            return;
        }
        // The password is copied from the Editable into a char array and never into a String. The
        // field is then cleared, so the form no longer holds the password once the dialog reports.
        char[] passwordChars = new char[password.length()];
        password.getChars(0, password.length(), passwordChars, 0);
        loginView.clearPasswordText();
        // Success carries the member login type's value, the trimmed ID and the copied password.
        finish(new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.getValue(), id, passwordChars), null);
    }

    /** Reports one outcome, then closes. */
    private void finish(NXPProviderAuthenticationInfo info, NXPAuthError error) {
        // Taking the listener and clearing the field means a second call, such as a double tap,
        // reports nothing. The dialog is dismissed before the listener runs.
        NXPProviderAuthenticationListener listener = resultListener;
        resultListener = null;
        dismiss();
        // Without a listener the dialog still closes, and the outcome is dropped.
        if (listener == null) {
            return;
        }
        if (info != null) {
            listener.onSuccess(info);
        } else {
            listener.onFailure(error);
        }
    }
}
