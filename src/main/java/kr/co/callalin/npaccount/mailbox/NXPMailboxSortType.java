/*
 * Sort orders for mailbox queries, which Gson serializes as "0" and "1".
 */
package kr.co.callalin.npaccount.mailbox;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.util.NXStringUtil;

public enum NXPMailboxSortType {

    /**
     * 전송 날짜순
     */
    @SerializedName("0")
    SEND_DATE,

    /**
     * 만료 날짜순
     */
    @SerializedName("1")
    EXPIRE_DATE;

    /**
     * Matches the constant name exactly and case-sensitively, not the serialized value:
     * "EXPIRE_DATE" gives EXPIRE_DATE, while "1" or "expire_date" gives null.
     */
    @Nullable
    public static NXPMailboxSortType valueOrNullOf(String name) {
        if (NXStringUtil.isNull(name)) {
            return null;
        }

        for (NXPMailboxSortType type : values()) {
            if (name.equals(type.name())) {
                return type;
            }
        }

        return null;

    }
}
