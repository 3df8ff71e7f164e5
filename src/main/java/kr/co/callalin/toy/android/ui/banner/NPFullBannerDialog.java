/*
 * A full-screen dialog that shows a list of banners one at a time, in a WebView hosted by
 * NXPBannerView. The caller builds it with newInstance and must set the banner list, and normally
 * the group code, before the view is created. createView resets the index and wires the close,
 * banner-click and checkbox callbacks; activityCreated then loads banner 0. Each close through
 * onBackPressed logs the event and advances currentBannerIdx, then either loads the next banner or
 * asks NXBannerManager to dismiss the dialog after the last one. Log events go out under
 * "TOY_Banner" as JSON built from a shared set of banner fields. A configuration change rebuilds
 * the view while keeping the WebView, the index and the backed-up view state.
 */
package kr.co.callalin.toy.android.ui.banner;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.npaccount.stats.NXLog;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.banner.view.NXPBannerView;
import kr.co.callalin.toy.android.ui.util.NXPUIBackupUtil;
import kr.co.callalin.toy.listener.NXPWebViewClientInterface;

public class NPFullBannerDialog extends NPDialogBase {

    public static final String TAG = "NPFullBannerDialog";

    /**
     * The landType value for which loadNextBanner hides the work-on button.
     */
    private static final int WORK_ON_BTN_TYPE_NONE = 2;

    private NXPBannerView bannerView;
    private List<NXToyBanner> bannerList;

    private NXBannerManager bannerManager;

    private int groupCode;
    /**
     * The index into bannerList of the banner on screen. It selects the banner for logging, the
     * checkbox date and loadNextBanner.
     */
    private int currentBannerIdx;

    public static NPFullBannerDialog newInstance(Activity activity){
        NPFullBannerDialog fragment = new NPFullBannerDialog();
        Bundle args = new Bundle();

        final int theme = NPDialogBase.getToyDefaultTheme(activity);
        args.putInt("android:" + "theme", theme);
        fragment.setArguments(args);

        return fragment;
    }

    public void setGroupCode(int groupCode) {
        this.groupCode = groupCode;
    }

    public void setBannerInfoList(List<NXToyBanner> bannerList){
        this.bannerList = bannerList;
    }

    @Override
    protected void activityCreated() {
        // Loads index 0, set by createView; bannerList must already be set and non-empty, or this
        // throws.
        loadNextBanner();
    }

    /**
     * Logs a do-not-show-today event if the box is checked, then dismisses at once, skipping any
     * remaining banners, unlike onBackPressed.
     */
    public void closeBanner() {
        sendDoNotShowToday();
        dismiss();
    }

