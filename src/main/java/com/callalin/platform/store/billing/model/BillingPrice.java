/*
 * Immutable price value holding the store's display string, the amount in micro-units and the
 * currency code. A micro is one millionth of the currency unit, so 1990000 means 1.99.
 */
package com.callalin.platform.store.billing.model;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXJsonUtil;

/**
 * A price as the store shows it, in micro-units, and its currency.
 */
public class BillingPrice {
    public final String localizedPrice;
    public final long priceAmountMicros;
    public final String priceCurrencyCode;

    public BillingPrice(String localizedPrice, long priceAmountMicros, String priceCurrencyCode) {
        this.localizedPrice = localizedPrice;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    @NonNull
    @Override
    public String toString() {
        return BillingPrice.class.getSimpleName() + ": " + NXJsonUtil.toJsonString(this);
    }
}
