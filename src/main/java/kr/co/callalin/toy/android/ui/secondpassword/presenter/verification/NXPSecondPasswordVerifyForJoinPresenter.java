/*
 * Presents the second-password check shown in the join flow, built on the shared verify presenter.
 * A correct password is reported as success carrying the status captured when the presenter was
 * built. A wrong password goes to the shared error handling. Closing the screen asks for
 * confirmation before reporting a cancel, and setView must run before any other call because every
 * handler uses the view it stores.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.verification;

import android.app.Activity;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordVerifyContract;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordVerifyForJoinPresenter extends NXPSecondPasswordVerifyPresenter {
    public NXPSecondPasswordVerifyForJoinPresenter(Activity activity){
        super(activity);
        // The view type is passed to the view in setView to pick its layout.
        this.viewType = VIEW_TYPE_JOIN;
    }

    @Override
    public void onCancel() {

        // The cancel result uses the same localized text as both message and detail, and reports
        // the password as still registered.
        final NXToySecondPasswordResult result = new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_VERIFY_CANCELLED.getCode(), localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel),  localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel));
        result.result.authStatus = NXPSecondPasswordState.Registered.getValue();

        // No negative listener is passed, so the dialog has a single button and cancelling the
        // dialog also runs this confirm handler.
        showMessageBox(localeManager.getString(R.string.npres_second_password_verify_view_close_message), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishListener.onCancel(result);
                verifyView.hideSoftKeyboard();
                verifyView.onDismiss();
            }
        }, null);
    }

    @Override
    public void onVerifySecondPassword(String password) {
        secondPasswordManager.verifySecondPassword(password, new NPListener(){

            @Override
            public void onResult(NXToyResult result) {

                if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()){

                    NXToySecondPasswordResult spResult = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
                    // This uses the status captured at construction, not a fresh read from the
                    // manager.
                    spResult.result.authStatus = getStatus().getValue();

                    onSuccess(spResult);


                }else{

                    doProcessErrorResult(result);


                }
            }
        });
    }

    @Override
    public void setView(NXPSecondPasswordVerifyContract.View view) {
        // This must come first because it stores the view that the following lines use.
        super.setView(view);

        verifyView.setDefaultDisplayUI(activity.getResources().getConfiguration().orientation, viewType);

        verifyView.setTitle(localeManager.getString(R.string.npres_second_password_verify_view_title_text));
        verifyView.setChangePasswordButtonText(localeManager.getString(R.string.npres_second_password_verify_view_change_password_button_text));
    }
}
