/*
 * Carries only the offer id, as one public string field with no logic.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * One Twitch Prime offer; its id is the one notifyTwitchPrimeReward claims.
 */
public class NXPToyTwitchPrimeOffer extends NXClassInfo
{
    public String offerId;
}
