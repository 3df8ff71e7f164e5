/*
 * Confirmation panel for one item: it shows the item's name and price, term links the caller adds
 * one at a time, and a confirm button. initView caches the children by id and hides the back
 * button with GONE, which setBackButtonVisibility can undo. Each setter updates its view only when
 * that view's lookup succeeded.
 */
package kr.co.callalin.toy.android.ui.etc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.util.NXResourcesUtil;
import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPSettlementFundItemConfirmView extends NXPLinearLayout {
    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView itemNameTextView;
    private TextView itemPriceTextView;
    private LinearLayout termsLinearLayout;
    private Button confirmButton;

    public NXPSettlementFundItemConfirmView(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }


    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE. It is the only way to
     * reverse the GONE set in initView.
     */
    public void setBackButtonVisibility(int visibility) {
        if (backButton != null) {
            backButton.setVisibility(visibility);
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
     * Each call inflates a new row from nxp_settlement_fund_item_terms and appends it after the
     * existing ones, so terms appear in call order. Calling twice with the same text adds two
     * rows, and nothing here removes them.
     */
    public void addTerm(String term, View.OnClickListener onClickListener) {
        if (termsLinearLayout != null) {
            // The row is inflated with a null parent, so its layout params come from
            // termsLinearLayout's addView, not from the row layout's root. The cast assumes that
            // root is a TextView.
            TextView termTextView = (TextView) View.inflate(this.getContext(), R.layout.nxp_settlement_fund_item_terms, null);
            termTextView.setText(term);
            // Uses a color state list rather than one color, so the text color can change with the
            // row's state as the selector defines.
            termTextView.setTextColor(NXResourcesUtil.getColorStateListByResId(getContext(), R.color.common_text_button_black_selector));
            termTextView.setOnClickListener(onClickListener);
            termsLinearLayout.addView(termTextView);
        }
    }


    public void setItemNameText(String itemName) {
        if (itemNameTextView != null) {
            itemNameTextView.setText(itemName);
        }
    }

    public void setItemPriceText(String price) {
        if (itemPriceTextView != null) {
            itemPriceTextView.setText(price);
        }
    }

    public void setOnConfirmButton(String buttonText, View.OnClickListener onClickListener) {
        if (confirmButton != null) {
            confirmButton.setText(buttonText);
            confirmButton.setOnClickListener(onClickListener);
        }
    }


    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.title);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
        // GONE also removes the button's space from the header, unlike INVISIBLE.
        backButton.setVisibility(GONE);
        itemNameTextView = findViewById(R.id.tvItemName);
        itemPriceTextView = findViewById(R.id.tvItemPrice);
        termsLinearLayout = findViewById(R.id.tvTermsListLayout);
        confirmButton = findViewById(R.id.btnConfirm);
    }


    public NXPSettlementFundItemConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSettlementFundItemConfirmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
