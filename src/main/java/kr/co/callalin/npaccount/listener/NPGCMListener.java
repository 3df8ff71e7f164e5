/*
 * A single callback carrying one int code and no other data.
 */
package kr.co.callalin.npaccount.listener;

/**
 * Receives the result code of the push (FCM) initialization.
 */
public interface NPGCMListener {
    void onResult(int resultCode);
}
