/*
 * Adds a Button at the right end of the parent's input row and exposes its text and click
 * listener. A second NPTextChangedListener type is adapted onto the parent's, so text changes
 * reach either kind.
 */
package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;

/**
 * An NXInputEditView with a button at the right end of the input (e.g. "send the code again").
 */
public class NXRightClickableEditTextView extends NXInputEditView {

    /**
     * Same four values as the parent's listener: lengthBefore gets the parent's before and
     * lengthAfter its count.
     */
    public interface NPTextChangedListener {
        void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter);
    }

    private Button rightButton;

    public NXRightClickableEditTextView(Context context) {
        super(context);
        createRightButton(context);
    }

    public NXRightClickableEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createRightButton(context);
    }

    public NXRightClickableEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createRightButton(context);
    }

    /**
     * Added after the parent's constructor has put the EditText in the row, so the button comes
     * last, at the right, and keeps its own width while the EditText takes the rest.
     */
    private void createRightButton(Context context) {
        rightButton = new Button(context);
        inputRow.addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(final NPTextChangedListener listener) {
        // Wraps the listener into the parent's type, and null clears it. The parent's setListener
        // stays callable as an overload, and whichever is called last replaces the other.
        super.setListener(listener == null ? null : new NXInputEditView.NPTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                listener.onTextChanged(text, start, before, count);
            }
        });
    }

    public void setRightButtonText(String text) {
        rightButton.setText(text);
    }

    public void setRightButtonListener(NXClickListener listener) {
        // An NXClickListener drops clicks that come within its delay of the last one it passed on.
        rightButton.setOnClickListener(listener);
    }
}
