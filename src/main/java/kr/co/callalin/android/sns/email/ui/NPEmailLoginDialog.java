/*
 * Shows a password prompt for a given email address, signs the user in with it and reports the
 * outcome to an NPEmailListener. newInstance packs the email, a JSON session string and a theme
 * into the arguments, and createView reads them back and wires the view's buttons. A login click
 * or the keyboard's done action copies the password into a char array and clears the field. It
 * then hands the array to onLogin on the UI thread, which posts a sign-in request and routes the
 * reply by error code. Successful codes, the back and close buttons, and the hand-off to the
 * reset-password dialog all end by calling the listener and dismissing this dialog.
 */
package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.Arrays;

import kr.co.callalin.android.sns.email.NPEmailListener;
import kr.co.callalin.android.sns.email.ui.view.NXPEmailLoginView;
import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.mdev.android.util.NXDeviceUtil;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

/**
 * The type Np email login dialog.
 */
public class NPEmailLoginDialog extends NPDialogBase {

    /**
     * The constant TAG.
     */
    public static final String TAG = "NPEmailLoginDialog";
    /**
     * The constant KEY_EMAIL_ID.
     */
    public static final String KEY_EMAIL_ID = "emailId";
    /**
     * The constant KEY_SESSION.
     */
    public static final String KEY_SESSION = "session";

    private NXPEmailLoginView emailLoginView = null;
    private String emailId;
    private NPLocalizedStringWrapper stringWrapper;
    /**
     * Parsed from the KEY_SESSION argument in createView. Its type, npsn and token feed the
     * sign-in credential, and it is turned back into JSON when handing off to the reset dialog.
     */
    private NXToySession session;
    /**
     * Checked for null before each call here, and passed on unchanged to the reset dialog and to
     * any login dialog reopened from it.
     */
    private NPEmailListener resultListener;

