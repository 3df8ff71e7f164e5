/*
 * Presenter for the settings screen of a second password that is already registered, shown inside
 * the shared second-password dialog. setView fills the screen's texts through the locale manager
 * and links the view back to this presenter. The change and unregister actions ask the dialog to
 * switch screens. Cancelling reports a user-cancel result to the dialog and then closes the view.
 * setView must come before onCancel, because onCancel uses the stored view.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.setup;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.NXPSecondPasswordDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordSetupContract;

/**
 * Settings of a registered second password: changing it opens the change screen, removing it
 * opens the verification for unregistering, in the same dialog.
 */
public class NXPSecondPasswordSetupPresenter implements NXPSecondPasswordSetupContract.Presenter {

    private final NXPSecondPasswordDialog secondPasswordDialog;
    private final NXToyLocaleManager localeManager;
    /**
     * Set only in setView; onCancel relies on it to dismiss.
     */
    private NXPSecondPasswordSetupContract.View setupView;

    public NXPSecondPasswordSetupPresenter(NXPSecondPasswordDialog secondPasswordDialog) {
        this.secondPasswordDialog = secondPasswordDialog;
        this.localeManager = NXToyLocaleManager.getInstance();
    }

    public void setView(NXPSecondPasswordSetupContract.View setupView) {
        this.setupView = setupView;
        // Registers this presenter with the view first, so the view's buttons reach it before any
        // text is set.
        setupView.setPresenter(this);
        setupView.setTitle(localeManager.getString(R.string.npres_second_password_setup_view_title_text));
        setupView.setChangePasswordDescription(localeManager.getString(R.string.npres_second_password_setup_view_change_password_description));
        setupView.setChangePasswordButtonText(localeManager.getString(R.string.npres_second_password_register_view_change_password_title_text));
        setupView.setUnregisterDescription(localeManager.getString(R.string.npres_second_password_setup_view_unregister_description));
        setupView.setUnregisterButtonText(localeManager.getString(R.string.npres_second_password_setup_view_unregister_button_text));
    }

    @Override
    public void onChangeSecondPassword() {
        secondPasswordDialog.showScreen(NXPSecondPasswordDialog.SCREEN_CHANGE_PASSWORD);
    }

    @Override
    public void onUnregisterSecondPassword() {
        secondPasswordDialog.showScreen(NXPSecondPasswordDialog.SCREEN_VERIFY_FOR_UNREGISTER);
    }

    /**
     * Closing the settings leaves the registered password as it is.
     */
    @Override
    public void onCancel() {
        String message = localeManager.getString(R.string.npres_cancel);
        // The localized cancel text fills both message fields of the result, which carries the
        // user-cancel error code.
        NXToySecondPasswordResult result = new NXToySecondPasswordResult(NXToyErrorCode.USER_CANCEL.getCode(), message, message);
        // The state stays Registered: cancelling here changes nothing, so the caller still sees a
        // registered password.
        result.result.authStatus = NXPSecondPasswordState.Registered.getValue();
        // The dialog gets the result before the view is dismissed.
        secondPasswordDialog.onCancel(result);
        setupView.onDismiss();
    }
}
