/*
 * Frame holding one Android WebView, built by createWebView and set up by initWebView from every
 * constructor. load records the current request and loads its URL, with headers if the request has
 * them. Each navigation goes through handleUrl: the request's scheme actions come first, then the
 * request's link lists decide whether the address stays in the view or opens outside. Page start,
 * finish and error go to the NXPWebViewListener, if one is set.
 */
package kr.co.callalin.toy.android.ui.web;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;

import java.util.List;

import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.jsinterface.NXPWebJavascriptInterface;
import kr.co.callalin.npaccount.web.NXPWebURLRequest;
import kr.co.callalin.npaccount.web.result.NXPToyWebResult;

/**
 * The SDK's web view: an Android web view in a frame that loads NXPWebURLRequests, hands their
 * schemes to the schemes' listeners, opens their web links in the browser and tells a
 * NXPWebViewListener how the loading goes. Subclasses may make their own web view and chrome
 * client, and route addresses their own way in handleUrl.
 */
public class NXPWebView extends FrameLayout {

    /**
     * Where an address asked for opens: in this web view, or in the browser.
     */
    public enum BrowserAction {
        /**
         * Stays in this web view when the address is http(s) or about:.
         */
        INTERNAL,
        /**
         * Always opened by another app through openOutside.
         */
        EXTERNAL
    }

    /**
     * Created in init; subclasses supply it through createWebView.
     */
    private WebView webView;
    private NXPWebViewListener webViewListener;
    /**
     * The last request passed to load. Scheme and link rules for later navigations come from it.
     */
    private NXPWebURLRequest currentRequest;

    public NXPWebView(@NonNull Context context) {
        super(context);
        init();
    }

    public NXPWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NXPWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Runs from the constructor, so subclass overrides run before the subclass's own fields
        // are set.
        webView = createWebView(getContext());
        initWebView(webView);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @NonNull
    protected WebView createWebView(@NonNull Context context) {
        return new WebView(context);
    }

    @NonNull
    protected WebChromeClient createWebChromeClient() {
        return new WebChromeClient();
    }

    protected void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are turned on for every page.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // The private client routes navigation through handleUrl and page events to the listener.
        webView.setWebViewClient(new NXPWebViewClient());
        webView.setWebChromeClient(createWebChromeClient());
    }

    /**
     * The activity the view was made for, or null when its context is none.
     */
    @Nullable
    protected Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity is found; returns null when the chain
        // ends without one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void load(String url) {
        load(new NXPWebURLRequest(url));
    }

    public void load(NXPWebURLRequest request) {
        // Set before loading, so redirects of this load already follow the new request's rules.
        currentRequest = request;
        if (request.getRequestHeader() != null) {
            webView.loadUrl(request.getUrl(), request.getRequestHeader());
        } else {
            webView.loadUrl(request.getUrl());
        }
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void evaluateJavascript(String script) {
        webView.evaluateJavascript(script, null);
    }

    public void addJavascriptInterface(NXPWebJavascriptInterface javascriptInterface) {
        webView.addJavascriptInterface(javascriptInterface, javascriptInterface.getName());
    }

    public void setWebViewListener(NXPWebViewListener webViewListener) {
        this.webViewListener = webViewListener;
    }

    /**
     * @return true when the address was handled here, false to load it in the web view
     */
    public boolean handleUrl(String url, BrowserAction action) {
        // The first scheme action that claims the URL ends the handling. They are tried in the
        // order of the map's values.
        if (currentRequest != null && currentRequest.getSchemeActions() != null) {
            for (NXPSchemeAction schemeAction : currentRequest.getSchemeActions().values()) {
                if (schemeAction.perform(url)) {
                    return true;
                }
            }
        }

        if (action == BrowserAction.INTERNAL && (url.startsWith("http") || url.startsWith("about:"))) {
            return false;
        }
        return openOutside(getContext(), url);
    }

    /**
     * Opens an address in the app that handles it (the browser for web addresses).
     */
    public static boolean openOutside(Context context, String url) {
        // Returns true even when no app can open the URL; the failure is only logged, so the
        // address never loads in the web view.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            if (!(context instanceof Activity)) {
                // Starting an activity from a context that is not an Activity needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            ToyLog.d("No activity for " + url + " : " + e);
        }
        return true;
    }

    private BrowserAction browserActionOf(String url) {
        // In-app links are checked before web links, so a URL matching both stays INTERNAL. With
        // no request, or no match, the result is INTERNAL.
        if (currentRequest != null) {
            if (startsWithAny(url, currentRequest.getInAppWebLinkURLs())) {
                return BrowserAction.INTERNAL;
            }
            if (startsWithAny(url, currentRequest.getWebLinkURLs())) {
                return BrowserAction.EXTERNAL;
            }
        }
        return BrowserAction.INTERNAL;
    }

    private static boolean startsWithAny(String url, List<String> prefixes) {
        // A null list matches nothing.
        if (prefixes != null) {
            for (String prefix : prefixes) {
                if (url.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    private class NXPWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(url, browserActionOf(url));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (webViewListener != null) {
                webViewListener.onStartedLoading(url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (webViewListener != null) {
                webViewListener.onFinishedLoading(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (webViewListener != null) {
                // The web view's error code and description become the result, with the failing
                // URL added.
                NXPToyWebResult result = new NXPToyWebResult(errorCode, description);
                result.result.url = failingUrl;
                webViewListener.onReceivedError(result);
            }
        }
    }
}
