/*
 * Maps device notification permission states to int codes and back.
 */
package kr.co.callalin.npaccount.push;

public enum NXPDeviceNotificationStatus {

    Unknown(-1),
    Denied(1),
    Authorized(2),
    ;

    private final int code;

    NXPDeviceNotificationStatus(int code) {
        this.code = code;
    }

    /**
     * get a NXPDeviceNotificationStatus if code is equals
     * otherwise returns null
     */
    public static NXPDeviceNotificationStatus getStatus(int targetCode) {

        // Linear scan over the three constants: getStatus(-1) gives Unknown, but getStatus(0)
        // gives null because no constant has code 0.
        for (NXPDeviceNotificationStatus type : NXPDeviceNotificationStatus.values()) {
            if (type.getCode() == targetCode) {
                return type;
            }
        }

        return null;
    }

    public int getCode() {
        return code;
    }
}
