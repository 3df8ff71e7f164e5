package kr.co.callalin.mdev.android.view.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that swallows repeated clicks: a click that comes within the delay of the last
 * one passed on is dropped, so a double tap opens a screen or sends a request only once.
 */
public abstract class NXClickListener implements View.OnClickListener {

    private static final long DEFAULT_CLICK_EVENT_DELAY_TIME = 500L;

    private long clickEventDelayTime = DEFAULT_CLICK_EVENT_DELAY_TIME;
    private long lastClickTime = 0L;

    public void setClickEventDelayTime(long clickEventDelayTime) {
        this.clickEventDelayTime = clickEventDelayTime;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime > 0L && now - lastClickTime < clickEventDelayTime) {
            return;
        }
        lastClickTime = now;
        onSwallowClick(v);
    }

    protected abstract void onSwallowClick(View v);
}
