/*
 * Pairs the settings screen, which offers to change or unregister the second password, with its
 * presenter. The presenter here has no setView or setActionListener. The dialog wires it through
 * the concrete presenter class instead.
 */
package kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract;

import android.app.Fragment;

/**
 * The second-password settings screen: change the password or unregister it.
 */
public interface NXPSecondPasswordSetupContract {

    interface View {
        void setChangePasswordButtonText(String text);

        void setChangePasswordDescription(String description);

        void setFragment(Fragment fragment);

        void setTitle(String text);

        void setUnregisterButtonText(String text);

        void setUnregisterDescription(String description);

        void setPresenter(Presenter presenter);

        android.view.View getView();

        /**
         * Called through NXPSecondPasswordDialog's back action while this screen is shown.
         */
        void onBackPressed();

        void onDismiss();
    }

    interface Presenter {
        void onChangeSecondPassword();

        void onUnregisterSecondPassword();

        void onCancel();
    }
}
