/*
 * Abstract base for the alert view layouts, pairing NXPLinearLayout with NXPAlertViewInterface so
 * that NXPAlertDialog can hold either inflated view and call its setters.
 */
package kr.co.callalin.toy.android.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public abstract class NXPAlertViewBase extends NXPLinearLayout implements NXPAlertViewInterface{

    public NXPAlertViewBase(Context context) {
        super(context);
    }

    public NXPAlertViewBase(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPAlertViewBase(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
