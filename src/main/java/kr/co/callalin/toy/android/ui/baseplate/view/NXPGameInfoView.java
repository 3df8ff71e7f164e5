/*
 * Shows game rating details: a header with title and close button, a grid of rating images, and
 * four text lines for age rating, service title, company name and company number. initView looks
 * up the children once. Each setter then writes one child and does nothing when that child was not
 * found.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

/**
 * GRB 게임 등급 정보 등 표시 하는 화면
 */
public class NXPGameInfoView extends NXPLinearLayout {
    private TextView titleTextView;
    private ImageButton closeButton;
    private GridLayout grbInfoGridLayout;
    private TextView ageRatingTextView;
    private TextView serviceTitleTextView;
    private TextView companyNameTextView;
    private TextView companyNoTextView;

    public NXPGameInfoView(Context context) {
        super(context);
    }

    public NXPGameInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPGameInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call inflates a fresh image row and appends it to the grid, so images accumulate in
     * call order. The drawable id is applied to the image source, and nothing happens when the
     * grid is missing.
     */
    public void addGrbFieldRating(int drawbleId) {
        if (grbInfoGridLayout != null) {
            LinearLayout linearLayout = (LinearLayout) android.view.View.inflate(getContext(), R.layout.nxp_game_info_grb_image, null);
            ImageView imageView = (ImageView) linearLayout.findViewById(R.id.imgGrbRating);
            imageView.setImageResource(drawbleId);
            grbInfoGridLayout.addView(linearLayout);
        }
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);

        // INVISIBLE keeps the back button's space, so the header layout does not shift.
        View backButton = findViewById(R.id.backBtn);
        if (backButton != null) {
            backButton.setVisibility(View.INVISIBLE);
        }

        grbInfoGridLayout = (GridLayout) findViewById(R.id.gameGrbInfo);
        ageRatingTextView = (TextView) findViewById(R.id.ageRating);
        serviceTitleTextView = (TextView) findViewById(R.id.serviceTitle);
        companyNameTextView = (TextView) findViewById(R.id.companyName);
        companyNoTextView = (TextView) findViewById(R.id.companyNo);
    }

    public void setAgeRating(String ageRatingStr) {
        if (ageRatingTextView != null) {
            ageRatingTextView.setText(ageRatingStr);
        }
    }

    public void setCompanyNameText(String companyNameStr) {
        if (companyNameTextView != null) {
            companyNameTextView.setText(companyNameStr);
        }
    }

    public void setCompanyNoText(String companyNoStr) {
        if (companyNoTextView != null) {
            companyNoTextView.setText(companyNoStr);
        }
    }

    /**
     * The listener is set directly on the close button, and a later call replaces it.
     */
    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    public void setServiceTitleText(String serviceTitleStr) {
        if (serviceTitleTextView != null) {
            serviceTitleTextView.setText(serviceTitleStr);
        }
    }

    public void setTitle(String str) {
        // The title view is looked up again on each call, so the text is set even if initView has
        // not filled the field yet.
        titleTextView = (TextView) findViewById(R.id.title);
        if (titleTextView != null) {
            titleTextView.setText(str);
        }
    }
}
