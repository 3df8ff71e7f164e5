package kr.co.callalin.npaccount.mailbox.result;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXJsonUtil;

/**
 * Mailbox request character setting information.
 */
public class NXToyMailboxCharacterSettingInfo {

    /**
     * Character name.
     */
    @NonNull
    public final String name;

    /**
     * NXToyMailboxCharacterSettingInfo constructor.
     *
     * @param name Character name.
     */
    public NXToyMailboxCharacterSettingInfo(@NonNull String name) {
        // Stored as given; the annotation is not checked at runtime.
        this.name = name;
    }

    @NonNull
    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }
}
