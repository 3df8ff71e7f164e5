/*
 * Lets the SDK see every touch on an activity's window without changing how the window behaves.
 * Each touch is handed to the shared NxDisplayEventInfo singleton first and then passed on. Every
 * method passes to the wrapped callback, so that callback must not be null.
 */
package com.callalin.nexonanalyticssdk.callback;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.callalin.nexonanalyticssdk.feature.inputevent.NxDisplayEventInfo;

/**
 * Wraps an activity window's callback: every touch is recorded for the touch event log, then
 * every call goes on to the original callback unchanged.
 */
public class NxWindowCallback implements Window.Callback {

    /**
     * The callback the window had before this wrapper was installed. Every return value comes from
     * it, so the app's own handling decides what is consumed.
     */
    private final Window.Callback original;

    public NxWindowCallback(Window.Callback original) {
        this.original = original;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Recording happens before the original runs, so a touch is logged even when the original
        // consumes it or throws. The result is the original's, unchanged.
        NxDisplayEventInfo.getInstance().addTouchEvent(event);
        return original.dispatchTouchEvent(event);
    }

    /**
     * Every method from here on only forwards its arguments and returns the original's result.
     * Adding recording to another event kind means changing only that method.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return original.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return original.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return original.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return original.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return original.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return original.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return original.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return original.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return original.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return original.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        original.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onContentChanged() {
        original.onContentChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        original.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        original.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        original.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        original.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return original.onSearchRequested();
    }

    /**
     * Both search overloads forward separately, so whichever one the framework calls reaches the
     * original with the same arguments.
     */
    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return original.onSearchRequested(searchEvent);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return original.onWindowStartingActionMode(callback);
    }

    /**
     * Like the one-argument overload above, the type is passed through untouched, so the original
     * still decides what kind of action mode to start.
     */
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return original.onWindowStartingActionMode(callback, type);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        original.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        original.onActionModeFinished(mode);
    }
}
