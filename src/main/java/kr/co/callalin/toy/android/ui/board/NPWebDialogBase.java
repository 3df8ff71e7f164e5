/*
 * Base for web dialogs. createView makes a default WebView unless a subclass already made one,
 * calls initContent to lay out the screen and read webInfo, sets the web view up, wires the header
 * buttons and loads getURL(). The web view client checks each address in this order: registered
 * scheme actions, then the completion address (which dismisses), then http and about: addresses
 * (which load in place), and anything else goes outside. On a configuration change the layout is
 * rebuilt around the same web view, and onDismiss reports the close once.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.nio.charset.StandardCharsets;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.web.NXPWebView;

/**
 * Base of the SDK's web dialogs: a subclass creates currentWebView in createView and lays out its
 * screen in initContent; this class sets the web view up, loads the page of webInfo, routes the
 * registered schemes to their listeners and reports the close once to the close listener.
 */
public abstract class NPWebDialogBase extends NPDialogBase {

    /**
     * Made in createView unless a subclass sets it earlier. The same instance is kept across
     * configuration changes, so the page is not reloaded.
     */
    protected WebView currentWebView;
    protected FrameLayout webViewContainer;
    protected View backButton;
    protected View closeButton;
    protected ProgressBar progressBar;
    /**
     * Set by initContent. getURL, loadURL and the web view client read it, so initContent must run
     * before any load.
     */
    protected NXPWebInfo webInfo;
    protected NXToyLocaleManager localeManager;

    /**
     * Cleared on the first report in onDismiss.
     */
    private NPCloseListener closeListener;
    /**
     * May stay null, in which case no scheme is intercepted.
     */
    private List<NXPSchemeAction> schemeActions;

    public abstract String getDialogName();

    public abstract NXToyRequestTag getRequestTag();

    /**
     * The views whose visibility is kept when the layout is built again for a new configuration.
     */
    abstract List<Integer> getManagedViewIdList();

    /**
     * Sets the dialog's content view, puts currentWebView into webViewContainer and reads webInfo.
     */
    abstract void initContent(Dialog dialog);

