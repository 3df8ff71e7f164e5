/*
 * Confirmation panel with a title, a description, close and back image buttons, and yes and no
 * buttons, whose text and click handling all come from the caller. initView caches each child from
 * the inflated layout by id. Each setter writes to its cached view only when that lookup found it.
 * A setter called before initView, or against a layout without that id, does nothing.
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

public class NXPSettlementFundConfirmView extends NXPLinearLayout {
    private TextView titleTextView;
    private TextView descriptionTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private Button yesButton;
    private Button noButton;

    public NXPSettlementFundConfirmView(Context context) {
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

    public void setOnBackButtonClickListener(View.OnClickListener onClickListener) {
        if (backButton != null) {
            backButton.setOnClickListener(onClickListener);
        }
    }

    public void setOnCloseButtonClickListener(View.OnClickListener onClickListener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Sets label and handler together, and a later call replaces both. A null listener leaves the
     * button with no click action.
     */
    public void setYesButton(String yesText, View.OnClickListener onClickListener) {
        if (yesButton != null) {
            yesButton.setText(yesText);
            yesButton.setOnClickListener(onClickListener);
        }
    }

    public void setNoButton(String noText, View.OnClickListener onClickListener) {
        if (noButton != null) {
            noButton.setText(noText);
            noButton.setOnClickListener(onClickListener);
        }
    }


    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.title);
        closeButton = findViewById(R.id.closeBtn);
        // Unlike the other panels in this package, this one leaves its back button visible.
        // setOnBackButtonClickListener gives it its action.
        backButton = findViewById(R.id.backBtn);
        descriptionTextView = findViewById(R.id.tvDesc);
        yesButton = findViewById(R.id.btnYes);
        noButton = findViewById(R.id.btnNo);
    }


    public NXPSettlementFundConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSettlementFundConfirmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
