/*
 * Wraps the analytics SDK singleton behind one NXLog instance that reports lifecycle and launch
 * events and forwards app log calls. Loading the class registers an application onCreate callback
 * and a process lifecycle observer. On create, the callback initializes the logger from the app
 * config and then sends a create event and a launch event, while process start and stop send
 * further lifecycle events. Most public methods first check isInitialized, which only initialize
 * sets once both service ids are present. Several also call restartLogSenderIfNeeded before
 * enqueueing, and JSON log strings are parsed into maps with Gson before reaching the SDK.
 */
package kr.co.callalin.npaccount.stats;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.gson.Gson;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationLifeCycleManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.nexonanalyticssdk.INxLog;
import com.callalin.nexonanalyticssdk.NexonAnalytics;
import com.callalin.nexonanalyticssdk.NxGameClientInfo;
import com.callalin.nexonanalyticssdk.NxUserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kr.co.callalin.mdev.android.util.NXAdsUtil;

public class NXLog {
    /**
     * Holder class: the JVM initializes it, and so creates the single NXLog, only on the first
     * getInstance call.
     */
    private static class Singleton {
        private static final NXLog instance = new NXLog();
    }
    private static final String KEY_NXLOG_APP_LIFECYCLE = "Mobile_ApplicationFlow";
    private static final String KEY_OS_TYPE = "ostype";
    private static final String KEY_PROCESS_LIFECYCLE_EVENT = "applicationflowtype";
    /**
     * The order matters: initialize must set isInitialized before the two sends, or both sends
     * would return false without logging anything.
     */
    private static NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks applicationLifecycleCallback = new NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks() {
        @Override
        public void onCreate(Application application) {
            ToyLog.dd("onCreate(Application) in NXLog. application:" + application);
            Context context = application.getApplicationContext();
            NXAdsUtil.getAdvertisingIdAfterCaching(context,null);
            NXLog log = NXLog.getInstance();
            log.initialize(application);
            log.reportProcessLifecycleLog(Lifecycle.Event.ON_CREATE);
            log.sendToyAppLaunchLog(context);
        }
    };

