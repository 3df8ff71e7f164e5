/*
 * Singleton clock for the SDK. It builds a wall-clock time from a base millisecond value plus the
 * elapsed realtime since a recorded init uptime. It also derives background duration from the
 * foreground enter and leave uptimes, and it exposes fixed periods in milliseconds.
 */
package com.callalin.nexonanalyticssdk.core;

import android.os.SystemClock;

public enum  NxTimeManager {
    INSTANCE;

    // 샌드 타이밍 이벤트 주기
    public static final long SUMMARY_PERIOD_MS = 1000 * 60 * 3;
    /**
     * Each period is computed in int arithmetic before widening to long. The largest,
     * 1000*60*60*24 = 86,400,000 ms (one day), still fits in an int.
     */
    public static final long CONFIG_PERIOD_MS = 1000 * 60 * 60 * 24;
    public static final long USER_EVENT_PERIOD_MS = 1000 * 10;
    public static final long INFO_USER_PERIOD_MS = 1000 * 60 * 5;
    public static final long SENSOR_COLLECTION_PERIOD_MS = 1000 * 60 * 5;
    public static final long SENSOR_EVENT_PERIOD_MS = 1000 * 60 * 5;
    public static final long SYSTEM_SNAPSHOT_PERIOD_MS = 1000 * 60 * 10;
    public static final long TIME_SYNC_RECALL_PERIOD_MS = 1000 * 60 * 60;


    private long baseTime;
    /**
     * This is the SystemClock.elapsedRealtime reference that getSdkPlayTime subtracts. While it is
     * 0, play time equals the full elapsed time since boot.
     */
    private long initUpTime;
    private long foregroundEnterUpTime;
    private long foregroundLeaveUpTime;
    private long backgroundStayTime;

    public static NxTimeManager getInstance(){
        return INSTANCE;
    }


    /**
     * When a leave uptime is recorded, the value is recomputed as enter minus leave. For example,
     * leave 5,000 and enter 12,000 give 7,000. The result is negative if enter is older than
     * leave. With no leave recorded, the last set value is returned.
     */
    public long getBackgroundStayTime() {
        if(foregroundLeaveUpTime != 0){
            backgroundStayTime =  foregroundEnterUpTime - foregroundLeaveUpTime;
        }
        return backgroundStayTime;
    }

    public long getBaseTime() {
        return baseTime;
    }

    /**
     * The first call with baseTime 0 fixes the base to the current wall clock. The result is base
     * plus elapsed since initUpTime. For example, base 1,000,000, init 2,000 and elapsedRealtime
     * 7,000 give 1,005,000.
     */
    public long getCurrentTime() {
        if(getBaseTime() ==0) setBaseTime(System.currentTimeMillis());
        return getBaseTime() + getSdkPlayTime();
    }

    public long getForegroundEnterUpTime() {
        return foregroundEnterUpTime;
    }

    public long getForegroundLeaveUpTime() {
        return foregroundLeaveUpTime;
    }

    public long getInitUpTime() {
        return initUpTime;
    }

    public long getSdkPlayTime(){
        return getTargetUpTimeInSdk(SystemClock.elapsedRealtime());
    }

    /**
     * Converts an elapsedRealtime reading into milliseconds since initUpTime.
     */
    public long getTargetUpTimeInSdk(long targetUpTime){
        return targetUpTime - getInitUpTime();
    }

    public void setBackgroundStayTime(long backgroundStayTime) {
        this.backgroundStayTime = backgroundStayTime;
    }

    public void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }

    public void setForegroundEnterUpTime(long foregroundEnterUpTime) {
        this.foregroundEnterUpTime = foregroundEnterUpTime;
    }

    public void setForegroundLeaveUpTime(long foregroundLeaveUpTime) {
        this.foregroundLeaveUpTime = foregroundLeaveUpTime;
    }

    public void setInitUpTime(long initUpTime) {
        this.initUpTime = initUpTime;
    }
}
