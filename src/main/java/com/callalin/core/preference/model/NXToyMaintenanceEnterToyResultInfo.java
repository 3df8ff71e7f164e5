/*
 * Holds a stored result with the time after which it may be requested again; both values are set
 * once in the constructor and then only read.
 */
package com.callalin.core.preference.model;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The enter-toy result of a maintenance answer, kept until the time when it may be asked again.
 */
public class NXToyMaintenanceEnterToyResultInfo {
    /**
     * Kept exactly as the caller passed it; this class does no unit conversion.
     */
    private long nextSendingTime;
    private NXToyResult enterToyResult;

    public NXToyMaintenanceEnterToyResultInfo(long nextSendingTime, NXToyResult enterToyResult) {
        this.nextSendingTime = nextSendingTime;
        this.enterToyResult = enterToyResult;
    }

    public long getNextSendingTime() {
        return nextSendingTime;
    }

    public NXToyResult getEnterToyResult() {
        return enterToyResult;
    }
}
