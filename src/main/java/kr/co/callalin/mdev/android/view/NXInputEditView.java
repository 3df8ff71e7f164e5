/*
 * Builds a vertical widget in code: a horizontal input row holding a single-line EditText that
 * fills it, and below it a message TextView for error text. Text changes of the EditText reach the
 * one NPTextChangedListener set through setListener, while addTextChangedListener attaches further
 * watchers directly. The other methods pass straight to the EditText or the message view, and
 * subclasses can add views to inputRow once the constructor has run.
 */
package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text input with a message line under it for errors.
 */
public class NXInputEditView extends LinearLayout {

    /**
     * Gets TextWatcher.onTextChanged's values: count characters from start replaced text that was
     * before characters long.
     */
    public interface NPTextChangedListener {
        void onTextChanged(CharSequence text, int start, int before, int count);
    }

    /**
     * Protected so subclasses can add views beside the EditText; each exists once createViews has
     * run in the constructor.
     */
    protected LinearLayout inputRow;
    protected EditText editText;
    protected TextView messageAreaTextView;
    /**
     * Read by the internal watcher on every change, so it can be swapped or set to null at any
     * time.
     */
    private NPTextChangedListener listener;

    public NXInputEditView(Context context) {
        super(context);
        createViews(context);
    }

    public NXInputEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createViews(context);
    }

    public NXInputEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createViews(context);
    }

    /**
     * Runs from each constructor before any subclass constructor body, so subclass code finds
     * inputRow, editText and messageAreaTextView already built.
     */
    private void createViews(Context context) {
        setOrientation(VERTICAL);

        inputRow = new LinearLayout(context);
        inputRow.setOrientation(HORIZONTAL);
        addView(inputRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setSingleLine(true);
        // Width 0 with weight 1 gives the EditText all of the row's width that other children,
        // such as a subclass's button, do not take.
        inputRow.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only this one listener is forwarded; a null one silences the callback while the
                // watcher stays.
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        messageAreaTextView = new TextView(context);
        messageAreaTextView.setTextColor(Color.rgb(0xE0, 0x40, 0x40));
        // The message view sits under the input row and starts empty and visible.
        addView(messageAreaTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(NPTextChangedListener listener) {
        this.listener = listener;
    }

    public void addTextChangedListener(TextWatcher watcher) {
        // Added next to the internal watcher; setListener neither replaces nor removes watchers
        // added here.
        editText.addTextChangedListener(watcher);
    }

    public void setEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        // Setting text fires the watchers, so the listener hears it like any edit.
        editText.setText(text);
    }

    public void clearText() {
        // Clearing fires the watchers too.
        editText.setText("");
    }

    public int getTextLength() {
        return editText.length();
    }

    public Editable getTextEditable() {
        // The live Editable, as getEditable also gives; editing it changes the field and fires the
        // watchers.
        return editText.getText();
    }

    public Editable getEditable() {
        return editText.getText();
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setImeOption(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public void setFilter(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    /**
     * Masks the input as a password.
     */
    public void setTransformationMethod() {
        // Only the display is masked; the input type stays as setInputType left it.
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public void setEditable(boolean editable) {
        // Read-only here means disabled: a disabled EditText takes no focus or input.
        editText.setEnabled(editable);
    }

    public void setFocus() {
        // Only requests focus; the soft keyboard is not opened here.
        editText.requestFocus();
    }

    public void setErrorMessage(String message) {
        messageAreaTextView.setText(message);
    }

    public void setMessageAreaTextViewVisibility(int visibility) {
        messageAreaTextView.setVisibility(visibility);
    }
}
