/*
 * Pairs the pending screen's View with its Presenter. The presenter fills the view's texts and
 * title and handles resend, customer service, message boxes and outcomes. setActionListener
 * connects it to the dialog's outcome callbacks.
 */
package kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract;

import android.app.Fragment;

import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;

/**
 * The screen shown while a second password waits for its email confirmation: resend the email,
 * ask customer service, or cancel.
 */
public interface NXPSecondPasswordPendingContract {

    interface View {
        void setCSButtonText(String text);

        void setEmailId(String text);

        void setFragment(Fragment fragment);

        void setResendRegisteredEmailDescription(String format, String email);

        void setResendText(String text);

        void setTitle(String text);

        void setTopDescription(String text);

        void setPresenter(Presenter presenter);

        android.view.View getView();

        /**
         * Called through NXPSecondPasswordDialog's back action whenever back is pressed while this
         * screen is shown.
         */
        void onBackPressed();

        void onDismiss();
    }

    interface Presenter {
        void setView(View view);

        void setActionListener(NXPActionListener actionListener);

        String getEmailId();

        void showCS();

        void onResendEmail();

        /**
         * Takes two click listeners, so a confirmation box can carry both an OK action and a
         * cancel action.
         */
        void showMessageBox(String message, android.view.View.OnClickListener positiveClickListener, android.view.View.OnClickListener negativeClickListener);

        /**
         * These outcome methods mirror NXPActionListener. onCancel takes no result, so the
         * presenter must build the cancel result itself.
         */
        void onSuccess(NXToyResult result);

        void onFail(NXToyResult result);

        void onCancel();
    }
}
