/*
 * Shows a fixed guide layout: each constructor inflates the data-binding layout and adds its root
 * to this view, and nothing is bound or changed afterwards.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.callalin.npaccount.R;
import com.callalin.npaccount.databinding.NxpLoginHistoryGuideViewBinding;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;

/**
 * com.callalin.npaccount
 * kr.co.callalin.toy.android.ui.auth.view
 * NXPLoginHistoryGuideView.java
 * <p>
 * 최근 접속 기기 가이드 뷰
 */
public class NXPLoginHistoryGuideView extends NXPConstraintLayout
{
	private NxpLoginHistoryGuideViewBinding binding;

	public NXPLoginHistoryGuideView(@NonNull Context context)
	{
		super(context);
		setBinding(context);
	}

	private void setBinding(@NonNull Context context)
	{
		// Inflated with no parent and attachToParent false, so the layout's root is not attached
		// here; addView on the next line attaches it.
		binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.nxp_login_history_guide_view, null, false);
		addView(binding.getRoot());
	}

	public NXPLoginHistoryGuideView(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		setBinding(context);
	}

	public NXPLoginHistoryGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		setBinding(context);
	}

	/**
	 * Left empty because all setup happens in setBinding, which each constructor calls after super
	 * returns.
	 */
	@Override
	protected void initView()
	{
	}
}
