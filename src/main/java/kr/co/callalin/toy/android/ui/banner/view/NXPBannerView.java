/*
 * Shows a banner image inside a WebView supplied from outside and reports clicks through
 * NXPBannerClickListener, tagged with the current banner key. The caller attaches a WebView with
 * addBannerWebView; loadUrl then wraps the image URL in an HTML page whose image tap navigates to
 * the npbanner scheme. shouldOverrideUrlLoading catches that navigation and reports CLICK_IMAGE,
 * while the work-on button reports CLICK_BUTTON. The "don't show today" row toggles a checkbox and
 * notifies NXPBannerCheckBoxChangeListener, and page start and finish show and hide the progress
 * bar. removeBannerWebView detaches the WebView and hands it back.
 */
package kr.co.callalin.toy.android.ui.banner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.listener.NXPWebViewClientInterface;

public class NXPBannerView extends NXPRelativeLayout implements NXPWebViewClientInterface {
    /**
     * Click types passed as the second argument of NXPBannerClickListener.onClick.
     */
    public static final int CLICK_BUTTON = 0;
    public static final int CLICK_IMAGE = 1;

    private static final String MIME_TYPE = "text/html";
    private static final String ENCODING_TYPE = "UTF8";
    private static final String formattedHtml = "<html><head><meta name=\"viewport\" content=\"initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0\"></head><body style='margin:0;padding:0; background-color:#454545;'><script>function c(){document.location.href='npbanner://clickimg';}</script><style type='text/css'>img { width: 100%% ; height: auto; }</style><img onclick='c()' src=\"%s\"/></body></html>";

    private View.OnClickListener closeButtonClickListener;
    private NXPBannerClickListener bannerClickListener;
    private NXPBannerCheckBoxChangeListener checkBoxChangeListener;

    private TextView dontshowTodayText;
    private TextView workOnButtonTextView;
    private ProgressBar progressBar;
    private CheckBox dontShowTodayCheckBox;
    private RelativeLayout webviewContainer;
    private WebView bannerWebView;
    private View workOnButtonLayout;

    /**
     * Key sent with every click; this initial value stays until loadUrl or setBannerKey replaces
     * it.
     */
    private int bannerKey = -1017;

    public NXPBannerView(Context context) {
        super(context);
    }

