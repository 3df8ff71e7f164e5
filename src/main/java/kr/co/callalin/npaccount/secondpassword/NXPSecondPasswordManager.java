/*
 * Keeps one shared copy of the signed-in user's second-password state and updates it from the
 * server's replies. Every request goes through post; each callback copies the reply's authStatus
 * and other fields into the singleton before passing the result on, so the getters read the last
 * successful reply. showSecondPasswordDialog first refreshes the state with getSecondPasswordInfo,
 * then opens the dialog screen that state calls for, or answers at once for a user who needs none.
 * Callbacks run in the order replies arrive, so the fields reflect whichever reply called back
 * last.
 */
package kr.co.callalin.npaccount.secondpassword;

import android.app.Activity;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.request.NXToyGet2ndPasswordInfoRequest;
import kr.co.callalin.npaccount.secondpassword.request.NXToyRegister2ndPasswordRequest;
import kr.co.callalin.npaccount.secondpassword.request.NXToyReset2ndPasswordRequest;
import kr.co.callalin.npaccount.secondpassword.request.NXToySend2ndPasswordRegisteredEmailRequest;
import kr.co.callalin.npaccount.secondpassword.request.NXToySet2ndPasswordRequest;
import kr.co.callalin.npaccount.secondpassword.request.NXToyUnregister2ndPasswordRequest;
import kr.co.callalin.npaccount.secondpassword.request.NXToyVerify2ndPasswordRequest;
import kr.co.callalin.npaccount.secondpassword.result.NXToyGetSecondPasswordInfoResult;
import kr.co.callalin.npaccount.secondpassword.result.NXToyRegisterSecondPasswordResult;
import kr.co.callalin.npaccount.secondpassword.result.NXToyResetSecondPasswordResult;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.npaccount.secondpassword.result.NXToySendSecondPasswordRegisteredEmailResult;
import kr.co.callalin.npaccount.secondpassword.result.NXToySetSecondPasswordResult;
import kr.co.callalin.npaccount.secondpassword.result.NXToyUnregisterSecondPasswordResult;
import kr.co.callalin.npaccount.secondpassword.result.NXToyVerifySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.NXPSecondPasswordDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The signed-in user's second password: the state the server last reported, the requests that
 * change it, and the screens that setupSecondPassword and verifySecondPassword open for that state.
 */
public class NXPSecondPasswordManager {

    /**
     * Starts as Unregistered and stays so until a reply sets it; each request's success replaces
     * it with the server's authStatus.
     */
    private NXPSecondPasswordState status = NXPSecondPasswordState.Unregistered;
    /**
     * Set by the info reply and by a successful register, from the email the caller passed.
     */
    private String emailId;
    /**
     * True only when the info reply's isRequired is 1; decides whether a user without a password
     * may skip verification.
     */
    private boolean required;
    private NXToyTerm terms;
    /**
     * Changed only by the verify request, including when it is refused.
     */
    private int remainedCount;

    private NXPSecondPasswordManager() {
    }

