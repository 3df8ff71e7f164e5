/*
 * One shared integer tells every thread how far the SDK has started.
 */
package com.callalin.nexonanalyticssdk.core;

/**
 * The SDK state: 0 or below idle or failed (-1), 1 initializing, 2 ready, 3 scheduler stopped, 4
 * scheduler started. Read and written from the game's threads and the handler thread.
 */
public enum NxStateManager {
    INSTANCE;

    /**
     * Volatile, so a state set on the handler thread is seen at once by the game's threads.
     */
    private volatile int currentState = 0;

    public static NxStateManager getInstance() {
        return INSTANCE;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    /**
     * True once initialize has finished (state 2 and later). Idle, initializing and failed states
     * are not valid.
     */
    public boolean isValidModule() {
        // Example: states 3 and 4 also count as valid. 1, 0 and −1 do not.
        return currentState >= 2;
    }
}
