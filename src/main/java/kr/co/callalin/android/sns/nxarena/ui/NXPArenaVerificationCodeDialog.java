/*
 * Verifies a new account. The verify button sends the typed code with the e-mail and on success
 * reports the e-mail. The resend button requests a fresh code and on success clears the field.
 * Back, cancel and close report their own codes.
 */
package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.view.View;

import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.nxarena.api.request.NXPResendVerificationCodeForArenaAccountSignUpRequest;
import kr.co.callalin.android.sns.nxarena.api.request.NXPVerifyArenaAccountForSignUpRequest;
import kr.co.callalin.android.sns.nxarena.ui.view.NXPArenaVerificationCodeView;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;

/**
 * Verifies a new Arena account with the code sent to its e-mail; reports success once verified.
 */
public class NXPArenaVerificationCodeDialog extends NXPArenaDialogBase {

    public static NXPArenaVerificationCodeDialog newInstance(Activity activity, String emailId) {
        NXPArenaVerificationCodeDialog dialog = new NXPArenaVerificationCodeDialog();
        // Always C mode, though neither request of this screen reads the mode.
        dialog.setArguments(arguments(activity, emailId, NXPArenaUtil.VERIFY_MODE_C));
        return dialog;
    }

    @Override
    public View createView() {
        final NXPArenaVerificationCodeView view = (NXPArenaVerificationCodeView) View.inflate(applicationContext, R.layout.nxp_nexon_arena_verification_code_view, null);
        view.setVerifyButtonEnabled(false);
        // A failure shows the server's alert and keeps the screen open; only success finishes.
        view.setVerifyCodeButtonListener(click(() -> send(
                new NXPVerifyArenaAccountForSignUpRequest(view.getVerificationCodeText(), emailId()),
                result -> finishWithEmail(emailId()))));
        // Resend needs the language so the e-mail is sent in it; verification does not take one.
        view.setResendButtonListener(click(() -> send(
                new NXPResendVerificationCodeForArenaAccountSignUpRequest(emailId(), language()),
                result -> view.clearCode())));
        view.setCancelButtonListener(backClick());
        view.setBackButtonListener(backClick());
        view.setCloseButtonListener(closeClick());
        return view;
    }
}
