/*
 * Builds an email-entry screen. initView finds the title, close and back buttons, two containers,
 * an input view and a continue button by resource id, then sets up the input for email typing with
 * a Done action key. Callers fill in text and attach listeners through the setters, and read the
 * typed value back with getPasswordText. Each setter and the getter checks its widget for null
 * first, so a call made before initView assigns that field, or when the layout lacks the id, does
 * nothing.
 */
package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;

public class NXPEmailLoginCheckView extends NXPRelativeLayout {

    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView titleTextView;
    private View topContainer;
    private View midContainer;
    private NXInputEditView emailIdInputEditText;
    private Button continueButton;

    public NXPEmailLoginCheckView(Context context) {
        super(context);
    }

    public NXPEmailLoginCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEmailLoginCheckView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the text of the email input view, whatever the method name says. Falls back to an
     * empty string when the input is not bound, so callers get "" instead of a null-pointer
     * failure.
     */
    public String getPasswordText() {
        return emailIdInputEditText != null ? emailIdInputEditText.getText() : "";
    }

    /**
     * Unlike the setters, this method calls the input view's methods without a null check, so the
     * inflated layout must contain etEmailInput.
     */
    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.login_title);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
        topContainer = findViewById(R.id.topContainer);
        midContainer = findViewById(R.id.midContainer);
        emailIdInputEditText = findViewById(R.id.etEmailInput);
        // The flags are OR-ed together. FORCE_ASCII asks the keyboard for ASCII-capable input.
        // NO_EXTRACT_UI stops the full-screen extract editor in landscape. ACTION_DONE makes the
        // action key report IME_ACTION_DONE to the listener set through setEditorActionListener.
        emailIdInputEditText.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        // The TEXT class with the email-address variation asks the keyboard for a layout suited to
        // typing an email.
        emailIdInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailIdInputEditText.setFocus();
        continueButton = findViewById(R.id.btContinue);
    }

    /**
     * INVISIBLE hides the back button but keeps its layout space, so neighbouring views such as
     * the title do not shift.
     */
    public void setBackButtonInvisible() {
        if(backButton != null) {
            backButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Sets the label and the click handler together. Passing a null listener removes any earlier
     * click handling from the button.
     */
    public void setContinueButton(String text, OnClickListener clickListener) {
        if (continueButton != null) {
            continueButton.setText(text);
            continueButton.setOnClickListener(clickListener);
        }
    }

    /**
     * A disabled button ignores clicks but keeps its listener, so callers can toggle this as the
     * input becomes valid or invalid without registering the handler again.
     */
    public void setContinueButtonEnabled(boolean enabled) {
        if (continueButton != null) {
            continueButton.setEnabled(enabled);
        }
    }

    public void setEditHint(String hint) {
        if (emailIdInputEditText != null) {
            emailIdInputEditText.setHint(hint);
        }
    }

    /**
     * The listener goes to the input view itself. Keyboard action-key presses are handled
     * separately, through setEditorActionListener.
     */
    public void setEditListener(NXInputEditView.NPTextChangedListener listener) {
        if (emailIdInputEditText != null) {
            emailIdInputEditText.setListener(listener);
        }
    }

    public void setEditorActionListener(TextView.OnEditorActionListener actionListener) {
        if (emailIdInputEditText != null) {
            emailIdInputEditText.setEditorActionListener(actionListener);
        }
    }

    public void setErrorMessage(String errorMessage) {
        if (emailIdInputEditText != null) {
            emailIdInputEditText.setErrorMessage(errorMessage);
        }
    }

    public void setIdText(String idText) {
        if (emailIdInputEditText != null) {
            emailIdInputEditText.setText(idText);
        }
    }

    public void setOnCloseButtonClickListener(OnClickListener clickListener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(clickListener);
        }
    }

    public void setTitle(String text) {
        if(titleTextView != null) {
            titleTextView.setText(text);
        }
    }
}
