/*
 * Holds three independent NXToyBillingDiscount slots and no logic. Callers must null-check each
 * slot before reading its period, cycles or price.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * The introductory offers of a subscription product, one slot a discount mode; a mode that the
 * product lacks stays null.
 */
public class NXToyBillingSubscriptionIntroductory extends NXClassInfo
{
    public NXToyBillingDiscount freeTrial;
    public NXToyBillingDiscount payUpFront;
    public NXToyBillingDiscount payAsYouGo;
}
