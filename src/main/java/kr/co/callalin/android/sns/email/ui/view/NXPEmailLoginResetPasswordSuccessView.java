/*
 * Builds a result screen shown after a password reset. initView binds a title, close and back
 * buttons, a main message, a secondary message area and a go-back button. Callers then set each
 * text and click listener through the setters. Each setter checks its field for null, so a call
 * made before binding, or against a layout without that id, is silently dropped.
 */
package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPRelativeLayout;

public class NXPEmailLoginResetPasswordSuccessView extends NXPRelativeLayout {

    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView titleTextView;
    private TextView mainMessageTextView;
    private TextView messageAreaTextView;
    private Button goBackButton;

    public NXPEmailLoginResetPasswordSuccessView(Context context) {
        super(context);
    }

    public NXPEmailLoginResetPasswordSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEmailLoginResetPasswordSuccessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only looks up views here; no listeners or texts are assigned, so the screen shows layout
     * defaults until the setters run.
     */
    @Override
    protected void initView() {

        titleTextView = findViewById(R.id.login_title);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
        mainMessageTextView = findViewById(R.id.tvMainMessage);
        messageAreaTextView = findViewById(R.id.tvMessageArea);
        goBackButton = findViewById(R.id.btGoBack);
    }

    /**
     * Sets the footer label and click handler together. A null listener clears the button's click
     * handling.
     */
    public void setGoBackButton(String footerMsg, OnClickListener clickListener) {
        if (goBackButton != null) {
            goBackButton.setText(footerMsg);
            goBackButton.setOnClickListener(clickListener);
        }
    }

    public void setMainMessage(String message) {
        if (mainMessageTextView != null) {
            mainMessageTextView.setText(message);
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
     * Fills the secondary message area (tvMessageArea), which is separate from the main message
     * set by setMainMessage.
     */
    public void setSubMessage(String message) {

        if (messageAreaTextView != null) {
            messageAreaTextView.setText(message);
        }
    }

    public void setTitle(String text) {
        if (titleTextView != null) {
            titleTextView.setText(text);
        }
    }
}
