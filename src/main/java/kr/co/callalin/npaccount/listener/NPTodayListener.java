/*
 * Two separate callbacks: onClose carries an NXToyCloseResult, while onClick carries only the
 * link's URL as a string.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;

/**
 * Told when the today screen closes, or when one of its links is clicked (with the link's data).
 */
public interface NPTodayListener {
    void onClose(NXToyCloseResult result);

    void onClick(String gotoUrl);
}
