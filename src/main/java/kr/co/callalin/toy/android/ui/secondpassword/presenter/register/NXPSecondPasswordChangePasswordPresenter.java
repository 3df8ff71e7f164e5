/*
 * Register-screen presenter for changing an existing second password: the email field is locked,
 * the terms are hidden and treated as agreed, and only the password is sent. Submitting checks the
 * password pair, asks for confirmation through showConfirmMessage, then calls setSecondPassword.
 * The result code becomes an inline field error, a dialog with the server's text, or a success
 * dialog. Success is reported only from that dialog's positive listener, with the Registered
 * state. Cancelling asks first and reports a cancel with the Reset state only after confirmation.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.register;

import android.app.Activity;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordRegisterContract;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordChangePasswordPresenter extends NXPSecondPasswordRegisterPresenter {

    public NXPSecondPasswordChangePasswordPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void setView(NXPSecondPasswordRegisterContract.View registerView) {
        super.setView(registerView);
        this.registerView.setTitle(localeManager.getString(R.string.npres_second_password_register_view_change_password_title_text));
        // The terms are hidden and their status is set to agreed up front, since this flow shows
        // no terms.
        this.registerView.setEmailTextEditable(false);
        this.registerView.setTermsLayoutVisibility(View.GONE);
        this.registerView.setTermsAgreementStatus(true);
    }

    @Override
    public void onCancel() {
        // Built before the dialog and declared final so the confirm listener can capture it; it
        // carries SECOND_PASSWORD_VERIFY_SET_CANCELLED and the Reset state.
        final NXToySecondPasswordResult result =new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_VERIFY_SET_CANCELLED.getCode(), localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel), localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel));
        result.result.authStatus = NXPSecondPasswordState.Reset.getValue();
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
                    // Because this negative listener is non-null, a cancel of the prompt also
                    // lands here, so backing out does nothing and the register view stays.
                    @Override
                    public void onClick(View v) {
                        // 아무일도 하지 않음.
                    }
                });
    }

    @Override
    public void onRegisterSecondPassword(String emailId, final String password, String passwordConfirm) {
        // Only the password pair is checked; emailId is not validated and is only passed to
        // showConfirmMessage.
        if(isInvalidPassword(password, passwordConfirm)){
            return;
        }

        showConfirmMessage(emailId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setSecondPassword receives only the password, not the email.
                secondPasswordManager.setSecondPassword(password, new NPListener() {
                    @Override
                    public void onResult(NXToyResult nxToyResult) {
                        // Two server codes map to inline field errors; any other non-SUCCESS code
                        // shows the server's errorText; SUCCESS opens a confirmation dialog.
                        if (nxToyResult.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVLIAD_EMAIL.getCode()) {
                            // 이메일이 아닌 경우.
                            registerView.setEmailInvalidErrorMessage(localeManager.getString(R.string.npres_second_password_register_view_error_msg_email_invaild));
                        } else if (nxToyResult.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVALID_PASSWORD.getCode()) {
                            registerView.setPasswordInvalidErrorMessage(localeManager.getString(R.string.npres_second_password_register_view_error_msg_password_invalid));
                        } else if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            showMessageBox(nxToyResult.errorText, null,null);
                        } else {
                            // With no negative listener, a cancel of this dialog falls back to the
                            // positive listener, so success is reported either way.
                            showMessageBox(localeManager.getString(R.string.npres_second_password_register_successed_change_password_confirm_message),new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    NXToySecondPasswordResult result =new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
                                    // Marked Registered, whereas the new-registration flow reports
                                    // Processing.
                                    result.result.authStatus = NXPSecondPasswordState.Registered.getValue();
                                    onSuccess(result);
                                }
                            } , null);
                        }
                    }
                });
            }
        });
    }
}
