/*
 * Builds the base screen for the login history list: a frame that holds the current page, plus a
 * progress overlay. Each constructor inflates the layout, adds it, and then runs initView, which
 * hands the topmost child of the frame to the binding.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.callalin.npaccount.R;
import com.callalin.npaccount.databinding.NxpLoginHistoryViewBinding;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;

/**
 * com.callalin.npaccount
 * kr.co.callalin.toy.android.ui.auth.view
 * NXPLoginHistoryView.java
 *
 * 최근 접속 기기 리스트 화면 레이아웃 기본 뷰
 */
public class NXPLoginHistoryView extends NXPConstraintLayout
{
	private NxpLoginHistoryViewBinding binding;

	public NXPLoginHistoryView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setBinding(context);
	}
	public NXPLoginHistoryView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setBinding(context);
	}
	public NXPLoginHistoryView(Context context)
	{
		super(context);
		setBinding(context);
	}

	private void setBinding(Context context)
	{
		binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.nxp_login_history_view, null, false);
		addView(binding.getRoot());
		initView();
	}

	public NxpLoginHistoryViewBinding getBinding()
	{
		return binding;
	}

	@NonNull
	public View getCurrentChildView()
	{
		FrameLayout flHistory = binding.flHistory;
		// The last child is drawn on top. With 3 children this reads index 2; with none the index
		// is -1 and getChildAt returns null.
		return flHistory.getChildAt(flHistory.getChildCount()-1);
	}

	@Override
	protected void initView()
	{
		// Runs once from setBinding, so children added to the frame later reach the binding only
		// if initView runs again.
		View view = getCurrentChildView();
		binding.setCurrentChildView(view);
	}

	/**
	 * Takes a View visibility constant such as VISIBLE or GONE and applies it to the progress
	 * frame.
	 */
	public void setProgressVisibility(int visibility)
	{
		binding.flProgress.setVisibility(visibility);
	}
}
