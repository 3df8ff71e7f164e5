/*
 * Carries no result or error; the call itself is the only signal.
 */
package kr.co.callalin.npaccount.listener;

/**
 * Told when an asynchronous step has finished.
 */
public interface AsyncEmptyCallback {
    void onComplete();
}
