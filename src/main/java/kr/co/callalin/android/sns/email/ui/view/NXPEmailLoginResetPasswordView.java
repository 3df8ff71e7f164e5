/*
 * Builds a screen that shows an email address and offers a button to request a password reset for
 * it. initView binds the title, close and back buttons, the email text view and the reset button.
 * Callers then set the email, button text, listeners and enabled state. getEmail reads back
 * whatever setEmail last put in the text view. All accessors skip a widget that is still null.
 */
package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPRelativeLayout;

public class NXPEmailLoginResetPasswordView extends NXPRelativeLayout {

    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView titleTextView;
    private TextView emailTextView;
    private Button resetPasswordButton;

    public NXPEmailLoginResetPasswordView(Context context) {
        super(context);
    }

    public NXPEmailLoginResetPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEmailLoginResetPasswordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the TextView's CharSequence as it is, so any styling spans are kept. Gives "" when
     * the view is not bound.
     */
    public CharSequence getEmail() {
        return emailTextView != null ? emailTextView.getText() : "";
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.login_title);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
        emailTextView = findViewById(R.id.tvEmail);
        resetPasswordButton = findViewById(R.id.btResetPasswd);
    }

    /**
     * Accepts a CharSequence rather than a String, so styled text can be shown and later read back
     * through getEmail.
     */
    public void setEmail(CharSequence email) {
        if (emailTextView != null) {
            emailTextView.setText(email);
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

    public void setResetPasswordButton(String buttonText, OnClickListener clickListener) {
        if (resetPasswordButton != null) {
            resetPasswordButton.setText(buttonText);
            resetPasswordButton.setOnClickListener(clickListener);
        }
    }
    
    /**
     * Disabling keeps the text and listener set by setResetPasswordButton in place. Re-enabling
     * restores the same behaviour without calling that method again.
     */
    public void setResetPasswordButtonEnabled(boolean enabled) {
        if (resetPasswordButton != null) {
            resetPasswordButton.setEnabled(enabled);
        }
    }

    public void setTitle(String text) {
        if (titleTextView != null) {
            titleTextView.setText(text);
        }
    }

}