    public static NXPSecondPasswordManager getInstance() {
        return Singleton.instance;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is made then,
     * once, under the JVM's class-initialization lock.
     */
    private static class Singleton {
        private static final NXPSecondPasswordManager instance = new NXPSecondPasswordManager();
    }

    public NXPSecondPasswordState getStatus() {
        return status;
    }

    public String getEmailId() {
        return emailId;
    }

    public boolean isRequired() {
        return required;
    }

    public NXToyTerm getTerms() {
        return terms;
    }

    public int getRemainedCount() {
        return remainedCount;
    }

    /**
     * Registers, changes or removes the second password, on the screen for its current state.
     */
    public void setupSecondPassword(Activity activity, NPListener listener) {
        showSecondPasswordDialog(activity, NXToyRequestTag.SetupSecondPassword.getValue(), listener);
    }

    /**
     * Asks for the second password; a user without one that the service does not require passes.
     */
    public void verifySecondPassword(Activity activity, NPListener listener) {
        showSecondPasswordDialog(activity, NXToyRequestTag.VerifySecondPassword.getValue(), listener);
    }

    /**
     * Both public entry points come here; requestTag tells them apart and is stamped on any result
     * that comes back without a dialog.
     */
    private void showSecondPasswordDialog(final Activity activity, final int requestTag, final NPListener listener) {
        // The presenters take the locale manager without a context, so it is made here first.
        NXToyLocaleManager.getInstance(activity);
        getSecondPasswordInfo(new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // A failed info request goes to the listener under the setup or verify tag instead
                // of the info request's own, and no dialog opens.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    result.requestTag = requestTag;
                    listener.onResult(result);
                    return;
                }

                boolean setup = requestTag == NXToyRequestTag.SetupSecondPassword.getValue();
                int screen;
                // status was just refreshed by getSecondPasswordInfo, which writes the fields
                // before calling back here.
                switch (status) {
                    case Processing:
                        screen = NXPSecondPasswordDialog.SCREEN_PENDING;
                        break;
                    case Reset:
                        screen = NXPSecondPasswordDialog.SCREEN_CHANGE_PASSWORD;
                        break;
                    case Registered:
                        // A registered user gets the setup screen to change or remove the
                        // password, or the verify screen to enter it.
                        screen = setup ? NXPSecondPasswordDialog.SCREEN_SETUP : NXPSecondPasswordDialog.SCREEN_VERIFY;
                        break;
                    case Locked:
                        // A locked password shows the verify screen whichever entry point was
                        // used.
                        screen = NXPSecondPasswordDialog.SCREEN_VERIFY;
                        break;
                    // Unregistered and any other state land here.
                    default:
                        // For example a verify call for an unregistered user whose service does
                        // not require a second password returns success with that state's
                        // authStatus and opens nothing; a setup call always goes on to the
                        // register screen.
                        if (!setup && !required) {
                            NXToySecondPasswordResult passed = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "", requestTag);
                            passed.result.authStatus = status.getValue();
                            listener.onResult(passed);
                            return;
                        }
                        screen = NXPSecondPasswordDialog.SCREEN_REGISTER;
                }

                // The dialog receives the caller's listener, so the final result comes from the
                // dialog, not from this method.
                NXPSecondPasswordDialog dialog = NXPSecondPasswordDialog.newInstance(activity, screen, requestTag);
                dialog.setResultListener(listener);
                dialog.showDialog(activity, NXPSecondPasswordDialog.TAG);
            }
        });
    }

    public void getSecondPasswordInfo(final NPListener listener) {
        post(new NXToyGet2ndPasswordInfoRequest(), new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // A failed reply leaves all four fields as they were; the listener gets the result
                // either way.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToyGetSecondPasswordInfoResult.ResultSet info = ((NXToyGetSecondPasswordInfoResult) result).result;
                    status = NXPSecondPasswordState.getStateByCode(info.authStatus);
                    emailId = info.email;
                    required = info.isRequired == 1;
                    terms = info.terms;
                }
                listener.onResult(result);
            }
        });
    }

    public void registerSecondPassword(final String email, String password, final NPListener listener) {
        post(new NXToyRegister2ndPasswordRequest(email, password), new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    status = NXPSecondPasswordState.getStateByCode(((NXToyRegisterSecondPasswordResult) result).result.authStatus);
                    // The email stored is the argument, not one read from the reply.
                    emailId = email;
                }
                listener.onResult(result);
            }
        });
    }

    public void setSecondPassword(String password, final NPListener listener) {
        post(new NXToySet2ndPasswordRequest(password), new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // Only the state changes; the email and the other fields keep their values.
                    status = NXPSecondPasswordState.getStateByCode(((NXToySetSecondPasswordResult) result).result.authStatus);
                }
                listener.onResult(result);
            }
        });
    }

    /**
     * A refused password still tells how many tries remain, and whether it locked the password.
     */
    public void verifySecondPassword(String password, final NPListener listener) {
        post(new NXToyVerify2ndPasswordRequest(password), new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                NXToyVerifySecondPasswordResult.ResultSet verified = ((NXToyVerifySecondPasswordResult) result).result;
                // Besides success, the invalid-password and locked errors also update state and
                // count, so a refusal that locks the password leaves status as the server reports
                // it; any other error changes nothing.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()
                        || result.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVALID_PASSWORD.getCode()
                        || result.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_LOCKED.getCode()) {
                    status = NXPSecondPasswordState.getStateByCode(verified.authStatus);
                    remainedCount = verified.remainedCount;
                }
                listener.onResult(result);
            }
        });
    }

    public void resetSecondPassword(final NPListener listener) {
        post(new NXToyReset2ndPasswordRequest(), new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // On success the state becomes the server's authStatus for the reset; no other
                    // field changes.
                    status = NXPSecondPasswordState.getStateByCode(((NXToyResetSecondPasswordResult) result).result.authStatus);
                }
                listener.onResult(result);
            }
        });
    }

    public void unreigsterSecondPassword(final NPListener listener) {
        post(new NXToyUnregister2ndPasswordRequest(), new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // Only the state is updated; emailId, required and terms keep their last
                    // values until the next info reply.
                    status = NXPSecondPasswordState.getStateByCode(((NXToyUnregisterSecondPasswordResult) result).result.authStatus);
                }
                listener.onResult(result);
            }
        });
    }

    public void sendSecondPasswordRegisteredEmail(final NPListener listener) {
        post(new NXToySend2ndPasswordRegisteredEmailRequest(), new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // Sending the email also reports an authStatus, which replaces the stored
                    // state.
                    status = NXPSecondPasswordState.getStateByCode(((NXToySendSecondPasswordRegisteredEmailResult) result).result.authStatus);
                }
                listener.onResult(result);
            }
        });
    }

    private void post(NXToyRequest request, final NPListener listener) {
        // The lambda forwards every result, success or not, to the manager's callback; the
        // listener must not be null, as it is called without a check.
        NXToyRequestPostman.getInstance().postRequest(request, result -> listener.onResult(result));
    }
}
