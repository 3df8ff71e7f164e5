/*
 * Decides whether a raw server message is a link or unlink acknowledgement by parsing it as JSON
 * and checking its type field.
 */
package kr.co.callalin.mdev.network.session.socket;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LINK_ACK/UNLINK_ACK 전처리 클래스
 */
public class NXPWebSocketMessageProcessing implements NXPWebSocketMessagePostProcessingInterface {

    @Override
    public boolean isServerAck(@NonNull String message) {
        JSONObject jsonData = null;
        try {
            jsonData = new JSONObject(message);
        } catch (JSONException e) {
            // Text that is not JSON is treated as an ordinary message, not an ACK.
            return false;
        }

        // optString avoids an exception when type is absent; such a message is not an ACK.
        String namespace = jsonData.optString("type");
        if (namespace.equals("LINK_ACK") || namespace.equals("UNLINK_ACK")) {
            return true;
        }
        return false;
    }
}
