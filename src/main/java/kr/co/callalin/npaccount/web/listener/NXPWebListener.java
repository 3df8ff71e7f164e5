/*
 * Declares the single callback through which a web view hands back its result.
 */
package kr.co.callalin.npaccount.web.listener;

import kr.co.callalin.npaccount.web.result.NXPToyWebResult;

/**
 * Receives the events of an in-app web view.
 */
public interface NXPWebListener {
    void onResult(NXPToyWebResult result);
}
