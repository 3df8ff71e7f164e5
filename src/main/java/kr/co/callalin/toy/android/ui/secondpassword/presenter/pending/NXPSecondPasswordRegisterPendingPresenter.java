/*
 * Pending presenter for the registration case: setView fills in the title, the top description,
 * the resolved email and a resend description whose validity text depends on whether the second
 * password is required. Cancelling reports a cancel when it is required and a success otherwise;
 * both carry the Processing state and both dismiss the view. Resending calls
 * sendSecondPasswordRegisteredEmail instead of the base reset call, with the same success and
 * failure messages.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.pending;

import android.app.Activity;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordPendingContract;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordRegisterPendingPresenter extends NXPSecondPasswordPendingPresenter {


    public NXPSecondPasswordRegisterPendingPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void setView(NXPSecondPasswordPendingContract.View pendingView) {
        // super.setView must run first because it assigns pendingView, which every following line
        // dereferences.
        super.setView(pendingView);
        this.pendingView.setTitle(localeManager.getString(R.string.npres_second_password_pending_view_title_text_register));
        this.pendingView.setTopDescription(localeManager.getString(R.string.npres_second_password_pending_view_top_description_register));
        this.pendingView.setEmailId(getEmailId());
        String resendText = localeManager.getString(R.string.npres_second_password_pending_view_resend_link_text);
        // Uses the hour text by default and the day text when isRequired() is true; the chosen
        // text becomes the format argument of the resend description.
        String validTime = localeManager.getString(R.string.npres_second_password_pending_view_email_valid_time_hour_text);
        if(secondPasswordManager.isRequired()){
            validTime = localeManager.getString(R.string.npres_second_password_pending_view_email_valid_time_day_text);
        }
        String description = String.format(localeManager.getString(R.string.npres_second_password_pending_view_resend_description), validTime);
        // resendText is passed along with the description, and the same resource is also set on
        // its own through setResendText.
        this.pendingView.setResendRegisteredEmailDescription(description, resendText);
        this.pendingView.setResendText(localeManager.getString(R.string.npres_second_password_pending_view_resend_link_text));
    }

    @Override
    public void onCancel() {
        // When required, backing out yields SECOND_PASSWORD_VERIFY_PROCESSING_CANCELLED, with the
        // cancel message as both texts.
        if(secondPasswordManager.isRequired()){
            NXToySecondPasswordResult result = new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_VERIFY_PROCESSING_CANCELLED.getCode(), localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel), localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel));
            result.result.authStatus = NXPSecondPasswordState.Processing.getValue();
            finishListener.onCancel(result);
            pendingView.onDismiss();
        }else {
            // When not required, leaving this screen is reported through onSuccess with code
            // SUCCESS and empty texts, still marked Processing.
            NXToySecondPasswordResult result =new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
            result.result.authStatus = NXPSecondPasswordState.Processing.getValue();
            finishListener.onSuccess(result);
            pendingView.onDismiss();
        }
    }

    //============================================================================
    // region 재전송 관련
    //============================================================================
    // 이메일 재전송 처리
    @Override
    public void onResendEmail() {
        // A non-SUCCESS code shows the register resend failure text, otherwise the success text,
        // in a message box with no button listeners.
        secondPasswordManager.sendSecondPasswordRegisteredEmail(new NPListener() {
                    @Override
                    public void onResult(NXToyResult nxToyResult) {
                        String message =  localeManager.getString(R.string.npres_second_password_pending_view_resend_success_text);
                        if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            message = localeManager.getString(R.string.npres_second_password_error_message_register_resend_mail_fail);
                        }
                        showMessageBox(message,null,null);
                    }
                });
    }
    // endregion
}
