/*
 * Runnable that uploads the stored logs to the collector endpoint in batches. Each run starts at
 * the oldest log key. It trims the store down to its limit, recording the removed logs in the
 * summary as type 4. It then loads up to sendLimitCount logs for the key and posts them as one
 * bulk string. A successful post records the logs as summary type 3 and deletes them. A failed
 * post sleeps for retryDelayTime and ends the run, so the unsent logs remain for the next run. The
 * endpoint is built from static protocol and host fields shared by every instance; setDomain
 * changes them, guarded by a priority level.
 */
package com.callalin.nexonanalyticssdk.core;

import android.os.SystemClock;

import com.callalin.nexonanalyticssdk.exception.NxDatabaseException;
import com.callalin.nexonanalyticssdk.exception.NxExceptionManager;
import com.callalin.nexonanalyticssdk.feature.stage.NxInternalStage;
import com.callalin.nexonanalyticssdk.network.NxNetwork;
import com.callalin.nexonanalyticssdk.storage.NxDatabase;
import com.callalin.nexonanalyticssdk.storage.NxDatabaseLogData;
import com.callalin.nexonanalyticssdk.test.NxTESTInfos;
import com.callalin.nexonanalyticssdk.util.NxLogcat;
import com.callalin.nexonanalyticssdk.util.NxUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class NxLogSendWorker implements Runnable{
    /**
     * Maximum number of logs loaded per batch, 100 by default. setSendLimitCount ignores values of
     * zero or less.
     */
    private int sendLimitCount;
    /**
     * Snapshot of the current log key, taken at the start of each run. When this key has no logs,
     * the loop stops rather than deleting the key.
     */
    private long curLogKey;
    private long senderPeriod;
    private TimeUnit sendTimeType;
    private int sendCounter;

    public static int PRIORITY_LOW_LEVEL = 1;
    public static int PRIORITY_MIDDLE_LEVEL = 2;
    public static int PRIORITY_HIGH_LEVEL = 3;
    /**
     * Starts at 0, so the first setDomain call with any level of 0 or more is accepted. After
     * that, only equal or higher levels can change the endpoint.
     */
    public static int priorityLevel = 0;

    public static String logSendURLFormat = "%s://%s/client.all";
    public static String logSendHostUri = "collector.example";
    public static String logProtocol = "https";

    /**
     * Held per instance, so stage log 9 is sent at most once for each worker object.
     */
    private boolean sendFirstlyOk;

    private boolean isActiveCounter;

    // execute time.
    public static long executeTickTime;

    // Delay before giving up after a failed send.
    public static int retryDelayTime = 500;

    public NxLogSendWorker() {
        this.sendLimitCount = 100;
        this.curLogKey = 0;
        this.senderPeriod = 60000; // milliseconds;
        this.sendTimeType = TimeUnit.MILLISECONDS;
        this.sendCounter = sendLimitCount;
        sendFirstlyOk = false;
    }

    /**
     * Get send time unit.
     *
     * @return sendTimeType
     */
    public TimeUnit getSendTimeType() {
        return sendTimeType;
    }

    /**
     * Get sending period.
     *
     * @return senderPeriod
     */
    public long getSenderPeriod() {
        return senderPeriod;
    }

    /**
     * Get Send Limit Count
     *
     * @return sendCounter
     */
    public int getSendCounter() {
        return sendCounter;
    }

    public static String getDomain() {
        return String.format(logSendURLFormat, logProtocol, logSendHostUri);
    }

    public static boolean setDomain(String url, int setPriorityLevel) {
        if(NxUtils.isNullOrEmpty(url))
            return false;

        if(priorityLevel > setPriorityLevel)
            return false;

        priorityLevel = setPriorityLevel;

        if(url.contains("://")){
            String[] splitUrls = url.split("://");

            if(!setProtocol(splitUrls[0]))
                return false;

            url = splitUrls[1];
        }
        logSendHostUri = url;

        return true;
    }

    public static boolean setProtocol(String protocol) {
        if(NxUtils.isNullOrEmpty(protocol))
            return false;

        // The match is exact and case-sensitive, so "HTTPS" is rejected.
        if(protocol.equals("http") || protocol.equals("https")){
            logProtocol = protocol;
            return true;
        }
        return false;
    }

    public boolean isActiveCounter() {
        return isActiveCounter;
    }

    @Override
    public void run() {
        NxLogcat.d("LogSenderWorker.run() start.");

        // log transmit start tick.
        executeTickTime = SystemClock.elapsedRealtime();

        int logCount = 0;
        int storageLimitCount = 0;
        long storageByDeletedLogCount = 0;
        long sendCompletedCount = 0;

        try {
            NxLogInfo logInfo = NxLogInfo.getInstance();
            NxDatabase logDatabase = NxDatabase.getInstance(NxContextManager.getInstance().getContext());
            NxNetwork network = NxNetwork.getInstance();
            NxTESTInfos testResult = NxTESTInfos.getInstance();

            // Cur Log key.
            curLogKey = logInfo.getCurrentLogKey();

            // 0 means the oldest log key has to be looked up again.
            long logKey = 0;

            // Loop until Get Log Count == 0
            while (true) {
                // logKey is re-read from the database after an emptied older key is deleted.
                if (logKey == 0) {
                    logKey = logDatabase.getOldestLogKey();
                }

                // Current Log count.
                logCount = logDatabase.getLogCount();
                storageLimitCount = logDatabase.getStorageLimitCount();

                NxLogcat.d("Get Log count : " + logCount);

                if (logCount == 0) {
                    NxLogcat.d("Log count is 0. Loop break.");
                    break;
                }

                // log count > limit Log count?
                if (logCount >= storageLimitCount) {
                    // Delete logs which count more than storage Limit Count.
                    int deleteLogCount = logCount - storageLimitCount;
                    NxLogcat.d("LogCount better than Limit Count. Will delete log Count : " + deleteLogCount);

                    List<NxDatabaseLogData> deletedLogList = logDatabase.getLogToDelete(deleteLogCount);
                    logDatabase.insertBulkSummaryInfo(deletedLogList, 4);

                    if(deletedLogList != null) {
                        storageByDeletedLogCount = logDatabase.deleteLog(deletedLogList);
                        NxLogcat.d("Deleted Log count : " + storageByDeletedLogCount);
                    } else {
                        storageByDeletedLogCount = 0;
                    }

                    // log count and Limit count is changed.
                    logCount = storageLimitCount;

                    NxLogcat.d("NxLogCreator is Deleted! NxLogCreator is only remained until " + logCount);
                    //log test deleted log count add
                    testResult.addDeletedLogCount(storageByDeletedLogCount);
                }

                // set Test remained log Count
                testResult.setRemainLogConunt(logCount);

                // Loads at most sendLimitCount logs for logKey. The later no-argument calls
                // getBulkLog, getBulkNxLogType and getLogIds come after this load in the same
                // pass.
                int loadLogCount = logDatabase.loadNxLogInfo(logKey, sendLimitCount);

                // set Test try send log count.
                testResult.setSendTryLogCount(loadLogCount);

                if (loadLogCount == 0) {
                    NxLogcat.d("Loaded Log Count 0.");
                    // An empty key older than the current key is deleted and the loop restarts at
                    // the new oldest key. An empty current key ends the run.
                    if (logKey != curLogKey) {
                        // delete last Log key.
                        logDatabase.deleteLogKey(logKey);
                        NxLogcat.d("Loaded Log Key is previous Log Key.");
                        logKey = 0;
                        continue;
                    } else {
                        break;
                    }
                }
                // Get bulk log.
                String bulkLogString = logDatabase.getBulkLog();

                String sendingAddress = getDomain();

                NxLogcat.d("sending Address : " + sendingAddress);

                boolean isSendSuccess = network.postNxLog(bulkLogString, sendingAddress);

                if(sendFirstlyOk == false && isSendSuccess){
                    NxLogcat.d("Succeeded to send NXLog for the first time.");
                    sendFirstlyOk = true;
                    NxInternalStage.getInstance().sendInternalStageLog(9, "Succeeded to send NXLog for the first time.");
                }

                // Both the normal path and the interrupted path break out, so a failed post ends
                // the run and the loaded logs stay stored. Catching InterruptedException from
                // sleep leaves the thread's interrupt flag cleared.
                if (!isSendSuccess) {
                    // set flag that it's not first Sending time(because send failed)
                    if(!testResult.isFirstSendCompletedFlag()) {
                        NxLogcat.d("The first transfer attempt is complete.");
                        // set Test sent first flag!
                        testResult.setFirstSendCompletedFlag(true);
                    }

                    try {
                        // delay sleep!
                        NxLogcat.d("Log not sent. delay sleeping....." + "time(ms) : " + retryDelayTime);
                        Thread.sleep(retryDelayTime);
                        break;
                    } catch (InterruptedException ie) {
                        NxLogcat.e("Interrupt Exception : " + ie.getMessage());
                        break;
                    }
                }
                // log send complete!!!!
                // -----  summary type insert add. ------
                List<NxDatabaseLogData> logInfoList = logDatabase.getBulkNxLogType();
                // The sent logs are recorded as summary type 3 before their rows are deleted.
                logDatabase.insertBulkSummaryInfo(logInfoList, 3);
                // summary type insert End. ------

                NxLogcat.d("Log send Ok! So Transmitted Logs Delete!");

                // Delete Logs by their ids.
                sendCompletedCount = logDatabase.deleteLog(logDatabase.getLogIds());
                // After the count is refreshed, the loop continues with the same logKey until that
                // key is empty.
                logCount = logDatabase.getLogCount();

                testResult.addSendCompletedLogCount(sendCompletedCount);
                testResult.setRemainLogConunt(logCount); // remained count.

                // set send complete for Log Send Test
                if(!testResult.isFirstSendCompletedFlag()) {
                    testResult.setFirstSendCompletedFlag(true);
                }
            }
        } catch (NxDatabaseException dbe) {
            NxLogcat.e("EXCEPTION : " + dbe.toString());
            NxLogManager.getInstance().stopScheduler(-1);
            NxExceptionManager.getInstance().writeException(dbe);
        } catch (Exception e){
            NxLogcat.e("NxLogSendWorker.run(), Error : " + e.toString());
        }
        NxLogcat.d("LogSenderWorker.run() completed!");
    }

    public void setActiveCounter(boolean activeCounter) {
        isActiveCounter = activeCounter;
    }

    public void setRetryDelayTime(Integer delayTime) {
        // A null value leaves the current delay unchanged.
        if(delayTime != null){
            this.retryDelayTime = delayTime;
        }
    }

    /**
     * Set Send Limit Count.
     *
     * @param count int
     */
    public void setSendCounter(int count) {
        sendCounter = count;
    }

    /**
     * Set Send Data Limit Count.
     *
     * @param count int
     */
    public void setSendLimitCount(int count) {
        if (count <= 0) {
            return;
        }
        sendLimitCount = count;
    }

    public void setSendTimeType(TimeUnit type) {
        sendTimeType = type;
    }

    public void setSenderPeriod(long period) {
        senderPeriod = period;
    }

}
