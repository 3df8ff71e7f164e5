/*
 * A single callback, called with one NXPMailboxEventSet that names the mailboxes.
 */
package kr.co.callalin.npaccount.mailbox;

/**
 * Told when new mail arrives, with the mailboxes that have it.
 */
public interface NXPMailboxEventObserver {
    void onNewMail(NXPMailboxEventSet eventSet);
}
