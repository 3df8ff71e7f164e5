/*
 * Shows a closing-banner dialog built from a JSON banner description carried in the fragment
 * arguments. newInstance stores the JSON and a theme in a Bundle. createView parses that JSON into
 * an NXToyBanner, inflates NXPClosingBannerView, starts an image download and wires the view's
 * controls. The download goes through a bridge listener that keeps the bitmap and forwards to the
 * view. Taps on the image (0), the optional custom button (1), the exit button (2), and back or
 * the close button (3) are each reported to NXBannerManager.clickClosingBanner with that action
 * type.
 */
package kr.co.callalin.toy.android.ui.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.banner.view.NXPClosingBannerView;

public class NXPClosingBannerDialog extends NPDialogBase {
    public static final String TAG = "NXPClosingBannerDialog";

    /**
     * Bundle key under which newInstance stores the raw banner JSON and createView reads it back.
     */
    public static final String KEY_ENDING_BANNER_DATA = "endingBannerData";

    /**
     * Compared against the banner's landType: when they are equal the custom button is not set up,
     * even if button text exists.
     */
    private static final int WORK_ON_BTN_TYPE_NONE = 2;

    /**
     * Holds the bitmap from the latest successful download through the bridge listener; stays null
     * until one completes.
     */
    private Bitmap closingBannerBitmap;
    /**
     * Parsed banner; once setEnddingBannerData has run it is never null, because it falls back to
     * an empty NXToyBanner.
     */
    private NXToyBanner endingBanner;

    /**
     * On success, stores the bitmap in closingBannerBitmap first and then forwards to the wrapped
     * listener; failures are only forwarded. A null listener is allowed, in which case only the
     * bitmap is kept. Start and cancel events reach SimpleImageLoadingListener's empty defaults
     * and are not forwarded.
     */
    private SimpleImageLoadingListener createImageLoaderBridge(final ImageLoadingListener listener) {
        return new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                closingBannerBitmap = loadedImage;

                if (listener != null) {
                    listener.onLoadingComplete(imageUri, view, loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                if (listener != null) {
                    listener.onLoadingFailed(imageUri, view, failReason);
                }
            }
        };
    }

    // actionType: 0 banner image, 1 custom button, 2 exit button, 3 back
    private void handleClosingBannerEvent(int actionType) {
        // Without an attached activity there is nothing to hand to the manager, so the event is
        // dropped.
        Activity activity = getActivity();

        if (activity == null) {
            return;
        }

        NXBannerManager.getInstance(activity).clickClosingBanner(activity, this, endingBanner, actionType);
    }

    /**
     * Any already-initialised global ImageLoader is destroyed and set up again with this dialog's
     * activity and a disc-caching default. The download then runs asynchronously and reports to
     * listener.
     */
    private void loadImage(@NonNull String imgUrl, ImageLoadingListener listener) {
        ImageLoader imageLoader = ImageLoader.getInstance();

        if (imageLoader.isInited() == true) {
            imageLoader.destroy();
        }

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).build();

        imageLoader.init(new ImageLoaderConfiguration.Builder(getActivity()).defaultDisplayImageOptions(options).build());

        ImageLoader.getInstance().loadImage(imgUrl, options, listener);
    }

    /**
     * Only stores the theme under the framework "android:theme" key plus the JSON string; nothing
     * is parsed until createView runs.
     */
    public static NXPClosingBannerDialog newInstance(Activity activity, String endingBannerJson) {
        NXPClosingBannerDialog closingBannerDialog = new NXPClosingBannerDialog();

        Bundle argument = new Bundle();
        argument.putInt("android:theme", NXPClosingBannerDialog.getToyDefaultTheme(activity));
        argument.putString(KEY_ENDING_BANNER_DATA, endingBannerJson);
        closingBannerDialog.setArguments(argument);

        return closingBannerDialog;
    }

    /**
     * A string that NXStringUtil.isNotNull rejects skips parsing. Gson can also return null, for
     * example for the text "null". Both cases end in an empty banner, so later reads of imgURL,
     * buttonText and landType do not hit a null banner.
     */
    private void setEnddingBannerData(String endingBannerJson) {
        ToyLog.d("Set Endding Banner Data. endingBannerJson:" + endingBannerJson);

        if (NXStringUtil.isNotNull(endingBannerJson)) {
            endingBanner = new Gson().fromJson(endingBannerJson, NXToyBanner.class);
        }

        if (endingBanner == null) {
            endingBanner = new NXToyBanner();
        }
    }

    @Override
    public View createView() {
        // The layout's root must be an NXPClosingBannerView or this cast fails.
        NXPClosingBannerView closingBannerView = (NXPClosingBannerView) View.inflate(applicationContext, R.layout.nxp_closing_banner_view, null);

        Bundle argument = getArguments();
        String endingBannerJson = argument.getString(KEY_ENDING_BANNER_DATA);
        // Parsing must happen before any endingBanner field is read below.
        setEnddingBannerData(endingBannerJson);

        closingBannerView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // Routes through onBackPressed, so the close button is reported as action 3 and
                // then gets the base back handling.
                onBackPressed();
            }
        });

        // Only a banner with an image URL gets a download and an image click callback. Without
        // one, the default image is shown and taps on it reach no listener.
        if (NXStringUtil.isNotNull(endingBanner.imgURL)) {
            ImageLoadingListener imageLoadingListener = createImageLoaderBridge(closingBannerView);

            loadImage(endingBanner.imgURL, imageLoadingListener);

            closingBannerView.setOnClosingBannerClickListener(new NXClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    handleClosingBannerEvent(0);
                }
            });

        } else {
            closingBannerView.setDefaultClosingBannerImage();
        }

        // The custom button keeps its layout visibility unless there is text and landType is not
        // the none value. For example, landType 2 with text "Go" leaves it untouched.
        if (NXStringUtil.isNotNull(endingBanner.buttonText) && endingBanner.landType != WORK_ON_BTN_TYPE_NONE) {
            closingBannerView.setCustomButton(endingBanner.buttonText, new NXClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    handleClosingBannerEvent(1);
                }
            });
        }

        // The exit button is wired for every banner, with its text taken from the locale manager.
        String exitBtnText = NXToyLocaleManager.getInstance(applicationContext).getString(R.string.quit_game);

        closingBannerView.setExitButton(exitBtnText, new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                handleClosingBannerEvent(2);
            }
        });

        return closingBannerView;
    }

    @Override
    public void onBackPressed() {
        // Reported before the base back handling runs, while the activity is normally still
        // attached.
        handleClosingBannerEvent(3);
        super.onBackPressed();
    }
}
