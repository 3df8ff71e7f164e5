/*
 * Immutable set of three new-event flags for account, character and note mail; value equality lets
 * the mailbox drop a report identical to the one before it.
 */
package kr.co.callalin.npaccount.mailbox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXJsonUtil;

import java.util.Arrays;

public class NXPMailboxEventSet {
    public final boolean account;
    public final boolean character;
    public final boolean note;

    public NXPMailboxEventSet(boolean account, boolean character, boolean note) {
        this.account = account;
        this.character = character;
        this.note = note;
    }

    /**
     * True if any flag is set: (false,false,true) gives true and all false gives false.
     */
    public boolean hasNewEvent() {
        return account || character || note;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof NXPMailboxEventSet)) {
            return false;
        }
        NXPMailboxEventSet compared = (NXPMailboxEventSet) obj;
        return account == compared.account &&
                character == compared.character &&
                note == compared.note;
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares, so equal sets get equal hashes.
        return Arrays.hashCode(new Boolean[]{account, character, note});
    }

    @NonNull
    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }
}
