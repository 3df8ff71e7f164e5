/*
 * Carries request data and a first-start-scheduler flag for the log pipeline as a non-nxlog NxLog
 * with no type name and summary type 0, whose body is not filled here.
 */
package com.callalin.nexonanalyticssdk.log;

import java.util.Map;

/**
 * Request log class carrying request data.
 */
public class NxRequestLog extends NxLog {

  private boolean firstStartScheduler;
  private Map<String, Object> requestData;

  public NxRequestLog() {
    super(false, null, 0);
  }

  public boolean isFirstStartScheduler() {
    return firstStartScheduler;
  }

  public void setFirstStartScheduler(boolean firstStartScheduler) {
    this.firstStartScheduler = firstStartScheduler;
  }

  public Map<String, Object> getRequestData() {
    return requestData;
  }

  public void setRequestData(Map<String, Object> requestData) {
    this.requestData = requestData;
  }
}
