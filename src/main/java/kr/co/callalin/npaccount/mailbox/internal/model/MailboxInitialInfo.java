/*
 * Immutable pair of a service id and an optional character id, with a string form that prints
 * both.
 */
package kr.co.callalin.npaccount.mailbox.internal.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MailboxInitialInfo {
    public final int serviceId;
    /**
     * May be null; toString then prints the word null in its place.
     */
    @Nullable public final String characterId;

    public MailboxInitialInfo(int serviceId, @Nullable String characterId) {
        this.serviceId = serviceId;
        this.characterId = characterId;
    }

    @Override
    @NonNull
    public String toString() {
        return "characterId : " + this.characterId + ", serviceId:" + serviceId;
    }

}
