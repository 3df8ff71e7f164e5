/*
 * A text field that, once inflated from a layout, registers itself as its own text-change listener
 * and relays each of the three framework callbacks to one optional NXPTextWatcher. It passes
 * itself as the source view, so one watcher can serve several fields and tell them apart. The
 * hookup happens only in onFinishInflate, so an instance built with a constructor in code never
 * relays anything.
 */
package kr.co.callalin.toy.android.ui.common;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.RequiresApi;

public class NXPEditText extends EditText implements TextWatcher{

    /**
     * Mirrors TextWatcher with the same arguments, plus the field that changed as the first
     * argument.
     */
    public static interface NXPTextWatcher {
        void beforeTextChanged(View view, CharSequence s, int start, int count, int after);
        void onTextChanged(View view, CharSequence s, int start, int before, int count);
        void afterTextChanged(View view, Editable s);
    }

    /**
     * Holds at most one watcher: setting a new one replaces the old, and null turns relaying off.
     * It is read on every callback, so it can be swapped at any time.
     */
    private NXPTextWatcher textWatcher;

    public NXPEditText(Context context) {
        super(context);
    }

    public NXPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NXPEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void afterTextChanged(Editable s) {

        if(textWatcher != null)
        {
            textWatcher.afterTextChanged(this, s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        if(textWatcher != null)
        {
            textWatcher.beforeTextChanged(this, s, start, count, after);
        }
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
        addTextChangedListener(this);
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if(textWatcher != null)
        {
            textWatcher.onTextChanged(this, s, start, before, count);
        }
    }

    public void setTextWatcher(NXPTextWatcher textWatcher) {

        this.textWatcher = textWatcher;
    }


}
