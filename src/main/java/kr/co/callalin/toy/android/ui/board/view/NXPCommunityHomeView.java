/*
 * A scroll view that builds the community home from a result. It clears its content layout, then
 * adds place1 and then place2, each with a banner view and a thread list view when it has items.
 * The view is itself the listener of every child it adds and forwards clicks to the outer
 * listeners, which are read at click time and may be set before or after. pause and resume stop
 * and start the auto scrolling of the full banners.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityHome;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityThread;

/**
 * The community's home tab: the home's two places one under the other, each with its banners
 * (the first place's as a sliding full banner, the second's as a list) and its threads.
 */
public class NXPCommunityHomeView extends ScrollView implements NXPCommunityBannerListener, NXPCommunityThreadListener {

    private NXPCommunityBannerListener bannerListener;
    private NXPCommunityThreadListener threadListener;

    public NXPCommunityHomeView(Context context) {
        super(context);
    }

    public NXPCommunityHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityHomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private LinearLayout getContentLayout() {
        // Looked up on every call rather than cached.
        return (LinearLayout) findViewById(R.id.content_layout);
    }

    public void setCommunityInfo(NXToyGetCommunityResult communityInfo) {
        LinearLayout contentLayout = getContentLayout();
        // Cleared first, so a repeated call replaces the content instead of adding to it. A null
        // result or home leaves the content empty.
        contentLayout.removeAllViews();
        if (communityInfo == null || communityInfo.home == null) {
            return;
        }

        // place1's banners show as a sliding full banner, and place2's banners as a list.
        addPlace(contentLayout, communityInfo.home.place1, true);
        addPlace(contentLayout, communityInfo.home.place2, false);
    }

    private void addPlace(LinearLayout contentLayout, NXToyCommunityHome.NXToyCommunityHomePlace place, boolean fullBanner) {
        if (place == null) {
            return;
        }

        // A null or empty banner list adds no banner view; the threads are handled separately
        // below.
        List<NXToyCommunityBanner> banners = place.banners;
        if (banners != null && !banners.isEmpty()) {
            if (fullBanner) {
                NXPCommunityFullBannerView bannerView = (NXPCommunityFullBannerView) inflate(getContext(), R.layout.nxp_community_full_banner_view, null);
                // The child reports to this view, which passes the click on through onClickBanner.
                bannerView.setBannerListener(this);
                bannerView.setBanners(banners);
                contentLayout.addView(bannerView);
            } else {
                NXPCommunityBannerListView bannerView = (NXPCommunityBannerListView) inflate(getContext(), R.layout.nxp_community_banner_list_view, null);
                bannerView.setBannerListener(this);
                bannerView.setBanners(banners);
                contentLayout.addView(bannerView);
            }
        }

        List<NXToyCommunityThread> threads = place.threads;
        if (threads != null && !threads.isEmpty()) {
            NXPCommunityThreadListView threadView = (NXPCommunityThreadListView) inflate(getContext(), R.layout.nxp_community_thread_list_view, null);
            threadView.setThreadListener(this);
            threadView.setThreads(threads);
            contentLayout.addView(threadView);
        }
    }

    @Override
    public void onClickBanner(NXToyCommunityBanner banner) {
        // A click with no outer listener set is dropped.
        if (bannerListener != null) {
            bannerListener.onClickBanner(banner);
        }
    }

    @Override
    public void onClickThread(NXToyCommunityThread thread) {
        if (threadListener != null) {
            threadListener.onClickThread(thread);
        }
    }

    public void setBannerListener(NXPCommunityBannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void setThreadListener(NXPCommunityThreadListener threadListener) {
        this.threadListener = threadListener;
    }

    public void pause() {
        // Stops the auto scroll of every full banner currently in the content layout.
        setFullBannersScrolling(false);
    }

    public void resume() {
        setFullBannersScrolling(true);
    }

    /**
     * Walks only the direct children of the content layout, which is where addPlace puts the
     * banner views.
     */
    private void setFullBannersScrolling(boolean scrolling) {
        LinearLayout contentLayout = getContentLayout();
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View child = contentLayout.getChildAt(i);
            if (child instanceof NXPCommunityFullBannerView) {
                if (scrolling) {
                    ((NXPCommunityFullBannerView) child).startAutoScroll();
                } else {
                    ((NXPCommunityFullBannerView) child).stopAutoScroll();
                }
            }
        }
    }
}
