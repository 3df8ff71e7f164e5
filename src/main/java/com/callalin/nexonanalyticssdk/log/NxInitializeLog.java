/*
 * Builds the initialize log body from several parts: app and OS details, the on/off flags of four
 * collection features read from their singletons, and optional toy version and log server values
 * from NxLogInfo. The body is stored through setLogBody, after which NxLog.createLog can add the
 * header and wrap the body under the initialize type name.
 */
package com.callalin.nexonanalyticssdk.log;

import android.content.Context;
import android.os.Build;

import com.callalin.nexonanalyticssdk.core.NxLogInfo;
import com.callalin.nexonanalyticssdk.feature.inputevent.NxDisplayEventInfo;
import com.callalin.nexonanalyticssdk.feature.sensorevent.NxSensorInfo;
import com.callalin.nexonanalyticssdk.feature.stage.NxInternalStage;
import com.callalin.nexonanalyticssdk.feature.systemsnapshot.NxSystemInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Log class for transmitting information such as various settings when initializing an application.
 */
public class NxInitializeLog extends NxLog {

  public static final String KEY_LOG_SERVER = "logServer";
  public static final String KEY_MODULE_VERSION = "moduleVersion";
  public static final String KEY_TOY_VERSION = "toyVersion";
  public static final String KEY_SNAPSHOT_STATUS = "snapshot_status";
  public static final String KEY_TOUCHEVENT_STATUS = "touchevent_status";
  public static final String KEY_DEVICESENSOR_STATUS = "devicesensor_status";
  public static final String KEY_INTERNALSTAGE_STATUS = "internalstage_status";

  private Map testConfig;

  /**
   * Marks the log as an nxlog type named initialize with summary type 2.
   */
  public NxInitializeLog() {
    super(true, "initialize", 2);
  }

  /**
   * Always returns true, and the context is used only for the app name and version lookups.
   */
  public boolean createInitializeBody(Context context) {
    Map<String, Object> body = new HashMap<>();

    body.put(KEY_MODULE_VERSION, "2.3.8.0");
    body.put("app_name", NxSystemInfo.getApplicationName(context));
    body.put("app_version", NxSystemInfo.getAppVersionName(context));
    body.put("os_name", "Android " + Build.VERSION.RELEASE);
    // Feature collection states, sent as 1 (on) or 0 (off)
    int statusOn = 1;
    int statusOff = 0;
    body.put(KEY_SNAPSHOT_STATUS, NxSystemInfo.getInstance().isSystemsnapshotOn() ? statusOn : statusOff);
    body.put(KEY_TOUCHEVENT_STATUS, NxDisplayEventInfo.getInstance().isTouchEventOn() ? statusOn : statusOff);
    body.put(KEY_DEVICESENSOR_STATUS, NxSensorInfo.getInstance().isSensorCollectionOn() ? statusOn : statusOff);
    body.put(KEY_INTERNALSTAGE_STATUS, NxInternalStage.getInstance().isInternalStageOn() ? statusOn : statusOff);

    // When unset, the toy version and log server keys are left out entirely rather than sent as
    // null.
    if (NxLogInfo.getInstance().getToyVersion() != null)
      body.put(KEY_TOY_VERSION, NxLogInfo.getInstance().getToyVersion());

    if (NxLogInfo.getInstance().getLogServer() != null) {
      body.put(KEY_LOG_SERVER, NxLogInfo.getInstance().getLogServer());
    }

    super.setLogBody(body);
    return true;
  }

  /**
   * testConfig is held alongside the log but is not placed in the body.
   */
  public Map getTestConfig() {
    return testConfig;
  }

  public void setTestConfig(Map testConfig) {
    this.testConfig = testConfig;
  }
}
