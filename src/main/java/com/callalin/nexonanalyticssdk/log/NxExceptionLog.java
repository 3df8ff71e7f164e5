/*
 * Puts the exceptions that NxExceptionManager returns into the body of an "NXLog_Exception" log,
 * under the manager's array key; callers should send the log only when createLogBody returns true.
 */
package com.callalin.nexonanalyticssdk.log;

import com.callalin.nexonanalyticssdk.exception.NxExceptionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The exceptions recorded in the exception file since the last run. */
public class NxExceptionLog extends NxLog {

  public NxExceptionLog() {
    super(false, "NXLog_Exception", 0);
  }

  /**
   * Reads (and so removes) the recorded exceptions; false when there are none.
   */
  public boolean createLogBody() {
    List<Map<String, Object>> exceptions = NxExceptionManager.getInstance().readException();
    // Only null means there is nothing to send; an empty list still produces a body.
    if (exceptions == null) {
      return false;
    }
    Map<String, Object> body = new HashMap<>();
    body.put(NxExceptionManager.EXCEPTION_ARRAY_KEY, exceptions);
    super.setLogBody(body);
    return true;
  }
}
