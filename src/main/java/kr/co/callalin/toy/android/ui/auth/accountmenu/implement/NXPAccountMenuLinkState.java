/*
 * Shows the screen for linking to another device and dispatches its buttons. Back, by header
 * button or by system back, returns to a new initial state. The code-issuing button goes to
 * platform selection. The code-entry button checks the current session first and then shows either
 * a localized message or the code confirmation state.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.implement;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuLinkView;

public class NXPAccountMenuLinkState implements NXPAccountMenuState {

    private NXPAccountMenuLinkView linkView;

    /**
     * Shared by the header back button and system back so that both lead to the same place.
     */
    private void onBackButtonPressed(NXPAccountMenuDialog dialog) {
        dialog.changeState(new NXPAccountMenuInitialState());
    }

    @Override
    public View createView(final NXPAccountMenuDialog dialog) {

        Activity activity = dialog.getActivity();
        Context context = activity
                .getApplicationContext();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View.OnClickListener linkBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clickBtnId = v.getId();

                // Each transition hands the dialog a fresh state object, so nothing held by this
                // state is reused.
                if (clickBtnId == R.id.backBtn) onBackButtonPressed(dialog);
                else if (clickBtnId == R.id.account_menu_select_link_other_device_code_btn) dialog.changeState(new NXPAccountMenuSelectPlatformState());
                else if (clickBtnId == R.id.account_menu_select_receive_code_link_other_device_btn) {
                    // When isNotNull accepts the session's agcId, code entry is refused with a
                    // message state set to return to this link state; otherwise the flow goes on
                    // to code confirmation.
                    if (NXStringUtil.isNotNull(NXToySessionManager.getInstance().getSession().getAgcId()))
                    {
                        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance();
                        NXPAccountMenuMessageState currentState = new NXPAccountMenuMessageState(NXPAccountMenuMessageState.RETURN_LINK_STATE, nxToyLocaleManager.getString(R.string.npres_account_menu_receive_link_other_device_fail_already_add));
                        dialog.changeState(currentState);
                    } else {
                        dialog.changeState(new NXPAccountMenuConfirmCodeState());
                    }
                }
            }
        };

        // linkView is kept so setCloseButtonClickListener can reach it; it stays null until
        // createView runs.
        linkView = (NXPAccountMenuLinkView) layoutInflater.inflate(R.layout.nxp_account_menu_link, null);
        linkView.setOnClickListener(linkBtnListener);
        return linkView;
    }

    @Override
    public void onBackPressed(NXPAccountMenuDialog dialog) {
        onBackButtonPressed(dialog);
    }

    @Override
    public void setCloseButtonClickListener(View.OnClickListener buttonClickListener) {
        linkView.setCloseButtonClickListener(buttonClickListener);
    }
}
