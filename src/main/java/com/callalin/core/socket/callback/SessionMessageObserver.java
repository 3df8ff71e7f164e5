/*
 * Receives each session message as raw text, one call per message.
 */
package com.callalin.core.socket.callback;

public interface SessionMessageObserver {
    void onMessage(String message);
}
