/*
 * Mutable holder for an optional character ID and mailbox event observer, with getters, setters
 * and a readable toString; nothing is validated, and both fields start null.
 */
package kr.co.callalin.npaccount.mailbox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NXPMailboxInitialInfo {

    /**
     * 초기화에 사용되는 캐릭터 ID
     */
    private @Nullable String characterId;

    /**
     * 우편함 관련 이벤트를 수신하는 옵저버
     */
    private @Nullable NXPMailboxEventObserver mailboxEventObserver;

    @Nullable
    public String getCharacterId() {
        return characterId;
    }

    @Nullable
    public NXPMailboxEventObserver getMailboxEventObserver() {
        return mailboxEventObserver;
    }

    public void setCharacterId(@Nullable String characterId) {
        this.characterId = characterId;
    }

    public void setMailboxEventObserver(@Nullable NXPMailboxEventObserver mailboxEventObserver) {
        this.mailboxEventObserver = mailboxEventObserver;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints both fields, with unset ones shown as null, e.g. " characterId : null,
        // mailboxEventObserver : null".
        StringBuilder builder = new StringBuilder();

        builder.append(" characterId : ").append(characterId);
        builder.append(", mailboxEventObserver : ").append(mailboxEventObserver);

        return builder.toString();
    }
}
