package kr.co.callalin.mdev.network.session.socket.listener;

import kr.co.callalin.mdev.network.session.socket.model.NXPSessionMessage;

/**
 * Receives the typed messages that arrive on the session web socket.
 */
public interface NXPSessionMessageObserver {
    void onMessage(NXPSessionMessage message);
}
