/*
 * The four WebViewClient callbacks for navigation and page loading, with their signatures, so
 * another object can receive them.
 */
package kr.co.callalin.toy.listener;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * The page callbacks of a WebViewClient, handed on to a view that shows the page.
 */
public interface NXPWebViewClientInterface {
    /**
     * Returning true stops the web view from loading the URL itself.
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
