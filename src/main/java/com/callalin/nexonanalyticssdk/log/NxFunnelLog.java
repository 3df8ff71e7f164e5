/*
 * Builds a "Mobile_Funnel" log whose body is a copy of the game's data plus the funnel name.
 */
package com.callalin.nexonanalyticssdk.log;

import java.util.HashMap;
import java.util.Map;

/** One step of a game funnel: its name and the game's data for it. */
public class NxFunnelLog extends NxLog {

  public NxFunnelLog(int summaryType) {
    super(true, "Mobile_Funnel", summaryType);
  }

  /**
   * The data entries go into the body next to the funnel name; null data leaves only the name.
   */
  public void createMobileFunnelBody(String funnelName, Map<String, Object> data) {
    Map<String, Object> body = new HashMap<>();
    if (data != null) {
      body.putAll(data);
    }
    // This is put after the copy, so a "funnelname" key in the game's data is replaced by
    // funnelName; the caller's map is never changed.
    body.put("funnelname", funnelName);
    super.setLogBody(body);
  }
}