    /**
     * Only process ON_START and ON_STOP are forwarded, and other events fall through the switch
     * and are ignored. ON_CREATE is reported from the application callback instead.
     */
    private static LifecycleObserver processLifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
            switch (event) {
                case ON_START:
                case ON_STOP:
                    NXLog log = NXLog.getInstance();
                    log.reportProcessLifecycleLog(event);
                    break;
            }
        }
    };
    static {
        // Registration runs once, when the class is loaded, not once per instance.
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(applicationLifecycleCallback);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(processLifecycleObserver);
    }

    /**
     * Period handed to the SDK when the log sender is restarted, here 1 second.
     */
    private final long LOG_SENDER_PERIOD = 1;
    private final TimeUnit LOG_SENDER_TIME_UNIT = TimeUnit.SECONDS;

    private final NxUserInfo userInfo = new NxUserInfo();
    private boolean isInitialized = false;

    /**
     * Lets only one restart attempt through: getAndSet admits the first caller, and the flag is
     * reset to false only when the restart fails.
     */
    private AtomicBoolean restartedLogSender = new AtomicBoolean(false);
    /**
     * Sticky request flag. Once any caller asks for a restart it stays true, so a restart
     * requested before initialization is carried out on a later log call.
     */
    private boolean needToRestartLogSender = false;

    /**
     * Parses a JSON object string into a map with Gson. Numbers come back as Double, so {"a":1}
     * gives a=1.0. Any parse exception is logged and turned into null, which the enqueue methods
     * treat as failure.
     */
    private Map<String, Object> convertLogDataToMap(String logData) {

        try {
            return new Gson().fromJson(logData, Map.class);
        } catch (Exception ex) {
            ToyLog.d("NXLog convertLogDataToMap logdata is not Json String.", "logData", logData);

        }
        return null;
    }

    public static NXLog getInstance() {
        return Singleton.instance;
    }

    /**
     * Maps ON_CREATE, ON_START and ON_STOP to the labels onCreate, onResume and onPause. Any other
     * event leaves the flow type out, so only the os type is sent.
     */
    private void reportProcessLifecycleLog(@NonNull Lifecycle.Event event) {
        Map<String, Object> logDataMap = new HashMap<>();
        switch (event) {
            case ON_CREATE:
                logDataMap.put(KEY_PROCESS_LIFECYCLE_EVENT, "onCreate");
                break;
            case ON_START:
                logDataMap.put(KEY_PROCESS_LIFECYCLE_EVENT, "onResume");
                break;
            case ON_STOP:
                logDataMap.put(KEY_PROCESS_LIFECYCLE_EVENT, "onPause");
                break;
        }
        logDataMap.put(KEY_OS_TYPE, "A");
        // sendNXLog takes a JSON string, so the map is serialized first.
        sendNXLog(KEY_NXLOG_APP_LIFECYCLE, NXJsonUtil.toJsonString(logDataMap));
    }

    /**
     * Returns false only when not initialized or when an attempted restart failed. Otherwise it
     * returns true, including when no restart was needed or one already succeeded. Example:
     * restartLogSender() before initialize returns false but leaves needToRestartLogSender true,
     * so the first enqueueLog after initialize restarts the sender once.
     */
    private boolean restartLogSenderIfNeeded(boolean needToRestartLogSender) {
        if (needToRestartLogSender) {
            this.needToRestartLogSender = true;
        }
        if (!isInitialized) {
            ToyLog.d("NXLog : NXlog need to init. cannot restart LogSender.");
            return false;
        }

        if (this.needToRestartLogSender && !restartedLogSender.getAndSet(true)) {
            boolean logSenderRestartSuccess = NexonAnalytics.getInstance().restartLogSender(LOG_SENDER_PERIOD, LOG_SENDER_TIME_UNIT);
            if (!logSenderRestartSuccess) {
                ToyLog.d("NXLog : failed to restartLogSender.");
                // Cleared so a later call can retry; needToRestartLogSender stays true.
                restartedLogSender.set(false);
                return false;
            } else {
                ToyLog.d("NXLog : restartLogSender succeeded.");
            }
        }

        return true;
    }

    /**
     * Sends the service id and whether notifications are enabled, the latter as the string "true"
     * or "false".
     */
    private void sendToyAppLaunchLog(Context context) {
        boolean allowed = NotificationManagerCompat.from(context).areNotificationsEnabled();
        String isAllowed = Boolean.toString(allowed);
        String toyServiceId = NXPApplicationConfigManager.getInstance().getServiceId();
        Map<String, Object> logDataMap = new HashMap<>();
        logDataMap.put("toyserviceid", toyServiceId);
        logDataMap.put("apppushflag", isAllowed);
        sendNXLog("TOY_AppLaunch", NXJsonUtil.toJsonString(logDataMap));
    }

    /**
     * Passes the pair straight to the SDK, without touching the restart state.
     */
    public boolean assignInfoUser(String key, Object value) {
        if (!isInitialized) {
            ToyLog.d("NXLog : NXlog need to init. send fail.");
            return false;
        }
        ToyLog.d("NXLog enqueue assignInfoUser.", "key", key, "value", value);
        return NexonAnalytics.getInstance().assignInfoUser(key, value);
    }

    /**
     * Only accountNo and sessionId are cleared locally, along with the SDK's user. The other
     * userInfo fields keep their last values until setUserInfo refills them.
     */
    public void clearUserInfo() {
        if (!isInitialized) {
            ToyLog.d("NXLog : NXlog need to init. send fail.");
            return;
        }
        userInfo.accountNo = null;
        userInfo.sessionId = null;

        NexonAnalytics.getInstance().setUserInfo(null);
    }

    public boolean enqueueErrorLog(int errorCode, String errorMessage) {
        if (!isInitialized) {
            ToyLog.d("NXLog : NXlog need to init. send fail.");
            return false;
        }
        ToyLog.d("NXLog enqueue ErrorLog.", "errorCode", errorCode, "comment", errorMessage);
        restartLogSenderIfNeeded(false);
        return NexonAnalytics.getInstance().enqueueErrorLog(errorCode, errorMessage);
    }

    /**
     * Returns false without enqueueing when logData is not a parsable JSON object. The restart
     * check still runs before the parse.
     */
    public boolean enqueueLog(String logName, String logData) {
        if (!isInitialized) {
            ToyLog.d("NXLog : NXlog need to init. send fail.");
            return false;
        }
        ToyLog.d("NXLog enqueue Log.", "type", logName, "logData", logData);
        restartLogSenderIfNeeded(false);

        Map<String, Object> logDataMap = convertLogDataToMap(logData);
        if (logDataMap == null) {
            return false;
        }

        return NexonAnalytics.getInstance().enqueueLog(logName, logDataMap);
    }

    /**
     * Parses before logging and before the restart check, so bad JSON returns false without
     * attempting a restart. The once-only rule itself is applied by the SDK.
     */
    public boolean enqueueLogOnlyOnce(String logName, String logData) {
        if (!isInitialized) {
            ToyLog.d("NXLog : NXlog need to init. send fail.");
            return false;
        }

        Map<String, Object> logDataMap = convertLogDataToMap(logData);
        if (logDataMap == null) {
            return false;
        }
        ToyLog.d("NXLog enqueue Log only once.", "type", logName, "logData", logData);
        restartLogSenderIfNeeded(false);
        return NexonAnalytics.getInstance().enqueueLogOnlyOnce(logName, logDataMap);
    }

    public boolean enqueueStageLog(int stage, String stageName) {
        if (!isInitialized) {
            ToyLog.d("NXLog : NXlog need to init. send fail.");
            return false;
        }
        ToyLog.d("NXLog enqueue StageLog.", "stageCode", stage, "comment", stageName);
        restartLogSenderIfNeeded(false);
        return NexonAnalytics.getInstance().enqueueStageLog(stage, stageName);
    }

    /**
     * The object goes to the SDK as-is, with no JSON conversion and no restart check.
     */
    public boolean enqueueSystemInfoLog(Object systemInfoLog) {
        if (!isInitialized) {
            ToyLog.d("NXLog : NXlog need to init. send fail.");
            return false;
        }
        ToyLog.d("NXLog enqueue SystemInfoLog.", "extraInfo", systemInfoLog);
        return NexonAnalytics.getInstance().enqueueSystemInfoLog(systemInfoLog);
    }

    /**
     * Returns null when not initialized, otherwise the SDK's value for fieldName.
     */
    @Nullable
    public String getCommonField(@NonNull String fieldName) {
        if (!isInitialized) {
            ToyLog.d("NXLog : NXlog need to init. send fail.");
            return null;
        }
        ToyLog.d("NXLog enqueue getCommonField.", "key", fieldName);
        return NexonAnalytics.getInstance().getCommonField(fieldName);
    }

    /**
     * npsn and nexonSn are reset to 0 before validation, so even a failed call clears them. The
     * method gives up, leaving isInitialized unchanged, when the application is null or either
     * service id is null according to NXStringUtil.isNull.
     */
    public void initialize(Application application) {
        NXPApplicationConfigManager configmanager = NXPApplicationConfigManager.getInstance();
        String analyticsServiceID = configmanager.getAnalyticsServiceID();
        String toyServiceID = configmanager.getServiceId();
        userInfo.npsn = 0L;
        userInfo.nexonSn = 0L;
        if(application == null || NXStringUtil.isNull(analyticsServiceID) || NXStringUtil.isNull(toyServiceID)) {
            ToyLog.d("NXLog : context or analyticsServiceId or toyServiceID is null, NXlog init fail.");
            return;
        }

        NxGameClientInfo clientInfo = new NxGameClientInfo();
        clientInfo.serviceId = analyticsServiceID;
        NXToyCommonPreferenceController commonPreference = NXToyCommonPreferenceController.getInstance();
        // Falls back to an empty mid when the preference store is unavailable, instead of reading
        // the UUID.
        String pcid = (commonPreference.getPreference() == null)? "" : commonPreference.getUUID();
        clientInfo.mid = pcid;
        String regionDomain = configmanager.getAnalyticsRegionHost();
        // The region domain is only set when it is non-empty; otherwise the client info keeps its
        // default.
        if (NXStringUtil.isNotEmpty(regionDomain)) {
            clientInfo.regionDomain = regionDomain;
        }
        clientInfo.appLocale = commonPreference.getLocale();
        clientInfo.countryName = commonPreference.getCountry();
        clientInfo.toyVersion = "1.5.49";

        NexonAnalytics.getInstance().initialize(application, clientInfo);

        ToyLog.d("NXLog : initialized with Toy service ID : " + toyServiceID + ", analyticsServiceId :" + analyticsServiceID);

        // Set last, after the SDK is initialized, so no forwarding call reaches the SDK before it
        // is ready.
        isInitialized = true;
    }

    /**
     * Marks a restart as wanted and attempts it now if initialized; the return value follows
     * restartLogSenderIfNeeded.
     */
    public boolean restartLogSender() {
        return restartLogSenderIfNeeded(true);
    }

    /**
     * Forwards a developer log at the given level, with no restart check.
     */
    public boolean sendDevLog(int logLevel, String devLogMessage) {
        if (!isInitialized) {
            ToyLog.d("NXLog : NXlog must be initialized before setting log level. Failed to set log level.");
            return false;
        }
        ToyLog.d("NXLog enqueue sendDevLog.", "level", logLevel, "message", devLogMessage);

        return NexonAnalytics.getInstance().enqueueDevLog(logLevel, devLogMessage);
    }

    /**
     * A logData that NXStringUtil.isNull accepts sends the funnel event with a null body.
     * Otherwise logData must parse as JSON, or the call returns false.
     */
    public boolean sendFunnel(String log_Type, String logData) {
        if (!isInitialized) {
            ToyLog.d("NXLog : NXlog need to init. send fail.");
            return false;
        }
        restartLogSenderIfNeeded(false);

        if (NXStringUtil.isNull(logData)) {
            return NexonAnalytics.getInstance().enqueueFunnelLog(log_Type, null);
        }
        Map<String, Object> logDataMap = convertLogDataToMap(logData);
        if (logDataMap == null) {
            return false;
        }
        ToyLog.d("NXLog : enqueueLog " + logData);
        return NexonAnalytics.getInstance().enqueueFunnelLog(log_Type, logDataMap);
    }

    /**
     * logData is not parsed up front. The anonymous INxLog parses it each time the SDK asks for
     * the body, so invalid JSON is not rejected here and yields a null body.
     */
    public boolean sendNXLog(final String type, final String logData) {
        if (!isInitialized) {
            ToyLog.d("NXLog : NXlog need to init. send fail.");
            return false;
        }
        restartLogSenderIfNeeded(false);

        ToyLog.d("NXLog : enqueueLog " + logData);
        return NexonAnalytics.getInstance().enqueueNxLog(new INxLog() {
            @Override
            public String getTypeName() {
                return type;
            }

            @Override
            public Map getNxLogBody() {
                return convertLogDataToMap(logData);
            }
        });
    }

    /**
     * Only forwards the level once initialized, and returns the SDK's answer.
     */
    public boolean setNexonAnalyticsDevLogLevel(int level) {
        if (!isInitialized) {
            ToyLog.d("NXLog : NXlog should be initialized before setting log level. Failed to set log level.");
            return false;
        }

        return NexonAnalytics.getInstance().setDevLogLevel(level);
    }

    public boolean setUserExtraInfo(String field_name, String fieldinfo) {
        if (!isInitialized) {
            ToyLog.d("NXLog : NXlog need to init. send fail.");
            return false;
        }
        ToyLog.d("NXLog enqueue setUserExtraInfo.", "key", field_name, "value", fieldinfo);
        return NexonAnalytics.getInstance().setUserExtraInfo(field_name, fieldinfo);
    }

    /**
     * The account and session are stored before delegating, so they are kept even when
     * setUserInfo() stops because NXLog is not initialized. They are wiped through clearUserInfo
     * when there is no session.
     */
    public void setUserInfo(String accountNo, String sessionId) {
        ToyLog.d("NXLog : setUserInfo.", "accountNo", accountNo);
        userInfo.accountNo = accountNo;
        userInfo.sessionId = sessionId;
        setUserInfo();
    }

    /**
     * Copies npsn, umk, nexonSn and type from the current session into the shared userInfo and
     * hands it to the SDK. With no session it clears the user instead. accountNo and sessionId
     * come only from the two-argument overload.
     */
    public void setUserInfo() {
        if (!isInitialized) {
            ToyLog.d("NXLog : NXlog need to init. send fail.");
            return;
        }
        NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        NXToySession session = sessionManager.getSession();
        if(session == null){
            clearUserInfo();
            return;
        }
        userInfo.npsn = session.getNpsn();
        userInfo.umk = session.getUMKey();
        userInfo.nexonSn = session.getNexonSn();
        userInfo.tpaType = session.getType();
        ToyLog.dd("NXLog : userInfo.npsn:" + userInfo.npsn + ", userInfo.umk:" + userInfo.umk + ", userInfo.nexonSn:" + userInfo.nexonSn + ", userInfo.tpaType:" + userInfo.tpaType);
        NexonAnalytics.getInstance().setUserInfo(userInfo);
    }
}
