/*
 * Two notifications: one carries the new token string and the other has no argument.
 */
package com.callalin.core.requestpostman.interfaces;

/**
 * Told by the postman when a token refresh gives a new npToken, or when the server says the token
 * is no longer valid.
 */
public interface NXPToyTokenUpdateEvent {
    void onUpdateToken(String npToken);

    void onDeleteToken();
}
