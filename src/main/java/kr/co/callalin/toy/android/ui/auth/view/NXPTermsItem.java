/*
 * Wraps one terms-agreement row made of a title, a checkbox and a button that opens the terms
 * text. initView finds the four child views, and most setters skip their work while their view is
 * still null. Enabling or disabling the row changes the checkbox and the title colour together,
 * and disabling also clears the check.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.util.NXResourcesUtil;
import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPTermsItem extends NXPLinearLayout {

    private Button viewTermsButton;
    private CheckBox checkBoxButton;
    private TextView termsTitleTextView;
    private LinearLayout termsItemLinearLayout;

    public NXPTermsItem(Context context) {
        super(context);
    }

    public NXPTermsItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPTermsItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {

        termsItemLinearLayout = findViewById(R.id.npterms_item);
        termsTitleTextView = findViewById(R.id.npterms_item_title);
        viewTermsButton = findViewById(R.id.npterms_item_view);
        checkBoxButton = findViewById(R.id.npterms_item_checkbox);
    }

    /**
     * Attaches the caller's listener directly to the view-terms button; passing null removes the
     * listener.
     */
    public void setOnTermsViewButtonClickListener(View.OnClickListener listener) {
        if(viewTermsButton != null) {
            viewTermsButton.setOnClickListener(listener);
        }
    }

    /**
     * The listener fires whenever the checked state changes. That includes changes made through
     * setCheckBoxChecked and setTermsItemEnabled(false), not only taps.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if(checkBoxButton != null) {
            checkBoxButton.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * Setting the state the box already has does not fire the change listener.
     */
    public void setCheckBoxChecked(boolean check) {
        if(checkBoxButton!= null) {
            checkBoxButton.setChecked(check);
        }
    }

    public void setLayoutMarginBottom(int bottomMargin) {
        if(termsItemLinearLayout!= null) {
            // The cast holds only while the row's parent gives it LinearLayout params.
            // setLayoutParams applies the new margin, for example 16 pixels below the row.
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) termsItemLinearLayout.getLayoutParams();
            layoutParams.bottomMargin = bottomMargin;
            termsItemLinearLayout.setLayoutParams(layoutParams);
        }
    }

    public void setTermsItemEnabled(boolean enabled) {
        checkBoxButton.setEnabled(enabled);
        // Enabling restores the normal black title colour but leaves the checked state as it was.
        if(enabled) {
            termsTitleTextView.setTextColor(NXResourcesUtil.getColorByResId(getContext(), R.color.nxp_color_black_normal));
        } else {
            termsTitleTextView.setTextColor(Color.GRAY);
            // Disabling greys the title and clears the check, which fires the change listener if
            // the box was checked.
            setCheckBoxChecked(false);
        }
    }

    public void setTermsTitle(String title) {
        if(termsTitleTextView != null) {
            termsTitleTextView.setText(title);
        }
    }


}
