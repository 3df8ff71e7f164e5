/*
 * Always answers false, so no message, LINK_ACK or UNLINK_ACK included, is classified as a server
 * acknowledgement.
 */
package kr.co.callalin.mdev.network.session.socket;

import androidx.annotation.NonNull;

public class NXPWebSocketSkipServerAckMessageProcessing implements NXPWebSocketMessagePostProcessingInterface {
    @Override
    public boolean isServerAck(@NonNull String message) {
        return false;
    }
}
