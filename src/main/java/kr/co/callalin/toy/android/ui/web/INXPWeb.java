/*
 * Contract for an in-app web screen. It is opened over an activity with a URL or a full request,
 * can load more pages, navigate back and close, and reports closing and loading to listeners set
 * on it.
 */
package kr.co.callalin.toy.android.ui.web;

import android.app.Activity;

import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.web.NXPWebSettings;
import kr.co.callalin.npaccount.web.NXPWebURLRequest;

/**
 * An in-app web screen: shown over an activity, loaded with a URL or a request, navigated back,
 * and closed.
 */
public interface INXPWeb {
    void show(Activity activity, String url);

    void show(Activity activity, NXPWebURLRequest request);

    void load(String url);

    void load(NXPWebURLRequest request);

    /**
     * Meant to be checked before goBack, for example to decide whether a back press navigates back
     * or closes the screen.
     */
    boolean canGoBack();

    void goBack();

    void close();

    NXPWebSettings getWebSettings();

    void setWebSettings(NXPWebSettings webSettings);

    /**
     * Receives the notice when the screen closes.
     */
    void setCloseListener(NPCloseListener closeListener);

    void setWebViewListener(NXPWebViewListener webViewListener);
}
