/*
 * Asks the server to send a password reset for a stored email and moves the user on. createView
 * reads the email and session from the arguments and enables the reset button only when an email
 * is present. A click posts the request, and success replaces this dialog with the success page,
 * carrying the same email, session and listener. Failure shows the server text as a toast and
 * keeps the dialog open. Back reports 90204 with no options, and close reports 90201 with a
 * toyresult bundle.
 */
package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.email.NPEmailListener;
import kr.co.callalin.android.sns.email.ui.view.NXPEmailLoginResetPasswordView;
import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.request.NXToyRequestResetPasswordNPAARequest;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * The type Np email reset password dialog.
 */
public class NPEmailResetPasswordDialog extends NPDialogBase {

    /**
     * The constant TAG.
     */
    public static final String TAG = "NPEmailResetPasswordDialog";
    /**
     * The constant KEY_EMAIL_ID.
     */
    public static final String KEY_EMAIL_ID = "emailId";
    /**
     * The constant KEY_SESSION.
     */
    public static final String KEY_SESSION = "session";

    private String email;
    private NPLocalizedStringWrapper stringWrapper;
    private NPEmailListener resultListener;
    /**
     * Kept only so it can be serialized again for the success page.
     */
    private NXToySession session;

    /**
     * Shows the success dialog before dismissing this one, and hands over the listener so the
     * whole chain reports to the same caller.
     */
    private void moveToSuccessPage(String email) {

        final String jsonSession = new Gson().toJson(session, NXToySession.class);

        NPEmailResetPasswordSuccessDialog dialog = NPEmailResetPasswordSuccessDialog.newInstance(getActivity(), email, jsonSession);
        dialog.setResultListener(resultListener);
        dialog.showDialog(getActivity(), NPEmailResetPasswordSuccessDialog.TAG);

        dismiss();
    }

    /**
     * Instantiates a new Np email reset password dialog.
     *
     * @param activity the activity
     * @param emailId  the email id
     * @param session  the session
     * @return the np email reset password dialog
     */
    public static NPEmailResetPasswordDialog newInstance(Activity activity, String emailId, String session) {
        NPEmailResetPasswordDialog dialog = new NPEmailResetPasswordDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString(KEY_EMAIL_ID, emailId);
        args.putString(KEY_SESSION, session);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The button is enabled only when an email is present, so this runs with a non-null email.
     * progressDialog comes from NPDialogBase and is hidden in the callback before branching.
     */
    private void onResetPassword() {

        progressDialog.show();

        final NXToyRequestResetPasswordNPAARequest request = new NXToyRequestResetPasswordNPAARequest(this.email);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                progressDialog.dismiss();
                // Only SUCCESS moves on. Every other code stays here with a toast.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {

                    moveToSuccessPage(email);

                } else {
                    showToastMessage(result.errorText);
                }
            }
        });
    }

    private void setSession(String sessionJsonString) {
        if (NXStringUtil.isNotNull(sessionJsonString)) {
            session = NXJsonUtil.fromObject(sessionJsonString, NXToySession.class);
        } else {
            session = new NXToySession();
        }
    }

    /**
     * Returns quietly when the dialog has no activity, since the request callback can arrive after
     * detachment.
     */
    private void showToastMessage(final String msg) {

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXToastUtil.show(applicationContext, msg, Toast.LENGTH_LONG);
            }
        });
    }


    @Override
    public View createView() {

        NXPEmailLoginResetPasswordView emailLoginResetPasswordView = (NXPEmailLoginResetPasswordView) View.inflate(applicationContext, R.layout.nxp_email_login_reset_passwd_view, null);

        final String sessionString = getArguments().getString(KEY_SESSION);
        setSession(sessionString);

        email = getArguments().getString(KEY_EMAIL_ID);

        stringWrapper = new NPLocalizedStringWrapper(applicationContext);

        emailLoginResetPasswordView.setTitle(stringWrapper.getString(R.string.np_email_reset_password_title));
        emailLoginResetPasswordView.setResetPasswordButtonEnabled(false);

        // Without an email the button stays disabled, so no request can be posted.
        if (NXStringUtil.isNotNull(email)) {
            emailLoginResetPasswordView.setEmail(email);
            emailLoginResetPasswordView.setResetPasswordButtonEnabled(true);
        }

        emailLoginResetPasswordView.setResetPasswordButton(stringWrapper.getString(R.string.np_btn_reset_password), new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onResetPassword();
            }
        });

        emailLoginResetPasswordView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onCloseBtnClick(v);
            }
        });

        emailLoginResetPasswordView.setOnBackButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackBtnClick(v);
            }
        });


        return emailLoginResetPasswordView;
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
        // Ignored while the request is pending.
        if (progressDialog.isShowing()) {
            return;
        }

        if (resultListener != null) {
            // The login dialog's reset listener answers 90204 by reopening login.
            resultListener.onComplete(90204, "user cancel(onClickBackButton)", null);
        }

        super.onBackPressed();
    }

    /**
     * OnCloseBtnClick.
     *
     * @param view the view
     */
    public void onCloseBtnClick(View view) {
        if (resultListener != null) {
            Bundle bundle = new Bundle();

            // requestTag is set after construction so the serialized toyresult carries the email
            // login type.
            NXToyResult toyResult = new NXToyResult(90201, "user cancel", "user cancel");

            toyResult.requestTag = NXToyLoginType.LoginTypeEmail.getValue();
            bundle.putString("toyresult", NXJsonUtil.toJsonString(toyResult));

            resultListener.onComplete(toyResult.errorCode, toyResult.errorText, bundle);
        }
        dismiss();
    }

    /**
     * Sets result listener.
     *
     * @param listener the listener
     */
    public void setResultListener(NPEmailListener listener) {
        resultListener = listener;
    }


}
