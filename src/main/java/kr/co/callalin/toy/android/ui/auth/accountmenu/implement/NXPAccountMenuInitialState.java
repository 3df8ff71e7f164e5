/*
 * Builds the first screen of the account menu dialog and routes its buttons either to other states
 * or to logout. createView must run first, because it stores the dialog, the dialog's result
 * listener and the activity in fields that the logout callback and setCloseButtonClickListener
 * read later. The link-to-other-device button moves to the link state, and either link-account
 * button moves to the change state. Sign out calls logout, whose result goes to the dialog's
 * listener before the dialog is dismissed.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.implement;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuInitialView;
import kr.co.callalin.toy.listener.NPListener;

public class NXPAccountMenuInitialState implements NXPAccountMenuState {

    private Activity activity;
    private NPListener listener;
    private NXPAccountMenuInitialView initialView;
    private NXPAccountMenuDialog accountMenuDialog;

    @Override
    public View createView(NXPAccountMenuDialog dialog) {
        Activity activity = dialog.getActivity();
        Context context = activity.getApplicationContext();

        accountMenuDialog = dialog;
        listener = dialog.getToyResultListener();
        this.activity = activity;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initialView = (NXPAccountMenuInitialView) layoutInflater.inflate(R.layout.nxp_account_menu_inital, null);
        // Back is hidden on this screen; system back in this state closes the dialog instead of
        // returning to an earlier one.
        initialView.findViewById(R.id.backBtn).setVisibility(View.INVISIBLE);

        NPAccount account = NPAccount.getInstance(activity);
        // The login type comes from the account singleton and is handed to the view before the
        // view is returned.
        initialView.setLoginType(account.getLoginType());
        initialView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();

                if (id == R.id.account_menu_link_other_device_btn) {
                    dialog.changeState(new NXPAccountMenuLinkState());

                } else if (id == R.id.account_menu_gcid_link_account_btn ||
                        id == R.id.account_menu_etc_link_account_btn) {
                    dialog.changeState(new NXPAccountMenuChangeState());

                } else if (id == R.id.account_menu_sign_out_btn) {
                    // Logout reports to accountMenuListener, which relies on the fields assigned
                    // at the top of createView.
                    account.logout(accountMenuListener);

                }
            }
        });
        return initialView;
    }

    private NPListener accountMenuListener = new NPListener() {
        @Override
        public void onResult(final NXToyResult result) {
            // Posting to the UI thread lets the caller's listener and dismiss run there, whatever
            // thread logout reports on; the caller gets the result before the dialog closes.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(result);
                    accountMenuDialog.dismiss();
                }
            });
        }
    };

    @Override
    public void setCloseButtonClickListener(View.OnClickListener buttonClickListener) {
        // initialView stays null until createView runs, so this must be called after it.
        initialView.setCloseButtonClickListener(buttonClickListener);
    }

    @Override
    public void onBackPressed(NXPAccountMenuDialog dialog) {
        dialog.dismissDialog();
    }
}
