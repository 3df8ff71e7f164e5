/*
 * Lays out the login method selection screen: a title image and text, a description, a grid of
 * membership login buttons, a login history button, a close button and a terms link. Views are
 * looked up in initView, and the text, visibility and history-button setters do nothing while
 * those fields are still null. Clicks on the membership, close and history buttons all go through
 * one shared listener, which routes them by view id to whichever callback the caller set.
 * setMembershipList should come before updateMembershipUI, which rebuilds the grid adapter from
 * that list.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import kr.co.callalin.toy.android.ui.auth.adapter.NXPLoginViewAdapter;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

public class NXPLoginSelectView extends NXPConstraintLayout {

	private ImageView loginTitleImageView;
	private TextView loginTitleTextView;
	private TextView loginDescriptionTextView;
	private Button btnLoginHistory;
	private List<Integer> membershipList;
	/**
	 * Receives the tag of the pressed membership button as a string.
	 */
	private NXPLoginButtonClickListener loginButtonClickListener;

	/**
	 * Callback for a membership login button; id is the button's view tag converted with
	 * String.valueOf.
	 */
	public interface NXPLoginButtonClickListener {
		public void onClick(@NonNull String id);
	}

	private View.OnClickListener loginHistoryClickListener;
	private View.OnClickListener closeButtonClickListener;
	private NXClickListener onSwallowClickListener = new NXClickListener() {


		@Override
		protected void onSwallowClick(View view) {
			// Routes on view id. Ids other than these three are ignored, and if the matching
			// callback is unset, the click does nothing.
			int id = view.getId();
			if(id == R.id.login_button) {
				if (loginButtonClickListener != null) {
					// String.valueOf turns a missing tag into the text "null" rather than failing.
					loginButtonClickListener.onClick(String.valueOf(view.getTag()));
				}
			} else if (id == R.id.closeBtn) {
				if (closeButtonClickListener != null) {
					closeButtonClickListener.onClick(view);
				}
			} else if (id == R.id.btnLoginHistory) {
				if (loginHistoryClickListener != null) {
					loginHistoryClickListener.onClick(view);
				}
			}
		}
	};

	public NXPLoginSelectView(Context context) {
		super(context);
	}

	public NXPLoginSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NXPLoginSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initView() {
		loginTitleImageView = findViewById(R.id.login_title_image);
		loginTitleTextView = findViewById(R.id.tvLoginTitleArea);
		loginDescriptionTextView = findViewById(R.id.tvMessageArea);
		btnLoginHistory = findViewById(R.id.btnLoginHistory);
		// The history and close buttons share the routing listener; membership buttons get it
		// through the adapter built in updateMembershipUI.
		btnLoginHistory.setOnClickListener(onSwallowClickListener);
		findViewById(R.id.closeBtn).setOnClickListener(onSwallowClickListener);
	}

	/**
	 * 닫기 버튼을 설정하는 부분입니다.
	 * 실제 해당 버튼이 사라지는 부분은 뷰 사용자가 결정해야 합니다.
	 */
	public void setOnCloseButtonClickListener(@Nullable View.OnClickListener listener) {
		closeButtonClickListener = listener;
	}

	public void setLoginHistoryButtonToRight()
	{
		// Does nothing until initView has found the button.
		if(btnLoginHistory == null)
			return;

		// The cast needs the parent to give ConstraintLayout params. The left constraint is
		// dropped and the right edge is pinned to the parent's right; setLayoutParams reapplies
		// the params so the button moves.
		ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) btnLoginHistory.getLayoutParams();
		lp.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
		lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
		btnLoginHistory.setLayoutParams(lp);
	}

	public void setOnLoginButtonClickListener(@Nullable NXPLoginButtonClickListener listener) {
		this.loginButtonClickListener = listener;
	}

	public void setOnHistoryRequestClickListener(View.OnClickListener listener) {
		this.loginHistoryClickListener = listener;
	}

	public void setTitleImageVisibility(int visibility){
		if (loginTitleImageView != null) {
			loginTitleImageView.setVisibility(visibility);
		}
	}

	public void setTitleTextVisibility(int visibility){
		if (loginTitleTextView != null) {
			loginTitleTextView.setVisibility(visibility);
		}
	}

	public void setTitleText(String text){
		if (loginTitleTextView != null) {
			loginTitleTextView.setText(text);
		}
	}

	public void setDescriptionText(String text){
		if (loginDescriptionTextView != null) {
			loginDescriptionTextView.setText(text);
		}
	}

	public void setLoginHistoryButtonText(String text)
	{
		if (btnLoginHistory != null) {
			btnLoginHistory.setText(text);
		}
	}

	public void setMembershipList(List<Integer> membershipList) {
		ToyLog.d("setMembershipList :" + membershipList);
		if(membershipList == null) {
			ToyLog.d("membershipList is null");
		}
        // A null list becomes an empty one, so this setter never stores null.
        this.membershipList = membershipList == null ? new ArrayList<>() : membershipList;
	}

	public void updateMembershipUI(Context context) {
		RecyclerView rvMembership = findViewById(R.id.midContainer);
		if(rvMembership.getLayoutManager() instanceof GridLayoutManager) {
			int orientation = NPLoginUIUtil.getOrientation(context);
			// Span count is 1 in portrait and 2 otherwise, so landscape shows two membership
			// buttons per row.
			int spanCount = orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2;
			((GridLayoutManager)rvMembership.getLayoutManager()).setSpanCount(spanCount);
		}
		// The spacing decoration is added only once, since adding it again would add its spacing
		// again; each call gives the view a new adapter on the list set by setMembershipList.
		if (rvMembership.getAdapter() == null) {
			rvMembership.addItemDecoration(new NXPLoginViewAdapter.GridSpacingItemDecoration(context));
		}
		// If setMembershipList was never called, membershipList is still null when it is passed
		// here.
		rvMembership.setAdapter(new NXPLoginViewAdapter(membershipList, onSwallowClickListener));
	}

	public void setTermsAndPrivacyPolicy(OnClickListener listener) {
		// Finds the terms view by id, gives it the link listener and shows it. The listener is set
		// before show because the link spans call it without a null check.
		NXPTermsPrivacyPolicyView termsPrivacyPolicyView = findViewById(R.id.login_selector_terms_policy_layout);
		termsPrivacyPolicyView.setButtonClickListener(listener);
		termsPrivacyPolicyView.show();
	}
}
