/*
 * Pairs the screen that registers or changes a second password with its presenter. The presenter
 * sets hints, labels, the prefilled email and whether the email can be edited. The view passes
 * back the raw input and the requests to show terms or cancel. The terms row can be hidden and
 * shows whether the terms were agreed to.
 */
package kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract;

import android.app.Fragment;

import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;

/**
 * The screen that registers a second password, or changes it: email, password twice, and the
 * terms to agree to.
 */
public interface NXPSecondPasswordRegisterContract {

    interface View {
        void setConfirmButtonEnabled(boolean enabled);

        void setConfirmButtonText(String text);

        void setConfirmPasswordInputEditTextHint(String text);

        void setEmailId(String email);

        void setEmailInputEditTextHint(String hint);

        void setEmailInvalidErrorMessage(String error);

        /**
         * Lets a presenter lock the prefilled email, for example when only the password changes.
         */
        void setEmailTextEditable(boolean editable);

        void setFragment(Fragment fragment);

        void setPasswordInputEditTextHint(String text);

        void setPasswordInvalidErrorMessage(String error);

        void setTermsAgreementStatus(boolean isAgree);

        /**
         * Takes an android.view.View visibility constant such as View.VISIBLE.
         */
        void setTermsLayoutVisibility(int visibility);

        void setTermsTitle(String text);

        void setTitle(String text);

        void setPresenter(Presenter presenter);

        android.view.View getView();

        void onBackPressed();

        void onDismiss();
    }

    interface Presenter {
        void setView(View view);

        void setActionListener(NXPActionListener actionListener);

        /**
         * Receives the raw field values. The base presenter offers checks for them: the password
         * must be six characters and match the confirmation, and the email must match Android's
         * email pattern.
         */
        void onRegisterSecondPassword(String emailId, String password, String passwordConfirm);

        void showTerms();

        void onCancel();
    }
}
