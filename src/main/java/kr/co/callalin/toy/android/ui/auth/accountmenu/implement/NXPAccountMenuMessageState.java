/*
 * Shows one localized message and, on back, returns to the state its creator named. The
 * constructor's int picks the target: RETURN_LINK_STATE (0) leads to the link state and
 * RETURN_PLATFORM_SELECT_STATE (1) leads to platform selection.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.implement;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.callalin.npaccount.R;

import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuMessageView;

public class NXPAccountMenuMessageState implements NXPAccountMenuState {
    private NXPAccountMenuMessageView messageView;
    public final static int RETURN_LINK_STATE = 0;
    public final static int RETURN_PLATFORM_SELECT_STATE = 1;
    /**
     * Fixed at construction and read each time back is pressed.
     */
    private int resultDialogType;
    private String message;

    public NXPAccountMenuMessageState(int resultDialogType, String message) {
        this.resultDialogType = resultDialogType;
        this.message = message;
    }

    /**
     * Any other value matches neither branch, so back then does nothing and the dialog stays on
     * this message.
     */
    private void onBackButtonPressed(NXPAccountMenuDialog dialog) {
        if (resultDialogType == RETURN_LINK_STATE) dialog.changeState(new NXPAccountMenuLinkState());
        else if (resultDialogType == RETURN_PLATFORM_SELECT_STATE) dialog.changeState(new NXPAccountMenuSelectPlatformState());
    }

    @Override
    public View createView(final NXPAccountMenuDialog dialog) {

        Activity activity = dialog.getActivity();
        Context context = activity
                .getApplicationContext();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clickBtnId = v.getId();
                // Only the header back button is handled; clicks reported for any other id are
                // ignored.
                if (clickBtnId == R.id.backBtn) {
                    onBackButtonPressed(dialog);
                }
            }
        };

        messageView = (NXPAccountMenuMessageView) layoutInflater.inflate(R.layout.nxp_account_menu_message, null);
        messageView.setOnClickListener(onClickListener);
        // The text is applied after inflation and shown as given.
        messageView.setMessage(message);
        return messageView;
    }

    @Override
    public void onBackPressed(NXPAccountMenuDialog dialog) {
        onBackButtonPressed(dialog);
    }

    @Override
    public void setCloseButtonClickListener(View.OnClickListener buttonClickListener) {
        // messageView is null until createView runs, so call this afterwards.
        messageView.setCloseButtonClickListener(buttonClickListener);
    }
}
