package kr.co.callalin.mdev.network.session.internal;

/**
 * Connection state of the session web socket.
 */
public enum NXPReadyState {
    NOT_YET_CONNECTED,
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    DISCONNECTED
}
