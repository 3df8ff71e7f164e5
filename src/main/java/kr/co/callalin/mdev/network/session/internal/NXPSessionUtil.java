/*
 * Static helpers that sort an NXPReadyState into connect or disconnect eligibility, and parse
 * strings into JSON. Connecting is allowed only from NOT_YET_CONNECTED or DISCONNECTED, and only
 * CONNECTED or CONNECTING count as connected, so any other state, null included, is in neither
 * group.
 */
package kr.co.callalin.mdev.network.session.internal;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class NXPSessionUtil {
    public static boolean canConnectable(NXPReadyState state) {
        return (state == NXPReadyState.NOT_YET_CONNECTED || state == NXPReadyState.DISCONNECTED);
    }

    public static boolean canDisconnectable(NXPReadyState state) {
        return (state == NXPReadyState.CONNECTED || state == NXPReadyState.CONNECTING);
    }

    public static boolean canNotConnectable(NXPReadyState state) {
        return !canConnectable(state);
    }

    public static boolean canNotDisconnectable(NXPReadyState state) {
        return !canDisconnectable(state);
    }

    /**
     * CONNECTING counts as connected here, because this reuses the disconnect check.
     */
    public static boolean isConnected(NXPReadyState state) {
        return canDisconnectable(state);
    }

    public static boolean isNotConnected(NXPReadyState state) {
        return !isConnected(state);
    }

    /**
     * Any exception, such as malformed text, prints a stack trace and yields null instead of
     * propagating.
     */
    static public JSONObject stringToJsonObject(@Nullable String data) {
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
