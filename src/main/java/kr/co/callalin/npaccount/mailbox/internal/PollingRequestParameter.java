/*
 * Holds the account and character values sent as each polling message's obj. The fields are final,
 * and PollingHandler reuses the same instance for every repeat of that message.
 */
package kr.co.callalin.npaccount.mailbox.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 핸들러 스레드로 메시지를 전달할때 사용하기 위한 파라미터
 */
public class PollingRequestParameter {

    public final long npsn;
    @NonNull
    public final String npToken;

    @Nullable
    public final String characterId;

    public PollingRequestParameter(long npsn, @NonNull String npToken, @Nullable String characterId) {
        this.npsn = npsn;

        this.npToken = npToken;

        this.characterId = characterId;
    }
}
