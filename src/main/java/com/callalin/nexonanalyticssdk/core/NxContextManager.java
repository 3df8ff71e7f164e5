/*
 * A single, process-wide holder for the SDK's context.
 */
package com.callalin.nexonanalyticssdk.core;

import android.content.Context;

/**
 * Holds the application context that initialize was given, for the parts of the SDK that run
 * later on other threads.
 */
public enum NxContextManager {
    INSTANCE;

    /**
     * Volatile, so a context set on one thread is visible to the scheduler and handler threads
     * without locking.
     */
    private volatile Context context;

    public static NxContextManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
