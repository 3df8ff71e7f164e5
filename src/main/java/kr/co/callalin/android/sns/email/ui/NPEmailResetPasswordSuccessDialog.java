/*
 * Confirms that a reset mail was sent and offers three exits, each handing control back through
 * the listener passed down the chain. Go back reports 90204 with no options and dismisses, which
 * the login dialog's reset listener answers by reopening login. Back reopens the reset dialog with
 * the same email, session and listener. Close reports 90201 with a toyresult bundle.
 */
package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.email.NPEmailListener;
import kr.co.callalin.android.sns.email.ui.view.NXPEmailLoginResetPasswordSuccessView;
import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * The type Np email reset password success dialog.
 */
public class NPEmailResetPasswordSuccessDialog extends NPDialogBase {

    /**
     * The constant TAG.
     */
    public static final String TAG = "NPEmailResetPasswordSuccessDialog";
    /**
     * The constant KEY_EMAIL_ID.
     */
    public static final String KEY_EMAIL_ID = "emailId";
    /**
     * The constant KEY_SESSION.
     */
    public static final String KEY_SESSION = "session";
    private NPEmailListener resultListener;
    private String emailId;
    /**
     * Kept as the raw JSON string and never parsed here, so it returns to the reset dialog
     * unchanged.
     */
    private String session;

    /**
     * Instantiates a new Np email reset password success dialog.
     *
     * @param activity the activity
     * @param emailId  the email id
     * @param session  the session
     * @return the np email reset password success dialog
     */
    public static NPEmailResetPasswordSuccessDialog newInstance(Activity activity, String emailId, String session) {
        NPEmailResetPasswordSuccessDialog dialog = new NPEmailResetPasswordSuccessDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_EMAIL_ID, emailId);
        args.putString(KEY_SESSION, session);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createView() {

        NXPEmailLoginResetPasswordSuccessView resetPasswordSuccessView = (NXPEmailLoginResetPasswordSuccessView) View.inflate(applicationContext, R.layout.nxp_email_login_reset_passwd_success_view, null);

        emailId = getArguments().getString(KEY_EMAIL_ID);
        session = getArguments().getString(KEY_SESSION);

        NPLocalizedStringWrapper stringWrapper = new NPLocalizedStringWrapper(applicationContext);

        resetPasswordSuccessView.setTitle(stringWrapper.getString(R.string.np_email_reset_password_title));
        resetPasswordSuccessView.setMainMessage(stringWrapper.getString(R.string.np_email_reset_success_msg));
        // The email fills the localized format string's argument.
        resetPasswordSuccessView.setSubMessage(String.format(stringWrapper.getString(R.string.np_email_reset_success_sub_msg), emailId));


        resetPasswordSuccessView.setGoBackButton(stringWrapper.getString(R.string.np_btn_go_back), new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                if (resultListener != null) {
                    // Sends no options, so the login dialog's listener takes its 90204 branch and
                    // opens a new login dialog.
                    resultListener.onComplete(90204, "", null);
                }

                dismiss();
            }
        });

        resetPasswordSuccessView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onCloseBtnClick(v);
            }
        });

        resetPasswordSuccessView.setOnBackButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackBtnClick(v);
            }
        });


        return resetPasswordSuccessView;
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
        // Shows the reset dialog again with the same arguments and listener before dismissing this
        // one, so the listener keeps receiving results.
        NPEmailResetPasswordDialog dialog = NPEmailResetPasswordDialog.newInstance(getActivity(), emailId, session);
        dialog.setResultListener(resultListener);
        dialog.showDialog(getActivity(), NPEmailResetPasswordSuccessDialog.TAG);

        dismiss();
    }

    /**
     * OnCloseBtnClick.
     *
     * @param view the view
     */
    public void onCloseBtnClick(View view) {
        // The listener receives a bundle here, matching the reset dialog's close path.
        if (resultListener != null) {

            Bundle bundle = new Bundle();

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
