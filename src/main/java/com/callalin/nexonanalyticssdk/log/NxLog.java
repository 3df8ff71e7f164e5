/*
 * Base log that pairs a header map with a body map under a type name and merges them into one map
 * for sending. Subclasses fill the body through setLogBody. createLog then builds the header from
 * NxLogInfo, system info and user manager data if none is set, and copies it into the final map
 * with the type name and body. Construction records the uptime and the time since SDK init, and
 * getLogToString serializes the built map.
 */
package com.callalin.nexonanalyticssdk.log;

import android.os.SystemClock;

import com.callalin.nexonanalyticssdk.INxLog;
import com.callalin.nexonanalyticssdk.NxUserInfo;
import com.callalin.nexonanalyticssdk.core.NxLogInfo;
import com.callalin.nexonanalyticssdk.core.NxTimeManager;
import com.callalin.nexonanalyticssdk.core.NxUserManager;
import com.callalin.nexonanalyticssdk.feature.systemsnapshot.NxSystemInfo;
import com.callalin.nexonanalyticssdk.util.NxUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Superclass of all log classes.
 */
public class NxLog implements INxLog {

  /**
   * Final map assembled by createLog, which stays null until that call succeeds.
   */
  private Map<String, Object> log;

  private Map<String, Object> logHeader;
  private Map<String, Object> logBody;
  private String logTypeName;
  /**
   * createUpTime is the elapsed realtime at construction, and passingTime is its distance from the
   * init uptime held by NxTimeManager.
   */
  private long createUpTime;
  private long passingTime;
  private int summaryType;
  private boolean nxlogType;

  public NxLog() {
    // Elapsed realtime counts deep sleep too, so the difference is the real time since init; for
    // example, init at 1000 ms and creation at 4500 ms give a passingTime of 3500 ms.
    createUpTime = SystemClock.elapsedRealtime();
    passingTime = createUpTime - NxTimeManager.getInstance().getInitUpTime();
  }

  public NxLog(boolean nxlogType, String logTypeName) {
    this();
    this.nxlogType = nxlogType;
    this.logTypeName = logTypeName;
  }

  public NxLog(boolean nxlogType, String logTypeName, int summaryType) {
    this(nxlogType, logTypeName);
    this.summaryType = summaryType;
  }

  public NxLog(boolean nxlogType, String logTypeName, int summaryType, Map<String, Object> logBody) {
    this(nxlogType, logTypeName, summaryType);
    this.logBody = logBody;
  }

  /**
   * Needs a non-empty body first, and an existing header is reused, so logInfo may be null in that
   * case. Once log is built, later setLogBody or setLogHeader calls do not change its keys, though
   * the body map is shared by reference.
   */
  public boolean createLog(NxLogInfo logInfo) {
    if (logBody == null || logBody.isEmpty()) {
      return false;
    } else if (logHeader == null || logHeader.isEmpty()) {
      if (!createLogHeader(logInfo))
        return false;
    }

    if (log == null) {
      // The full log is built only once: header fields, the type name and the body under that name
      log = new HashMap<String, Object>(logHeader);
      log.put("type", logTypeName);
      log.put(logTypeName, logBody);
    }

    return true;
  }

  // Fails only when no log info is given
  public boolean createLogHeader(NxLogInfo logInfo) {
    if (logInfo == null)
      return false;

    Map<String, Object> header = new HashMap<String, Object>();
    header.put("sequenceno", logInfo.getSequenceNo());
    // The current log key is offset by 10000 and prefixed with N, so key 5 becomes N10005.
    header.put("sessionid", String.format("N%d", logInfo.getCurrentLogKey() + 10000L));
    header.put("createdate", "YYYY-MM-DDTHH:MM:SS.SSSZ");
    header.put("timesync", "XXXXX");
    header.put("ipaddress", logInfo.getClientIPAddress());
    header.put("currentstep", 4);
    header.put("uuid2", logInfo.getUuid2());

    header.put("adid", logInfo.getAdid());
    header.put("version", "1.0.0");
    header.put("appversion", logInfo.getAppVersion());
    header.put("appversioncode", logInfo.getAppVersionCode());
    header.put("osname", logInfo.getOsName());
    header.put("ostype", logInfo.getOstype());
    header.put("devicename", logInfo.getDeviceName());
    header.put("countryname", NxSystemInfo.getInstance().getCountryName());
    header.put("applocale", NxSystemInfo.getInstance().getAppLocale());
    header.put("appid", logInfo.getAppId());
    header.put("appplayertype", NxSystemInfo.getInstance().getEmulatorType());
    header.put("carriername", logInfo.getCarrierName());

    if (logInfo.getResourceUserIdentifier() != null) {
      header.put("uuid", logInfo.getResourceUserIdentifier());
    }

    // Game client info, user info and user extra info are merged in that order with putAll, so
    // each later source overwrites earlier keys of the same name, including the fixed header
    // fields.
    Map<String, Object> gameClientInfo = logInfo.getGameClientInfo();
    if (gameClientInfo != null) {
      header.putAll(gameClientInfo);
    }

    NxUserInfo user = NxUserManager.getInstance().getUserInfo();
    if(user != null) {
      header.putAll(user.info());
    }

    Map<String, Object> userExtraInfo = NxUserManager.getInstance().getUserExtraInfo();
    if (userExtraInfo != null) {
      header.putAll(userExtraInfo);
    }

    this.setLogHeader(header);
    return true;
  }

  public Map<String, Object> getLog() {
    return log;
  }

  public boolean isNxlogType() {
    return nxlogType;
  }

  public void setLogTypeName(String logTypeName) {
    this.logTypeName = logTypeName;
  }

  @Override
  public String getTypeName() {
    return logTypeName;
  }

  public int getSummaryType(){
    return summaryType;
  }

  public void setSummaryType(int summaryType){
    this.summaryType = summaryType;
  }

  @Override
  public Map getNxLogBody() {
    return logBody;
  }

  public void setLogBody(Map logBody) {
    this.logBody = logBody;
  }

  /**
   * Changing createUpTime does not recompute passingTime, which keeps its constructor value.
   */
  public void setCreateUpTime(long createUpTime) {
    this.createUpTime = createUpTime;
  }

  public long getPassingTime() {
    return passingTime;
  }

  public long getCreateUpTime() {
    return createUpTime;
  }

  public Map<String, Object> getLogHeader() {
    return logHeader;
  }

  public void setLogHeader(Map<String, Object> logHeader) {
    this.logHeader = logHeader;
  }

  /**
   * Serializes the map built by createLog, so call createLog first; before that the map is null.
   */
  public String getLogToString() {
    String logJsonString = NxUtils.convertMapToString(log);
    return logJsonString;
  }

  @Override
  public String toString() {
    return "Log{" +
            "createUpTime=" + createUpTime +
            ", typeName='" + logTypeName + '\'' +
            ", nxLogBody=" + logBody +
            ", summaryType=" + summaryType +
            ", nxlogType=" + nxlogType +
            '}';
  }
}
