/*
 * The annotation says onChange may receive null; onUpdate has no such marker.
 */
package com.callalin.core.session;

import androidx.annotation.Nullable;

/**
 * Told when the signed-in account changes or logs out (null), and when the same account is updated.
 */
public interface NXPToySessionObserver {
    void onChange(@Nullable NXToySession session);

    void onUpdate(NXToySession session);
}