    public NXPBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * One listener serves the close button, the work-on button and the checkbox row, dispatching
     * by view id; initView sets its click delay to 300 ms.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int id = v.getId();
            if (id == R.id.closeBtn) {
                if (closeButtonClickListener != null) {
                    closeButtonClickListener.onClick(v);
                }

            } else if (id == R.id.bannerWorkOnButtonLayout) {
                if (bannerClickListener != null) {
                    bannerClickListener.onClick(bannerKey, CLICK_BUTTON);
                }

            } else if (id == R.id.dontShowTodayLayout) {
                toggleCheckBox();
            }
        }
    };

    /**
     * Flips the checkbox itself and reports the new value. Nothing happens, and the listener is
     * not called, when the checkbox is missing.
     */
    private void toggleCheckBox() {
        if (dontShowTodayCheckBox != null) {
            boolean checked = !dontShowTodayCheckBox.isChecked();
            dontShowTodayCheckBox.setChecked(checked);
            if (checkBoxChangeListener != null) {
                checkBoxChangeListener.onChangeCheckBox(checked);
            }
        }
    }

    /**
     * The WebView is kept only when the container exists; otherwise the call does nothing and
     * bannerWebView is unchanged. The WebView must not already have a parent, because
     * ViewGroup.addView rejects a child that has one.
     */
    public void addBannerWebView(WebView webView) {
        if (webView == null) {
            return;
        }

        if (webviewContainer != null) {
            this.bannerWebView = webView;
            webviewContainer.addView(bannerWebView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Returns the ids of child views in this layout as a fixed-size list from Arrays.asList.
     */
    public List<Integer> getBackupResouceIdList() {
        return Arrays.asList(
                R.id.bannerProgressBar,
                R.id.dontShowTodayCheckBox,
                R.id.dontShowTodayText,
                R.id.bannerWorkOnButtonTextView,
                R.id.bannerWorkOnButtonLayout

        );
    }

    /**
     * Gives callers an empty string instead of null when the text view is missing.
     */
    public CharSequence getWorkOnButtonText() {
        if (workOnButtonTextView == null) {
            return "";
        } else {
            return workOnButtonTextView.getText();
        }
    }

    @Override
    protected void initView() {
        // Any of these views may be absent from the inflated layout, so every use below is
        // null-checked.
        webviewContainer = (RelativeLayout) findViewById(R.id.bannerWebviewContainer);
        progressBar = (ProgressBar) findViewById(R.id.bannerProgressBar);
        dontShowTodayCheckBox = (CheckBox) findViewById(R.id.dontShowTodayCheckBox);
        dontshowTodayText = (TextView) findViewById(R.id.dontShowTodayText);
        workOnButtonTextView = (TextView) findViewById(R.id.bannerWorkOnButtonTextView);
        workOnButtonLayout = findViewById(R.id.bannerWorkOnButtonLayout);
        if (workOnButtonLayout != null) {
            workOnButtonLayout.setOnClickListener(onSwallowClickListener);
        }

        View closeButton = findViewById(R.id.closeBtn);
        if (closeButton != null) {
            closeButton.setOnClickListener(onSwallowClickListener);
        }

        View dontShowTodayLayout = findViewById(R.id.dontShowTodayLayout);
        if (dontShowTodayLayout != null) {
            dontShowTodayLayout.setOnClickListener(onSwallowClickListener);
        }

        onSwallowClickListener.setClickEventDelayTime(300L);
    }

    /**
     * Reports false when the checkbox is missing, the same as an unchecked box.
     */
    public boolean isCheckedDontShowToday() {
        if (dontShowTodayCheckBox == null) {
            ToyLog.d("dontShowTodyCheckBox is null.");
            return false;
        }

        return dontShowTodayCheckBox.isChecked();
    }

    /**
     * Ignored when no WebView is attached, and in that case the key is not updated either. The url
     * fills the img src as it stands; for example, "banner.png" gives src="banner.png". With a
     * null base URL, the page has no origin of its own.
     */
    public void loadUrl(String url, int key) {

        if (bannerWebView == null) {
            ToyLog.d("In loadBanner, bannerWebView is null");
            return;
        }

        bannerKey = key;

        bannerWebView.loadDataWithBaseURL(null, String.format(formattedHtml, url), MIME_TYPE, ENCODING_TYPE, null);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Hides the progress bar on finish; onPageStarted shows it, and showProgrees and
        // stopProgress do the same when called directly.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Errors are only logged and do not change the progress bar.
        ToyLog.e("onReceivedError, errorCode " + errorCode + " description " + description + " url " + failingUrl);
    }

    @Nullable
    public WebView removeBannerWebView() {
        // When the container is missing, this returns null and bannerWebView stays set. Otherwise
        // it detaches the view and clears the field, so loadUrl is ignored until another WebView
        // is added.
        if (webviewContainer == null) {
            return null;
        }

        webviewContainer.removeView(bannerWebView);

        WebView removedWebView = bannerWebView;
        this.bannerWebView = null;

        return removedWebView;
    }

    public void setBannerKey(int bannerKey) {
        this.bannerKey = bannerKey;
    }

    public void setCheckBoxButtonText(CharSequence text) {
        if (dontshowTodayText != null) {
            dontshowTodayText.setText(text);
        }
    }

    public void setChecked(boolean checked) {
        if (dontShowTodayCheckBox != null) {
            dontShowTodayCheckBox.setChecked(checked);
        }
    }

    public void setOnBannerClickListener(NXPBannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    public void setOnCheckBoxChangeListener(NXPBannerCheckBoxChangeListener checkBoxChangeListener) {
        this.checkBoxChangeListener = checkBoxChangeListener;
    }

    public void setOnCloseButtonClickListener(View.OnClickListener closeButtonClickListener) {
        this.closeButtonClickListener = closeButtonClickListener;
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
    }

    public void setWorkOnButtonText(CharSequence text) {
        if (workOnButtonTextView != null) {
            workOnButtonTextView.setText(text);
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE; ignored when the layout is missing.
     */
    public void setWorkOnButtonVisibility(int visibility) {
        if (workOnButtonLayout == null) {
            return;
        }
        workOnButtonLayout.setVisibility(visibility);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Consumes the custom scheme so the WebView does not try to load it, and reports an image
        // click with the current key. Any other URL returns false and loads normally.
        if (url.startsWith("npbanner://clickimg")) {
            if (bannerClickListener != null) {
                bannerClickListener.onClick(bannerKey, CLICK_IMAGE);
            }
            return true;
        } else {
            return false;
        }
    }

    public void showProgrees() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void stopProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the checkbox's new state after each toggle from the row.
     */
    public interface NXPBannerCheckBoxChangeListener {
        public void onChangeCheckBox(boolean isChecked);
    }

    /**
     * Receives the banner key and CLICK_BUTTON or CLICK_IMAGE.
     */
    public interface NXPBannerClickListener {
        public void onClick(int bannerKey, int clickType);
    }
}
