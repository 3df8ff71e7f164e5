/*
 * One listener serves both the first query and each follow-up page of mails.
 */
package kr.co.callalin.npaccount.mailbox;

import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxResult;

/**
 * Receives the mails of a mailbox query or of a query for the next mails.
 */
public interface NXPMailboxListener {
    void onResult(NXToyMailboxResult result);
}
