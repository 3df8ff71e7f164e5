/*
 * Shows a list of login history records in a RecyclerView. The binding is inflated in the
 * constructor, but its root is added only by initView, which setLoginHistories runs, so the list
 * appears only after the first setLoginHistories call. The caller hands in observable orientation
 * and e-mail flags that this view shares with the binding and the adapter. Each initView builds a
 * new adapter from the current list and both flags.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.callalin.npaccount.R;
import com.callalin.npaccount.databinding.NxpLoginHistoryListViewBinding;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;
import kr.co.callalin.toy.android.ui.auth.adapter.NXPLoginHistoryListAdapter;

/**
 * com.callalin.npaccount
 * kr.co.callalin.toy.android.ui.auth.view
 * NXPLoginHistoryListView.java
 */
public class NXPLoginHistoryListView extends NXPConstraintLayout
{
	public static String TAG = "NXPLoginHistoryDetailView";
	/**
	 * Shared with the binding and each adapter. It stays null for views created through the XML
	 * constructors until setOrientation is called.
	 */
	private ObservableInt orientation;
	private ObservableBoolean isEmailShown;
	private NxpLoginHistoryListViewBinding binding;
	private List<NXPToyLoginHistory> histories = new ArrayList<>();

	public NXPLoginHistoryListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setBinding(context, null);
	}

	public NXPLoginHistoryListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setBinding(context, null);
	}

	/**
	 * Used from code: the binding gets the caller's orientation at once, and both observables are
	 * stored for the adapter built later.
	 */
	public NXPLoginHistoryListView(Context context,  ObservableInt orientation, ObservableBoolean isEmailShown)
	{
		super(context);
		setBinding(context, orientation);
		this.orientation = orientation;
		this.isEmailShown = isEmailShown;
	}

	private void setBinding(Context context, ObservableInt orientation)
	{
		binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.nxp_login_history_list_view, null, false);
		binding.setOrientation(orientation);
	}

	public NxpLoginHistoryListViewBinding getBinding()
	{
		return binding;
	}

	/**
	 * Returns the stored list reference itself; this class makes no copy.
	 */
	public List<NXPToyLoginHistory> getLoginHistories()
	{
		return histories;
	}

	@Override
	protected void initView()
	{
		NXPLoginHistoryListAdapter adapter = new NXPLoginHistoryListAdapter(getContext(), histories, orientation, isEmailShown);
		// Turning off change animations makes an updated item redraw in place instead of
		// cross-fading the old and new item views.
		RecyclerView.ItemAnimator animator = binding.rvLoginHistory.getItemAnimator();
		if (animator instanceof SimpleItemAnimator)
			((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
		binding.rvLoginHistory.setAdapter(adapter);
		// Called on every setLoginHistories; the root is added only while it has no parent yet.
		if (binding.getRoot().getParent() == null)
			addView(binding.getRoot());
	}

	/**
	 * Only stored here. The adapter already on screen keeps the flag it was built with until
	 * setLoginHistories builds a new one.
	 */
	public void setIsEmailShown(ObservableBoolean isEmailShown)
	{
		this.isEmailShown = isEmailShown;
	}

	public void setLoginHistories(List<NXPToyLoginHistory> newData)
	{
		// Keeps the caller's list reference and rebuilds the adapter. For example, replacing a
		// list of 3 records with 5 shows all 5 through a fresh adapter.
		histories = newData;
		initView();
	}

	public void setOrientation(ObservableInt orientation)
	{
		this.orientation = orientation;
		// Updates the binding at once, but the current adapter keeps its old orientation reference
		// until the next setLoginHistories.
		this.getBinding().setOrientation(orientation);
	}
}
