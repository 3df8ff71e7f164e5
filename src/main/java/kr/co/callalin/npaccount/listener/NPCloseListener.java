/*
 * One callback; the close result carries the error code, text and detail of the closed screen.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;

/**
 * Told when a web, community, event or today screen closes.
 */
public interface NPCloseListener {
    void onClose(NXToyCloseResult result);
}
