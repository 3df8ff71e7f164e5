/*
 * Mailbox kinds (account, character, note) that Gson serializes as "0" to "2".
 */
package kr.co.callalin.npaccount.mailbox;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.util.NXStringUtil;

public enum NXPMailboxType
{
    /**
     * 계정 우편함 조회
     */
    @SerializedName("0")
    ACCOUNT,

    /**
     * 캐릭터 우편함 조회
     */
    @SerializedName("1")
    CHARACTER,

    /**
     * 쪽지함 조회
     */
    @SerializedName("2")
    NOTE;

    /**
     * Looks up by exact, case-sensitive constant name rather than serialized value and returns
     * null when nothing matches: "NOTE" gives NOTE, while "2" gives null.
     */
    @Nullable
    public static NXPMailboxType valueOrNullOf(String name) {
        if (NXStringUtil.isNull(name)) {
            return null;
        }

        for (NXPMailboxType type : values()) {
            if (name.equals(type.name())) {
                return type;
            }
        }

        return null;

    }
}
