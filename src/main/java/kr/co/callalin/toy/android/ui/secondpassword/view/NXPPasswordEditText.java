package kr.co.callalin.toy.android.ui.secondpassword.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.callalin.core.toylog.ToyLog;

/**
 * 2차 비밀번호 화면에서 사용되는 Edittext 클래스
 */
public class NXPPasswordEditText extends EditText {

    /**
     * Fired when the back key is released while this field holds focus, before the soft keyboard
     * handles it.
     */
    public interface OnBackPressListener {
        void onBackPress();
    }

    private OnBackPressListener backPressListener;
    private OnEnterKeyEventListener enterKeyEventListener;

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public NXPPasswordEditText(Context context) {
        super(context);
        init();
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public NXPPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Perform inflation from XML and apply a class-specific base style from a
     * theme attribute. This constructor allows subclasses to use their own
     * base style when they are inflating.
     *
     * @param context  The Context the view is running in, through which it can
     *                 access the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a
     *                 reference to a style resource that supplies default values for
     *                 the view. Can be 0 to not look for defaults.
     */
    public NXPPasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Shared by all three constructors so the field is always a numeric password input with a Done
     * action, whichever way it is created.
     */
    private void init() {
        // IME_FLAG_NO_EXTRACT_UI keeps the full-screen landscape editor from covering the dialog;
        // FORCE_ASCII asks for a plain ASCII keyboard.
        super.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_FORCE_ASCII);
        super.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        super.setOnEditorActionListener(
                new OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

                        // Done is consumed only when an enter listener is set; otherwise false
                        // lets the default editor action run.
                        if (actionId == EditorInfo.IME_ACTION_DONE && enterKeyEventListener != null) {
                            ToyLog.d("Enter key event : user action");
                            enterKeyEventListener.onEnterKeyEvent();
                            return true;
                        }

                        return false;

                    }
                });
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // Checked on ACTION_UP only, so one back press fires the listener once and not again for
        // the down event.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            if (backPressListener != null) {
                backPressListener.onBackPress();
                // Returning true keeps the IME from closing itself, so with a listener set the
                // listener alone decides what back does.
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnBackPressListener(OnBackPressListener listener) {
        backPressListener = listener;
    }

    public void setOnEnterKeyEventListener(OnEnterKeyEventListener listener) {
        enterKeyEventListener = listener;
    }

    public interface OnEnterKeyEventListener {
        void onEnterKeyEvent();
    }
}
