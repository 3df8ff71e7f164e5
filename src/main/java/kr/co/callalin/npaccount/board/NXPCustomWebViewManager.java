/*
 * Manages at most one NXPCustomWebView overlay attached to an activity's window. The single
 * customWebView field is shared by all methods, and it counts as showing only while it is non-null
 * and has a parent. show creates and attaches the view, or only updates its margins if one is
 * already attached. goUrl, goBack and close act on that view on the main thread and answer the
 * listener once with a result object. close detaches, clears and forgets the view, so the next
 * show builds a new one.
 */
package kr.co.callalin.npaccount.board;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;

import kr.co.callalin.npaccount.board.result.NXCloseCustomWebResult;
import kr.co.callalin.npaccount.board.result.NXPGoUrlCustomWebResult;
import kr.co.callalin.npaccount.board.result.NXShowCustomWebResult;
import kr.co.callalin.toy.android.ui.board.view.NXPCustomWebView;
import kr.co.callalin.toy.listener.NPListener;

public class NXPCustomWebViewManager {

	/*
	 *
	 * SINGLETON
	 *
	 */

	private NXPCustomWebView customWebView;

	private NXPCustomWebViewManager() {}

	public static NXPCustomWebViewManager getInstance() {
		return NXPCustomWebViewManager.Singleton.instance;
	}

	private static class Singleton {
		private final static NXPCustomWebViewManager instance = new NXPCustomWebViewManager();
	}

	/*
	* Singleton END
	*/

	private void dispatchResult(@Nullable NPListener listener, NXToyResult result) {
		if (listener != null) {
			listener.onResult(result);
		}
	}

	/**
	 * The decor view is the window's root, so a child added here is drawn above the activity's
	 * content.
	 */
	private ViewGroup getDecorView(Activity activity) {
		return (ViewGroup) activity.getWindow().getDecorView();
	}

	@Nullable
	private ViewGroup getParentViewGroup(View view) {
		ViewParent parent = view.getParent();

		if (parent instanceof ViewGroup) {
			return (ViewGroup) parent;
		}

		return null;
	}

	/**
	 * Removes customWebView from its parent and clears it
	 *
	 * @return False if customWebView is null
	 */
	private boolean removeCustomViewFromParent() {
		// A null field means nothing was shown or close already ran. close still dispatches its
		// result in that case.
		if (customWebView == null) {
			return false;
		}

		ViewGroup parentViewGroup = getParentViewGroup(customWebView);

		if (parentViewGroup != null) {
			parentViewGroup.removeView(customWebView);
		}

		// The view is cleared before the reference is dropped. After this, isShowing is false.
		customWebView.clear();
		customWebView = null;

		return true;
	}

	private void runOnUiThread(Runnable runnable) {
		// On the main thread the runnable runs inline, so the listener can be called before the
		// public method returns. From any other thread it is posted and runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	private void setMargin(FrameLayout.LayoutParams layoutParams, Rect margin) {
		layoutParams.topMargin = margin.top;
		layoutParams.bottomMargin = margin.bottom;
		layoutParams.leftMargin = margin.left;
		layoutParams.rightMargin = margin.right;
	}

	/**
	 * The state is read on the caller's thread, not posted to the main thread.
	 */
	public boolean canGoBack() {
		if (isShowing()) {
			return customWebView.canGoBack();
		}

		return false;
	}

	public void close(@Nullable final NPListener listener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				removeCustomViewFromParent();

				dispatchResult(listener, new NXCloseCustomWebResult());
			}
		});
	}

	public void goBack(@Nullable final NPListener listener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isShowing()) {
					customWebView.goBack(null);
				}

				// Answered once whether or not anything is shown, as close and goUrl are.
				dispatchResult(listener, new NXPGoUrlCustomWebResult());
			}
		});
	}

	/**
	 * Load url for CustomWebView.
	 *
	 * @param url
	 * @param postData
	 * @param listener
	 */
	public void goUrl(@NonNull final String url, @Nullable final String postData, @Nullable final NPListener listener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If nothing is attached, the listener is answered at once and no load is
				// attempted.
				if (isShowing() == false) {
					// customWebView is not showing.
					dispatchResult(listener, new NXPGoUrlCustomWebResult());

					return;
				}

				// The listener is answered from whichever callback the view fires. Both send the
				// same result type, and the error details only go to the log.
				customWebView.loadUrl(url, postData, new NXPCustomWebView.NXPCustomWebViewListener() {
					@Override
					public void onError(int errorCode, String description, String failUrl) {
						ToyLog.dd("onError, code:" + errorCode + ", description:" + description + ", failUrl:" + failUrl);
						dispatchResult(listener, new NXPGoUrlCustomWebResult());
					}

					@Override
					public void onLoadCompleted(String loadedUrl) {
						dispatchResult(listener, new NXPGoUrlCustomWebResult());
					}
				});
			}
		});
	}

	/**
	 * A view that exists but has been detached counts as not showing.
	 */
	public boolean isShowing() {
		if (customWebView == null) {
			return false;
		}

		return customWebView.getParent() != null;
	}

	public void show(@NonNull final Activity activity, @NonNull final Rect margin, @Nullable final NPListener listener) {
		// If a view is already showing, only its margins change. It stays in the activity it was
		// first added to, even if a different activity is passed here.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean showing = isShowing();

				if (showing) {
					// The cast relies on the FrameLayout.LayoutParams set when the view was
					// created below.
					FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) customWebView.getLayoutParams();
					ToyLog.dd("layoutParam :" + layoutParam);

					if (layoutParam != null) {
						ToyLog.dd("layoutParam class name:" + layoutParam.getClass().getName());

						setMargin(layoutParam, margin);

						// Requesting a layout is what makes the new margins take effect.
						// invalidate forces a redraw.
						customWebView.invalidate();
						customWebView.requestLayout();
					}

					dispatchResult(listener, new NXShowCustomWebResult());
				} else {
					customWebView = new NXPCustomWebView(activity);

					// MATCH_PARENT minus the margins sets the covered area. For example, a Rect(0,
					// 100, 0, 0) margin leaves the top 100 pixels of the window uncovered and
					// fills the rest.
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

					setMargin(layoutParams, margin);

					customWebView.setLayoutParams(layoutParams);

					getDecorView(activity).addView(customWebView);

					dispatchResult(listener, new NXShowCustomWebResult());
				}
			}
		});
	}
}
