/*
 * Builds a tabbed screen from an NXPCommunityViewAdapter, showing only the content pane whose
 * index matches the selected tab, with a close button and an optional maintenance notice. Both
 * initView and setAdapter run initTabBar and then initContent when an adapter is present, so the
 * adapter can be supplied before or after the child views are found. Content panes are stored in
 * contentViews keyed by tab index. Each tab selection reruns updateContentView, hides the soft
 * keyboard and then forwards the event to an outer listener. Close clicks go to
 * onClickCloseListener, which is read at click time.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.HashMap;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.common.view.NXPTabBar;

public class NXPCommunityView extends NXPConstraintLayout implements NXPTabBar.OnTabSelectedListener {

    /**
     * Supplies tab headers and content panes by index from 0 to getTabCount() minus 1. Either view
     * may be null, in which case that header or pane is skipped.
     */
    public interface NXPCommunityViewAdapter
    {

        int getTabCount();

        View getTabView(int index);

        View getContentView(int index);
    }

    public interface OnClickCloseListener
    {
        void onClickClose();
    }

    private NXPCommunityViewAdapter adapter;

    private OnClickCloseListener onClickCloseListener;

    private ViewGroup contentLayout;

    private NXPTabBar.OnTabSelectedListener onTabSelectedListener;
    private NXPTabBar tabBar;

    private EditText dummyEditText;

    private View maintenanceView;

    /**
     * Maps a tab index to its pane. It is kept in step with contentLayout by removeAllContentViews
     * and initContent.
     */
    private SparseArray<View> contentViews = new SparseArray<>();


    public NXPCommunityView(Context context) {
        super(context);
    }

    public NXPCommunityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The keyboard is hidden using the window token of dummy_edit_text. If that view is missing
     * from the layout, nothing is hidden.
     */
    private void hideSoftKeyboard() {
        if (dummyEditText == null) return;

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(dummyEditText.getWindowToken(), 0);
        }
    }

    /**
     * Requires a non-null adapter, which both callers check first. It rebuilds the panes from
     * scratch each time it runs.
     */
    private void initContent() {

        if ( contentLayout == null )
        {
            return;
        }

        // Old panes are removed first, so a second setAdapter call does not stack panes from the
        // previous adapter.
        removeAllContentViews();

        int tabCount = adapter.getTabCount();

        if ( tabCount <= 0 )
        {
            return;
        }

        for ( int i = 0; i < tabCount; i++ )
        {
            View contentView = adapter.getContentView(i);

            if ( contentView != null )
            {
                contentLayout.addView(contentView);

                // The key is the adapter index, not the child position in contentLayout. For
                // example, if pane 1 is null, panes 0 and 2 are stored under keys 0 and 2.
                contentViews.put(i, contentView);
            }
        }

        // Applies the current tab selection at once, so only one pane is visible right after a
        // rebuild.
        updateContentView();
    }

    /**
     * Fills the fixed labels of the maintenance view with localized strings. setMaintenanceView
     * fills the per-notice time and content later.
     */
    private void initMaintenanceView() {
        if (null == maintenanceView) return;

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getContext().getApplicationContext());

        final TextView tvTitle = maintenanceView.findViewById(R.id.maintenance_title);
        if (null != tvTitle)
            tvTitle.setText(localeManager.getString(R.string.npres_community_maintenance_title));
        final TextView tvDescription = maintenanceView.findViewById(R.id.maintenance_description);
        if (null != tvDescription)
            tvDescription.setText(localeManager.getString(R.string.npres_community_maintenance_description));

        final TextView tvMaintenanceTimeLabel = maintenanceView.findViewById(R.id.tvMaintenanceTimeLabel);
        if (null != tvMaintenanceTimeLabel)
            tvMaintenanceTimeLabel.setText(localeManager.getString(R.string.npres_community_maintenance_time));
        final TextView tvMaintenanceContentLabel = maintenanceView.findViewById(R.id.tvMaintenanceContentLabel);
        if (null != tvMaintenanceContentLabel)
            tvMaintenanceContentLabel.setText(localeManager.getString(R.string.npres_community_maintenance_content));
        final TextView tvMaintenanceDefaultContent = maintenanceView.findViewById(R.id.tvMaintenanceDefaultContent);
        if (null != tvMaintenanceDefaultContent)
            tvMaintenanceDefaultContent.setText(localeManager.getString(R.string.npres_community_maintenance_default_content));
    }
    private void initTabBar() {

        if ( tabBar == null )
        {
            return;
        }

        // Clears the existing tabs, so calling it again replaces the tabs instead of adding more.
        tabBar.removeAllTabs();

        int tabCount = adapter.getTabCount();

        if ( tabCount <= 0 )
        {
            return;
        }

        for ( int i = 0; i < tabCount; i++ )
        {
            View tabView = adapter.getTabView(i);

            if ( tabView != null )
            {
                NXPTabBar.Tab newTab = new NXPTabBar.Tab(tabView);

                tabBar.addTab(newTab);
            }
        }
    }

    /**
     * Does nothing without a tab bar, so in that case every pane keeps its current visibility.
     */
    private void updateContentView() {

        if ( tabBar == null )
        {
            return;
        }

        int selectedIndex = tabBar.getSelectedTabIndex();

        int size = contentViews.size();

        for ( int i = 0; i < size; i++ )
        {
            int tabIndex = contentViews.keyAt(i);

            View contentView = contentViews.get(tabIndex);

            // Panes are compared with the selected index by key. For example, with keys 0 and 2
            // and tab 1 selected, both panes are hidden.
            if ( tabIndex == selectedIndex )
            {
                contentView.setVisibility(VISIBLE);
            }
            else {
                // INVISIBLE rather than GONE, so hidden panes still take part in layout.
                contentView.setVisibility(INVISIBLE);
            }
        }
    }

    public int getSelectedTabIndex() {
        // Returns 0 when there is no tab bar, the same value as selecting the first tab.
        return (tabBar == null) ? 0 :tabBar.getSelectedTabIndex();
    }

    @Override
    protected void initView() {
        contentLayout = findViewById(R.id.content_layout);

        maintenanceView = findViewById(R.id.maintenance_view);
        dummyEditText = findViewById(R.id.dummy_edit_text);
        tabBar = findViewById(R.id.tabbar);

        if ( tabBar != null )
        {
            // This view receives the tab bar's events itself, so it can switch panes before
            // passing them on to onTabSelectedListener.
            tabBar.setOnTabSelectedListener(this);
        }

        ImageButton closeButton = findViewById(R.id.btn_close);

        if ( closeButton != null )
        {
            closeButton.setOnClickListener(new NXClickListener()
            {
                @Override
                protected void onSwallowClick(View v)
                {
                    if ( onClickCloseListener != null )
                    {
                        onClickCloseListener.onClickClose();
                    }
                }
            });
        }

        // Covers the case where setAdapter ran before the views were found. In that case,
        // initTabBar and initContent returned early because tabBar and contentLayout were still
        // null.
        if ( adapter != null )
        {
            initTabBar();
            initContent();
        }
        initMaintenanceView();
    }

    @Override
    public void onTabReselected(NXPTabBar.Tab tab, int index, boolean fromUser) {
        if ( onTabSelectedListener != null )
        {
            onTabSelectedListener.onTabReselected(tab, index, fromUser);
        }
    }

    @Override
    public void onTabSelected(NXPTabBar.Tab tab, int index, boolean fromUser) {
        // Panes are switched before the outer listener is called, so that listener already sees
        // the new pane visible.
        updateContentView();

        hideSoftKeyboard();

        if ( onTabSelectedListener != null )
        {
            onTabSelectedListener.onTabSelected(tab, index, fromUser);
        }
    }

    @Override
    public void onTabUnselected(NXPTabBar.Tab tab, int index, boolean fromUser) {
        if ( onTabSelectedListener != null )
        {
            onTabSelectedListener.onTabUnselected(tab, index, fromUser);
        }
    }

    public void removeAllContentViews()
    {
        if ( contentLayout != null )
        {
            contentLayout.removeAllViews();
        }
        // The map is cleared even without a content layout, so stale keys never outlive their
        // views.
        contentViews.clear();
    }

    public void setAdapter(NXPCommunityViewAdapter newAdapter)
    {
        this.adapter = newAdapter;

        if ( adapter != null )
        {
            initTabBar();
            initContent();
        }
    }

    /**
     * A null notice hides the overlay. Otherwise the overlay is shown, with either the detail
     * block or the default text.
     */
    public void setMaintenanceView(@Nullable HashMap<String,String> notice) {
        if (null == maintenanceView) {
            return;
        }

        if (null == notice) {
            maintenanceView.setVisibility(GONE);
            return;
        }

        maintenanceView.setVisibility(VISIBLE);
        String startDate = notice.get("startDate");
        String endDate = notice.get("endDate");
        String content = notice.get("content");

        final LinearLayout maintenanceDetailInfo = findViewById(R.id.llMaintenanceDetailInfo);
        final TextView tvMaintenanceDefaultContent = findViewById(R.id.tvMaintenanceDefaultContent);
        // If any of the three keys is missing or blank, the default text is shown instead of
        // partial details.
        if (NXStringUtil.isNullOrBlank(startDate) ||
                NXStringUtil.isNullOrBlank(endDate) ||
                NXStringUtil.isNullOrBlank(content)) {
            maintenanceDetailInfo.setVisibility(GONE);
            tvMaintenanceDefaultContent.setVisibility(VISIBLE);
        } else {
            final TextView tvMaintenanceTime = findViewById(R.id.tvMaintenanceTime);
            // For example, startDate "S" and endDate "E" are shown as "S - E".
            tvMaintenanceTime.setText(startDate + " - " +endDate);
            final TextView tvMaintenanceContent = findViewById(R.id.tvMaintenanceContent);
            tvMaintenanceContent.setText(content);
            maintenanceDetailInfo.setVisibility(View.VISIBLE);
            tvMaintenanceDefaultContent.setVisibility(GONE);
        }
    }

    public void setOnClickCloseListener(OnClickCloseListener listener)
    {
        onClickCloseListener = listener;
    }

    public void setOnTabSelectedListener(NXPTabBar.OnTabSelectedListener listener)
    {
        onTabSelectedListener = listener;
    }

    public void setSelectedTabIndex(int index)
    {
        if ( tabBar != null )
        {
            tabBar.setSelectedTabIndex(index);
        }
    }
}
