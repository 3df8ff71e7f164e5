/*
 * Loading events of NXPWebView, passed on from its web view client.
 */
package kr.co.callalin.toy.android.ui.web;

import kr.co.callalin.npaccount.web.result.NXPToyWebResult;

/**
 * Told when a page of the web view starts or finishes loading, or fails to load.
 */
public interface NXPWebViewListener {
    void onStartedLoading(String url);

    void onFinishedLoading(String url);

    /**
     * The result holds the web view's error code, its description and the failing URL.
     */
    void onReceivedError(NXPToyWebResult result);
}
