/*
 * Pairs an item code with a purchasable flag, as two public fields with no logic.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Whether one store item can be purchased.
 */
public class NXToyBillingStoreItem extends NXClassInfo
{
    public String itemCode;
    public boolean isPurchasable;
}
