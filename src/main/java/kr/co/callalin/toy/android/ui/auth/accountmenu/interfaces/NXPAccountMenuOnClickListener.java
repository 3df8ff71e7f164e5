/*
 * Lets an account-menu view report clicks on its buttons to one listener and clicks on its close
 * button to another.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces;

import android.view.View;

/**
 * An account-menu view: its buttons and its close button report clicks to the given listeners.
 */
public interface NXPAccountMenuOnClickListener {
    /**
     * One listener receives every button's click, so it must tell the buttons apart by the View it
     * is given.
     */
    void setOnClickListener(View.OnClickListener onClickListener);

    void setCloseButtonClickListener(View.OnClickListener closeButtonClickListener);
}
