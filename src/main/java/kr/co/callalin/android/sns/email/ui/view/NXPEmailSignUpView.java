/*
 * Builds a sign-up screen. It shows a description and the chosen email, and takes a new password.
 * initView binds the title, close and back buttons, two containers, the description, the email
 * view, a password input, the sign-up button and a terms-and-policy text. It also sets up the
 * password input for hidden ASCII entry with a Done action key. Callers then fill texts and attach
 * listeners through the setters and read the password with getPasswordText. Each setter
 * null-checks its field, so calls that arrive before binding, or for ids the layout lacks, have no
 * effect.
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

public class NXPEmailSignUpView extends NXPRelativeLayout {

    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView titleTextView;
    private View topContainer;
    private View midContainer;
    private TextView descriptionText;
    private TextView emailIDTextView;
    private NXInputEditView passwordInputEditText;
    private Button signUpButton;
    private TextView termsPolicyTextView;

    public NXPEmailSignUpView(Context context) {
        super(context);
    }

    public NXPEmailSignUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEmailSignUpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reads the password input's text, or "" if the input has not been bound.
     */
    public String getPasswordText() {
        return passwordInputEditText != null ? passwordInputEditText.getText() : "";
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.login_title);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
        topContainer = findViewById(R.id.topContainer);
        midContainer = findViewById(R.id.midContainer);
        descriptionText = findViewById(R.id.desc_text);
        emailIDTextView = findViewById(R.id.tvEmail);
        passwordInputEditText = findViewById(R.id.etPasswordInput);
        // The flags are OR-ed into one IME option. FORCE_ASCII asks for an ASCII keyboard,
        // NO_EXTRACT_UI blocks the landscape full-screen editor, and ACTION_DONE is the action
        // passed to the listener from setEditorActionListener.
        passwordInputEditText.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        // The password variation of the text class tells the keyboard the field holds a password.
        passwordInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInputEditText.setTransformationMethod();
        passwordInputEditText.setFocus();
        signUpButton = findViewById(R.id.btSignUp);
        termsPolicyTextView = findViewById(R.id.tvTermsPolicy);
    }

    public void setDescriptionText(String text) {
        if(descriptionText != null) {
            descriptionText.setText(text);
        }
    }

    public void setEditHint(String hint) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setHint(hint);
        }
    }

    public void setEditListener(NXInputEditView.NPTextChangedListener listener) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setListener(listener);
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

    public void setIdText(String idText) {
        if (emailIDTextView != null) {
            emailIDTextView.setText(idText);
        }
    }

    /**
     * Despite its name, this toggles the sign-up button, the same one configured by
     * setSignUpButton. Disabling leaves its label and listener in place.
     */
    public void setLoginButtonEnabled(boolean enabled) {
        if (signUpButton != null) {
            signUpButton.setEnabled(enabled);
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
     * Sets the sign-up button's label and click handler in one call. A null listener clears
     * earlier click handling.
     */
    public void setSignUpButton(String text, OnClickListener clickListener) {
        if (signUpButton != null) {
            signUpButton.setText(text);
            signUpButton.setOnClickListener(clickListener);
        }
    }

    /**
     * The terms text becomes clickable through the given listener, and the whole text view is the
     * click target. Clicks are not limited to part of the text.
     */
    public void setTermsPolicyTextView(String text, OnClickListener clickListener) {
        if (termsPolicyTextView != null) {
            termsPolicyTextView.setText(text);
            termsPolicyTextView.setOnClickListener(clickListener);
        }
    }

    /**
     * Does nothing if the title view was not found when initView ran.
     */
    public void setTitle(String text) {

        if (titleTextView != null) {
            titleTextView.setText(text);
        }
    }

}
