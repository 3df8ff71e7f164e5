/*
 * Hosts a stack of WebViews in one frame, so that a page opening a new window gets a fresh WebView
 * on top, and Back walks first through the visible view's history and then down the stack. Every
 * WebView is set up by initWebView, which appends it to webViewQueue, and the last entry is the
 * one on screen. The chrome client creates and closes stacked views. The web view client drives
 * the shared progress bar and reports one outcome of a load to the stored listener, then drops it.
 * URLs with other schemes are sent out as VIEW intents.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.Deque;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

public class NXPCustomWebView extends FrameLayout {

    /**
     * Receives the result of the latest public loadUrl. The client callbacks set it to null after
     * the first completion or error, so each load reports at most once.
     */
    private NXPCustomWebViewListener listener;
    /**
     * Stack of open windows, oldest first. Only the last one is attached as a child beside the
     * progress bar; the others stay detached until the window above them closes.
     */
    private Deque<WebView> webViewQueue = new ArrayDeque<>();
    /**
     * Shared spinner, shown on page start and hidden on finish or error. It has to stay the
     * topmost child so it draws above the web view.
     */
    private ProgressBar progressBar;

    public NXPCustomWebView(Context context) {
        super(context);

        // default progressbar
        progressBar = new ProgressBar(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(lp);
        // Stays hidden until the first onPageStarted.
        progressBar.setVisibility(View.GONE);

        // default webview
        WebView defaultWebView = new WebView(context);
        // initWebView also pushes the view onto webViewQueue, so the stack holds exactly one entry
        // after construction.
        initWebView(defaultWebView);
        defaultWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The web view is added before the progress bar so the bar sits above it in drawing order.
        addView(defaultWebView);
        addView(progressBar);
    }

    private void dismissProgressbar() {
        if(progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Null only when the stack is empty.
     */
    private WebView getCurrentWebView() {
        // 가장 끝에 있는 것이 , 최신녀석임.
        return webViewQueue.peekLast();
    }

    /**
     * Gives a WebView this class's settings and clients and registers it as the newest window.
     * Callers still have to size it and add it to the layout themselves.
     */
    private void initWebView(WebView view) {
        view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Allowing script-opened windows together with multiple-window support is what makes
        // WebView call onCreateWindow instead of reusing the same view.
        view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setSupportMultipleWindows(true);

        view.getSettings().setDomStorageEnabled(true);
        view.getSettings().setDatabaseEnabled(true);

        if (Build.VERSION.SDK_INT >= 21) {
            // Lets an HTTPS page load some insecure subresources instead of blocking all of them;
            // this setting exists only from API 21.
            view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        view.setWebViewClient(new NXPWebViewClient());
        view.setWebChromeClient(new NXPChromeClient());

        WebSettings ws = view.getSettings();
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);

        // Appending here is what makes the newly configured view the current one for
        // getCurrentWebView.
        webViewQueue.addLast(view);
    }

    @Nullable
    private WebView replaceToPrevWebView() {

        try {

            ToyLog.dd("customVebViewQueue size :" + webViewQueue.size());

            // 기준점은 1임.
            if (webViewQueue.size() <= 1) {
                return null;
            }

            WebView tempWebView = webViewQueue.removeLast();
            tempWebView.stopLoading();
            removeView(tempWebView);

            WebView newWebView = webViewQueue.peekLast();
            if (newWebView != null) {
                // Re-attaching works because onCreateWindow removed this view from the layout when
                // the new window covered it.
                addView(newWebView);

                // progress bar를 가장 위로 올려줌.(여기서 addView하면 progress bar가 안보임 .)
                bringChildToFront(progressBar);
            }
            return newWebView;

        } catch (Exception e) {
            ToyLog.d("closeWindow exception:" + e.toString());
        }

        return null;
    }

    private void showProgressbar() {
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when the current window has history or a stacked window can be closed; the two checks
     * match the two branches of goBack.
     */
    public boolean canGoBack() {

        WebView v = getCurrentWebView();
        if (v == null) {
            ToyLog.d("In canGoBack, currentWebView is null");
            return false;
        }

        if (v.canGoBack()) {
            return true;
        }

         return webViewQueue.size() > 1 ? true : false;
    }

    /**
     * Afterwards the stack is null, so this is meant as the last call on this view.
     */
    public void clear() {
        removeAllViews();
        webViewQueue.clear();
        webViewQueue = null;
        progressBar = null;
        listener = null;
    }

    /**
     * Reports to the listener passed in, not the stored one. It calls onError when nothing can go
     * back, and onLoadCompleted with the revealed window's current URL when a stacked window is
     * closed. When going back in history it calls nothing here; that result only reaches a stored
     * listener that is still set, through the page callbacks.
     */
    public void goBack(@Nullable NXPCustomWebViewListener listener) {
        if(canGoBack() == false) {
            if(listener != null) {
                listener.onError(-1 , "Can not go back." , "");
            }
            return;
        }

        WebView v = getCurrentWebView();

        if (v.canGoBack()) {
            // back history가 있을때는
            v.goBack();
        } else {

            WebView newWebView = replaceToPrevWebView();

            if(newWebView == null) {
                if(listener != null) {
                    listener.onError(-1 , "Can not go back." , "");
                }
            }else {
                if(listener != null) {
                    listener.onLoadCompleted(newWebView.getUrl());
                }
            }
        }
    }

    /**
     * Stores the listener for the page callbacks, replacing any earlier one that never got a
     * result, and loads into the current window.
     */
    public void loadUrl(@NonNull String url,  @Nullable String postData,  @Nullable NXPCustomWebViewListener listener ) {

        ToyLog.dd("Custom web view load Url. url :" + url + " postData:" + postData);

        this.listener = listener;

        loadUrl(url, postData);
    }

    private void loadUrl(String url, String postData) {
        WebView v = getCurrentWebView();
        if (v == null) {
            ToyLog.d("currentWebView is null");
            return;
        }

        // A POST is sent when NXStringUtil.isNotNull accepts postData, with the UTF-8 bytes of the
        // string as its body; otherwise this is a plain GET.
        if (NXStringUtil.isNotNull(postData)) {
            v.postUrl(url, postData.getBytes(Charset.forName("UTF-8")));
        } else {
            v.loadUrl(url);
        }
    }

    /**********************************************************************************************/
    public interface NXPCustomWebViewListener {
        /**
         * code is the WebViewClient error code, or -1 when goBack cannot go back.
         */
        void onError(int code, String description, String failingUrl);
        /**
         * Called with the loaded URL once progress reached 100, or with the revealed window's URL
         * after goBack closes a window.
         */
        void onLoadCompleted(String url);
    }

    /**********************************************************************************************/
    public class NXPChromeClient extends WebChromeClient {
        /**
         * A page closing a window by script pops the top of the stack. The result of
         * replaceToPrevWebView is ignored, so no listener is told.
         */
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            ToyLog.dd("============onCloseWindow================");
            replaceToPrevWebView();
        }

        /**
         * Answers a page's request for a new window with a fresh WebView that covers the old one;
         * the old view is detached but stays in webViewQueue. Handing the new view back through
         * the WebViewTransport and sending resultMsg is what lets WebView load the popup into it.
         * Returning true claims the request; on an exception false is returned.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            ToyLog.dd("onCreateWindow ");

            try {
                // This also detaches the progress bar, which is added back after the new view so
                // it stays on top.
                removeAllViews();

                WebView newWebView = new WebView(getContext());
                initWebView(newWebView);

                newWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


                addView(newWebView);

                if(progressBar != null) {
                    addView(progressBar);
                }

                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

                return true;
            } catch (Exception e) {
                ToyLog.d("onCreateWindow exception:" + e);
            }

            return false;
        }

        /**
         * On releases whose version string starts with "4." and with an Activity context, the
         * alert is shown as a non-cancelable NXPAlertDialog whose only button confirms the result,
         * and true tells WebView the alert is handled. In every other case the default handling
         * runs.
         */
        @Override
        public boolean onJsAlert (WebView view,  String url,  String message,  final JsResult result)
        {
            String androidVersion = Build.VERSION.RELEASE;

            if(androidVersion.startsWith("4.")) {
                Context context = getContext();
                ToyLog.d("context info: " + context.getClass().getName() );
                // The dialog needs an Activity window, so other contexts fall back to the default.
                if(context instanceof Activity) {
                    NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
                    NXPAlertDialog d = new NXPAlertDialog.Builder(context).setMessage(message)
                            .setPositiveButton(localeManager.getString(R.string.yes), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    result.confirm();
                                }
                            }).setCancelable(false).create();
                    d.show();
                }else {
                    return super.onJsAlert(view, url, message, result);
                }
                return true;
            }else {
                // 4.x version 이 아니면 그대로 기존 dialog를 쓴다.
                return super.onJsAlert(view, url, message, result);
            }
        }

        /**
         * Same version and context rules as onJsAlert, plus a second button that cancels the
         * result so the script's confirm returns false.
         */
        @Override
        public boolean onJsConfirm(WebView view,  String url,  String message,  final JsResult result)
        {
            String androidVersion = Build.VERSION.RELEASE;

            if(androidVersion.startsWith("4.")) {
                Context context = getContext();
                ToyLog.d("context info: " + context.getClass().getName() );
                if(context instanceof Activity) {
                    NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
                    NXPAlertDialog d = new NXPAlertDialog.Builder(context).setMessage(message)
                            .setPositiveButton(localeManager.getString(R.string.yes), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    result.confirm();
                                }
                            })
                            .setNegativeButton(localeManager.getString(R.string.no), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    result.cancel();
                                }
                            })
                            .setCancelable(false).create();
                    d.show();
                }else {
                    return super.onJsConfirm(view, url, message, result);
                }
                return true;
            }else {
                // 4.x version 이 아니면 그대로 기존 dialog를 쓴다.
                return super.onJsConfirm(view, url, message, result);
            }
        }


    }

    /**********************************************************************************************/
    public class NXPWebViewClient extends WebViewClient{

        /**
         * Returns false to let this WebView load the URL itself and true when the URL is taken
         * away from it; the prefix check also covers https. Any other scheme becomes a browsable
         * VIEW intent. If starting it throws, the failure is only logged and true is still
         * returned, so the page neither loads the URL nor sees an error.
         */
        private boolean handleUri(Uri uri) {
            final String url = uri.toString();
            ToyLog.dd("uri.toString() :" + url);

            // http and about:blank stay in this web view; anything else is handed to an external activity.
            if (url.startsWith("http") || url.startsWith("about:blank")) {
                return false;
            }

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // With no component set, the system's intent resolution picks the activity.
                intent.setComponent(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | intent.FLAG_ACTIVITY_SINGLE_TOP);
                getContext().startActivity(intent);
            }catch (Exception e) {
                ToyLog.d("startActivity Exception.:" + e);
            }

            return true;
        }

        /**
         * Only a finish at full progress counts as success; an earlier finish leaves the listener
         * waiting for a later call or an error.
         */
        @Override
        public void onPageFinished(WebView webview, String url)
        {
            dismissProgressbar();

            int progress = webview.getProgress();

            ToyLog.dd("NXPWebViewClient.onPageFinished url:" + url + " , progress: "+progress);

            // 100%로 되었을때만 성공으로 간주한다.
            if(progress < 100) {
                return;
            }

            if(listener != null) {
                listener.onLoadCompleted(url);
                // Clearing makes the report one-shot, so later page finishes in the same view do
                // not report again.
                listener = null;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgressbar();

            ToyLog.dd("NXPWebViewClient.onPageStarted url:" + url);
        }

        /**
         * Older callback with an int error code. The first error ends the load for the listener,
         * which is then cleared.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String url) {
            dismissProgressbar();

            ToyLog.d("NXPCustomWebview.onReceivedError. errorCode "+errorCode+" description "+description+" url "+url);
            if (listener != null) {
                listener.onError(errorCode , description , url);
                listener = null;
            }
        }

        /**
         * Request-based overload, called on API 24 and later. Both overloads go through handleUri,
         * so routing is the same on every release.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view,
                                                WebResourceRequest request) {
            final Uri uri = request.getUrl();

            ToyLog.dd("shouldOverrideUrlLoading(WebView view, WebResourceRequest request) :" + uri + "  method:" + request.getMethod() + " , header:" + request.getRequestHeaders());

            return handleUri( uri);
        }

        /**
         * String overload, called by older releases.
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view,
                                                final String urlString) {

            final Uri uri = Uri.parse(urlString);

            ToyLog.dd("shouldOverrideUrlLoading(WebView view, String url) :" + uri);

            return handleUri(uri);
        }
    }



}
