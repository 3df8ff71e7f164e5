/*
 * Shows banners as a horizontal carousel that appears to loop forever and advances by itself. With
 * n > 1 banners the adapter makes n + 2 pages: page 0 repeats the last banner and page n + 1
 * repeats the first. When a scroll settles on either copy, the pager jumps without animation to
 * the matching real page. The indicator shows n dots and maps pager positions back to banner
 * indexes. Auto-scroll posts a runnable on the main handler; it is cancelled while the user drags
 * or the view is hidden, and re-armed after every settle.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;

public class NXPCommunityFullBannerView extends NXPConstraintLayout implements NXPCommunityContentView, ViewPager.OnPageChangeListener {

    /**
     * Delay in milliseconds between automatic page advances.
     */
    private static final int autoScrollInterval = 5 * 1000; // 5초

    private BannerViewPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private NXPCommunityPageIndicator pageIndicator;

    /**
     * The last position reported by onPageSelected or set by setBanners. Both the auto-scroll
     * runnable and the wrap-around jump read it.
     */
    private int selectedPageIndex;
    private NXPCommunityBannerListener bannerListener;

    private Handler autoScrollHandler;
    /**
     * Advances one page with animation and does not re-post itself. The next run is scheduled when
     * the scroll goes idle, and that same idle step handles the wrap from a copy page.
     */
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (viewPager == null || pagerAdapter == null || pagerAdapter.getCount() <= 1) {
                return;
            }

            viewPager.setCurrentItem(selectedPageIndex + 1);
        }
    };

    public NXPCommunityFullBannerView(Context context) {
        super(context);
    }

    public NXPCommunityFullBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityFullBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void notifyOnClickBanner(NXToyCommunityBanner banner) {
        if (bannerListener != null) {
            bannerListener.onClickBanner(banner);
        }
    }

    @Override
    protected void initView() {
        pageIndicator = (NXPCommunityPageIndicator) findViewById(R.id.page_indicator);

        viewPager = (ViewPager) findViewById(R.id.banner_view_pager);
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }

        // The handler uses the main looper, so the runnable changes the ViewPager on the UI
        // thread.
        autoScrollHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // nothing
    }

    /**
     * Maps the pager position to an indicator index. With 3 banners (5 pages), position 0, the
     * copy of the last banner, gives 5 - 3 = 2. Positions 1 to 3 give 0 to 2. Position 4, the copy
     * of the first banner, gives 0. A single page leaves the indicator unchanged.
     */
    @Override
    public void onPageSelected(int position) {
        selectedPageIndex = position;
        if (pagerAdapter == null || pageIndicator == null) {
            return;
        }

        final int pageCount = pagerAdapter.getCount();
        if (pageCount <= 1) {
            return;
        }

        int indicatorIndex;
        if (selectedPageIndex <= 0) {
            indicatorIndex = pageCount - 3;

        } else if (selectedPageIndex >= pageCount - 1) {
            indicatorIndex = 0;

        } else {
            indicatorIndex = selectedPageIndex - 1;
        }
        pageIndicator.setCurrentIndex(indicatorIndex);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pagerAdapter == null) {
            return;
        }

        // Dragging cancels any pending advance, so the carousel never jumps in the middle of a
        // gesture.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            stopAutoScroll();

        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            final int pageCount = pagerAdapter.getCount();
            if (pageCount <= 1) {
                return;
            }

            // With 3 banners, settling on page 0 jumps to page 3 and settling on page 4 jumps to
            // page 1, with the same banner shown and no animation. The resulting onPageSelected
            // updates selectedPageIndex.
            if (selectedPageIndex == 0) {
                viewPager.setCurrentItem(pageCount - 2, false);

            } else if (selectedPageIndex == pageCount - 1) {
                viewPager.setCurrentItem(1, false);
            }
            // Every settle re-arms the timer, and this is what keeps auto-scroll going from page
            // to page.
            startAutoScroll();
        }
    }

    public void setBannerListener(NXPCommunityBannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    /**
     * A new adapter is made on each call, so earlier cached item views are dropped. With several
     * banners the pager starts on page 1, the first real banner. The indicator gets the banner
     * count, not the page count. Auto-scroll is not started here; it starts on
     * setVisibility(VISIBLE) or the next idle settle.
     */
    public void setBanners(List<NXToyCommunityBanner> banners) {
        final int bannerCount = (banners != null) ? banners.size() : 0;
        if (viewPager != null) {
            BannerViewPagerAdapter adapter = new BannerViewPagerAdapter(banners);
            viewPager.setAdapter(adapter);
            pagerAdapter = adapter;

            if (bannerCount > 1) {
                viewPager.setCurrentItem(1, false);
                selectedPageIndex = 1;

            } else {
                viewPager.setCurrentItem(0, false);
                selectedPageIndex = 0;
            }
        }

        if (pageIndicator != null) {
            pageIndicator.setPageCount(bannerCount);
        }
    }

    @Override
    public void setScreenOrientation(int orientation) {
        if (pagerAdapter != null) {
            pagerAdapter.setOrientation(orientation);
        }
    }

    /**
     * Visibility drives auto-scroll. Setting VISIBLE again restarts the five-second wait.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == VISIBLE) {
            startAutoScroll();

        } else {
            stopAutoScroll();
        }
    }

    /**
     * Removing before posting keeps at most one run pending, so repeated starts only restart the
     * delay. With one page or none, nothing is scheduled.
     */
    public void startAutoScroll() {
        if (pagerAdapter == null || pagerAdapter.getCount() <= 1) {
            return;
        }
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
        autoScrollHandler.postDelayed(autoScrollRunnable, autoScrollInterval);
    }

    public void stopAutoScroll() {
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
    }

    class BannerViewPagerAdapter extends PagerAdapter {

        /**
         * Item views are cached by position for the adapter's lifetime and reused whenever
         * ViewPager creates that position again.
         */
        private SparseArray<NXPCommunityBannerItem> cachedBannerItems = new SparseArray<>();
        private final List<NXToyCommunityBanner> banners;
        private final int pageCount;

        private int orientation = Configuration.ORIENTATION_UNDEFINED;

        BannerViewPagerAdapter(List<NXToyCommunityBanner> banners) {
            this.banners = banners;

            final int bannerCount = (banners != null) ? banners.size() : 0;
            // For example, 3 banners give 5 pages, 1 banner gives 1 page and none gives 0.
            pageCount = (bannerCount > 1) ? bannerCount + 2 : bannerCount;
        }

        /**
         * With banners [A, B, C], pages 0 to 4 map to C, A, B, C, A.
         */
        private NXToyCommunityBanner getBanner(int position) {
            if (pageCount == 0) {
                return null;

            } else if (pageCount == 1) {
                return (position == 0) ? banners.get(position) : null;
            }

            // 첫 번째 페이지
            if (position == 0) {
                return banners.get(banners.size() - 1);

                // 마지막 페이지
            } else if (position == pageCount - 1) {
                return banners.get(0);

                // 중간에 있는 모든 페이지
            } else if (position > 0 && position < pageCount - 1) {
                return banners.get(position - 1);

            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged destroy and re-create all pages. This is
         * how setOrientation gets the cached items rebound with the new image.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            NXPCommunityBannerItem itemView = cachedBannerItems.get(position);
            if (itemView == null) {
                itemView = (NXPCommunityBannerItem) inflate(getContext(), R.layout.nxp_community_banner_item, null);
                itemView.setOnClickBannerListener(new NXPCommunityBannerItem.OnClickBannerListener() {
                    @Override
                    public void onClickBanner(NXToyCommunityBanner banner) {
                        notifyOnClickBanner(banner);
                    }
                });
                cachedBannerItems.put(position, itemView);
            }
            // The banner is bound again on every instantiation, even for a cached view, so the
            // current orientation always applies.
            itemView.setBanner(getBanner(position), orientation);

            // destroyItem removed this view from the container earlier, so a cached view can be
            // added back.
            container.addView(itemView);

            return itemView;
        }

        void setOrientation(int orientation) {
            if (this.orientation == orientation) { // 변경사항 없음
                return;
            }
            this.orientation = orientation;
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The view is only detached, not dropped from the cache, so it can be reused for the
            // same position.
            container.removeView((NXPCommunityBannerItem) object);
        }
    }
}
