/*
 * Shows community banners as a vertical RecyclerView list. Its adapter is the only holder of the
 * banners, the orientation and the two aspect ratios. setBanners, setDimensionRatio and
 * setScreenOrientation forward to the adapter, and do nothing when the layout has no
 * recycler_view. Each bind gives an item its banner and the aspect ratio for the current
 * orientation. Item clicks go back up through notifyOnClickBanner to whichever listener is set at
 * that moment.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;

public class NXPCommunityBannerListView extends NXPConstraintLayout implements NXPCommunityContentView {

    private BannerListAdapter adapter;

    private NXPCommunityBannerListener bannerListener;

    public NXPCommunityBannerListView(Context context) {
        super(context);
    }

    public NXPCommunityBannerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityBannerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Items call back through this method rather than capturing the listener, so replacing the
     * listener later still reaches clicks from items already created.
     */
    private void notifyOnClickBanner(NXToyCommunityBanner banner) {
        if (bannerListener != null) {
            bannerListener.onClickBanner(banner);
        }
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        if (recyclerView != null) {
            // Changes in item content do not change the size of the RecyclerView itself.
            recyclerView.setHasFixedSize(true);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);

            BannerListAdapter adapter = new BannerListAdapter();
            recyclerView.setAdapter(adapter);

            // The adapter stays null when the layout lacks recycler_view, which turns all the
            // public setters into no-ops.
            this.adapter = adapter;
        }
    }

    public void setBannerListener(NXPCommunityBannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void setBanners(List<NXToyCommunityBanner> banners) {
        if (adapter != null) {
            adapter.setBanners(banners);
        }
    }

    /**
     * The ratios are ConstraintLayout dimensionRatio strings such as "16:9". They are only stored
     * and take effect at the next bind. Call this before setBanners or setScreenOrientation,
     * because only those two refresh the list.
     */
    public void setDimensionRatio(String landscape, String portrait) {
        if (adapter != null) {
            adapter.setDimensionRatio(landscape, portrait);
        }
    }

    @Override
    public void setScreenOrientation(int orientation) {
        if (adapter != null) {
            adapter.setOrientation(orientation);
        }
    }

    class BannerListAdapter extends RecyclerView.Adapter<BannerItemViewHolder> {

        /**
         * The adapter keeps its own list, so later changes to the caller's list are not seen until
         * setBanners is called again.
         */
        private final List<NXToyCommunityBanner> banners = new ArrayList<>();

        /**
         * While the orientation is undefined, bound items use the vertical image and the portrait
         * ratio.
         */
        private int orientation = Configuration.ORIENTATION_UNDEFINED;
        private String dimensionRatioLandscape;
        private String dimensionRatioPortrait;

        /**
         * A position outside the list gives null instead of throwing.
         */
        private NXToyCommunityBanner getBanner(int position) {
            if (position >= 0 && position < banners.size()) {
                return banners.get(position);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return banners.size();
        }

        @Override
        public void onBindViewHolder(BannerItemViewHolder holder, int position) {
            holder.setBanner(getBanner(position), orientation);
            // Uses the same landscape test as the item, so the image and the ratio always agree.
            // Every orientation other than landscape uses the portrait ratio.
            holder.setDimensionRatio(orientation == Configuration.ORIENTATION_LANDSCAPE ?
                dimensionRatioLandscape : dimensionRatioPortrait);
        }

        @Override
        public BannerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The root of the item layout must be an NXPCommunityBannerItem, or this cast throws.
            NXPCommunityBannerItem itemView = (NXPCommunityBannerItem) LayoutInflater
                .from(getContext())
                .inflate(R.layout.nxp_community_banner_item, parent, false);
            itemView.setOnClickBannerListener(new NXPCommunityBannerItem.OnClickBannerListener() {
                @Override
                public void onClickBanner(NXToyCommunityBanner banner) {
                    notifyOnClickBanner(banner);
                }
            });

            return new BannerItemViewHolder(itemView);
        }

        /**
         * Passing null empties the list. Any call redraws the whole list.
         */
        void setBanners(List<NXToyCommunityBanner> banners) {
            this.banners.clear();
            if (banners != null) {
                this.banners.addAll(banners);
            }
            notifyDataSetChanged();
        }

        public void setDimensionRatio(String landscape, String portrait) {
            dimensionRatioLandscape = landscape;
            dimensionRatioPortrait = portrait;
        }

        /**
         * A call with the current value causes no rebind. A new value rebinds every item, with its
         * new image URL and ratio.
         */
        void setOrientation(int orientation) {
            if (this.orientation == orientation) { // 변경사항 없음
                return;
            }
            this.orientation = orientation;
            notifyDataSetChanged();
        }
    }

    class BannerItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView bannerImageView;

        public BannerItemViewHolder(NXPCommunityBannerItem itemView) {
            super(itemView);
            // Full width and content height are set here, overriding whatever params the inflater
            // gave the item view.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

            bannerImageView = (ImageView) itemView.findViewById(R.id.banner_image_view);
        }

        void setBanner(NXToyCommunityBanner banner, int orientation) {
            ((NXPCommunityBannerItem) itemView).setBanner(banner, orientation);
        }

        void setDimensionRatio(String dimensionRatio) {
            if (bannerImageView != null) {
                // Width matches the parent and height is 0, so ConstraintLayout works out the
                // height from dimensionRatio. For example, "2:1" on an item 1000 px wide gives a
                // 500 px tall image. A null ratio leaves the height at 0.
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT, 0);

                layoutParams.dimensionRatio = dimensionRatio;
                bannerImageView.setLayoutParams(layoutParams);
            }
        }
    }
}
