/*
 * Stores analytics logs in the on-device database and drives the sending scheduler for requests
 * such as those NxMsgHandlerThread dispatches. One instance, created on the first getInstance
 * call, holds the database, scheduler and log-info references, which stay null until initialize
 * runs; until then the enqueue paths log an error and return false. Each enqueued log first
 * records its type in the summary table, is then built against the shared log info and is finally
 * inserted under the current log key. A database error in either insert writes the exception and
 * stops the scheduler with state -1. User, extra-user and periodic info-user requests are passed
 * on to their managers, with non-empty string values first parsed into collections.
 */
package com.callalin.nexonanalyticssdk.core;

import android.content.Context;

import com.callalin.nexonanalyticssdk.NxUserInfo;
import com.callalin.nexonanalyticssdk.exception.NxDatabaseException;
import com.callalin.nexonanalyticssdk.exception.NxExceptionManager;
import com.callalin.nexonanalyticssdk.feature.infouser.NxInfoUser;
import com.callalin.nexonanalyticssdk.feature.stage.NxInternalStage;
import com.callalin.nexonanalyticssdk.log.NxExceptionLog;
import com.callalin.nexonanalyticssdk.log.NxInfoUserLog;
import com.callalin.nexonanalyticssdk.log.NxInitializeLog;
import com.callalin.nexonanalyticssdk.log.NxLog;
import com.callalin.nexonanalyticssdk.log.NxRequestLog;
import com.callalin.nexonanalyticssdk.log.NxSystemSnapshotLog;
import com.callalin.nexonanalyticssdk.log.NxUserInfoRequestLog;
import com.callalin.nexonanalyticssdk.storage.NxDatabase;
import com.callalin.nexonanalyticssdk.util.NxLogcat;
import com.callalin.nexonanalyticssdk.util.NxUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class NxLogManager {

    /**
     * Null until initialize; enqueueCoreLog and insertDatabaseSummaryInfo both return false while
     * it is null.
     */
    private NxDatabase database;
    /**
     * Replaced by a new scheduler on each initialize call; restartLogSender, startScheduler,
     * startPeriodicInfoUser and stopScheduler skip their scheduler calls while it is null.
     */
    private NxScheduler scheduler;
    /**
     * loadAdid and setUserInfo dereference this field, so initialize assigns it before it calls
     * loadAdid.
     */
    private NxLogInfo logInfo;

    private NxLogManager() { }

    public static NxLogManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first loaded, and JVM class
     * initialisation guarantees a single instance without explicit locking.
     */
    private static class Singleton {
        private static final NxLogManager INSTANCE = new NxLogManager();
    }

    /**
     * Returns true only when the summary row was written and the log should also be stored as a
     * full log; enqueueCoreLog stops on any false result, so both database failures and
     * summary-only logs end there.
     */
    public boolean checkAndInsertSummaryType(NxLog log) {

        // Check summary type of log.
        String type = log.getTypeName();
        int summaryType = log.getSummaryType();

        boolean isOK = insertDatabaseSummaryInfo(type, summaryType);

        if (!isOK) {
            return false;
        }

        // A log with summary type 1 is only counted in the summary, not stored as a log.
        if (summaryType == 1) {
            return false;
        }

        return true;
    }

    /**
     * Synchronized so that the state check, summary insert, log build and database insert run as
     * one step per log. The order matters: the summary row is written before createLog, so a log
     * whose body fails to build is still counted in the summary.
     */
    public synchronized boolean enqueueCoreLog(NxLog log) {

        if(!NxStateManager.getInstance().isValidModule())
            return false;

        try {
            if (scheduler == null) {
                NxLogcat.e("EnqueueCoreLog(), Scheduler is Null!");
                return false;
            }

            if (database == null) {
                NxLogcat.e("EnqueueCoreLog(), Database is Null!");
                return false;
            }

            // Runs before the summary check, so it happens even for logs that are later dropped.
            scheduler.executeLogSenderInOverCounter();

            if (!checkAndInsertSummaryType(log)) {
                NxLogcat.e("Summary Type save fail!");
                return false;
            }

            if (!log.createLog(NxLogInfo.getInstance())) {
                NxLogcat.e("log creation Fail! type : " + log.toString());
                return false;
            }

            long logTime = log.getPassingTime();

            NxLogcat.i("Log Type : " + log.getTypeName() + ", log Passing time : " + logTime);

            // The row is keyed by the current log key; NxLogSendWorker later loads rows key by
            // key, starting with the oldest.
            database.insertLog(log.getLogToString(), logInfo.getCurrentLogKey(), logTime, log.getTypeName(), log.isNxlogType());

            return true;
        } catch (NxDatabaseException dbe) {
            NxExceptionManager.getInstance().writeException(dbe);
            stopScheduler(-1);
            NxLogcat.i("Exception in EnqueueCoreLog, exception : " + dbe.toString());
            return false;
        }
    }

    /**
     * Creates an Exception type log and queue in.
     * Called when the log manager is initialized.
     */
    public void enqueueExceptionLog() {
        NxExceptionLog exceptionLog = new NxExceptionLog();
        // If the body cannot be created, no exception log is enqueued.
        if (exceptionLog.createLogBody())
            enqueueCoreLog(exceptionLog);
    }

    /**
     * Enqueues an Inner type log.
     */
    public void enqueueInnerLog(NxLog log) {
        // The module state is checked here and again inside enqueueCoreLog.
        if(!NxStateManager.getInstance().isValidModule()) {
            return;
        }
        enqueueCoreLog(log);
    }

    /**
     * Enqueues an External type log.
     */
    public void enqueueLog(NxLog log) {
        enqueueCoreLog(log);
    }

    public void enqueueSystemInfoLog(NxSystemSnapshotLog queueInfoLog) {
        Context context = NxContextManager.getInstance().getContext();
        queueInfoLog.createSystemSnapshotBody(context);
        enqueueCoreLog(queueInfoLog);
    }

    public NxScheduler getScheduler() {
        return scheduler;
    }

    /**
     * Initialize LogManager and related components.
     * @param initializeLog InitializeLog
     */
    public void initialize(NxInitializeLog initializeLog) {
        NxLogcat.d("LogManager init!");

        // Initialize database.
        database = NxDatabase.getInstance(NxContextManager.getInstance().getContext());
        // The scheduler is assigned before any return, so a scheduler exists once initialize
        // returns, even when the first enqueue fails.
        scheduler = new NxScheduler();
        logInfo = NxLogInfo.getInstance();

        loadAdid();

        boolean isSuccessEnqueue = enqueueCoreLog(initializeLog);

        NxLogcat.d("enqueue success : " + isSuccessEnqueue);

        if(!isSuccessEnqueue)
            return;

        NxInternalStage.getInstance().sendInternalStageLog(6, "The NXLog enqueued for the first time.");

        // Enqueue exception!
        enqueueExceptionLog();

        NxLogcat.i("Initialize Completed!");
    }

    /**
     * Applies the test configuration after initialize, so the scheduler field is already set when
     * setUpConfigInfo_TEST is called.
     */
    public void initialize_TEST(NxInitializeLog initializeLog) {
        initialize(initializeLog);
        if (initializeLog.getTestConfig() != null) {
            NxLogcat.d("Set Initialize Test Config!");
            scheduler.setUpConfigInfo_TEST(initializeLog.getTestConfig());
        }
    }

    /**
     * The key is the log type name. Returns false when the module is invalid, the database is
     * missing or the insert throws; a throw also stops the scheduler with state -1.
     */
    public boolean insertDatabaseSummaryInfo(String key, int summaryType) {
        if(!NxStateManager.getInstance().isValidModule())
            return false;

        if (database == null) {
            NxLogcat.e("insertDatabaseSummaryInfo(), Database is Null!");
            return false;
        }
        try {
            database.insertSummaryInfo(key, summaryType);
        } catch (NxDatabaseException e) {
            stopScheduler(-1);
            NxExceptionManager.getInstance().writeException(e);
            return false;
        }
        return true;
    }

    /**
     * Needs logInfo to be set. It is called from initialize and whenever setUserInfo sees a
     * different user.
     */
    public void loadAdid() {
        NxContextManager contextManager = NxContextManager.getInstance();
        logInfo.loadADID(contextManager.getContext());
    }

    /**
     * The sender is cancelled before the request data is read. A request without data therefore
     * leaves no sender scheduled.
     */
    public void restartLogSender(NxRequestLog requestLog) {
        if (scheduler == null)
            return;

        scheduler.cancelLogSender();

        Map<String, Object> _requestData = requestLog.getRequestData();

        if (_requestData == null)
            return;

        // The period and unit come from the "external_period" and "external_timeunit" entries. The
        // period is converted to milliseconds and used as both the initial delay and the repeat
        // interval, so the first send after a restart waits one full period.
        long period = (long) _requestData.get("external_period");

        TimeUnit timeUnit = (TimeUnit) _requestData.get("external_timeunit");
        // change timeUnit to milliseconds
        period = scheduler.changePeriodToMillisTimeUnit(period, timeUnit);

        TimeUnit timeUnitPeriod = TimeUnit.MILLISECONDS;
        // Set period and time unit.
        scheduler.setPeriod(period, timeUnitPeriod, 1);
        // Reschedule scheduler.
        scheduler.scheduleLogSender(period, period, timeUnitPeriod);

        NxLogcat.i("restartLogSender(), LogSender scheduling, TimeUnit : " + timeUnitPeriod + ", Period : " + period);
    }

    /**
     * If UserInfoRequestLog has UserExtra, set UserExtra info.
     * @param userInfoRequestLog request carrying the extra key and value
     */
    public void setUserExtraInfo(NxUserInfoRequestLog userInfoRequestLog) {
        String extraKey = userInfoRequestLog.getUserInfoExtraKey();
        Object extraValue = userInfoRequestLog.getUserInfoExtraValue();

        NxLogcat.i("User Extra Key : " + extraKey + ", Value : " + extraValue);

        // Only non-empty strings are parsed into collections. Empty strings and values of other
        // types are passed to the user manager unchanged.
        if (extraValue instanceof String) {
            String valStr = (String) extraValue;
            if (!valStr.isEmpty()) {
                extraValue = NxUtils.parseToMultiCollection(valStr);
            }
        }

        NxUserManager nxUserManager = NxUserManager.getInstance();
        boolean result = nxUserManager.setUserExtraInfo(
                extraKey,
                extraValue);

        if (!result)
            NxLogcat.e("Can't set Extra User Info. Because UserInfo is empty.");
    }

    /**
     * A null user clears the stored user, reloads the resource identifier and clears periodic
     * info-user data. A non-null user that differs from the previous one, or arrives when there is
     * none, reloads the ADID, clears periodic data, stores the user and reloads the identifier. An
     * equal user changes nothing.
     */
    public void setUserInfo(NxUserInfoRequestLog requestLog) {
        NxUserManager userManager = NxUserManager.getInstance();

        NxUserInfo userInfo = requestLog.getUserInfo();

        if(userInfo == null){
            NxLogcat.i("Current User Info is Null, Remove User Info!");
            userManager.setUserInfo(null);
            logInfo.loadResourceUserIdentifier();

            // clear InfoUser
            NxInfoUser.getInstance().clearPeriodicInfoUser();
        }
        else {
            // Stays false when there is no previous user, so the first user is always stored.
            boolean isEquals = false;

            NxUserInfo prevUserInfo = userManager.getUserInfo();
            if(prevUserInfo == null){
                // The first-login flag lets stage log 10 be sent only once, even if the user is
                // later cleared and set again.
                if(!userManager.isFirstLogin()){
                    /** first login **/
                    NxInternalStage.getInstance().sendInternalStageLog(10, "Account Login for the first time.");
                    userManager.setFirstLogin(true);
                }
                NxLogcat.i("Prev UserInfo is Null!");
            } else {
                //Check if it's different from the previous user info
                isEquals = prevUserInfo.isEquals(userInfo);
            }

            if(!isEquals){
                NxLogcat.i("Change User Info!");
                loadAdid();
                // clear InfoUser
                NxInfoUser.getInstance().clearPeriodicInfoUser();
                userManager.setUserInfo(userInfo);
                logInfo.loadResourceUserIdentifier();
            }
        }

    }

    /**
     * Parses non-empty string values into collections. If info-user scheduling is already active,
     * the value is added to the existing data. Otherwise a new one-entry map is installed, the
     * flag is set and the scheduler is started with no delay.
     */
    public void startPeriodicInfoUser(NxInfoUserLog infoUserLog) {
        String valKey = infoUserLog.getInfoUserKey();
        Object valObj = infoUserLog.getInfoUserValue();

        if (valObj instanceof String) {
            String valStr = (String) valObj;
            if (!valStr.isEmpty()) {
                valObj = NxUtils.parseToMultiCollection(valStr);
                NxLogcat.i("assign Value Key : " + valKey + ", Value : " + valObj);
            }
        }
        NxInfoUser nxInfoUser = NxInfoUser.getInstance();
        if (nxInfoUser.isScheduledInfoUserFlag()) {
            nxInfoUser.putInfoUserData(valKey, valObj);
        } else {
            // ConcurrentHashMap rejects null keys and values, so a null key or value throws
            // NullPointerException here.
            Map<String, Object> userInfoData = new ConcurrentHashMap<>();

            userInfoData.put(valKey, valObj);

            nxInfoUser.setPeriodicInfoUserData(userInfoData);

            // infoUserFlag = true
            nxInfoUser.setScheduledInfoUserFlag(true);

            if (scheduler != null) {
                // start scheduler!
                scheduler.startInfoUser(0L);
            }
        }
    }

    /**
     * Sets state 4 before starting all tasks, passing the request's first-start flag and creation
     * uptime.
     */
    public void startScheduler(NxRequestLog requestLog) {
        if (scheduler == null)
            return;
        // Start State!
        NxStateManager.getInstance().setCurrentState(4);

        long delayUpTime = requestLog.getCreateUpTime();
        boolean isFirstStart = requestLog.isFirstStartScheduler();

        scheduler.startAllScheduler(isFirstStart,delayUpTime);

        NxLogcat.i("Start Scheduler Firstly.");
    }

    /**
     * Only states up to 3 are accepted, so this method can never set the running state 4. Handler
     * stop requests use 3 and database failures use -1. The state is set even when no scheduler
     * exists.
     */
    public void stopScheduler(int state) {

        if (state > 3) {
            NxLogcat.e("State setting error. you must set stop and shutdown state.");
            return;
        }

        NxStateManager.getInstance().setCurrentState(state);

        if (scheduler != null) {
            scheduler.cancelAll();
        }
    }
}
