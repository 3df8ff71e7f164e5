/*
 * Two callbacks with no arguments, so implementers follow foreground state without receiving any
 * context.
 */
package com.callalin.core.android;

/**
 * Told when the app's process comes to the foreground (onResume) or goes to the background (onPause).
 */
public interface NXPProcessLifecycleObserver {
    void onResume();

    void onPause();
}