    /**
     * Builds the pending auth info only for the three codes that count as signed in. It puts the
     * email into both the id and the last field and pairs it with the password, the server's
     * withdrawal expiry and the raw code. Any other code yields null.
     */
    @Nullable
    private NXPPendingAuthenticationInfo createEmailAuthInfo(ToyLoginResult result, String emailId, char[] password) {
        switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode)) {
            case SUCCESS:
            case WITHDRAWAL_PROCESSING_BY_THE_USER:
            case USING_NPSN_USER_NEED_RESOLVE:
                return new NXPPendingAuthenticationInfo(
                        new NXPProviderAuthenticationInfo(
                                NXToyLoginType.LoginTypeEmail.getValue(),
                                emailId,
                                password,
                                emailId),
                        result.result.withdrawExpiresIn,
                        result.errorCode
                );
            default:
                return null;
        }
    }

    /**
     * Serializes the result to JSON under "toyresult", either in the caller's bundle or in a new
     * one, and passes the code and text to the listener. The dialog is dismissed whether or not a
     * listener is set.
     */
    private void handleDialogResult(@NonNull ToyLoginResult result, @Nullable Bundle params) {
        if (resultListener != null) {
            final Bundle bundle;
            if (params == null) {
                bundle = new Bundle();
            } else{
                bundle = params;
            }

            bundle.putString("toyresult", NXJsonUtil.toJsonString(result));
            resultListener.onComplete(result.errorCode, result.errorText, bundle);
        }

        dismiss();
    }

    /**
     * Instantiates a new Np email login dialog.
     *
     * @param activity the activity
     * @param emailId  the email id
     * @param session  the session
     * @return the np email login dialog
     */
    public static NPEmailLoginDialog newInstance(Activity activity, String emailId, String session) {
        // createView reads these arguments back. A null or empty session string there yields an
        // empty NXToySession instead of a parse.
        NPEmailLoginDialog dialog = new NPEmailLoginDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString(KEY_EMAIL_ID, emailId);
        args.putString(KEY_SESSION, session);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Posts to the UI thread because onLogin shows a progress dialog and touches views. The
     * Runnable captures the same array reference, so clearing it later clears this array.
     */
    private void onClickLoginButton(String emailId, char[] password) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLogin(emailId, password);
            }
        });
    }

    private void onLogin(String emailId, char[] password) {

        NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();
        String uuid = controller.getUUID();
        String uuid2 = controller.getUUID2();

        // Both device identifiers must be present. If either is missing, no request is sent and
        // the dialog stays open with a toast.
        if (NXStringUtil.isNull(uuid) || NXStringUtil.isNull(uuid2)) {
            showToastMessage("UUID is null");
            return;
        }

        showProgressDialog();

        // npsn stays 0 unless the current session is a guest session, so only a guest's number
        // goes into the credential. The token is sent either way.
        long npsn = 0;
        if (session.getType() == NXToyLoginType.LoginTypeGuest.getValue()) {
            npsn = session.getNpsn();
        }
        NXPAuthRequestCredential credential = new NXPAuthRequestCredential(npsn, session.getNptoken());

        NXToySignInRequest request = new NXToySignInRequest(credential, emailId, password, uuid, uuid2, NXToyLoginType.LoginTypeEmail.getValue(), new NXToySignInRequestOptionalBody(emailId));
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // Closing the progress dialog before any branch means the error paths leave the
                // dialog usable for another attempt.
                dismissProgressDialog();
                // The cast relies on the postman delivering a ToyLoginResult for a sign-in
                // request.
                ToyLoginResult loginResult = (ToyLoginResult) result;
                switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode)) {
                    case SUCCESS:
                    case WITHDRAWAL_PROCESSING_BY_THE_USER:
                    // These three codes give the listener the auth info under
                    // "legacy_auth_info_for_email_and_arena". createEmailAuthInfo accepts exactly
                    // these codes, so the parcelable here is never null.
                    case USING_NPSN_USER_NEED_RESOLVE: {
                        Bundle params = new Bundle();
                        params.putParcelable(
                                "legacy_auth_info_for_email_and_arena",
                                createEmailAuthInfo(loginResult, emailId, password)
                        );
                        handleDialogResult(loginResult, params);
                    }
                    break;
                    // Finishes the dialog like success, but with no auth-info bundle.
                    case USING_NPSN_USER: {
                        handleDialogResult(loginResult, null);
                    }
                    break;
                    // A wrong password keeps the dialog open with an inline message, and the text
                    // listener clears that message on the next edit.
                    case EMAIL_LOGIN_PASSWORD_INVALID: {
                        emailLoginView.setErrorMessage(stringWrapper.getString(R.string.np_email_login_check_password_msg));
                    }
                    break;
                    case AUTH_BANNED_USER: {
                        // The alert is built on getActivity(), so it needs both the preference
                        // flag and a running activity. Otherwise the text falls back to a toast.
                        if (NXToyCommonPreferenceController.getInstance().useBanDialog() && isRunningActivity()) {
                            String button = stringWrapper.getString(R.string.confirm);
                            // The server text is followed by the code in parentheses, so text "X"
                            // with code 5 reads "X(5)".
                            String message = result.errorText + "(" + result.errorCode + ")";

                            new NXPAlertDialog.Builder(getActivity())
                                    .setMessage(message)
                                    .setPositiveButton(button, null)
                                    .show();
                        } else {
                            showToastMessage(result.errorText);
                        }
                    }
                        break;
                    default:
                        // Any other code keeps the dialog open and shows the server text as a
                        // toast.
                        showToastMessage(result.errorText);
                        break;
                }

                // Runs after every branch, so the password characters are overwritten once the
                // result has been handled.
                Arrays.fill(password, '\0');
            }
        });
    }

    /**
     * Replaces this dialog with the reset dialog. activity is captured up front because this
     * dialog is dismissed before the reset callback can run.
     */
    private void onResetPassword(String emailId) {

        final String strSession = new Gson().toJson(session);

        final Activity activity = getActivity();

        NPEmailResetPasswordDialog dialog = NPEmailResetPasswordDialog.newInstance(getActivity(), emailId, strSession);
        dialog.setResultListener(new NPEmailListener() {
            @Override
            public void onComplete(int status, String message, Bundle options) {
                // 90204 is the code the reset dialog's back button and its success page's go-back
                // send, so a fresh login dialog opens with the same email, session and listener.
                if (status == 90204) {
                    NPEmailLoginDialog nextDialog = NPEmailLoginDialog.newInstance(activity, emailId, strSession);
                    nextDialog.setResultListener(resultListener);
                    nextDialog.showDialog(activity, NPEmailLoginDialog.TAG);
                } else {

                    // When the callback supplies no options, a toyresult bundle is built from the
                    // status and message so the listener always receives one.
                    if (options == null) {
                        NXToyResult result = new NXToyResult(status, message, message, NXToyLoginType.LoginTypeEmail.getValue());
                        Bundle bundle = new Bundle();

                        bundle.putString("toyresult", NXJsonUtil.toJsonString(result));
                        options = bundle;
                    }

                    if (resultListener != null) {
                        resultListener.onComplete(status, message, options);
                    }
                }
            }
        });

        dialog.showDialog(activity, NPEmailResetPasswordDialog.TAG);

        dismiss();
    }

    /**
     * A missing string yields a new empty session, so later session.getType() and getNptoken()
     * calls have an object to work on.
     */
    private void setSession(String sessionJsonString) {
        if (NXStringUtil.isNotNull(sessionJsonString)) {
            session = NXJsonUtil.fromObject(sessionJsonString, NXToySession.class);
        } else {
            session = new NXToySession();
        }
    }

    private void showToastMessage(final String msg) {
        // The request callback also calls this, so the toast is always posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXToastUtil.show(applicationContext, msg, Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    public View createView() {

        emailLoginView = (NXPEmailLoginView) View.inflate(applicationContext, R.layout.nxp_email_login_view, null);

        String sessionString = getArguments().getString(KEY_SESSION);
        setSession(sessionString);

        emailId = getArguments().getString(KEY_EMAIL_ID);

        stringWrapper = new NPLocalizedStringWrapper(applicationContext);

        emailLoginView.setTitle(stringWrapper.getString(R.string.np_email_login_title));
        emailLoginView.setIdText(emailId);

        // Login starts disabled, and the text listener enables it only while the field holds at
        // least one character.
        emailLoginView.setLoginButtonEnabled(false);

        emailLoginView.setEditHint(stringWrapper.getString(R.string.np_email_login_password_input_hint));

        emailLoginView.setPasswordTextChangeListener(new NXInputEditView.NPTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the inline password error.
                emailLoginView.setErrorMessage("");
                if (s.length() > 0) {
                    emailLoginView.setLoginButtonEnabled(true);
                } else {
                    emailLoginView.setLoginButtonEnabled(false);
                }
            }
        });

        emailLoginView.setEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The done action mirrors the login button. Each handled branch returns true to
                // consume the action, and other actions return false for default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Check Network
                    if (!NXDeviceUtil.isAvailableNetwork(applicationContext)) {
                        NXToastUtil.show(applicationContext, stringWrapper.getString(R.string.npres_check_network), Toast.LENGTH_SHORT);
                        return true;
                    }

                    Editable editable = emailLoginView.getPasswordTextEditable();

                    if (editable == null) {
                        ToyLog.e("EditText is null.");
                        return true;
                    }

                    // The characters are copied out and the field cleared before the request, so
                    // the view no longer holds the typed text.
                    char[] password = NXCharUtil.getChars(editable);
                    emailLoginView.setPasswordText("");
                    onClickLoginButton(emailId, password);
                    return true;
                }
                return false;
            }
        });

        emailLoginView.setForgotButton(stringWrapper.getString(R.string.np_btn_reset_password), new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                // Reset runs on the UI thread because it shows a new dialog and dismisses this
                // one.
                NPEmailLoginDialog.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onResetPassword(emailId);
                    }
                });

            }
        });

        emailLoginView.setLoginButton(stringWrapper.getString(R.string.np_btn_login), new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                if (!NXDeviceUtil.isAvailableNetwork(applicationContext)) {
                    NXToastUtil.show(applicationContext, stringWrapper.getString(R.string.npres_check_network), Toast.LENGTH_SHORT);
                    return;
                }

                Editable editable = emailLoginView.getPasswordTextEditable();

                if (editable == null) {
                    ToyLog.e("EditText is null.");
                    return;
                }

                // The same copy-then-clear sequence as the done action, so both entry points send
                // the password the same way.
                char[] password = NXCharUtil.getChars(editable);
                emailLoginView.setPasswordText("");
                onClickLoginButton(emailId, password);
            }
        });

        emailLoginView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onCloseBtnClick(v);
            }
        });

        emailLoginView.setOnBackButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackBtnClick(v);
            }
        });
        return emailLoginView;
    }

    /**
     * OnBackBtnClick.
     *
     * @param view the view
     */
    public void onBackBtnClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Ignored while a sign-in is in progress. Otherwise it reports 90204, unlike close, which
        // reports 90201.
        if (isShowingProgressDialog()) {
            return;
        }

        final ToyLoginResult result = new ToyLoginResult(90204, "user cancel(onClickBackButton)", "user cancel(onClickBackButton)", NXToyLoginType.LoginTypeEmail.getValue());
        handleDialogResult(result, null);
    }

    /**
     * OnCloseBtnClick.
     *
     * @param view the view
     */
    public void onCloseBtnClick(View view) {
        // Unlike back, close does not check for a pending sign-in before reporting 90201 and
        // dismissing.
        final ToyLoginResult result = new ToyLoginResult(90201, "user cancel", "user cancel", NXToyLoginType.LoginTypeEmail.getValue());
        handleDialogResult(result, null);
    }

    /**
     * Sets result listener.
     *
     * @param listener the listener
     */
    public void setResultListener(NPEmailListener listener) {
        // Callbacks read this field when they run, so a listener set after showing still receives
        // results.
        resultListener = listener;
    }
}
