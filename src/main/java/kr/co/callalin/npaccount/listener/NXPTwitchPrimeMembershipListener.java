/*
 * A single callback; the verification outcome and any error come in one
 * NXPToyTwitchPrimeMembershipResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXPToyTwitchPrimeMembershipResult;

/**
 * Receives the result of verifying a Twitch Prime membership.
 */
public interface NXPTwitchPrimeMembershipListener {
    void onResult(NXPToyTwitchPrimeMembershipResult result);
}
