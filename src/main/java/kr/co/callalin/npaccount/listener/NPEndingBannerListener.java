/*
 * Three callbacks. onBannerClick and onExit receive the Activity to act on, while dismissal
 * carries nothing.
 */
package kr.co.callalin.npaccount.listener;

import android.app.Activity;

/**
 * Told about the ending banner: a click on it with its land info, its dismissal, or the user
 * choosing to exit.
 */
public interface NPEndingBannerListener {
    void onBannerClick(Activity activity, String landInfo);

    void onDismissBanner();

    void onExit(Activity activity);
}
