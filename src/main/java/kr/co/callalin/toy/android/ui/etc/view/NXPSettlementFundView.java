/*
 * Panel that asks for a birthday: a title, a description, a birthday field and a confirm button
 * the caller can enable or disable. The field is held as a TextView, so this class only sets its
 * text and its click listener. It never reads the text back, so the chosen value stays with the
 * caller. initView caches the views by id, and each setter acts only when its view was found.
 */
package kr.co.callalin.toy.android.ui.etc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPSettlementFundView extends NXPLinearLayout {
    private TextView titleTextView;
    private TextView descriptionTextView;
    private ImageButton closeButton;
    private TextView birthDayText;
    private Button confirmButton;

    public NXPSettlementFundView(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setDescriptionText(String descriptionText) {
        if (descriptionTextView != null) {
            descriptionTextView.setText(descriptionText);
        }
    }


    public void setOnCloseButtonClickListener(View.OnClickListener onClickListener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(onClickListener);
        }
    }

    public void setBirthDay(String birthDay) {
        if (birthDayText != null) {
            birthDayText.setText(birthDay);
        }
    }

    public void setConfirmButton(String buttonText, View.OnClickListener onClickListener) {
        if (confirmButton != null) {
            confirmButton.setText(buttonText);
            confirmButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Only toggles the enabled state of the button set up by setConfirmButton. The caller decides
     * when the birthday is acceptable.
     */
    public void setConfirmButtonEnabled(boolean enabled) {
        if (confirmButton != null) {
            confirmButton.setEnabled(enabled);
        }
    }

    /**
     * Attaches the handler to the birthday field itself, so a tap on it reaches the caller. The
     * caller can then fill the field with setBirthDay.
     */
    public void setOnBirthDayEditTextClickListener(View.OnClickListener onClickListener) {
        if (birthDayText != null) {
            birthDayText.setOnClickListener(onClickListener);
        }
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.title);
        closeButton = findViewById(R.id.closeBtn);
        // The back button is needed only to hide it, so a local holds it instead of a field.
        // INVISIBLE keeps its space in the header.
        View backButton = findViewById(R.id.backBtn);
        if (backButton != null) {
            backButton.setVisibility(INVISIBLE);
        }
        descriptionTextView = findViewById(R.id.tvDesc);
        birthDayText = findViewById(R.id.etBirthDay);
        confirmButton = findViewById(R.id.btnConfirm);
    }


    public NXPSettlementFundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSettlementFundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
