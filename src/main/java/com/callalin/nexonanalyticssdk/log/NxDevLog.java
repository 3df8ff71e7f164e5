/*
 * Builds a "DevLog" log whose body holds a level and a message; the body exists only after
 * createDevLogBody is called.
 */
package com.callalin.nexonanalyticssdk.log;

import java.util.HashMap;
import java.util.Map;

/** Developer message with its level. */
public class NxDevLog extends NxLog {

  public NxDevLog(int summaryType) {
    super(true, "DevLog", summaryType);
  }

  /**
   * Each call replaces the body with a new map.
   */
  public void createDevLogBody(int level, String message) {
    Map<String, Object> body = new HashMap<>();
    body.put("level", level);
    body.put("message", message);
    super.setLogBody(body);
  }
}
