/*
 * Hosts the account menu as a dialog whose content comes from a swappable NXPAccountMenuState
 * object, starting with NXPAccountMenuInitialState. When the activity is created, it shows a
 * loading dialog and fetches user info through NPAccount. Only on success does it ask the current
 * state for its view. A failure goes to the caller's listener under the ShowAccountMenu tag, and
 * the dialog closes. States call changeState to replace themselves, and the dialog routes back
 * presses and configuration changes to the current state. The close-button listener handed to
 * every state reports a user cancel.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import java.util.ArrayList;

import kr.co.callalin.toy.android.ui.dialog.NPLoadingDialog;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.accountmenu.implement.NXPAccountMenuChangeState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.implement.NXPAccountMenuInitialState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.listener.NPListener;

public class NXPAccountMenuDialog extends NPDialogBase {

    /**
     * Arguments key for the membership list; NXPAccountMenuChangeState reads the list back from
     * the dialog's arguments with this key.
     */
    static public final String KEY_MEMBERSHIP = "membershipList";
    static public final String TAG = "NXPAccountMenuDialog";

    /**
     * Caller's result listener, kept only in this field and not in the arguments bundle; it may be
     * null, and the calls in this class check for that before using it.
     */
    private NPListener listener;
    /**
     * Loading indicator shown while user info is fetched; onBackPressed ignores back presses while
     * it is showing.
     */
    private NPLoadingDialog progressBar;


    /**
     * Current screen; replaced through changeState and asked for the content view, back handling
     * and, for the change state, configuration updates.
     */
    private NXPAccountMenuState accountMenuState = new NXPAccountMenuInitialState();

    /**
     * Passed to each state after its view is created; only a click on the view with the closeBtn
     * id cancels the menu.
     */
    private View.OnClickListener onCloseButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.closeBtn) {
                dismissDialog();
            }
        }
    };

    /**
     * Puts the default theme and the membership list in the arguments, while the listener is set
     * directly on the instance.
     */
    static public NXPAccountMenuDialog newInstance(Activity activity, ArrayList<Integer> membershipList, NPListener listener) {
        NXPAccountMenuDialog dialog = new NXPAccountMenuDialog();
        dialog.listener = listener;

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putIntegerArrayList(KEY_MEMBERSHIP, membershipList);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void activityCreated() {

        NPAccount npAccount = NPAccount.getInstance(getActivity());

        progressBar = new NPLoadingDialog(getActivity());
        progressBar.show();
        npAccount.getUserInfo(new NPListener() {
            @Override
            public void onResult(final NXToyResult result) {
                Activity activity = getActivity();
                // The callback can arrive after the fragment is detached; with no activity to post
                // to, the result is dropped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.dismiss();
                        // Zero means success here. The close listener is attached only after
                        // createView, because the state keeps the view it created there and
                        // setCloseButtonClickListener uses it.
                        if (result.errorCode == 0) {
                            getDialog().setContentView(accountMenuState.createView(NXPAccountMenuDialog.this));
                            accountMenuState.setCloseButtonClickListener(onCloseButtonClickListener);
                        } else {
                            if (listener != null) {
                                // Forwards the user-info failure with its own code, text and
                                // detail, but retagged as ShowAccountMenu.
                                listener.onResult(new NXToyResult(result.errorCode, result.errorText, result.errorDetail, NXToyRequestTag.ShowAccountMenu.getValue()));
                            }
                            dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Called by states to move between screens; the new state's view replaces the whole dialog
     * content.
     */
    public void changeState(NXPAccountMenuState state) {
        accountMenuState = state;
        getDialog().setContentView(accountMenuState.createView(this));
        accountMenuState.setCloseButtonClickListener(onCloseButtonClickListener);
    }

    @Override
    public View createView() {
        return getView();
    }

    /**
     * Reports a USER_CANCEL result with an empty detail before dismissing, when a listener is set.
     */
    public void dismissDialog() {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);

        if (listener != null) {
            listener.onResult(new NXToyResult(
                    NXToyErrorCode.USER_CANCEL.getCode(),
                    localeManager.getString(R.string.npres_cancel),
                    "",
                    NXToyRequestTag.ShowAccountMenu.getValue()));
        }
        dismiss();
    }

    public NPListener getToyResultListener() {
        return listener;
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while user info is still loading, so no state handles it before any
        // state view exists.
        if (progressBar != null && progressBar.isShowing()) {
            return;
        }

        accountMenuState.onBackPressed(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Only the account-change screen reacts to configuration changes, by refreshing its
        // membership UI with the activity.
        if (accountMenuState instanceof NXPAccountMenuChangeState == false) {
            return;
        }

        NXPAccountMenuChangeState menuChangeState = (NXPAccountMenuChangeState)accountMenuState;
        menuChangeState.onConfigurationChanged(getActivity());
    }
}
