/*
 * Two constants with no fields, so compare them by identity or switch over them.
 */
package kr.co.callalin.npaccount.mailbox;

/**
 * Whose note mailbox it is: the account's or a character's.
 */
public enum NXPNoteMailboxType
{
    ACCOUNT,
    CHARACTER
}
