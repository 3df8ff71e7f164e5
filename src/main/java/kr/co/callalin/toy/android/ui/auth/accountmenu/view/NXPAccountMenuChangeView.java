/*
 * Custom constraint layout for the account change screen that sends every click through one
 * NXClickListener and shows a grid of membership entries. Its owner must set the close, login
 * history and general listeners and the membership list before clicks arrive or updateMembershipUI
 * runs, because the shared handler and the adapter read those fields when used. Other setters
 * localize the title and description by login type, relabel or move the login history button,
 * style and show the terms link, and toggle the title image.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuOnClickListener;
import kr.co.callalin.toy.android.ui.auth.adapter.NXPLoginViewAdapter;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;
import kr.co.callalin.toy.android.ui.auth.view.NXPTermsPrivacyPolicyView;

public class NXPAccountMenuChangeView extends NXPConstraintLayout implements NXPAccountMenuOnClickListener {
    private ImageView loginTitleImageView;
    private Button btnLoginHistory;
    private TextView accountMenuLinkAccountDesc;

    private View.OnClickListener closeButtonClickListener;
    private View.OnClickListener buttonClickListener;
    private View.OnClickListener loginHistoryClickListener;
    /**
     * Stays null until setMembershipList runs; updateMembershipUI passes it to each new adapter.
     */
    private List<Integer> membershipList;

    public NXPAccountMenuChangeView(Context context) {
        super(context);
    }

    public NXPAccountMenuChangeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Back, close and login history are optional in the layout, so each is null-checked. Those
     * found all share onSwallowClickListener, and back reaches buttonClickListener because its id
     * is neither close nor login history.
     */
    @Override
    protected void initView() {
        loginTitleImageView = (ImageView) findViewById(R.id.account_menu_selector_title_image);
        accountMenuLinkAccountDesc = findViewById(R.id.account_menu_link_account_desc);

        View btnBack = findViewById(R.id.backBtn);
        if (btnBack != null) {
            btnBack.setOnClickListener(onSwallowClickListener);
        }

        View btnClose = findViewById(R.id.closeBtn);
        if (btnClose != null) {
            btnClose.setOnClickListener(onSwallowClickListener);
        }

        btnLoginHistory = findViewById(R.id.btnLoginHistory);
        if (btnLoginHistory != null) {
            btnLoginHistory.setOnClickListener(onSwallowClickListener);
        }
    }

    /**
     * Guest gets its own description, while Game Center and every other login type get the common
     * text; the title is set only when the layout has one.
     */
    public void setAccountDescription(int loginType)
    {
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(getContext());
        TextView title = findViewById(R.id.title);
        if (title != null) {
            title.setText(nxToyLocaleManager.getString(R.string.npres_account_menu_title));
        }
        String linkAccountText = null;
        if (loginType == NPAccount.LoginTypeGameCenter)
        {
            linkAccountText = nxToyLocaleManager.getString(R.string.npres_account_menu_link_account_common);
        }
        else if (loginType == NPAccount.LoginTypeGuest)
        {
            linkAccountText = nxToyLocaleManager.getString(R.string.npres_account_menu_link_account_guest);
        }
        else {
            linkAccountText = nxToyLocaleManager.getString(R.string.npres_account_menu_link_account_common);
        }
        // The description view is not null-checked, so the layout must contain it for initView to
        // have found it.
        accountMenuLinkAccountDesc.setText(linkAccountText);
    }

    @Override
    public void setCloseButtonClickListener(View.OnClickListener buttonClickListener) {
        this.closeButtonClickListener = buttonClickListener;
    }

    public void setLoginHistoryButtonText(String loginHistoryButtonText) {
        if (btnLoginHistory != null) {
            btnLoginHistory.setText(loginHistoryButtonText);
        }
    }

    public void setLoginHistoryButtonToRight() {
        if (btnLoginHistory == null) {
            return;
        }

        // Dropping the left constraint and pinning the right edge to the parent moves the button
        // to the right side; the cast requires ConstraintLayout layout params.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) btnLoginHistory.getLayoutParams();
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        btnLoginHistory.setLayoutParams(layoutParams);
    }

    public void setLoginHistoryClickListener(View.OnClickListener loginHistoryClickListener) {
        this.loginHistoryClickListener = loginHistoryClickListener;
    }

    public void setMembershipList(List<Integer> membershipList) {
        ToyLog.d("setMembershipList :" + membershipList);
        if (membershipList == null) {
            ToyLog.d("membershipList is null");
        }

        // A null list is logged and replaced by an empty one, so after this call the adapter never
        // gets null from here.
        this.membershipList = membershipList != null ? membershipList : new ArrayList<Integer>();
    }

    /**
     * Overrides the View method: the listener is stored, not attached to this layout, and receives
     * every click the shared handler does not route to close or login history.
     */
    @Override
    public void setOnClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * Both the terms layout and its link text are used without null checks, so the layout must
     * contain them; text and link colors are set to black before the view is shown.
     */
    public void setTermsAndPrivacyPolicy(View.OnClickListener buttonClickListener) {
        NXPTermsPrivacyPolicyView termsPrivacyPolicyLayout = findViewById(R.id.account_menu_change_terms_policy_layout);
        TextView tvTermsAndPrivacyPolicyLink = termsPrivacyPolicyLayout.findViewById(R.id.tvTermsAndPrivacyPolicyLink);
        tvTermsAndPrivacyPolicyLink.setTextColor(Color.BLACK);
        tvTermsAndPrivacyPolicyLink.setLinkTextColor(Color.BLACK);
        termsPrivacyPolicyLayout.setButtonClickListener(buttonClickListener);
        termsPrivacyPolicyLayout.show();
    }

    public void setTitleImageVisibility(int visibility) {
        if (loginTitleImageView != null)
        {
            loginTitleImageView.setVisibility(visibility);
        }
    }

    public void updateMembershipUI(Context context) {
        RecyclerView recyclerView = findViewById(R.id.midContainer);

        // Span count is 2 except in portrait, where it is 1, so landscape gets two columns; the
        // span is left alone if the manager is not a GridLayoutManager.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            int spanCount = 2;
            int orientation = NPLoginUIUtil.getOrientation(context);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) spanCount = 1;

            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            gridLayoutManager.setSpanCount(spanCount);
        }

        // The spacing decoration is added only once, so decorations never pile up; each call gives
        // the view a new adapter on the list set by setMembershipList.
        if (recyclerView.getAdapter() == null) {
            recyclerView.addItemDecoration(new NXPLoginViewAdapter.GridSpacingItemDecoration(context));
        }
        // The adapter is handed the shared handler, whose fallback branch sends any unrecognised
        // id to buttonClickListener.
        recyclerView.setAdapter(new NXPLoginViewAdapter(membershipList, onSwallowClickListener));
    }

    /**
     * Dispatches by view id: close and login history go to their own listeners, and any other id,
     * including back, goes to buttonClickListener. None of the three is null-checked, so each must
     * be set before a click of its kind arrives.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int clickedViewID = v.getId();

            if (clickedViewID == R.id.closeBtn) {
                closeButtonClickListener.onClick(v);
            } else if (clickedViewID == R.id.btnLoginHistory) {
                loginHistoryClickListener.onClick(v);
            } else {
                buttonClickListener.onClick(v);
            }
        }
    };
}
