/*
 * Shows and hides one full-screen spinner over an Activity's content while blocking touches to its
 * window. Both methods share state in static fields, so only one spinner exists at a time. show
 * creates it on first use, and dismiss tears it down and clears the fields so that the next show
 * builds a new one. Both post their work to the main looper, so the views are touched only on the
 * UI thread, in the order the calls were posted.
 */
package com.callalin.platform.store.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class LoadingProgressBar {
	private static ProgressBar progressbar;
	private static RelativeLayout progressLayout;
	private static Window window;

	/**
	 * Returns null with no side effects when there is no activity; otherwise it fills all three
	 * static fields, which dismiss relies on.
	 */
	private static ProgressBar createProgressBar(Activity mainActivity) {
		if (mainActivity == null) {
			return null;
		}

		progressbar = new ProgressBar(mainActivity, null, android.R.attr.progressBarStyleLarge);
		progressbar.setIndeterminate(false);

		progressLayout = new RelativeLayout(mainActivity);
		progressLayout.setGravity(Gravity.CENTER);
		progressLayout.addView(progressbar);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mainActivity.addContentView(progressLayout, params);

		// 다른 터치 이벤트 방지를 위해 Active Activity에 Window listener를 설치한다.
		window = mainActivity.getWindow();
		return progressbar;
	}

	public static void dismiss() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A dismiss when nothing is shown, or a repeated dismiss, does nothing.
				if (progressbar == null) {
					return;
				}
				progressbar.setVisibility(View.GONE);

				progressLayout.removeView(progressbar);

				((ViewManager) progressLayout.getParent()).removeView(progressLayout);

				// 프로그레스 바를 재상성하기 위하여 윈도우 listener를 해제한다.
				window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				window = null;
				progressbar = null;
				progressLayout = null;
			}
		});
	}

	public static void show(final Activity activity) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A second show while a spinner exists reuses it, even for a different activity.
				if (progressbar == null) {
					synchronized (LoadingProgressBar.class) {
						if (progressbar == null) {
							progressbar = createProgressBar(activity);
							if (progressbar == null) {
								return;
							}
						}
					}
				}

				// Reached only when a spinner exists, so window was set by createProgressBar.
				window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				progressbar.setVisibility(View.VISIBLE);
			}
		});
	}
}
