/*
 * A single-method callback; implementations receive only the int and no other context.
 */
package kr.co.callalin.npaccount.jnisupport.listener;

/**
 * The engines' form of the device-notification-status callback: the status as its int code.
 */
public interface NXPDeviceNotificationStatusListenerForEngine {
    void onResult(int status);
}
