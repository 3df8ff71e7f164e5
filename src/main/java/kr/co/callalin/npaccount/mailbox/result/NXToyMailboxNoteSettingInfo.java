package kr.co.callalin.npaccount.mailbox.result;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.mailbox.NXPNoteMailboxType;

/**
 * Mailbox request note setting information.
 */
public class NXToyMailboxNoteSettingInfo {

    /**
     * Note mailbox name
     */
    @NonNull
    public final String name;

    /**
     * Note mailbox type
     */
    @NonNull
    public final NXPNoteMailboxType type;

    /**
     * NXToyMailboxNoteSettingInfo constructor.
     *
     * @param name Note mailbox name
     * @param type Note mailbox type
     */
    public NXToyMailboxNoteSettingInfo(@NonNull String name, @NonNull NXPNoteMailboxType type) {
        // Both values are stored as given; the annotations are not checked at runtime.
        this.name = name;
        this.type = type;
    }

    @NonNull
    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }

}
