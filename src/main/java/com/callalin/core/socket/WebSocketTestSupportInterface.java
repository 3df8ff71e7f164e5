/*
 * One method, dispose, which implementers use to release what they hold.
 */
package com.callalin.core.socket;

public interface WebSocketTestSupportInterface {
    void dispose();
}
