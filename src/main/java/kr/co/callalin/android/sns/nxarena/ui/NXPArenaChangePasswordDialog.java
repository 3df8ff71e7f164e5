/*
 * Reuses the reset-password screen as it stands, changing only its title and sending the code the
 * moment the view is built, so the user never has to press resend for the first code.
 */
package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.view.View;

import com.callalin.npaccount.R;

/**
 * An account that must change its password before it signs in (S mode): the code is sent to its
 * e-mail as the screen opens, then the new password is set as in the reset screen.
 */
public class NXPArenaChangePasswordDialog extends NXPArenaResetPasswordDialog {

    public static NXPArenaChangePasswordDialog newInstance(Activity activity, int mode, String emailId) {
        NXPArenaChangePasswordDialog dialog = new NXPArenaChangePasswordDialog();
        dialog.setArguments(arguments(activity, emailId, mode));
        return dialog;
    }

    @Override
    public View createView() {
        // Must run first: the parent inflates the view and assigns the field that the title call
        // and the clear-code success callback of sendCode both use.
        View root = super.createView();
        view.setTitle(text(R.string.npres_auth_arena_password_reset_required_title));
        sendCode();
        return root;
    }
}
