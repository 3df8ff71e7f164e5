package kr.co.callalin.npaccount.mailbox.result;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXJsonUtil;

/**
 * Mailbox request account setting information.
 */
public class NXToyMailboxAccountSettingInfo {

    /**
     * Account name.
     */
    @NonNull
    public final String name;

    /**
     * NXToyMailboxAccountSettingInfo constructor.
     *
     * @param name Account name.
     */
    public NXToyMailboxAccountSettingInfo(@NonNull String name) {
        // Stored as given; the annotation is not checked at runtime.
        this.name = name;
    }

    @NonNull
    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }
}
