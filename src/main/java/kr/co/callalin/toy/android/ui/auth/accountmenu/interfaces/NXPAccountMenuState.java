/*
 * Holds one state of the account menu. The dialog asks it for its content and passes the back key
 * to it.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces;

import android.view.View;

import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;

/**
 * One state of the account menu: it makes the dialog's content view and handles the back key
 * and the close button.
 */
public interface NXPAccountMenuState {
    /**
     * The dialog is passed in so the state can act on it, for example to change state or close.
     */
    View createView(NXPAccountMenuDialog dialog);

    void onBackPressed(NXPAccountMenuDialog dialog);

    void setCloseButtonClickListener(View.OnClickListener listener);
}
