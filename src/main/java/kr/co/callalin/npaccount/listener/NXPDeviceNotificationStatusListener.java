/*
 * A single callback that receives the status as an NXPDeviceNotificationStatus value, not as a raw
 * code.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.push.NXPDeviceNotificationStatus;

/**
 * Receives whether the device lets the app show notifications.
 */
public interface NXPDeviceNotificationStatusListener {
    void onResult(NXPDeviceNotificationStatus status);
}
