/*
 * Shared base of the register and change-password presenters. setView connects the view back to
 * the presenter, fills the hints and label, disables confirm and prefills the email. It takes the
 * email from the second-password manager, or from the session when the manager has none.
 * Subclasses use the public fields and the check helpers, which show their error and return true
 * when input is invalid. Subclasses also use showConfirmMessage and showMessageBox before they
 * send. onSuccess reports to the action listener and then dismisses the view, so setActionListener
 * must come before any success.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.register;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Patterns;
import android.view.View;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.secondpassword.NXPSecondPasswordManager;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.common.NXPScrollableAlertDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordRegisterContract;

/**
 * Shared base of the register screens (a new second password, or a changed one): the checks of
 * what was typed, the confirmation before sending, the terms and the message boxes.
 */
public abstract class NXPSecondPasswordRegisterPresenter implements NXPSecondPasswordRegisterContract.Presenter {

    /**
     * isInvalidPassword compares only the length against this value, so any six characters pass
     * the length check, for example "123456" or "abcdef".
     */
    private static final int PASSWORD_LENGTH = 6;

    /**
     * Public so that the subclasses, which differ only in what they register or change, can reach
     * the activity, view, listener and managers directly.
     */
    public Activity activity;
    public NXPSecondPasswordRegisterContract.View registerView;
    public NXPActionListener finishListener;
    public NXPSecondPasswordManager secondPasswordManager;
    public NXToyLocaleManager localeManager;

    public NXPSecondPasswordRegisterPresenter(Activity activity) {
        this.activity = activity;
        this.secondPasswordManager = NXPSecondPasswordManager.getInstance();
        this.localeManager = NXToyLocaleManager.getInstance();
    }

    @Override
    public void setActionListener(NXPActionListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void setView(NXPSecondPasswordRegisterContract.View registerView) {
        this.registerView = registerView;
        // setPresenter comes first so the view can call back into the presenter while it is being
        // filled.
        this.registerView.setPresenter(this);
        this.registerView.setEmailInputEditTextHint(localeManager.getString(R.string.npres_second_password_register_view_email_hint));
        this.registerView.setPasswordInputEditTextHint(localeManager.getString(R.string.npres_second_password_register_view_password_hint));
        this.registerView.setConfirmPasswordInputEditTextHint(localeManager.getString(R.string.npres_second_password_register_view_confirm_password_hint));
        this.registerView.setConfirmButtonText(localeManager.getString(R.string.npres_second_password_dialog_positive_button_text));
        // Confirm starts disabled; this class never enables it, so that happens elsewhere.
        this.registerView.setConfirmButtonEnabled(false);

        String emailId = secondPasswordManager.getEmailId();
        // Prefers the email already known to the second-password manager, and falls back to the
        // session's email when that one is null or empty.
        if (NXStringUtil.isNull(emailId)) {
            emailId = NXToySessionManager.getInstance().getSession().getEmailId();
        }
        this.registerView.setEmailId(emailId);
    }

    @Override
    public void showTerms() {
        NXToyTerm term = secondPasswordManager.getTerms();
        // With no terms loaded, nothing is shown and the user sees no feedback.
        if (term == null) {
            return;
        }
        new NXPScrollableAlertDialog.Builder(activity)
                .setTitle(term.title)
                .setMessage(term.contents)
                .setPositiveButton(localeManager.getString(R.string.npres_second_password_dialog_positive_button_text), null)
                .show();
    }

    /**
     * Asks whether the second password should be set for the given email; only OK sends it.
     */
    public void showConfirmMessage(String emailId, View.OnClickListener positiveClickListener) {
        String message = String.format(localeManager.getString(R.string.npres_second_password_register_confirm_message), emailId);
        // Gives an empty negative action so that cancelling the box, by back press or a tap
        // outside, runs that no-op instead of falling through to the positive listener in
        // showMessageBox.
        showMessageBox(message, positiveClickListener, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 아무일도 하지 않음.
            }
        });
    }

    /**
     * Six digits, typed the same twice; otherwise the error is shown and true returned.
     */
    public boolean isInvalidPassword(String password, String passwordConfirm) {
        // Returns true when invalid. For example, "123456" with "123457" fails the equality test;
        // the error is shown and true is returned. A null password also counts as invalid.
        if (password == null || password.length() != PASSWORD_LENGTH || !password.equals(passwordConfirm)) {
            registerView.setPasswordInvalidErrorMessage(localeManager.getString(R.string.npres_second_password_register_view_error_msg_password_invalid));
            return true;
        }
        return false;
    }

    public boolean isInvalidEmailId(String emailId) {
        // An email that is null or empty, or that does not match Android's EMAIL_ADDRESS pattern,
        // shows the error and returns true.
        if (NXStringUtil.isNull(emailId) || !Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
            registerView.setEmailInvalidErrorMessage(localeManager.getString(R.string.npres_second_password_register_view_error_msg_email_invaild));
            return true;
        }
        return false;
    }

    public void onSuccess(NXToyResult result) {
        // Reports first and then dismisses; the caller's listener therefore sees the result while
        // the view is still up.
        finishListener.onSuccess(result);
        registerView.onDismiss();
    }

    public void showMessageBox(String message, final View.OnClickListener positiveClickListener, final View.OnClickListener negativeClickListener) {
        NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);
        builder.setMessage(message)
                .setPositiveButton(localeManager.getString(R.string.npres_second_password_dialog_positive_button_text), positiveClickListener);

        // Without a negative listener the box shows only the positive button.
        if (negativeClickListener != null) {
            builder.setNegativeButton(localeManager.getString(R.string.npres_second_password_dialog_negative_button_text), negativeClickListener);
        }

        // Cancelling the dialog counts as the negative choice, or as the positive one when there
        // is no negative listener.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (negativeClickListener != null) {
                    // The listeners receive null in place of a clicked view, so they must not use
                    // their View argument.
                    negativeClickListener.onClick(null);
                } else if (positiveClickListener != null) {
                    positiveClickListener.onClick(null);
                }
            }
        });

        builder.create().show();
    }
}
