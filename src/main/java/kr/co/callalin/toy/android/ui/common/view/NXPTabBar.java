/*
 * A tab strip that keeps a list of Tab wrappers and tracks one selected index. initView wraps the
 * child views already present as tabs and gives each one a shared click handler; addTab appends
 * more tabs. A click finds the tab whose view was clicked and selects it as a user action, while
 * the public setSelectedTabIndex marks the change as programmatic. Selection toggles each view's
 * selected state and sends unselected, selected or reselected events to OnTabSelectedListener.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPTabBar extends NXPLinearLayout
{
    private NXClickListener tabClickListener;
    private OnTabSelectedListener listener;
    /**
     * A tab's position in this list is the index used for selection and in every listener
     * callback.
     */
    private ArrayList<Tab> tabs = new ArrayList<>();
    /**
     * -1 means no tab is selected.
     */
    private int selectedTabIndex = -1;

    public NXPTabBar(Context context)
    {
        super(context);
    }

    public NXPTabBar(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NXPTabBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void addTab(Tab tab)
    {
        // A null tab, or a tab without a view, is ignored without being added.
        if (tab == null)
        {
            return;
        }

        View tabView = tab.getView();

        if (tabView == null)
        {
            return;
        }

        // tabClickListener is created in initView, so tabs added before initView runs get a null
        // click handler.
        tabView.setOnClickListener(tabClickListener);
        addView(tabView);

        tabs.add(tab);
    }

    public int getSelectedTabIndex()
    {
        return selectedTabIndex;
    }

    @Override
    protected void initView()
    {
        tabClickListener = new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                // Matches by view identity and stops at the first hit.
                for (int i = 0; i < tabs.size(); i++)
                {
                    Tab tab = tabs.get(i);

                    if (tab.getView() == view)
                    {
                        setSelectedTabIndex(i, true);
                        break;
                    }
                }
            }
        };

        int childCount =  getChildCount();

        for (int i = 0; i < childCount; i++)
        {
            View childView = getChildAt(i);
            childView.setOnClickListener(tabClickListener);

            Tab tab = new Tab(childView);

            tabs.add(tab);
        }
    }

    public void removeAllTabs()
    {
        // The index is reset as well, so the next selection has no old tab to unselect.
        removeAllViews();

        tabs.clear();
        selectedTabIndex = -1;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener)
    {
        this.listener = listener;
    }

    public void setSelectedTabIndex(int selectedTabIndex)
    {
        setSelectedTabIndex(selectedTabIndex, false);
    }

    private void setSelectedTabIndex(int selectedTabIndex, boolean byUser)
    {
        // Out-of-range indices are ignored with no callback; for example, index 3 with three tabs
        // does nothing.
        if (selectedTabIndex < 0 || selectedTabIndex >= tabs.size())
        {
            return;
        }

        // oldTab is null when nothing has been selected yet.
        Tab oldTab = this.selectedTabIndex >= 0 ? tabs.get(this.selectedTabIndex) : null;
        Tab newTab = tabs.get(selectedTabIndex);

        // Selecting the current tab again only reports a reselect and leaves the selected state
        // unchanged.
        if (this.selectedTabIndex == selectedTabIndex)
        {
            if (listener != null)
            {
                listener.onTabReselected(oldTab, selectedTabIndex, byUser);
            }

            return;
        }

        // Moving from 0 to 2 runs: tab 0 setSelected(false), onTabUnselected(tab0, 0), tab 2
        // setSelected(true), index set to 2, then onTabSelected(tab2, 2). So getSelectedTabIndex
        // returns the old index during the unselect callback and the new one during the select
        // callback.
        if (oldTab != null)
        {
            oldTab.setSelected(false);

            if (listener != null)
            {
                listener.onTabUnselected(oldTab, this.selectedTabIndex, byUser);
            }
        }

        newTab.setSelected(true);

        this.selectedTabIndex = selectedTabIndex;

        if (listener != null)
        {
            listener.onTabSelected(newTab, selectedTabIndex, byUser);
        }
    }

    public static class Tab
    {
        private View tabView;

        public Tab(View view)
        {
            tabView = view;
        }

        public View getView()
        {
            return tabView;
        }

        /**
         * Sets the View's selected flag, which state-list drawables on the tab view can react to.
         */
        public void setSelected(boolean selected)
        {
            if (null != tabView)
            {
                tabView.setSelected(selected);
            }
        }
    }

    public interface OnTabSelectedListener {
        public void onTabSelected(Tab tab, int index, boolean byUser);
        public void onTabUnselected(Tab tab, int index, boolean byUser);
        public void onTabReselected(Tab tab, int index, boolean byUser);
    }
}
