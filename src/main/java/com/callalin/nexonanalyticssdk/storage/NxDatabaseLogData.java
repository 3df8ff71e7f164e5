/*
 * Plain mutable holder for one log row, filled field by field through setters; any field left
 * unset keeps the Java default of 0 or null.
 */
package com.callalin.nexonanalyticssdk.storage;

/**
 * One row of the log table as the summary and delete code needs it: id, type and nxlog flag.
 */
public class NxDatabaseLogData {
    private long logId;
    private String logType;
    private int nxlogFlag;

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public int getNxlogFlag() {
        return nxlogFlag;
    }

    public void setNxlogFlag(int nxlogFlag) {
        this.nxlogFlag = nxlogFlag;
    }
}
