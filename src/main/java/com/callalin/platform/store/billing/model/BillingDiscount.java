/*
 * Value type for an introductory subscription offer. Its public final fields are set once in the
 * constructor, and Mode names how the offer is paid.
 */
package com.callalin.platform.store.billing.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXJsonUtil;

/**
 * An introductory offer of a subscription: its period, how many periods it lasts, and its price,
 * which is null for a free trial.
 */
public class BillingDiscount {
    public final BillingPeriod period;
    public final int cycles;
    /**
     * Callers must check for null before reading the amount or currency.
     */
    @Nullable
    public final BillingPrice price;

    /**
     * How the introductory offer is paid.
     */
    public enum Mode {
        /**
         * Free for the period.
         */
        FreeTrial,
        /**
         * One payment for the whole offer period.
         */
        PayUpFront,
        /**
         * The offer price is paid each billing period.
         */
        PayAsYouGo,
    }

    public BillingDiscount(BillingPeriod period, int cycles, @Nullable BillingPrice price) {
        this.period = period;
        this.cycles = cycles;
        this.price = price;
    }

    @NonNull
    @Override
    public String toString() {
        // Renders the fields as JSON through NXJsonUtil, prefixed with the class name.
        return BillingDiscount.class.getSimpleName() + ": " + NXJsonUtil.toJsonString(this);
    }
}
