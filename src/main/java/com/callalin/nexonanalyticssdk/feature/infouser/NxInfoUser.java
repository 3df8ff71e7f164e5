/*
 * One shared holder for periodic info-user data, read by the scheduler's info-user task.
 */
package com.callalin.nexonanalyticssdk.feature.infouser;

import java.util.Map;

/**
 * The values assigned through assignInfoUser. While the scheduled flag is set, the scheduler sends
 * them as an Info_User log every period.
 */
public enum NxInfoUser {
    INSTANCE;

    /**
     * Volatile makes a newly set map visible to other threads. putInfoUserData changes the current
     * map in place.
     */
    private volatile Map<String, Object> periodicInfoUserData;
    private volatile boolean scheduledInfoUserFlag;

    public static NxInfoUser getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the data and the flag, so the next assignInfoUser starts a new schedule.
     */
    public void clearPeriodicInfoUser() {
        periodicInfoUserData = null;
        scheduledInfoUserFlag = false;
    }

    public boolean isEmptyInfoUserData() {
        // Reads the field once, so the null check and isEmpty look at the same map even if it is
        // replaced in between.
        Map<String, Object> data = periodicInfoUserData;
        return data == null || data.isEmpty();
    }

    public Map<String, Object> getPeriodicInfoUserData() {
        return periodicInfoUserData;
    }

    public void setPeriodicInfoUserData(Map<String, Object> periodicInfoUserData) {
        this.periodicInfoUserData = periodicInfoUserData;
    }

    public void putInfoUserData(String key, Object value) {
        Map<String, Object> data = periodicInfoUserData;
        // Does nothing until a map has been set, so values put before that are dropped.
        if (data != null) {
            data.put(key, value);
        }
    }

    public boolean isScheduledInfoUserFlag() {
        return scheduledInfoUserFlag;
    }

    public void setScheduledInfoUserFlag(boolean scheduledInfoUserFlag) {
        this.scheduledInfoUserFlag = scheduledInfoUserFlag;
    }
}
