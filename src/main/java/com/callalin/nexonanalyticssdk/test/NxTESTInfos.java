/*
 * Lazily created, process-wide holder of log-sending statistics: four long counters and a
 * first-send flag. All counters start at zero and the flag at false. The add methods accumulate a
 * delta onto the current value, while the set methods overwrite it, so mixing the two on one
 * counter resets any earlier sums.
 */
package com.callalin.nexonanalyticssdk.test;

public class NxTESTInfos {
    /**
     * Stays null until the first getInstance() call creates the single holder.
     */
    private static NxTESTInfos instance          = null;
    private long               deletedLogCount         = 0;
    private boolean            firstSendCompletedFlag  = false;
    private long               remainLogConunt         = 0;
    private long               sendCompletedLogCount   = 0;
    private long               sendTryLogCount         = 0;

    public static NxTESTInfos getInstance () {
        if(instance == null)
            instance = new NxTESTInfos();

        return instance;
    }

    public void addDeletedLogCount (long deletedLogCount) {
        // Adds the delta; a negative argument lowers the count, and long arithmetic wraps silently
        // on overflow.
        this.deletedLogCount += deletedLogCount;
    }

    public void addSendCompletedLogCount (long sendCompletedLogCount) {
        // Accumulates like addDeletedLogCount; for example, two calls with 5 and 3 leave the count
        // at 8.
        this.sendCompletedLogCount += sendCompletedLogCount;
    }

    public long getDeletedLogCount () {
        return deletedLogCount;
    }

    public long getRemainLogConunt () {
        return remainLogConunt;
    }

    public long getSendCompletedLogCount () {
        return sendCompletedLogCount;
    }

    public long getSendTryLogCount () {
        return sendTryLogCount;
    }

    public boolean isFirstSendCompletedFlag () {
        return firstSendCompletedFlag;
    }

    public void setDeletedLogCount (long deletedLogCount) {
        this.deletedLogCount = deletedLogCount;
    }

    public void setFirstSendCompletedFlag (boolean firstSendCompletedFlag) {
        this.firstSendCompletedFlag = firstSendCompletedFlag;
    }

    public void setRemainLogConunt (long remainLogConunt) {
        this.remainLogConunt = remainLogConunt;
    }

    public void setSendCompletedLogCount (long sendCompletedLogCount) {
        this.sendCompletedLogCount = sendCompletedLogCount;
    }

    public void setSendTryLogCount (long sendTryLogCount) {
        this.sendTryLogCount = sendTryLogCount;
    }
}
