/*
 * Closing-banner layout with a background image plus exit, custom and close buttons. All four are
 * routed through one click listener that dispatches by view id to callbacks set by the owner. It
 * also acts as an ImageLoadingListener: a completed download becomes the background bitmap and a
 * failure is only logged. Setters that configure a child do nothing when initView did not find
 * that child.
 */
package kr.co.callalin.toy.android.ui.banner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPClosingBannerView extends NXPRelativeLayout implements ImageLoadingListener {
    private ImageView backgroundImageView;
    private Button closeButton;
    private View.OnClickListener closeButtonClickListener;
    private View.OnClickListener closingBannerClickListener;
    private Button customButton;
    private View.OnClickListener customButtonClickListener;
    private Button exitButton;
    private View.OnClickListener exitButtonClickListener;

    public NXPClosingBannerView(Context context) {
        super(context);
    }

    public NXPClosingBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPClosingBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sends each click to the stored callback for that view id; a callback that was never set
     * makes the click a no-op.
     */
    private NXClickListener onSwallowClickSListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int id = v.getId();

            if (id == R.id.closingBannerExitButton) {
                if (exitButtonClickListener != null) {
                    exitButtonClickListener.onClick(v);
                }

            } else if (id == R.id.closingBannerCustomButton) {
                if (customButtonClickListener != null) {
                    customButtonClickListener.onClick(v);
                }

            } else if (id == R.id.closingBannerImageView) {
                if (closingBannerClickListener != null) {
                    closingBannerClickListener.onClick(v);
                }

            } else if (id == R.id.closeBtn) {
                if (closeButtonClickListener != null) {
                    closeButtonClickListener.onClick(v);
                }
            }
        }
    };

    @Override
    protected void initView() {
        // Each child lookup is null-checked, so a layout without one of these ids simply lacks
        // that control.
        backgroundImageView = (ImageView) findViewById(R.id.closingBannerImageView);
        if (backgroundImageView != null) {
            backgroundImageView.setOnClickListener(onSwallowClickSListener);
        }

        exitButton = (Button) findViewById(R.id.closingBannerExitButton);
        if (exitButton != null) {
            exitButton.setOnClickListener(onSwallowClickSListener);
        }

        customButton = (Button) findViewById(R.id.closingBannerCustomButton);
        if (customButton != null) {
            customButton.setOnClickListener(onSwallowClickSListener);
        }

        closeButton = (Button) findViewById(R.id.closeBtn);
        if (closeButton != null) {
            closeButton.setOnClickListener(onSwallowClickSListener);
        }
    }

    /**
     * Cancel events are ignored, so the current image stays.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (backgroundImageView != null) {
            backgroundImageView.setImageBitmap(loadedImage);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Failures only log; the background keeps whatever image it already had.
        ToyLog.d("closingBanner image load failed. imageUri:" + imageUri + " , failReason:" + failReason);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    /**
     * Makes the custom button visible, overriding its layout visibility. Text and callback are
     * dropped when the button is missing.
     */
    public void setCustomButton(String text, View.OnClickListener onClickListener) {
        if (customButton != null) {
            customButton.setVisibility(VISIBLE);
            customButton.setText(text);
            this.customButtonClickListener = onClickListener;
        }
    }

    /**
     * Shows a bundled drawable centred without scaling in place of a downloaded image.
     */
    public void setDefaultClosingBannerImage() {
        if (backgroundImageView != null) {
            backgroundImageView.setImageResource(R.drawable.nexon_logo);
            backgroundImageView.setScaleType(ImageView.ScaleType.CENTER);
        }
    }

    /**
     * Unlike setCustomButton, this leaves the button's visibility as the layout set it.
     */
    public void setExitButton(String text, View.OnClickListener onClickListener) {
        if (exitButton != null) {
            exitButton.setText(text);
            this.exitButtonClickListener = onClickListener;
        }
    }

    /**
     * Unlike the button setters, this and the banner-image setter store the callback even when the
     * matching view is missing.
     */
    public void setOnCloseButtonClickListener(View.OnClickListener onCloseButtonClickListener) {
        this.closeButtonClickListener = onCloseButtonClickListener;
    }

    public void setOnClosingBannerClickListener(View.OnClickListener onClosingBannerClickListener) {
        this.closingBannerClickListener = onClosingBannerClickListener;
    }
}
