/*
 * Adds to the token update event a call that receives the updated user, which may be null.
 */
package com.callalin.platform.auth;

import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent;

public interface NXPUserUpdateEvent extends NXPToyTokenUpdateEvent {
    void onUpdateUser(@Nullable NXPUpdatedUser user);
}
