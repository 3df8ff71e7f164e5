/*
 * Public entry point of the analytics SDK, held as an enum singleton. initialize() sets up the
 * context, manifest feature flags, network, system info, database base time and log key, and
 * registers the activity lifecycle callbacks. It tracks progress in the shared NxStateManager
 * state: 1 while running, -1 on failure, 2 on success. Every other public call except the dev-log
 * level accessors and the _TEST helpers first checks NxStateManager.isValidModule(), then checks
 * its arguments, wraps them in a log or request object and hands it to the shared
 * NxMsgHandlerThread with a REQUEST_* type. Calls rejected by isValidModule return false (null for
 * getCommonField) without enqueuing anything.
 */
package com.callalin.nexonanalyticssdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.callalin.nexonanalyticssdk.callback.NxActivitylifecycleCallback;
import com.callalin.nexonanalyticssdk.core.NxContextManager;
import com.callalin.nexonanalyticssdk.core.NxLogInfo;
import com.callalin.nexonanalyticssdk.core.NxLogSendWorker;
import com.callalin.nexonanalyticssdk.core.NxMsgHandlerThread;
import com.callalin.nexonanalyticssdk.core.NxStateManager;
import com.callalin.nexonanalyticssdk.core.NxTimeManager;
import com.callalin.nexonanalyticssdk.exception.NxDatabaseException;
import com.callalin.nexonanalyticssdk.exception.NxExceptionManager;
import com.callalin.nexonanalyticssdk.feature.inputevent.NxDisplayEventInfo;
import com.callalin.nexonanalyticssdk.feature.sensorevent.NxSensorInfo;
import com.callalin.nexonanalyticssdk.feature.stage.NxInternalStage;
import com.callalin.nexonanalyticssdk.feature.systemsnapshot.NxSystemInfo;
import com.callalin.nexonanalyticssdk.log.NxCustomLog;
import com.callalin.nexonanalyticssdk.log.NxDevLog;
import com.callalin.nexonanalyticssdk.log.NxFunnelLog;
import com.callalin.nexonanalyticssdk.log.NxInfoUserLog;
import com.callalin.nexonanalyticssdk.log.NxInitializeLog;
import com.callalin.nexonanalyticssdk.log.NxLog;
import com.callalin.nexonanalyticssdk.log.NxRequestLog;
import com.callalin.nexonanalyticssdk.log.NxStabilityLog;
import com.callalin.nexonanalyticssdk.log.NxSystemSnapshotLog;
import com.callalin.nexonanalyticssdk.log.NxUserInfoRequestLog;
import com.callalin.nexonanalyticssdk.network.NxNetwork;
import com.callalin.nexonanalyticssdk.storage.NxDatabase;
import com.callalin.nexonanalyticssdk.test.NxTESTInfos;
import com.callalin.nexonanalyticssdk.util.NxLogcat;
import com.callalin.nexonanalyticssdk.util.NxUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public enum NexonAnalytics {

    /**
     * The single instance; the JVM creates it, and runs the constructor, once when the enum class
     * is first initialized, for example by the first getInstance() call.
     */
    INSTANCE;
    /**
     * Handler thread that receives, through onHandledLog, every request and log built by the
     * public methods; it is assigned once in the constructor.
     */
    private NxMsgHandlerThread msgHandlerThread;
    public static NexonAnalytics getInstance() {
        return INSTANCE;
    }
    /**
     * Obtains the NxMsgHandlerThread singleton and starts it with startAndWait before any public
     * method can reach it; every enqueuing method uses the field without a null check.
     */
    NexonAnalytics() {
        if (msgHandlerThread == null) {
            msgHandlerThread = NxMsgHandlerThread.getInstance();
            msgHandlerThread.startAndWait();
        }
    }
    /**
     * Dev log severities in ascending order, compared numerically by enqueueDevLog; OFF is a
     * sentinel far above FATAL, so a configured level of OFF rejects every message and a message
     * level of OFF is itself rejected.
     */
    public interface DevLogLevel {
        int TRACE = 1;
        int DEBUG = 2;
        int INFO = 3;
        int WARN = 4;
        int ERROR = 5;
        int FATAL = 6;
        int OFF = 99999;
    }
    /**
     * Runs the setup that initialize() depends on and returns whether the database could be
     * opened; true means a current log key has been stored in NxLogInfo. Internal stage logs 1 to
     * 3 mark progress (stage 1 is sent from initNecessaryInfo) and stage 4 marks a database
     * failure.
     */
    private boolean initInfo(Context context, NxGameClientInfo clientInfo) {
        NxLogcat.i("Calling initInfo()");
        initNecessaryInfo(context, clientInfo);
        NxLogInfo.getInstance().setToyVersion(clientInfo.toyVersion);
        NxSystemInfo sysInfo = NxSystemInfo.getInstance();
        sysInfo.setAppLocale(clientInfo.appLocale);
        sysInfo.setCountryName(clientInfo.countryName);
        sysInfo.initialize(context);
        NxLogInfo.getInstance().initialize(context, clientInfo.info());
        NxLogInfo.getInstance().loadSystemInfo();
        // Elapsed realtime counts from boot and does not move when the wall clock is changed, so
        // it gives a monotonic reference next to the wall-clock base time set below.
        long initUptime = SystemClock.elapsedRealtime();
        NxTimeManager.getInstance().setInitUpTime(initUptime); //가장먼저 Init 동기화 기준 값 설정
        NxLogcat.i("First, Set Init Uptime : " + initUptime);

        NxInternalStage.getInstance().sendInternalStageLog(
           2,
           "System information has been initialized.");

        NxDatabase database = NxDatabase.getInstance(context);
        try {
            // Connect, the base-time insert and the log-key read share one try block, so an
            // NxDatabaseException from any of them makes this method return false and initialize()
            // set state -1.
            database.connect();
            long currentTime = System.currentTimeMillis();
            NxLogcat.i("Init base Time : " + currentTime);
            // The same wall-clock value goes to NxTimeManager and to the database insert that
            // creates the log key; getLatestLogKey then reads that key back as the current key for
            // later logs.
            NxTimeManager.getInstance().setBaseTime(currentTime);
            database.insertBaseTimeAndCreateLogKey(currentTime);
            NxLogInfo.getInstance().setCurrentLogKey(database.getLatestLogKey());

            NxInternalStage.getInstance().sendInternalStageLog(
                    3,
                    "The Database has been opened.");

            return true;

        } catch (NxDatabaseException e) {
            // The failure is recorded with NxExceptionManager and reported as internal stage 4
            // carrying the exception message; only NxDatabaseException is caught here.
            NxExceptionManager.getInstance().writeException(e);

            NxInternalStage.getInstance().sendInternalStageLog(4,
                    String.format("Failed to open database:(%s)", e.getMessage()));

            return false;
        }
    }

    /**
     * Runs first in initInfo: stores the application context, applies the manifest feature flags,
     * initializes the network layer, records the service id and applies the region domain, then
     * sends stage 1.
     */
    private void initNecessaryInfo(Context context, NxGameClientInfo gameClientInfo) {
        NxContextManager.getInstance().setContext(context);
        setMetaDataValue(context);
        NxNetwork.getInstance().initialize();
        String serviceId = gameClientInfo.serviceId;
        NxLogInfo.getInstance().setServiceId(serviceId);
        // getRegionDomain trims the value in place; when it is null or empty the log server
        // already held by NxLogInfo is kept and the send worker's domain is not set. Otherwise the
        // worker gets the domain read back from NxLogInfo, at high priority.
        String regionDomain = gameClientInfo.getRegionDomain();
        NxLogcat.d("Set Region Domain : " + regionDomain);
        if(!NxUtils.isNullOrEmpty(regionDomain)) {
            NxLogInfo.getInstance().setLogServer(regionDomain);
            NxLogSendWorker.setDomain(NxLogInfo.getInstance().getLogServer(), NxLogSendWorker.PRIORITY_HIGH_LEVEL);
        }
        final NxExceptionManager exceptionManager = NxExceptionManager.getInstance();
        final Thread currentThread = Thread.currentThread();
        // registerUncaughtExceptionHandler is given the thread that called initialize().
        exceptionManager.registerUncaughtExceptionHandler(currentThread);

        NxInternalStage.getInstance().sendInternalStageLog(1,
                "Start Nexon Analytics initialize.");
    }

    /**
     * Reads four on/off switches from the app manifest's meta-data, each defaulting to true when
     * its key is absent. If the package lookup throws NameNotFoundException, only an error is
     * logged and none of the four setters is called, so the flags keep the values they already
     * had.
     */
    private void setMetaDataValue(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Apps without any <meta-data> entries get a null bundle; fall back to the defaults
            Bundle metaData = applicationInfo.metaData != null ? applicationInfo.metaData : new Bundle();
            boolean analyticsSSOn = metaData.getBoolean("com.callalin.platform.AnalyticsSystemSnapshotOn", true);
            NxLogcat.i("SystemSnapshot META DATA setting ON : " + analyticsSSOn);
            NxSystemInfo.getInstance().setSystemsnapshotOn(analyticsSSOn);

            boolean analyticsTouchOn = metaData.getBoolean("com.callalin.platform.AnalyticsTouchEventOn", true);
            NxLogcat.i("Touch Event META DATA setting ON : " + analyticsTouchOn);
            NxDisplayEventInfo.getInstance().setTouchEventOn(analyticsTouchOn);

            boolean analyticsSensorOn = metaData.getBoolean("com.callalin.platform.AnalyticsDeviceSensorOn", true);
            NxLogcat.i("Sensor Event META DATA setting ON : " + analyticsSensorOn);
            NxSensorInfo.getInstance().setSensorCollectionOn(analyticsSensorOn);

            boolean internalStageOn = metaData.getBoolean("com.callalin.platform.AnalyticsInternalStageOn", true);
            NxLogcat.i("Internal Stage META DATA setting ON : " + internalStageOn);
            NxInternalStage.getInstance().setInternalStageOn(internalStageOn);

        } catch (PackageManager.NameNotFoundException e) {
            NxLogcat.e("Exception in MetaData setting : " + e.toString());
        }
    }
    /**
     * Unlike the enqueue methods, the three user-info setters return onHandledLog's own result
     * instead of a local success flag; nxUserInfo is passed on without a null check.
     */
    public boolean setUserInfo(NxUserInfo nxUserInfo) {
        NxLogcat.i("setUserInfo() called by NexonAnalyticsSDK");
        if(NxStateManager.getInstance().isValidModule() == false) return false;

        int logType = NxMsgHandlerThread.REQUEST_SET_USER_INFO;
        NxUserInfoRequestLog nxReqLog = new NxUserInfoRequestLog();
        nxReqLog.setUserInfo(nxUserInfo);

        return msgHandlerThread.onHandledLog(logType, nxReqLog);
    }
    /**
     * An empty key or value returns false with nothing enqueued; enqueueLog and enqueueFunnelLog,
     * by contrast, still send a failed log.
     */
    public boolean setUserExtraInfo(String key, String value) {
        NxLogcat.i("setUserExtraInfo() called by NexonAnalyticsSDK");
        if(NxStateManager.getInstance().isValidModule() == false) return false;

        if(NxUtils.isNullOrEmpty(key) || NxUtils.isNullOrEmpty(value)) {
            NxLogcat.e("Key or value is not entered!");
            return false;
        }

        int logType = NxMsgHandlerThread.REQUEST_SET_USER_EXTRA_INFO;
        NxUserInfoRequestLog nxReqLog = new NxUserInfoRequestLog();
        nxReqLog.setUserInfoExtraKey(key);
        nxReqLog.setUserInfoExtraValue(value);

        return msgHandlerThread.onHandledLog(logType, nxReqLog);
    }
    /**
     * The value may be any non-null object and is stored as given; an empty key or a null value is
     * rejected before anything is enqueued.
     */
    public boolean assignInfoUser(String key, Object infoUserValue) {
        NxLogcat.i("assignInfoUser() called by NexonAnalyticsSDK");
        if(NxStateManager.getInstance().isValidModule() == false) return false;

        if(NxUtils.isNullOrEmpty(key) || NxUtils.isNull(infoUserValue)) {
            NxLogcat.e("info user data is empty!");
            return false;
        }

        int logType = NxMsgHandlerThread.REQUEST_PERIODIC_INFO_USER_LOG; //assignInfoUserType!!
        NxInfoUserLog infoUserLog = new NxInfoUserLog();
        infoUserLog.setInfoUserKey(key);
        infoUserLog.setInfoUserValue(infoUserValue);

        return msgHandlerThread.onHandledLog(logType, infoUserLog);
    }
    /**
     * Answers from a freshly built log header, so the result reflects NxLogInfo at the time of the
     * call. sequenceno and createdate are refused, and keys absent from the header give null.
     */
    public String getCommonField(String key) {
        if(NxStateManager.getInstance().isValidModule() == false) return null;

        if(key == null || key.isEmpty()) {
            NxLogcat.e("key null or empty");
            return null;
        }
        if(key.equals("sequenceno") || key.equals("createdate")) {
            NxLogcat.e("You could not use these key(sequenceno, createdate). Your key : " + key);
            return null;
        }
        NxLog nxLog = new NxLog();
        nxLog.createLogHeader(NxLogInfo.getInstance());
        Map<String, Object> logHeader = nxLog.getLogHeader();
        // timesync is put into the header after it is built, so that key can always be queried,
        // replacing any value createLogHeader set for it.
        logHeader.put("timesync", NxLogInfo.getInstance().isTimeSync());
        if(logHeader.containsKey(key)) {
            Object value = logHeader.get(key);
            if(value == null) return null;
            // Concatenating with an empty string turns any value type into text, for example a
            // Long 42 becomes "42" and Boolean true becomes "true".
            return value + "";
        }
        return null;
    }
    /**
     * Accepts any int and always returns true; the level is stored in NxLogInfo without a range
     * check and this method is not gated by isValidModule.
     */
    public boolean setDevLogLevel (int logLevel) {
        NxLogcat.i("setDevLogLevel() called by NexonAnalyticsSDK, Set Level : " + logLevel);
        NxLogInfo.getInstance().setDevLogLevel(logLevel);
        return true;
    }
    public int getDevLogLevel () {
        return NxLogInfo.getInstance().getDevLogLevel();
    }
    /**
     * A message passes when the configured level is at or below its level and neither level is
     * OFF; with INFO (3) configured, WARN (4) passes but DEBUG (2) fails. A failed level check or
     * an empty message still enqueues the dev log, marked with bodyState 1, and the call returns
     * false.
     */
    public boolean enqueueDevLog(int logLevel, String msg){
        NxLogcat.i("EnqueueDevLog() called by NexonAnalyticsSDK");
        if(NxStateManager.getInstance().isValidModule() == false) return false;

        boolean success = true;
        int bodyState = 2; //success
        int currentLogLevel = NxLogInfo.getInstance().getDevLogLevel();

        if(!(currentLogLevel <= logLevel && currentLogLevel != DevLogLevel.OFF
                && logLevel < DevLogLevel.OFF)) {
            NxLogcat.w("Your Dev log Level is lower than SDK Dev Log level or is OFF!");
            success = false;
        }
        if(NxUtils.isNullOrEmpty(msg)) {
            NxLogcat.e("Your message is empty!");
            success = false;
        }
        if(success == false) bodyState = 1; //fail

        NxDevLog nxLog = new NxDevLog(bodyState);
        nxLog.createDevLogBody(logLevel, msg);

        int logType = NxMsgHandlerThread.REQUEST_LOG;
        msgHandlerThread.onHandledLog(logType, nxLog);
        return success;
    }
    /**
     * Only the funnel name is checked; data is passed on as given, and an empty name still
     * enqueues the log with bodyState 1.
     */
    public boolean enqueueFunnelLog(String funnelName, Map<String, Object> data) {
        NxLogcat.i("EnqueueFunnelLog() called by NexonAnalyticsSDK");
        if(NxStateManager.getInstance().isValidModule() == false) return false;

        boolean success = true;
        int bodyState = 2; //success

        if(NxUtils.isNullOrEmpty(funnelName)) {
            NxLogcat.e("Funnel Name is empty! You have to fill in funnel name!");
            success = false;
        }
        if(success == false) bodyState = 1; //fail

        NxFunnelLog funnelLog = new NxFunnelLog(bodyState);
        funnelLog.createMobileFunnelBody(funnelName, data);

        int logType = NxMsgHandlerThread.REQUEST_LOG;
        msgHandlerThread.onHandledLog(logType, funnelLog);
        return success;
    }
    /**
     * Unlike the other enqueue methods, nothing is sent when the SystemSnapshot manifest flag is
     * off; customInfo is attached as extras without checks, and onHandledLog's result is ignored.
     */
    public boolean enqueueSystemInfoLog(Object customInfo) {
        NxLogcat.i("EnqueueSystemInfoLog() called by NexonAnalyticsSDK");
        if(NxStateManager.getInstance().isValidModule() == false) return false;

        if(NxSystemInfo.getInstance().isSystemsnapshotOn() == false) {
            NxLogcat.e("NexonAnalyticsSDK is not use SystemSnapshot!");
            return false;
        }

        NxSystemSnapshotLog nxLog = new NxSystemSnapshotLog();
        nxLog.setExtras(customInfo);
        int logType = NxMsgHandlerThread.REQUEST_SYSTEM_LOG;

        msgHandlerThread.onHandledLog(logType, nxLog);
        return true;
    }
    /**
     * Code -9999 marks the stage log as failed but it is still enqueued with bodyState 1; any
     * other code passes, and stageMsg is not checked.
     */
    public boolean enqueueStageLog(int stageCode, String stageMsg) {
        NxLogcat.i("EnqueueStageLog() called by NexonAnalyticsSDK");
        if(NxStateManager.getInstance().isValidModule() == false) return false;

        boolean success = true;
        int bodyState = 2; //success

        if(stageCode == -9999) {
            NxLogcat.e("You not use this stage code!");
            success = false;
            bodyState = 1; //fail
        }
        NxStabilityLog nxLog = new NxStabilityLog(bodyState);
        nxLog.createStageBody(stageCode, stageMsg);
        int logType = NxMsgHandlerThread.REQUEST_LOG;

        msgHandlerThread.onHandledLog(logType, nxLog);
        return success;
    }
    /**
     * Same rule as enqueueStageLog: -9999 marks the error log as failed but it is still enqueued;
     * errorMsg is not checked.
     */
    public boolean enqueueErrorLog(int errorCode, String errorMsg) {
        NxLogcat.i("EnqueueErrorLog() called by NexonAnalyticsSDK");
        if(NxStateManager.getInstance().isValidModule() == false) return false;

        boolean success = true;
        int bodyState = 2; //success

        if(errorCode == -9999) {
            NxLogcat.e("You not use this error code!");
            success = false;
            bodyState = 1; //fail
        }
        NxStabilityLog nxStabilityLog = new NxStabilityLog(bodyState);
        nxStabilityLog.createErrorBody(errorCode, errorMsg);
        int logType = NxMsgHandlerThread.REQUEST_LOG;

        msgHandlerThread.onHandledLog(logType, nxStabilityLog);
        return success;
    }
    /**
     * An empty type is replaced by "null_type" so the failed log still carries a type name; it is
     * sent with bodyState 1 together with whatever body was given.
     */
    public boolean enqueueLog(String typeName, Map body) {
        NxLogcat.i("EnqueueLog() called by NexonAnalyticsSDK");
        if(NxStateManager.getInstance().isValidModule() == false) return false;

        boolean success = true;
        int bodyState = 2; //success

        if(NxUtils.isNullOrEmpty(typeName)) {
            NxLogcat.e("Log type is null or empty! You have to fill in log type!");
            typeName = "null_type";
            success = false;
        }
        if(NxUtils.isNullOrEmpty(body)) {
            NxLogcat.e("Log Body is null or Empty! You have to fill in body");
            success = false;
        }

        if(success == false) bodyState = 1; //fail

        NxLog nxLog = new NxLog(true, typeName, bodyState, body);
        int logType = NxMsgHandlerThread.REQUEST_LOG;

        msgHandlerThread.onHandledLog(logType, nxLog);
        return success;
    }
    /**
     * Sends a custom log typed "OncePerKeyLog_" plus compareType, for example
     * "OncePerKeyLog_tutorial" for "tutorial". Only valid calls consult checkAndSetOnlyOnceType;
     * when it reports the type as already present, the call returns true without enqueuing, so
     * repeats look successful to the caller. Invalid calls skip that check, are sent as failed
     * logs and mark no type as used.
     */
    public boolean enqueueLogOnlyOnce(String compareType, Map body) {
        NxLogcat.i("EnqueueLogOnlyOnce() called by NexonAnalyticsSDK");
        if(NxStateManager.getInstance().isValidModule() == false) return false;

        String typeName = "OncePerKeyLog_";
        boolean success = true;
        int bodyState = 2; //success

        if(NxUtils.isNullOrEmpty(compareType)) {
            NxLogcat.e("Log type is null or empty! You have to fill in log type!");
            compareType = "null_type";
            success = false;
        }
        if(NxUtils.isNullOrEmpty(body)) {
            NxLogcat.e("Log Body is null or empty! You have to fill in body");
            success = false;
        }

        if(success == false) bodyState = 1; //fail
        typeName += compareType;

        NxCustomLog nxLog = new NxCustomLog(typeName, bodyState, body);

        if(success && !nxLog.checkAndSetOnlyOnceType(compareType)) {
            NxLogcat.w("Containers already have that type! Type : " + compareType);
            return true;
        }

        int logType = NxMsgHandlerThread.REQUEST_LOG;

        msgHandlerThread.onHandledLog(logType, nxLog);
        return success;
    }
    /**
     * A null argument is replaced by a placeholder that returns "null_type" and an empty map, so
     * the rest of the method runs unchanged and a failed log is still sent. getTypeName and
     * getNxLogBody are each called once, and their results are checked the same way enqueueLog
     * checks its arguments.
     */
    public boolean enqueueNxLog(INxLog nxLogInterface) {
        NxLogcat.i("EnqueueNxLog() called by NexonAnalyticsSDK");
        if(NxStateManager.getInstance().isValidModule() == false) return false;

        boolean success = true;
        int bodyState = 2; //success

        if(nxLogInterface == null) {
            NxLogcat.e("Parameter is Empty! You have to fill in Parameter(nxlog)!");
            nxLogInterface = new INxLog() {
                @Override
                public String getTypeName() {
                    return "null_type";
                }

                @Override
                public Map getNxLogBody() {
                    return new  HashMap<String, Object>();
                }
            };
            success = false;
        }

        String typeName = nxLogInterface.getTypeName();
        if(NxUtils.isNullOrEmpty(typeName)) {
            NxLogcat.e("NXLog type is null or empty! you have to fill log type!");
            typeName = "null_type";
            success = false;
        }

        Map body = nxLogInterface.getNxLogBody();
        if(NxUtils.isNullOrEmpty(body)) {
            NxLogcat.e("NxLog's body is null or empty! You have to fill in body");
            success = false;
        }
        if(success == false) bodyState = 1; //fail

        NxLog nxLog = new NxLog(true, typeName, bodyState, body);
        int logType = NxMsgHandlerThread.REQUEST_LOG;

        msgHandlerThread.onHandledLog(logType, nxLog);
        return success;
    }
    /**
     * The shared state guards against re-entry: a state of 1 or more returns false, while anything
     * below 1, including the -1 left by a failed attempt, allows another try. State 1 is set
     * before validation, each failure path resets it to -1, and state 2 is set only after the
     * initialize log has been handed to the handler thread. Logcat levels are configured even for
     * calls that the state check then rejects.
     */
    public boolean initialize(Application application, final NxGameClientInfo clientInfo) {
        NxLogcat.initLogcatLevel(application.getApplicationContext());
        int currentState = NxStateManager.getInstance().getCurrentState();
        if(currentState >= 1) {
            NxLogcat.e("NexonAnalyticsSDK is already initializing!");
            return false;
        }
        NxStateManager.getInstance().setCurrentState(1);
        final Context context = application.getApplicationContext();
        NxLogcat.i("Initialize() called by NexonAnalyticsSDK");
        if(clientInfo == null || NxUtils.isNullOrEmpty(clientInfo.serviceId)) {
            NxLogcat.w("Parameter is Empty! You have to fill in Parameter(Context, NxGameClientInfo)!");
            NxStateManager.getInstance().setCurrentState(-1);
            return false;
        }

        boolean bRet = initInfo(context, clientInfo);
        NxLogcat.i("Init Info Success : " + bRet);
        if(bRet == false) {
            NxStateManager.getInstance().setCurrentState(-1);
            return false;
        }

        //LifeCycleCallback Register
        NxLogcat.i("Register application callback!");
        // Registered only after initInfo succeeds, so a failed attempt leaves no callback behind;
        // later calls are stopped by the state check, so a successful initialize registers it
        // once.
        application.registerActivityLifecycleCallbacks(new NxActivitylifecycleCallback());

        int logType = NxMsgHandlerThread.REQUEST_INITIALIZE;
        NxInitializeLog nxLog = new NxInitializeLog();
        nxLog.createInitializeBody(context);
        // A non-null customConfig, such as the one initialize_TEST sets, switches the request type
        // to REQUEST_INITIALIZE_TEST and attaches the config.
        if(clientInfo.customConfig != null) {
            logType = NxMsgHandlerThread.REQUEST_INITIALIZE_TEST;
            nxLog.setTestConfig(clientInfo.customConfig);
        }

        msgHandlerThread.onHandledLog(logType, nxLog);
        NxLogcat.i("Set NexonAnalytics State 2");
        NxStateManager.getInstance().setCurrentState(2);

        return true;
    }
    /**
     * Asks the handler thread to change the log-sending period, with period and unit carried in a
     * map under external_period (boxed as Long) and external_timeunit. For example,
     * restartLogSender(30, TimeUnit.SECONDS) sends {external_period=30,
     * external_timeunit=SECONDS}; true is returned once enqueued, whatever onHandledLog returns.
     */
    public boolean restartLogSender(long period, TimeUnit unit) {
        if(NxStateManager.getInstance().isValidModule() == false) return false;

        if(period <= 0 || unit == null) {
            NxLogcat.e("period value Error! or TimeUnit null value!");
            return false;
        }
        Map<String, Object> externalInfo = new HashMap<String, Object>();
        externalInfo.put("external_period", period);
        externalInfo.put("external_timeunit", unit);
        int logType = NxMsgHandlerThread.REQUEST_SET_PERIOD;
        NxRequestLog nxRequestLog = new NxRequestLog();
        nxRequestLog.setRequestData(externalInfo);
        msgHandlerThread.onHandledLog(logType, nxRequestLog);

        NxLogcat.i("NexonAnalyticsSDK call to restart LogSender period!");
        return true;
    }


    /********* For TEST ************/
    public boolean initialize_TEST(Application application, final NxGameClientInfo clientInfo, Map<String, Object> customConfig) {
        // Resets the test counters, stores customConfig on the caller's clientInfo object and runs
        // the normal initialize, which sends REQUEST_INITIALIZE_TEST whenever that config is
        // non-null.
        initTestInfos_TEST();
        clientInfo.customConfig = customConfig;
        return initialize(application, clientInfo);
    }
    /**
     * Copies the current NxTESTInfos counters into a new map under DeletedCount, TryCount,
     * CompletedCount, RemainCount and isFirstOk; later counter changes do not reach the returned
     * map.
     */
    public HashMap<String, Object> getSDKResult_TEST() {
        NxTESTInfos testInfo = NxTESTInfos.getInstance();
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        long deleteLogCount = testInfo.getDeletedLogCount();
        long finalTryCount = testInfo.getSendTryLogCount();
        long finalCompletedCount = testInfo.getSendCompletedLogCount();
        long remainLogCount = testInfo.getRemainLogConunt();
        boolean isFirstOk = testInfo.isFirstSendCompletedFlag();

        resultMap.put("DeletedCount", deleteLogCount);
        resultMap.put("TryCount", finalTryCount);
        resultMap.put("CompletedCount", finalCompletedCount);
        resultMap.put("RemainCount", remainLogCount);
        resultMap.put("isFirstOk", isFirstOk);

        return resultMap;
    }
    /**
     * Sets all four counters to 0 and the first-send flag to false; initialize_TEST calls it
     * before initializing.
     */
    public void initTestInfos_TEST()  {
        NxTESTInfos testInfo = NxTESTInfos.getInstance();
        testInfo.setDeletedLogCount(0);
        testInfo.setSendTryLogCount(0);
        testInfo.setSendCompletedLogCount(0);
        testInfo.setRemainLogConunt(0);
        testInfo.setFirstSendCompletedFlag(false);
    }
}
