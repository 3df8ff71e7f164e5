/*
 * Mutable query settings with public fields and matching accessors; the constructor sets only the
 * mailbox type, so sortType stays null and pageSize 0 until they are set.
 */
package kr.co.callalin.npaccount.mailbox;

import androidx.annotation.NonNull;

public class NXPMailboxQueryInfo {
    public NXPMailboxType mailboxType;
    public NXPMailboxSortType sortType;
    public int pageSize;

    public NXPMailboxQueryInfo(NXPMailboxType mailboxType) {
        this.mailboxType = mailboxType;
    }

    public NXPMailboxType getMailboxType() {
        return mailboxType;
    }

    public int getPageSize() {
        return pageSize;
    }

    public NXPMailboxSortType getSortType() {
        return sortType;
    }

    public void setMailboxType(NXPMailboxType mailboxType) {
        this.mailboxType = mailboxType;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSortType(NXPMailboxSortType sortType) {
        this.sortType = sortType;
    }

    @NonNull
    @Override
    public String toString() {
        // Unset values print as null and 0, e.g. "mailboxType : NOTE, sortType : null, pageSize :
        // 0".
        return "mailboxType : " + mailboxType +
                ", sortType : " + sortType +
                ", pageSize : " + pageSize;
    }
}
