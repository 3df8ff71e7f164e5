/*
 * Displays one tappable community banner image, picking the landscape or portrait URL from the
 * orientation passed to setBanner. Images load through the Universal Image Loader singleton, which
 * is configured with disk caching on first use if nothing has set it up yet. A tap anywhere on the
 * item, filtered by NXClickListener, goes to an optional listener together with the banner held at
 * that moment.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;

public class NXPCommunityBannerItem extends NXPConstraintLayout {

    private NXToyCommunityBanner banner;
    private ImageView bannerImageView;

    private OnClickBannerListener onClickBannerListener;

    public NXPCommunityBannerItem(Context context) {
        super(context);
    }

    public NXPCommunityBannerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityBannerItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing until both initView and setBanner have run. Every orientation other than
     * landscape, including undefined, selects the vertical image. A URL that NXStringUtil.isNull
     * rejects clears the image, so a reused item does not keep showing the previous banner.
     */
    private void displayBanner(int orientation) {
        if (bannerImageView == null || banner == null) {
            return;
        }

        final String bannerImageUrl
            = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? banner.horizontalImageUrl
            : banner.verticalImageUrl;

        if (NXStringUtil.isNull(bannerImageUrl)) {
            bannerImageView.setImageDrawable(null);
            return;
        }

        ensureInitImageLoader();
        ImageLoader.getInstance()
            .displayImage(bannerImageUrl, bannerImageView);
    }

    /**
     * Initialises the singleton only once per process. Later calls keep whatever configuration is
     * already in place, even if another part of the app set it.
     */
    private void ensureInitImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration
                .Builder(getContext())
                .defaultDisplayImageOptions(defaultOptions)
                .build();

            imageLoader.init(config);
        }
    }

    /**
     * Passes the banner stored at tap time, which is null if setBanner was never called.
     */
    private void notifyOnClickBanner() {
        if (onClickBannerListener != null) {
            onClickBannerListener.onClickBanner(banner);
        }
    }

    public NXToyCommunityBanner getBanner() {
        return banner;
    }

    @Override
    protected void initView() {
        bannerImageView = (ImageView) findViewById(R.id.banner_image_view);
        // The click listener sits on the whole item, so the area around the image also counts as a
        // tap.
        this.setOnClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                notifyOnClickBanner();
            }
        });
    }

    /**
     * The banner is stored before it is displayed, so getBanner and the click callback always
     * refer to the banner on screen.
     */
    public void setBanner(NXToyCommunityBanner banner, int orientation) {
        this.banner = banner;
        displayBanner(orientation);
    }

    public void setOnClickBannerListener(OnClickBannerListener onClickBannerListener) {
        this.onClickBannerListener = onClickBannerListener;
    }

    public interface OnClickBannerListener {
        void onClickBanner(NXToyCommunityBanner banner);
    }
}
