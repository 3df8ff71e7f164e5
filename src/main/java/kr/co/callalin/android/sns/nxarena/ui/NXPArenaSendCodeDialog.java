/*
 * Forgot-password start screen. The e-mail the user typed is trimmed and sent a reset-password
 * code. On success the reset screen opens in C mode for that e-mail, while this screen stays open
 * beneath it. The reset screen's success becomes this screen's success with the e-mail, and its
 * close closes this screen too. Its back only returns here.
 */
package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.nxarena.NXPArena;
import kr.co.callalin.android.sns.nxarena.api.request.NXPSendVerificationCodeForArenaAccountResetPasswordRequest;
import kr.co.callalin.android.sns.nxarena.ui.view.NXPArenaSendCodeView;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;

/**
 * Forgot password: sends a verification code to the e-mail entered, then resets the password with
 * it; reports the e-mail on success.
 */
public class NXPArenaSendCodeDialog extends NXPArenaDialogBase {

    public static NXPArenaSendCodeDialog newInstance(Activity activity) {
        NXPArenaSendCodeDialog dialog = new NXPArenaSendCodeDialog();
        // The e-mail argument is empty because the user types it here.
        dialog.setArguments(arguments(activity, "", NXPArenaUtil.VERIFY_MODE_C));
        return dialog;
    }

    @Override
    public View createView() {
        final NXPArenaSendCodeView view = (NXPArenaSendCodeView) View.inflate(applicationContext, R.layout.nxp_nexon_arena_send_code_view, null);
        view.setSendVerificationCodeButtonEnabled(false);
        view.setSendCodeButtonListener(click(() -> {
            final String emailId = view.getIdText().trim();
            send(new NXPSendVerificationCodeForArenaAccountResetPasswordRequest(emailId, language()), result -> resetPassword(emailId));
        }));
        view.setCancelButtonListener(backClick());
        view.setBackButtonListener(backClick());
        view.setCloseButtonListener(closeClick());
        return view;
    }

    private void resetPassword(final String emailId) {
        Activity activity = getActivity();
        NXPArenaResetPasswordDialog dialog = NXPArenaResetPasswordDialog.newInstance(activity, NXPArenaUtil.VERIFY_MODE_C, emailId);
        // A back from the reset screen, or any other code, is ignored, which leaves this screen
        // open to send again.
        dialog.setResultListener((code, message, data) -> {
            if (code == NXToyErrorCode.SUCCESS.getCode()) {
                finishWithEmail(emailId);
            } else if (code == NXPArena.CODE_CLOSE_CLICK) {
                // Passes the close on unchanged, so the caller sees a close and not a success.
                finish(code, message, data);
            }
        });
        // The reset screen is shown by itself; this one stays beneath it until the listener
        // finishes it.
        dialog.showDialog(activity, "NXPArenaResetPasswordDialog");
    }
}
