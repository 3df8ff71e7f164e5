/*
 * Three independent callbacks. A click also receives the Activity to act on, and a failure
 * receives the NXToyResult carrying the error fields.
 */
package kr.co.callalin.npaccount.listener;

import android.app.Activity;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Told about a promotion banner: a click on it with its land info, its dismissal, or a failure to
 * show it.
 */
public interface NPBannerListener {
    void onBannerClick(Activity activity, String landInfo);

    void onDismissBanner();

    void onFailed(NXToyResult result);
}
