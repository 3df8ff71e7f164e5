/*
 * Shared presenter for the second-password pending screen: it binds a pending view, labels its
 * help-center button, resolves which email to show, and turns each outcome into an action-listener
 * callback followed by dismissing the view. The constructor captures the activity, the manager
 * singleton, its current state and the locale manager. setActionListener and setView must both run
 * before onSuccess, onFail or a resend result arrives, since those dereference finishListener and
 * pendingView. Concrete subclasses add the screen text and the cancel handling, and showMessageBox
 * is the dialog path used for resend results.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.pending;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.Map;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.secondpassword.NXPSecondPasswordManager;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordPendingContract;
import kr.co.callalin.toy.listener.NPListener;

abstract class NXPSecondPasswordPendingPresenter implements NXPSecondPasswordPendingContract.Presenter {

    public Activity activity;
    public NXPSecondPasswordPendingContract.View pendingView;
    public NXPSecondPasswordManager secondPasswordManager;
    /**
     * Read once from the manager at construction and never refreshed in this class.
     */
    public NXPSecondPasswordState status;
    public NXPActionListener finishListener;
    public NXToyLocaleManager localeManager;

    public NXPSecondPasswordPendingPresenter(Activity activity){
        this.activity = activity;
        this.secondPasswordManager = NXPSecondPasswordManager.getInstance();
        this.status = secondPasswordManager.getStatus();
        this.localeManager = NXToyLocaleManager.getInstance();
    }

    @Override
    public void setActionListener(NXPActionListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void setView(NXPSecondPasswordPendingContract.View pendingView) {
        this.pendingView = pendingView;
        // Links the view back to this presenter before any text is set on it.
        this.pendingView.setPresenter(this);
        this.pendingView.setCSButtonText(localeManager.getString(R.string.npres_second_password_pending_view_cs_button_text));
    }

    @Override
    public String getEmailId() {
        // Tries the manager's email first, then the current session's, and finally an empty
        // string, so callers never receive null; for example, no email in the manager plus one in
        // the session returns the session's.
        String emailId = secondPasswordManager.getEmailId();
        if(NXStringUtil.isNull(emailId)){
            emailId = NXToySessionManager.getInstance().getSession().getEmailId();
        }
        return NXStringUtil.isNull(emailId) ? "" : emailId;
    }

    @Override
    public void showCS() {
        // The cast makes the null argument match the Map-typed parameter.
        NXBoardManager.getInstance(activity).showHelpCenter(activity, (Map) null);
    }

    @Override
    public void onSuccess(NXToyResult result) {
        // The cast throws ClassCastException for any other result type; the listener is notified
        // before the view is dismissed.
        NXToySecondPasswordResult response = (NXToySecondPasswordResult)result;
        finishListener.onSuccess(response);
        pendingView.onDismiss();
    }

    @Override
    public void onFail(NXToyResult result) {
        // Same order as onSuccess: the listener first, then the dismissal.
        NXToySecondPasswordResult response = (NXToySecondPasswordResult)result;
        finishListener.onFail(response);
        pendingView.onDismiss();
    }

    @Override
    public void onResendEmail() {
        // The base resend goes through resetSecondPassword; any code other than SUCCESS swaps in
        // the failure text, and the message box gets no button listeners.
        secondPasswordManager.resetSecondPassword(new NPListener() {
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

    @Override
    public void showMessageBox(String message, final View.OnClickListener positiveClickListener, final View.OnClickListener negativeClickListener){

        NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);
        // The positive button is always added, even when its listener is null.
        builder.setMessage(message)
                .setPositiveButton(localeManager.getString(R.string.npres_second_password_dialog_positive_button_text), positiveClickListener);

        // The negative button appears only when it has a listener.
        if(negativeClickListener != null){
            builder.setNegativeButton(localeManager.getString(R.string.npres_second_password_dialog_negative_button_text), negativeClickListener);
        }

        // A cancel runs the negative listener if one is given, otherwise the positive one,
        // otherwise nothing; the view passed is null, so listeners must not use it. With (message,
        // null, null), a cancel triggers no callback.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(negativeClickListener != null){
                    negativeClickListener.onClick(null);
                }else if(positiveClickListener != null){
                    positiveClickListener.onClick(null);
                }
            }
        });

        builder.create().show();
    }
}
