/*
 * Shared groundwork for the Arena account screens. arguments() packs the theme, e-mail and mode
 * into a Bundle, and emailId() and mode() read them back. Text is localized through the locale
 * stored in preferences. finish() delivers exactly one result to the listener and closes the
 * screen. send() wraps a request in a progress dialog, passes success on to a callback and turns
 * any failure into an error alert. Subclasses build their view in createView, wire buttons through
 * click, backClick and closeClick, and end with finish or finishWithEmail.
 */
package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.nxarena.NXPArena;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * The Arena account screens that NXPArenaLoginDialog opens (send code, verify, reset and change
 * password): their arguments, one result to the listener (90203 when closed, 90204 when backed
 * out), and the Arena requests they send.
 */
abstract class NXPArenaDialogBase extends NPDialogBase {
    /**
     * Same key as the one NXPArena uses, so a caller reads the e-mail out of the result Bundle
     * under that name.
     */
    static final String KEY_EMAIL_ID = NXPArena.KEY_EMAIL_ID_TO_PASS_BUNDLE;
    private static final String KEY_MODE = "mode";

    /**
     * Set by whoever opens the screen; finish clears it so the result is reported at most once.
     */
    private NPAuthListener resultListener;

    static Bundle arguments(Activity activity, String emailId, int mode) {
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_EMAIL_ID, emailId);
        args.putInt(KEY_MODE, mode);
        return args;
    }

    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Depends on the arguments having been set through arguments() in a newInstance method.
     */
    protected String emailId() {
        return getArguments().getString(KEY_EMAIL_ID);
    }

    /**
     * If no mode was stored, Bundle.getInt returns 0.
     */
    protected int mode() {
        return getArguments().getInt(KEY_MODE);
    }

    protected String language() {
        return NXToyCommonPreferenceController.getInstance().getLocale();
    }

    protected String text(int resId) {
        return NXLocalizedString.getText(applicationContext, language(), resId);
    }

    /** Reports the one result and closes. */
    protected void finish(int code, String message, Bundle data) {
        // The listener is taken and cleared before anything else, so a second finish (a close
        // after a success, say) reports nothing. The dialog is already dismissed when the listener
        // runs.
        NPAuthListener listener = resultListener;
        resultListener = null;
        dismiss();
        if (listener != null) {
            listener.onResult(code, message, data);
        }
    }

    protected void finishWithEmail(String emailId) {
        Bundle data = new Bundle();
        data.putString(KEY_EMAIL_ID, emailId);
        // Success carries the e-mail under KEY_EMAIL_ID, which a calling screen can read back.
        finish(NXToyErrorCode.SUCCESS.getCode(), "", data);
    }

    protected NXClickListener closeClick() {
        return click(() -> finish(NXPArena.CODE_CLOSE_CLICK, "close", null));
    }

    protected NXClickListener backClick() {
        return click(() -> finish(NXPArena.CODE_BACK_CLICK, "back", null));
    }

    /**
     * Adapts a lambda to NXClickListener, whose onSwallowClick is what runs the action.
     */
    static NXClickListener click(final Runnable action) {
        return new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                action.run();
            }
        };
    }

    interface OnSuccess {
        void run(NXToyResult result);
    }

    /** Sends the request with the progress shown; a failure is shown as the server's error. */
    protected void send(NXToyRequest request, final OnSuccess onSuccess) {
        // The progress dialog goes up before posting and comes down in the callback, whatever the
        // outcome.
        showProgressDialog();
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            dismissProgressDialog();
            // Only the exact success code reaches onSuccess. Any other code shows the server's
            // text and code in an alert, and the screen stays open for another try.
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                onSuccess.run(result);
            } else {
                NXPArenaUtil.showErrorAlert(getActivity(), result.errorText, result.errorCode);
            }
        });
    }
}
