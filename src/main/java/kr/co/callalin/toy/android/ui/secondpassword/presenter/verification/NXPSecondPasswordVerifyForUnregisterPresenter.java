/*
 * Presents the second-password check that guards unregistering the second password. A successful
 * check starts an unregister call, and its outcome is shown in a message box. Only that box's
 * button reports to the action listener, as success with status Unregistered or as failure with
 * status Registered. Wrong passwords go through the shared error handling, and closing asks for
 * confirmation, where the negative choice keeps the screen open.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.verification;

import android.app.Activity;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordVerifyContract;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordVerifyForUnregisterPresenter extends NXPSecondPasswordVerifyPresenter {
    public NXPSecondPasswordVerifyForUnregisterPresenter(Activity activity){
        super(activity);
        this.viewType = VIEW_TYPE_UNREGISTER;
    }

    /**
     * This runs only after a successful verify. The result copies the server's code and texts, so
     * a failure shows the server's own error text.
     */
    private void unregisterSeoncdPassword(){
        secondPasswordManager.unreigsterSecondPassword(new NPListener(){

            @Override
            public void onResult(NXToyResult result) {

                final NXToySecondPasswordResult spResult = new NXToySecondPasswordResult(result.errorCode, result.errorText, result.errorDetail);

                if(spResult.errorCode == NXToyErrorCode.SUCCESS.getCode()){

                    showMessageBox(localeManager.getString(R.string.npres_second_password_unregister_success_msg), new NXClickListener() {
                        @Override
                        protected void onSwallowClick(View v) {

                            // The status is set inside the click handler, so the listener sees
                            // Unregistered only once the user confirms.
                            spResult.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();

                            onSuccess(spResult);

                        }
                    }, null);

                }else{

                    // A failed unregister leaves the password registered.
                    spResult.result.authStatus = NXPSecondPasswordState.Registered.getValue();


                    showMessageBox(spResult.errorText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onFail(spResult);

                        }
                    }, null);

                }

            }
        });
    }

    @Override
    public void onCancel() {

        final NXToySecondPasswordResult result = new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_VERIFY_CANCELLED.getCode(), localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel),  localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel));
        // The result reports Registered because cancelling leaves the password in place.
        result.result.authStatus = NXPSecondPasswordState.Registered.getValue();

        showMessageBox(localeManager.getString(R.string.npres_second_password_error_message_unregister_verify_close), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishListener.onCancel(result);
                // Unlike the join flow, the typed password is also cleared before the view closes.
                verifyView.resetInputPassword();
                verifyView.hideSoftKeyboard();
                verifyView.onDismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onVerifySecondPassword(String password) {
        secondPasswordManager.verifySecondPassword(password, new NPListener(){

            @Override
            public void onResult(NXToyResult result) {

                if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()){
                    // Unregister starts only after the server accepts the password, and its own
                    // result, not this one, decides success.
                    unregisterSeoncdPassword();

                }else{


                    doProcessErrorResult(result);


                }
            }
        });
    }

    @Override
    public void setView(NXPSecondPasswordVerifyContract.View view) {
        super.setView(view);

        verifyView.setDefaultDisplayUI(activity.getResources().getConfiguration().orientation, viewType);

        verifyView.setTitle(localeManager.getString(R.string.npres_second_password_verify_view_title_text));
        verifyView.setChangePasswordButtonText(localeManager.getString(R.string.npres_second_password_verify_view_change_password_button_text));
        // This extra description line is shown only in this flow.
        verifyView.setSubDescriptionText(localeManager.getString(R.string.npres_second_password_unregister_input_password_description));

    }
}
