/*
 * Snapshot of mailbox type, sort type and page size copied from an NXPMailboxQueryInfo, plus a
 * growing set of last-key strings the caller records so it can later ask whether a given key
 * string was already added.
 */
package kr.co.callalin.npaccount.mailbox.internal.model;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

import kr.co.callalin.npaccount.mailbox.NXPMailboxQueryInfo;
import kr.co.callalin.npaccount.mailbox.NXPMailboxSortType;
import kr.co.callalin.npaccount.mailbox.NXPMailboxType;

/**
 * Obtain mail scheme information.
 */
public class MailboxQueryInfo {
    public final NXPMailboxType mailboxType;
    public final NXPMailboxSortType sortType;
    public final int pageSize;
    /**
     * Only grows; duplicate strings collapse, and lookups compare by exact string equality.
     */
    private Set<String> lastKeysSet;

    public MailboxQueryInfo(@NonNull NXPMailboxQueryInfo queryInfo) {
        this.mailboxType = queryInfo.mailboxType;
        this.sortType = queryInfo.sortType;
        this.pageSize = queryInfo.pageSize;
        this.lastKeysSet = new HashSet<>();
    }

    public void addLastKeys(String json) {
        lastKeysSet.add(json);
    }

    public boolean containsLastKeys(String json) {
        return lastKeysSet.contains(json);
    }

    @NonNull
    @Override
    public String toString() {
        // Starts with Object's default form (class name and hash), then the copied fields and the
        // key set.
        return super.toString()
                + " mailboxType : " + mailboxType
                + ", sortType : " + sortType
                + ", pageSize : " + pageSize
                + ", lastKeysSet : " + lastKeysSet;
    }
}
