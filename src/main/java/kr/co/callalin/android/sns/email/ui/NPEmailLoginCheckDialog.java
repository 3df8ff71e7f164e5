/*
 * Asks for the e-mail address, then either moves on to the password dialog or answers the listener
 * with a cancel. The session JSON travels in the arguments and is passed unchanged to
 * NPEmailLoginDialog, together with the trimmed address. The listener is handed to the next
 * dialog, which answers it from then on; this dialog answers only on close or back.
 */
package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.email.NPEmailListener;
import kr.co.callalin.android.sns.email.ui.view.NXPEmailLoginCheckView;
import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * The first step of the e-mail login: the e-mail address, on NXPEmailLoginCheckView. Continue
 * hands it and the session on to the password step (NPEmailLoginDialog), which answers the
 * listener; closing answers it as a user cancel.
 */
public class NPEmailLoginCheckDialog extends NPDialogBase {
    public static final String TAG = "NPEmailLoginCheckDialog";
    private static final String KEY_SESSION = "session";

    private NPEmailListener resultListener;

    public static NPEmailLoginCheckDialog newInstance(Activity activity, String session) {
        NPEmailLoginCheckDialog dialog = new NPEmailLoginCheckDialog();
        Bundle args = new Bundle();
        // The default theme is stored under "android:theme" next to the session.
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString(KEY_SESSION, session);
        dialog.setArguments(args);
        return dialog;
    }

    public void setResultListener(NPEmailListener listener) {
        resultListener = listener;
    }

    @Override
    public View createView() {
        final NPLocalizedStringWrapper strings = new NPLocalizedStringWrapper(applicationContext);
        final NXPEmailLoginCheckView view = (NXPEmailLoginCheckView) View.inflate(applicationContext, R.layout.nxp_email_login_check_view, null);
        view.setTitle(strings.getString(R.string.np_email_login_title));
        view.setEditHint(strings.getString(R.string.np_email_login_email_input_hint));
        view.setBackButtonInvisible();
        // Continue starts disabled, and the edit listener enables it once the field has any text.
        view.setContinueButtonEnabled(false);
        // Every edit clears an earlier error. A field of spaces still enables Continue, and the
        // trim below then fails the check.
        view.setEditListener((text, start, before, count) -> {
            view.setErrorMessage("");
            view.setContinueButtonEnabled(text.length() > 0);
        });
        view.setContinueButton(strings.getString(R.string.np_btn_continue), v -> {
            String email = view.getPasswordText().trim();
            if (!NXStringUtil.isValidEmail(email)) {
                view.setErrorMessage(strings.getString(R.string.np_email_login_check_email_msg));
                return;
            }
            // The next dialog is shown before this one is dismissed, and it gets the same listener
            // so the result still reaches the caller.
            NPEmailLoginDialog next = NPEmailLoginDialog.newInstance(getActivity(), email, getArguments().getString(KEY_SESSION));
            next.setResultListener(resultListener);
            next.showDialog(getActivity(), NPEmailLoginDialog.TAG);
            dismiss();
        });
        view.setOnCloseButtonClickListener(v -> onCancel());
        return view;
    }

    @Override
    public void onBackPressed() {
        onCancel();
    }

    private void onCancel() {
        // A cancel always reports code 90201 with "user cancel" for the e-mail login type. The
        // code and text are passed as arguments, and the whole result also goes as JSON under
        // "toyresult".
        ToyLoginResult result = new ToyLoginResult(90201, "user cancel", "user cancel", NXToyLoginType.LoginTypeEmail.getValue());
        Bundle bundle = new Bundle();
        bundle.putString("toyresult", NXJsonUtil.toJsonString(result));
        if (resultListener != null) {
            resultListener.onComplete(result.errorCode, result.errorText, bundle);
        }
        // The dialog closes even when no listener is set.
        dismiss();
    }
}
