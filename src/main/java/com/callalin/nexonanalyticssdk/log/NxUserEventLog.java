/*
 * Wraps a list of touch event strings in a log body together with the display's device resolution,
 * adjusted window resolution and orientation, all read from the NxDisplayEventInfo singleton when
 * createUserEventBody is called.
 */
package com.callalin.nexonanalyticssdk.log;

import com.callalin.nexonanalyticssdk.feature.inputevent.NxDisplayEventInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A group of touch events with the display they happened on. */
public class NxUserEventLog extends NxLog {

  public NxUserEventLog() {
    super(false, NxDisplayEventInfo.KEY_INPUT_EVENT_SEQUENCE_TYPE, 0);
  }

  public void createUserEventBody(List<String> events) {
    NxDisplayEventInfo displayInfo = NxDisplayEventInfo.getInstance();
    Map<String, Object> body = new HashMap<>();
    body.put(NxDisplayEventInfo.KEY_DISPLAY_RESOLUTION, displayInfo.getDeviceWindowResolution());
    body.put(NxDisplayEventInfo.KEY_DISPLAY_APP_RESOLUTION, displayInfo.getAdjustWindowResolution());
    body.put(NxDisplayEventInfo.KEY_DISPLAY_ORIENTATION, displayInfo.getOrientation());
    body.put(NxDisplayEventInfo.KEY_TOUCH_EVENT_HEADER, NxDisplayEventInfo.VALUE_TOUCH_EVENT_HEADER);
    // The list is stored by reference, not copied, so changing it later changes the body.
    body.put(NxDisplayEventInfo.KEY_TOUCH_EVENTS, events);
    super.setLogBody(body);
  }
}