    @Override
    public View createView() {
        currentBannerIdx = 0;
        bannerManager = NXBannerManager.getInstance(applicationContext);

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final String dontShowToday = localeManager.getString(R.string.dont_show_today);
        bannerView = (NXPBannerView) View.inflate(applicationContext, R.layout.nxp_banner_view, null);

        bannerView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // The close button goes through onBackPressed, so it advances to the next banner
                // instead of dismissing outright.
                onBackPressed();
            }
        });

        bannerView.setOnBannerClickListener(new NXPBannerView.NXPBannerClickListener() {
            @Override
            public void onClick(int key, int clickInfo) {
                // A negative key is rejected; any other key is used directly as an index into
                // bannerList.
                if (key < 0) {
                    ToyLog.d("key is invalid banner key:" + key);
                    return;
                }

                // clickInfo 0 maps to landControl 1, and any other value maps to 0.
                int landControl;
                if (clickInfo == 0) {
                    landControl = 1;
                } else {
                    landControl = 0;
                }

                sendButtonClickedBannerNXLog(bannerList.get(key));
                bannerManager.clickBanner(getActivity(), NPFullBannerDialog.this, bannerList.get(key), landControl);
            }
        });

        bannerView.setOnCheckBoxChangeListener(new NXPBannerView.NXPBannerCheckBoxChangeListener() {
            @Override
            public void onChangeCheckBox(boolean bChecked) {
                // Guards against the index having moved past the end, which onBackPressed does
                // after the last banner.
                if (currentBannerIdx >= bannerList.size()) {
                    ToyLog.d("banner currentIndex is invalid  curIndex:" + currentBannerIdx + "  , bannerSize:" + bannerList.size());
                    return;
                }

                if (bChecked) {
                    // Checking stores today's date in yyyyMMdd form for the banner's sn;
                    // unchecking stores an empty string for it.
                    bannerManager.setNotShowDateForBanner(bannerList.get(currentBannerIdx).sn, NXDateUtil.getCurrentTimeFormat("yyyyMMdd"));
                } else {
                    bannerManager.setNotShowDateForBanner(bannerList.get(currentBannerIdx).sn, "");
                }
            }
        });

        bannerView.setCheckBoxButtonText(dontShowToday);
        // The WebView's client forwards its callbacks to bannerView, passed here as the
        // NXPWebViewClientInterface.
        WebView bannerWebView = createBannerWebView(bannerView);
        bannerView.addBannerWebView(bannerWebView);

        return bannerView;
    }

    @Override
    public synchronized void onBackPressed() {
        // Logged before the increment, so the event describes the banner being closed.
        sendCloseBannerNXLog();

        currentBannerIdx++;

        // With 3 banners, closing index 2 makes it 3, which is not below 3, so the dialog is
        // dismissed.
        if (currentBannerIdx < bannerList.size()) {
            loadNextBanner();
        } else {
            bannerManager.dismissBannerDialog(getDialog());
        }
    }

    private WebView createBannerWebView(NXPWebViewClientInterface winClientInterface) {
        WebView webView = new WebView(getActivity());

        webView.setVerticalScrollbarOverlay(true);
        webView.setWebViewClient(new NXPBannerWebViewClient(winClientInterface));

        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled; wide viewport together with overview mode makes the page fit the
        // view's width.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        return webView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        // The existing WebView is detached before the rebuild and attached to the new view
        // afterwards, so the loaded page carries over.
        WebView webView = bannerView.removeBannerWebView();

        // State of the listed view ids is captured from the old hierarchy before the content view
        // is replaced.
        List<NXPUIBackupUtil.ViewData> viewDataList = NXPUIBackupUtil.backupViewDataFromDialog(dialog, bannerView.getBackupResouceIdList());

        // createView resets currentBannerIdx to 0 and creates a new banner manager, so the index is
        // kept across the call; the new view is then given the current banner key.
        int savedBannerIdx = currentBannerIdx;
        bannerView = (NXPBannerView) createView();
        currentBannerIdx = savedBannerIdx;
        bannerView.addBannerWebView(webView);
        bannerView.setBannerKey(currentBannerIdx);
        dialog.setContentView(bannerView);

        // Restored only after setContentView, so the ids resolve in the new hierarchy.
        NXPUIBackupUtil.restoreViewDataToDialog(dialog, viewDataList);
    }

    private void sendBannerNXLog(String logInfo) {
        NXLog.getInstance().sendNXLog("TOY_Banner", logInfo);
    }

    @NonNull
    private Map<String, Object> getBannerNXLogDefaultSet() {
        Map<String, Object> params = new HashMap<>();

        NXToyBanner bannerInfo = null;
        if (bannerList != null) {
            if (bannerList.size() > currentBannerIdx) {
                bannerInfo = bannerList.get(currentBannerIdx);
            }
        }

        if (bannerInfo == null) {
            return params;
        }

        // groupCode is logged as the placement id.
        params.put("placementid", String.valueOf(groupCode));
        params.put("bannerid", bannerInfo.sn);
        params.put("bannername", bannerInfo.bannerName);
        params.put("bannertype", "banner");

        return params;
    }

    private void sendDoNotShowToday() {
        // Logs only when the checkbox is checked.
        if (bannerView.isCheckedDontShowToday()) {
            Map<String, Object> params = getBannerNXLogDefaultSet();
            params.put("linktype", "donotshowtoday");
            sendBannerNXLog(NXJsonUtil.toJsonString(params));
        }
    }

    private void sendCloseBannerNXLog() {
        // If the box is checked, the do-not-show-today event is sent in place of the close event,
        // so each close sends one event.
        Map<String, Object> params = getBannerNXLogDefaultSet();

        sendDoNotShowToday();
        if (bannerView.isCheckedDontShowToday()) {
            return;
        }

        params.put("linktype", "closebutton");
        sendBannerNXLog(NXJsonUtil.toJsonString(params));
    }

    private void sendButtonClickedBannerNXLog(NXToyBanner banner) {
        Map<String, Object> params = getBannerNXLogDefaultSet();

        // OPEN_URL is logged as "browser". Any other land type uses its enum name with underscores
        // removed and lower-cased, so a name A_B becomes "ab".
        String linkType = banner.landType == NXToyBanner.NXToyBannerLandType.OPEN_URL.getValue() ? "browser" : NXToyBanner.NXToyBannerLandType.valueOf(banner.landType).name().replaceAll("_", "").toLowerCase();
        params.put("linktype", linkType);

        // linkvalue is added only when NXStringUtil.isNotNull accepts landURL.
        if (NXStringUtil.isNotNull(banner.landURL)) {
            params.put("linkvalue", banner.landURL);
        }

        sendBannerNXLog(NXJsonUtil.toJsonString(params));
    }

    private void loadNextBanner() {
        // Throws if currentBannerIdx is out of range; createView starts it at 0, and onBackPressed
        // checks it before calling.
        NXToyBanner banner = bannerList.get(currentBannerIdx);

        // The work-on button is hidden when the banner has no button text or its landType is
        // WORK_ON_BTN_TYPE_NONE.
        if (NXStringUtil.isNull(banner.buttonText) || banner.landType == WORK_ON_BTN_TYPE_NONE) {
            bannerView.setWorkOnButtonVisibility(View.GONE);
        } else {
            bannerView.setWorkOnButtonText(banner.buttonText);
            bannerView.setWorkOnButtonVisibility(View.VISIBLE);
        }

        // The checkbox is cleared for every banner, so a choice made on one does not carry over to
        // the next.
        bannerView.setChecked(false);
        bannerView.loadUrl(banner.imgURL, currentBannerIdx);
    }

    /**
     * Forwards each WebViewClient callback to the interface given at construction. With a null
     * interface, URL loading falls back to the default behavior and the other callbacks do
     * nothing.
     */
    private class NXPBannerWebViewClient extends WebViewClient {
        private NXPWebViewClientInterface webViewClientInterface;

        public NXPBannerWebViewClient(NXPWebViewClientInterface webViewClientInterface) {
            this.webViewClientInterface = webViewClientInterface;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (webViewClientInterface != null) {
                return webViewClientInterface.shouldOverrideUrlLoading(view, url);
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (webViewClientInterface != null) {
                webViewClientInterface.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (webViewClientInterface != null) {
                // When a page finishes, a log with only the default banner fields is sent before
                // the event is forwarded, and only if an interface is set.
                sendBannerNXLog(NXJsonUtil.toJsonString(getBannerNXLogDefaultSet()));
                webViewClientInterface.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (webViewClientInterface != null) {
                webViewClientInterface.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }
}
