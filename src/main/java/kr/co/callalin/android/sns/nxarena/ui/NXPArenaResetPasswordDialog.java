/*
 * Sets a new password with an e-mailed code. sendCode asks for a code, using the unprotect request
 * in N mode and the reset-password request otherwise, and on success clears the code field.
 * resetPassword reads both password fields as char arrays, clears them and checks that they match.
 * It then sends code, e-mail and password through the verify request for the mode and finishes
 * with the e-mail. The view field is protected so a subclass can retitle it and call sendCode once
 * it exists.
 */
package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.text.Editable;
import android.view.View;

import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.util.NXCharUtil;
import com.callalin.npaccount.R;

import java.util.Arrays;

import kr.co.callalin.android.sns.nxarena.api.request.NXPSendEmailForUnprotectNUserRequest;
import kr.co.callalin.android.sns.nxarena.api.request.NXPSendVerificationCodeForArenaAccountResetPasswordRequest;
import kr.co.callalin.android.sns.nxarena.api.request.NXPVerifyArenaAccountForResetPasswordRequest;
import kr.co.callalin.android.sns.nxarena.api.request.NXPVerifyUnprotectNUserRequest;
import kr.co.callalin.android.sns.nxarena.ui.view.NXPArenaResetPasswordView;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;

/**
 * Sets a new password with the code sent to the account's e-mail: a reactivated (N mode) account
 * through the unprotect requests, any other through the reset-password requests.
 */
public class NXPArenaResetPasswordDialog extends NXPArenaDialogBase {
    /**
     * Assigned in createView; null before it, so sendCode and resetPassword must not run earlier.
     */
    protected NXPArenaResetPasswordView view;

    public static NXPArenaResetPasswordDialog newInstance(Activity activity, int mode, String emailId) {
        NXPArenaResetPasswordDialog dialog = new NXPArenaResetPasswordDialog();
        dialog.setArguments(arguments(activity, emailId, mode));
        return dialog;
    }

    @Override
    public View createView() {
        view = (NXPArenaResetPasswordView) View.inflate(applicationContext, R.layout.nxp_nexon_arena_reset_password_view, null);
        view.setTitle(text(R.string.npres_auth_arena_reset_password_title));
        view.setResetPasswordButtonEnabled(false);
        view.setResetPasswordButtonListener(click(this::resetPassword));
        view.setResendButtonListener(click(this::sendCode));
        view.setCancelButtonListener(backClick());
        view.setBackButtonListener(backClick());
        view.setCloseButtonListener(closeClick());
        return view;
    }

    protected void sendCode() {
        // The mode is read from the arguments on each call: VERIFY_MODE_N picks the unprotect
        // e-mail, and any other mode picks the reset-password code.
        NXToyRequest request = mode() == NXPArenaUtil.VERIFY_MODE_N
                ? new NXPSendEmailForUnprotectNUserRequest(emailId(), language())
                : new NXPSendVerificationCodeForArenaAccountResetPasswordRequest(emailId(), language());
        // On success the old code is cleared so the new one is typed fresh; a failure only shows
        // the alert.
        send(request, result -> view.clearCode());
    }

    private void resetPassword() {
        // Both fields are read and then emptied before the comparison, so neither password stays
        // on screen whichever way the check goes; after a mismatch both must be typed again.
        char[] password = chars(view.getPasswordTextEditable());
        char[] confirm = chars(view.getConfirmPasswordTextEditable());
        view.clearPasswordText();
        view.clearConfirmPasswordText();
        // Arrays.equals treats two empty arrays as equal, so two empty fields pass this check and
        // go on to the server.
        if (!Arrays.equals(password, confirm)) {
            view.setConfirmPasswordErrorMessage(text(R.string.npres_second_password_register_view_error_msg_password_invalid));
            return;
        }
        String code = view.getCodeText();
        // Uses the same mode test as sendCode, so the code is checked by the request family that
        // sent it.
        NXToyRequest request = mode() == NXPArenaUtil.VERIFY_MODE_N
                ? new NXPVerifyUnprotectNUserRequest(code, emailId(), password, language())
                : new NXPVerifyArenaAccountForResetPasswordRequest(code, emailId(), password, language());
        // Both arrays are blanked once the request has been built.
        Arrays.fill(password, '\0');
        Arrays.fill(confirm, '\0');
        // On success the e-mail is reported back.
        send(request, result -> finishWithEmail(emailId()));
    }

    /**
     * A null Editable becomes an empty array, which then matches another empty one.
     */
    private static char[] chars(Editable editable) {
        return editable == null ? new char[0] : NXCharUtil.getChars(editable);
    }
}
