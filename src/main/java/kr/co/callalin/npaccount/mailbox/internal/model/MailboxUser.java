/*
 * Value object identifying a user by npsn and token; equality and hashing both use exactly those
 * two fields, so it can serve as a map key or be compared for changes.
 */
package kr.co.callalin.npaccount.mailbox.internal.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXJsonUtil;

import java.util.Arrays;

/**
 * Obtain user scheme information.
 */
public class MailboxUser {

    public final long npsn;
    @NonNull public final String npToken;

    public MailboxUser(long npsn, @NonNull String npToken) {
        this.npsn = npsn;
        // A null token is replaced by an empty string so equals can call npToken.equals without a
        // null check.
        this.npToken = (npToken != null ? npToken : "");
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof MailboxUser))
            return false;

        if (this == obj)
            return true;

        MailboxUser u = (MailboxUser) obj;
        return (this.npsn == u.npsn && this.npToken.equals(u.npToken));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{npsn, npToken});
    }

    @NonNull
    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }


}
