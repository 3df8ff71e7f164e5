/*
 * Groups one phase's period, cycle count and price. The only constructor sets all three without
 * checks, and the fields stay public and writable afterwards.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * One introductory discount phase: its period, how many cycles it lasts, and its price (null when
 * the store gives none).
 */
public class NXToyBillingDiscount extends NXClassInfo
{
    public NXToyBillingPeriod period;
    public int cycles;
    public NXToyBillingPrice price;

    public NXToyBillingDiscount(NXToyBillingPeriod period, int cycles, NXToyBillingPrice price)
    {
        this.period = period;
        this.cycles = cycles;
        this.price = price;
    }
}
