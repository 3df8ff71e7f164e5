/*
 * Register-screen presenter for creating a new second password: it shows the terms title when the
 * manager has usable terms, and otherwise hides the terms and treats them as agreed. Submitting
 * validates the email and then the password, confirms through showConfirmMessage, and calls
 * registerSecondPassword with both. The result code becomes an inline field error, a dialog with
 * the server's text, or an immediate onSuccess with the Processing state. Cancelling asks first
 * and, only after confirmation, reports SECOND_PASSWORD_VERIFY_REGISTER_CANCELLLED with the
 * Unregistered state.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.register;

import android.app.Activity;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordRegisterContract;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordGenerationPresenter extends NXPSecondPasswordRegisterPresenter {

    public NXPSecondPasswordGenerationPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void setView(NXPSecondPasswordRegisterContract.View registerView) {
        super.setView(registerView);
        this.registerView.setTitle(localeManager.getString(R.string.npres_second_password_register_view_title_text));

        NXToyTerm term = secondPasswordManager.getTerms();
        // A missing term, or a termID of zero or less, hides the terms; for example, termID 0
        // hides them, while termID 3 shows term.title and leaves the agreement status unchanged.
        if(term == null || term.termID <= 0){
            this.registerView.setTermsLayoutVisibility(View.GONE);
            this.registerView.setTermsAgreementStatus(true);
        } else {
            this.registerView.setTermsTitle(term.title);
        }
    }

    @Override
    public void onCancel() {
        // Built up front and declared final so the confirm listener can capture it.
        final NXToySecondPasswordResult result =new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_VERIFY_REGISTER_CANCELLLED.getCode(), localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel), localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel));
        result.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();
        showMessageBox(localeManager.getString(R.string.npres_second_password_register_cancel_msg),
                // 확인
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishListener.onCancel(result);
                        registerView.onDismiss();
                    }
                },
                //취소
                new View.OnClickListener() {
                    // This non-null negative listener also receives cancels of the prompt, so
                    // backing out does nothing and the register view stays.
                    @Override
                    public void onClick(View v) {
                        // 아무일도 하지 않음.
                    }
                });
    }

    @Override
    public void onRegisterSecondPassword(final String emailId, final String password, final String passwordConfirm) {
        // The email is checked before the password, so when both are invalid only the email check
        // runs; either check returning true stops the submission.
        if(isInvalidEmailId(emailId)){
            return;
        }

        if(isInvalidPassword(password, passwordConfirm)){
            return;
        }

        showConfirmMessage(emailId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the change flow, both the email and the password go to the manager.
                secondPasswordManager.registerSecondPassword(emailId, password, new NPListener() {
                    @Override
                    public void onResult(NXToyResult nxToyResult) {
                        // Two server codes map to inline field errors on the email or password;
                        // any other non-SUCCESS code shows the server's errorText in a dialog.
                        if (nxToyResult.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVLIAD_EMAIL.getCode()) {
                            // 이메일이 아닌 경우.
                            registerView.setEmailInvalidErrorMessage(localeManager.getString(R.string.npres_second_password_register_view_error_msg_email_invaild));
                        } else if (nxToyResult.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVALID_PASSWORD.getCode()) {
                            registerView.setPasswordInvalidErrorMessage(localeManager.getString(R.string.npres_second_password_register_view_error_msg_password_invalid));
                        } else if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            showMessageBox(nxToyResult.errorText, null,null);
                        } else {
                            // Success is reported at once, with no confirmation dialog, and tagged
                            // Processing rather than Registered.
                            NXToySecondPasswordResult result =new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
                            result.result.authStatus = NXPSecondPasswordState.Processing.getValue();
                            onSuccess(result);
                        }
                    }
                });
            }
        });
    }
}
