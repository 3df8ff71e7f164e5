/*
 * Every event of the dialog arrives through this one callback.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.eve.result.NXPEveResult;

/**
 * Receives the events of the EVE web dialog.
 */
public interface NXPEveListener {
    void onResult(NXPEveResult result);
}
