/*
 * The three flags start false and are filled from the reply.
 */
package kr.co.callalin.npaccount.mailbox.result.internal;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Reply of the new-message poll: whether the account, character and note mailboxes have new mail.
 */
public class MailboxNewMessageResponseResult extends NXToyResult {
    public boolean ACCOUNT;
    public boolean CHARACTER;
    public boolean NOTE;

    public MailboxNewMessageResponseResult() {
        // Calls the three-argument super constructor, as the other constructor here does too, so
        // unlike NXToyMailboxResult no request tag is set.
        super(0, "", "");
    }

    public MailboxNewMessageResponseResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public MailboxNewMessageResponseResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
