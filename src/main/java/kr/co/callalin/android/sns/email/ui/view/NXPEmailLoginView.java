/*
 * Builds a password-entry screen for an email login. The email appears in a read-only text view,
 * and the password goes into an input view set up as a hidden ASCII password field with a Done
 * action key. Callers wire the login, forgot, back and close controls through the setters and read
 * the password through getPasswordText or getPasswordTextEditable. Every accessor checks its field
 * for null, so calls before initView, or with ids missing from the layout, are ignored.
 */
package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;

public class NXPEmailLoginView extends NXPRelativeLayout {

    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView titleTextView;
    private TextView emailIDTextView;
    private NXInputEditView passwordInputEditText;
    private Button loginButton;
    private TextView forgotButton;

    public NXPEmailLoginView(Context context) {
        super(context);
    }

    public NXPEmailLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEmailLoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns "" when the input is not bound, so callers can test the length without a null check.
     */
    public String getPasswordText() {
        return passwordInputEditText != null ? passwordInputEditText.getText() : "";
    }

    /**
     * Unlike getPasswordText, this returns null when the input is not bound, so callers must check
     * for null before editing or clearing the returned buffer.
     */
    public Editable getPasswordTextEditable() {
        return passwordInputEditText != null ? passwordInputEditText.getTextEditable() : null;
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.login_title);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
        emailIDTextView = findViewById(R.id.tvEmail);
        passwordInputEditText = findViewById(R.id.etPasswordInput);
        // FORCE_ASCII asks for an ASCII-capable keyboard, and NO_EXTRACT_UI avoids the full-screen
        // landscape editor. ACTION_DONE is the action the editor action listener receives when the
        // key is pressed.
        passwordInputEditText.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        // The TEXT class with the PASSWORD variation asks the keyboard to treat the field as a
        // password. Masking is left to the next call.
        passwordInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInputEditText.setTransformationMethod();
        passwordInputEditText.setFocus();
        loginButton = findViewById(R.id.btLogin);
        forgotButton = findViewById(R.id.forgot_btn);
    }

    public void setEditHint(String hint) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setHint(hint);
        }
    }

    public void setEditorActionListener(TextView.OnEditorActionListener actionListener) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setEditorActionListener(actionListener);
        }
    }

    public void setErrorMessage(String errorMessage) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setErrorMessage(errorMessage);
        }
    }

    /**
     * The forgot control is a TextView rather than a Button, but it takes a label and a click
     * listener the same way.
     */
    public void setForgotButton(String text, OnClickListener clickListener) {
        if (forgotButton != null) {
            forgotButton.setText(text);
            forgotButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Writes to the read-only email text view, not to the password input. Use setPasswordText for
     * that.
     */
    public void setIdText(String idText) {
        if (emailIDTextView != null) {
            emailIDTextView.setText(idText);
        }
    }

    public void setLoginButton(String text, OnClickListener clickListener) {
        if (loginButton != null) {
            loginButton.setText(text);
            loginButton.setOnClickListener(clickListener);
        }
    }

    public void setLoginButtonEnabled(boolean enabled) {
        if (loginButton != null) {
            loginButton.setEnabled(enabled);
        }
    }

    public void setOnBackButtonClickListener(OnClickListener clickListener) {
        if (backButton != null) {
            backButton.setOnClickListener(clickListener);
        }
    }

    public void setOnCloseButtonClickListener(OnClickListener clickListener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Replaces the password input's contents. Callers can pass "" to clear the field, for example
     * after a failed attempt.
     */
    public void setPasswordText(String text) {
        if(passwordInputEditText != null) {
            passwordInputEditText.setText(text);
        }
    }

    /**
     * Registers a text-change listener on the password input, which callers can use, for example,
     * to toggle setLoginButtonEnabled as the content changes.
     */
    public void setPasswordTextChangeListener(NXInputEditView.NPTextChangedListener listener) {
        if(passwordInputEditText != null) {
            passwordInputEditText.setListener(listener);
        }
    }

    public void setTitle(String text) {
        if (titleTextView != null) {
            titleTextView.setText(text);
        }
    }
}
