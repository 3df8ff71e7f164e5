/*
 * Holds the state and steps shared by the second-password verify screens. The presenter is wired
 * to a view in setView and to an action listener in setActionListener. Both must be set before any
 * result arrives, since onSuccess and onFail call both. Subclasses start a verify through the
 * manager and route failures through doProcessErrorResult, which either ends the flow with status
 * Locked or shows an error and clears the input. Dialogs built by showMessageBox carry the
 * follow-up steps in their button handlers.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.verification;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.secondpassword.NXPSecondPasswordManager;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordVerifyContract;
import kr.co.callalin.toy.listener.NPListener;

public abstract class NXPSecondPasswordVerifyPresenter implements NXPSecondPasswordVerifyContract.Presenter {
    /**
     * Assigned only in setView and null until then.
     */
    public NXPSecondPasswordVerifyContract.View verifyView;
    /**
     * Receives the final success, fail or cancel result and is set through setActionListener.
     */
    public NXPActionListener finishListener;

    public Activity activity;



    public NXPSecondPasswordManager secondPasswordManager;
    public NXToyLocaleManager localeManager;

    /**
     * Each subclass constructor sets this to one of the VIEW_TYPE values, and it is passed to the
     * view.
     */
    public int viewType;

    protected static final int VIEW_TYPE_JOIN = 0;
    protected static final int VIEW_TYPE_UNREGISTER = 1;

    /**
     * A snapshot of the manager's status taken in the constructor, which is not refreshed later.
     */
    public NXPSecondPasswordState status;

    public NXPSecondPasswordVerifyPresenter(Activity activity ){
        this.activity = activity;

        this.secondPasswordManager = NXPSecondPasswordManager.getInstance();
        this.localeManager = NXToyLocaleManager.getInstance();

        status = secondPasswordManager.getStatus();
    }



    @Override
    public String getEmailId() {

        // Prefers the manager's email, then the session's, and returns an empty string rather than
        // null when neither has one.
        String emailId = secondPasswordManager.getEmailId();

        if (NXStringUtil.isNull(emailId)){
            emailId = NXToySessionManager.getInstance().getSession().getEmailId();
        }

        if (NXStringUtil.isNull(emailId))
            emailId = "";

        return emailId;
    }

    @Override
    public NXPSecondPasswordState getStatus(){
        return status;
    }

    /**
     * Order matters. The lock check comes first and also reads the manager's live status, so once
     * the manager reports Locked any error code, even an invalid password, ends the flow as
     * Locked. A success code matches no branch and does nothing.
     */
    protected void doProcessErrorResult(NXToyResult result){
        if(secondPasswordManager.getStatus() == NXPSecondPasswordState.Locked ||
                result.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_LOCKED.getCode() ){

            NXToySecondPasswordResult spResult = new NXToySecondPasswordResult(result.errorCode, result.errorText, result.errorDetail);
            spResult.result.authStatus = NXPSecondPasswordState.Locked.getValue();

            onFail(spResult);

        }else if( result.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_PASSWORD_NOT_FOUDN.getCode()
                || result.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_EMAIL_NOT_FOUDN.getCode()){
            verifyView.setErrorText(localeManager.getString(R.string.npres_second_password_error_message_password_not_found));
            verifyView.resetInputPassword();

        }else if (result.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVALID_PASSWORD.getCode()) {
            // The localized template is filled with the value of getRemainedCount, for example 3
            // when it returns 3.
            final String errorMsg = String.format(localeManager.getString(R.string.npres_second_password_verify_view_error_msg_verfiy_fail), secondPasswordManager.getRemainedCount());
            verifyView.setErrorText(errorMsg);
            verifyView.resetInputPassword();

        }else if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()){
            verifyView.setErrorText(localeManager.getString(R.string.npres_second_password_error_message_verify_fail_etc));
            verifyView.resetInputPassword();
        }
    }

    @Override
    public void onFail(NXToyResult resultData) {
        // The listener is told first, and then the view is cleared and closed. onSuccess follows
        // the same order.
        finishListener.onFail(resultData);

        verifyView.resetInputPassword();
        verifyView.hideSoftKeyboard();
        verifyView.onDismiss();
    }

    @Override
    public void onSuccess(NXToyResult resultData) {
        finishListener.onSuccess(resultData);

        verifyView.resetInputPassword();
        verifyView.hideSoftKeyboard();
        verifyView.onDismiss();
    }

    @Override
    public void setActionListener(NXPActionListener actionListener) {
        finishListener = actionListener;
    }

    @Override
    public void showChangePasswordView() {

        // On failure the message box returns focus to the input by showing the keyboard. On
        // success the flow ends as a success with status Reset rather than as a verified password.
        secondPasswordManager.resetSecondPassword(new NPListener() {
            @Override
            public void onResult(NXToyResult result) {

                if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()){

                    showMessageBox(localeManager.getString(R.string.npres_second_password_verify_view_change_password_fail_message), new NXClickListener() {
                        @Override
                        protected void onSwallowClick(View v) {
                            verifyView.showSoftKeyboard();
                        }
                    }, null);


                }else{

                    NXToySecondPasswordResult spResult = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
                    spResult.result.authStatus = NXPSecondPasswordState.Reset.getValue();

                    onSuccess(spResult);

                }

            }
        });

    }

    @Override
    public void showMessageBox(String message, final View.OnClickListener positiveClickListener, final View.OnClickListener negativeClickListener) {
        // The positive button is always added, even when its listener is null.
        NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder( activity );
        builder.setMessage(message)
                .setPositiveButton(localeManager.getString(R.string.npres_second_password_dialog_positive_button_text), positiveClickListener);

        if (negativeClickListener != null){
            builder.setNegativeButton(localeManager.getString(R.string.npres_second_password_dialog_negative_button_text),  negativeClickListener);
        }

        // Cancelling the dialog acts like the negative button, or the positive one if there is none
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

                // These handlers receive null as the View, so button handlers passed here must not
                // rely on it.
                if(negativeClickListener != null)
                    negativeClickListener.onClick(null);
                else if(positiveClickListener != null)
                    positiveClickListener.onClick(null);

            }
        });


        NXPAlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void setView(NXPSecondPasswordVerifyContract.View view) {

        // Stores the view and hands it this presenter. Subclasses call this first and then fill in
        // their texts.
        verifyView = view;
        verifyView.setPresenter(this);

    }
}
