/*
 * Pairs the verification screen with its presenter. The presenter takes the entered password,
 * reports state and email, and can switch to changing the password. The view resets input, toggles
 * the soft keyboard and shows errors. The dialog calls setFragment and onBackPressed on the
 * concrete view class, because this View contract does not declare them.
 */
package kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract;

import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;

/**
 * The second-password verification screen: the password is entered and checked.
 */
public interface NXPSecondPasswordVerifyContract {

    interface View {
        /**
         * Lets the presenter clear what was typed, for example after a failed check.
         */
        void resetInputPassword();

        void hideSoftKeyboard();

        void showSoftKeyboard();

        void onDismiss();

        void setDefaultDisplayUI(int orientation, int viewType);

        void setTitle(String text);

        void setChangePasswordButtonText(String text);

        void setErrorText(String text);

        void setSubDescriptionText(String text);

        void setPresenter(Presenter presenter);
    }

    interface Presenter {
        void setView(View view);

        void setActionListener(NXPActionListener actionListener);

        String getEmailId();

        /**
         * Exposes the second password's current state as an NXPSecondPasswordState.
         */
        NXPSecondPasswordState getStatus();

        void onVerifySecondPassword(String password);

        void showChangePasswordView();

        /**
         * A null negative listener is allowed in the register presenter's version; there,
         * cancelling the box then counts as the positive choice.
         */
        void showMessageBox(String message, android.view.View.OnClickListener positiveClickListener, android.view.View.OnClickListener negativeClickListener);

        void onSuccess(NXToyResult result);

        void onFail(NXToyResult result);

        void onCancel();
    }
}
