/*
 * A single callback; the token is passed as a plain string.
 */
package kr.co.callalin.npaccount.listener;

/**
 * Receives the push token once the push service has one.
 */
public interface NXPPushTokenListener {
    void onResult(String pushToken);
}
