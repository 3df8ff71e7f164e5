/*
 * A flat product record with no logic. The price appears both as localizedPrice text and as
 * priceAmountMicros in priceCurrencyCode, and valid is an int flag, not a boolean.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * A store product as the SDK hands it to the game. valid is 1 or 0.
 */
public class NXToyBillingProduct extends NXClassInfo
{
    public String productId;
    public String type;
    public String localizedTitle;
    public String localizedDescription;
    public String localizedPrice;
    public String priceCurrencyCode;
    public long priceAmountMicros;
    public int valid;
    public NXToyBillingPeriod subscriptionPeriod;
    public NXToyBillingSubscriptionIntroductory subscriptionIntroductory;
    public String skuDetailJsonStr;
}