    public void setCloseListener(NPCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * The scheme actions with their listeners: webInfo travels as JSON in the arguments, which
     * keeps no listener.
     */
    public void setSchemeActions(List<NXPSchemeAction> schemeActions) {
        this.schemeActions = schemeActions;
    }

    /**
     * A subclass that needs its own web view creates it before calling this.
     */
    @Override
    public View createView() {
        if (currentWebView == null) {
            currentWebView = new WebView(getActivity());
            currentWebView.setBackgroundResource(R.color.nxp_color_common_webview_background);
        }
        // Set before initContent so that a subclass can use it there.
        localeManager = NXToyLocaleManager.getInstance(applicationContext);

        // The order matters: initContent sets webInfo and the header views, which initWebView's
        // client, setHeaderButtonClickListener and getURL then use.
        initContent(getDialog());
        initWebView(currentWebView);
        setHeaderButtonClickListener();

        // A dialog whose page is chosen later (after createView) has no address yet.
        String url = getURL();
        if (url != null) {
            loadURL(url);
        }
        // The content view is the dialog's own, set in initContent.
        return null;
    }

    protected void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        // Pages get JavaScript and DOM storage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // Taken from an overridable factory, so a subclass can supply its own NPWebViewClient.
        webView.setWebViewClient(getWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }

    protected NPWebViewClient getWebViewClient() {
        return new NPWebViewClient();
    }

    /**
     * Back goes back in the page's history (closing at its start), close closes.
     */
    protected void setHeaderButtonClickListener() {
        View.OnClickListener headerListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons and tells them apart by identity. Any view
                // other than backButton dismisses.
                if (v == backButton) {
                    onBackPressed();
                } else {
                    dismiss();
                }
            }
        };
        // A null button is skipped, since a layout may lack one.
        for (View button : new View[]{backButton, closeButton}) {
            if (button != null) {
                button.setOnClickListener(headerListener);
            }
        }
    }

    /**
     * A subclass may return null here to defer the load.
     */
    protected String getURL() {
        return webInfo.getUrl();
    }

    /**
     * Posts webInfo's post data, or sends its headers, with the page the dialog opens.
     */
    protected void loadURL(String url) {
        ToyLog.d(getDialogName() + " loadURL : " + url);

        // Post data is sent only when loading webInfo's own address; any other address loads by
        // GET, with webInfo's headers when present. For example, an address with appended query
        // parameters differs from webInfo's address and loads by GET.
        if (url.equals(webInfo.getUrl()) && webInfo.getPostData() != null) {
            // The post body is encoded as UTF-8.
            currentWebView.postUrl(url, webInfo.getPostData().getBytes(StandardCharsets.UTF_8));
        } else if (webInfo.getHeaders() != null) {
            currentWebView.loadUrl(url, webInfo.getHeaders());
        } else {
            currentWebView.loadUrl(url);
        }
    }

    protected void hideProgressbar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void evaluateJavascript(String script) {
        // The script's result is ignored. currentWebView must already exist, so this must not be
        // called before createView.
        currentWebView.evaluateJavascript(script, null);
    }

    @Override
    public void onBackPressed() {
        // With no web view, or at the start of the page's history, back dismisses the dialog.
        if (currentWebView != null && currentWebView.canGoBack()) {
            currentWebView.goBack();
        } else {
            dismiss();
        }
    }

    /**
     * Builds the layout of the new configuration around the same web view, so the page stays.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Dialog dialog = getDialog();
        if (dialog == null || currentWebView == null) {
            return;
        }

        // Visibilities are saved by view id first, because initContent inflates fresh views that
        // carry the layout's defaults.
        SparseIntArray visibilities = new SparseIntArray();
        for (int id : getManagedViewIdList()) {
            View view = dialog.findViewById(id);
            if (view != null) {
                visibilities.put(id, view.getVisibility());
            }
        }

        if (webViewContainer != null) {
            // The web view is taken out of its old container first, since a view can have only one
            // parent and initContent adds it to the new one.
            webViewContainer.removeView(currentWebView);
        }
        // Also reads webInfo again from the arguments and replaces the header, progress and
        // container views.
        initContent(dialog);

        for (int i = 0; i < visibilities.size(); i++) {
            View view = dialog.findViewById(visibilities.keyAt(i));
            if (view != null) {
                view.setVisibility(visibilities.valueAt(i));
            }
        }
        // The new header buttons need their listener again.
        setHeaderButtonClickListener();
    }

    /**
     * The close listener hears of the close once, however often the dialog is dismissed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The listener is taken and cleared before the call, so a second dismiss reports nothing.
        NPCloseListener listener = closeListener;
        closeListener = null;
        if (listener != null) {
            // Always reports success with an empty message, tagged with this dialog's name and
            // request tag.
            NXToyCloseResult closeResult = new NXToyCloseResult(NXToyErrorCode.SUCCESS.getCode(), "");
            closeResult.screenName = getDialogName();
            closeResult.requestTag = getRequestTag().getValue();
            listener.onClose(closeResult);
        }
    }

    /**
     * The web view client of the web dialogs: the progress bar follows the loading, a registered
     * scheme goes to its listener with the address's query, the completion address closes the
     * dialog, and other non-web addresses open in the app that handles them.
     */
    protected class NPWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Actions are tried in list order; the first whose perform returns true consumes the
            // address and stops the load.
            if (schemeActions != null) {
                for (NXPSchemeAction schemeAction : schemeActions) {
                    if (schemeAction.perform(url)) {
                        return true;
                    }
                }
            }

            String completionUrl = webInfo.getCompletionUrl();
            // Matches by prefix, so the completion address followed by a query still closes the
            // dialog.
            if (NXStringUtil.isNotNull(completionUrl) && url.startsWith(completionUrl)) {
                dismiss();
                return true;
            }

            // "http" also covers https. These addresses, and about: pages, load in the web view
            // itself.
            if (url.startsWith("http") || url.startsWith("about:")) {
                return false;
            }

            // Whatever openOutside returns tells the web view whether the load was handled.
            return NXPWebView.openOutside(getActivity(), url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgressbar();

            if (backButton != null) {
                // INVISIBLE rather than GONE keeps the button's space, so the header does not
                // shift.
                backButton.setVisibility(view.canGoBack() ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            ToyLog.d(getDialogName() + " onReceivedError " + errorCode + " " + description + " " + failingUrl);
            // Only logs and hides the progress bar; the dialog stays open.
            hideProgressbar();
        }
    }
}
