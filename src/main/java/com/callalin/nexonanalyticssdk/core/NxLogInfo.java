/*
 * Collects the values every log header needs in one singleton that the log builders read.
 * initialize must run first: loadResourceUserIdentifier and loadSystemInfo both do nothing while
 * context is null. Device and package values are read once and then only returned. The volatile
 * settings and the advertising id can change on other threads after start-up.
 */
package com.callalin.nexonanalyticssdk.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.callalin.nexonanalyticssdk.NexonAnalytics;
import com.callalin.nexonanalyticssdk.storage.NxSharedPreference;
import com.callalin.nexonanalyticssdk.util.NxLogcat;
import com.callalin.nexonanalyticssdk.util.NxUtils;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Device, app and run information that goes into the header of every log, and the SDK settings
 * that the logs read (log server, dev log level, previous stage, current log key).
 */
public enum NxLogInfo {
    INSTANCE;

    private Context context;
    private Map<String, Object> gameClientInfo;
    private String serviceId;
    private volatile String logServer;
    private volatile String toyVersion;
    /**
     * The stage saved from the previous run. It stays 0 until setPrevStage is called.
     */
    private volatile int prevStage;
    /**
     * Dev logging starts off until the game or a config changes it.
     */
    private volatile int devLogLevel = NexonAnalytics.DevLogLevel.OFF;
    private volatile long currentLogKey;
    private volatile boolean timeSync;
    /**
     * Shared counter for log sequence numbers. It is atomic, so logs built on different threads
     * never get the same number.
     */
    private final AtomicLong sequenceNo = new AtomicLong();

    private String resourceUserIdentifier;
    private String clientIPAddress;
    private String uuid2;
    private volatile String adid;
    private String appVersion;
    private int appVersionCode;
    private String osName;
    private String deviceName;
    private String appId;
    private String carrierName;

    public static NxLogInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the game client info map (it goes into every header) and loads the SDK's own id.
     */
    public void initialize(Context context, Map<String, Object> gameClientInfo) {
        this.context = context;
        this.gameClientInfo = gameClientInfo;
        // Must follow the context assignment above, because loadResourceUserIdentifier returns
        // early while context is null.
        loadResourceUserIdentifier();
    }

    /**
     * Reads the app, device and network values once; a value that cannot be read stays null.
     */
    public void loadSystemInfo() {
        if (context == null) {
            return;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
            appVersionCode = packageInfo.versionCode;
        } catch (Exception e) {
            NxLogcat.e("loadSystemInfo, package info : " + e.getMessage());
        }
        // These lines are outside the try block, so app id, OS and model are still filled in when
        // the package info lookup fails.
        appId = context.getPackageName();
        osName = "Android " + Build.VERSION.RELEASE;
        deviceName = Build.MODEL;
        clientIPAddress = NxUtils.getLocalIpV4Address();
        try {
            // Each lookup has its own try block, so a failure leaves only that one value null and
            // the rest still load.
            uuid2 = NxUtils.loadMachineId(context);
        } catch (Exception e) {
            NxLogcat.e("loadSystemInfo, machine id : " + e.getMessage());
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                carrierName = telephonyManager.getNetworkOperatorName();
            }
        } catch (Exception e) {
            NxLogcat.e("loadSystemInfo, carrier : " + e.getMessage());
        }
    }

    /**
     * The advertising id comes from Google Play services' AdvertisingIdClient when the app has it;
     * it is looked up by name because the SDK does not depend on it. It blocks, so it is called
     * on the handler thread. A user who limited ad tracking gets no id.
     */
    public void loadADID(Context context) {
        try {
            Class<?> clientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Object info = clientClass.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            Method isLimited = info.getClass().getMethod("isLimitAdTrackingEnabled");
            // When ad tracking is limited, adid is null even if the client could give an id.
            adid = (Boolean) isLimited.invoke(info) ? null : (String) info.getClass().getMethod("getId").invoke(info);
        } catch (Throwable e) {
            NxLogcat.w("loadADID, no advertising id : " + e);
            adid = null;
        }
    }

    /**
     * The SDK's own id for this installation, made once and kept in the SDK's preferences.
     */
    public void loadResourceUserIdentifier() {
        if (context == null) {
            return;
        }
        NxSharedPreference preference = new NxSharedPreference();
        String uuid = preference.getUuidInNxPreference(context);
        // The preference returns the IS_NOT_EXIST sentinel on a fresh install. Only then is a new
        // UUID made and stored under "mid", so later runs reuse the same value.
        if (NxSharedPreference.IS_NOT_EXIST.equals(uuid)) {
            uuid = NxUtils.generateUUID();
            preference.setDataInNxPreference(context, "mid", uuid);
        }
        resourceUserIdentifier = uuid;
    }

    public long getSequenceNo() {
        // Pre-increments, so the first log gets 1, the next 2, and so on. Each call uses up a
        // number, so call it once per log.
        return sequenceNo.incrementAndGet();
    }

    public long getCurrentLogKey() {
        return currentLogKey;
    }

    public void setCurrentLogKey(long currentLogKey) {
        this.currentLogKey = currentLogKey;
    }

    public String getLogServer() {
        return logServer;
    }

    public void setLogServer(String logServer) {
        this.logServer = logServer;
    }

    public String getToyVersion() {
        return toyVersion;
    }

    public void setToyVersion(String toyVersion) {
        this.toyVersion = toyVersion;
    }

    public int getPrevStage() {
        return prevStage;
    }

    public void setPrevStage(int prevStage) {
        this.prevStage = prevStage;
    }

    public int getDevLogLevel() {
        return devLogLevel;
    }

    public void setDevLogLevel(int devLogLevel) {
        this.devLogLevel = devLogLevel;
    }

    public boolean isTimeSync() {
        return timeSync;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public Map<String, Object> getGameClientInfo() {
        return gameClientInfo;
    }

    public String getResourceUserIdentifier() {
        return resourceUserIdentifier;
    }

    public String getClientIPAddress() {
        return clientIPAddress;
    }

    public String getUuid2() {
        return uuid2;
    }

    public String getAdid() {
        return adid;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getOsName() {
        return osName;
    }

    public String getOstype() {
        // A fixed value, the same in every log.
        return "A";
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getAppId() {
        return appId;
    }

    public String getCarrierName() {
        return carrierName;
    }
}
