/*
 * Builds an Info_User log whose body is a copy of the periodic user data held by an NxInfoUser,
 * and holds a separate key and value pair that body creation does not read.
 */
package com.callalin.nexonanalyticssdk.log;

import com.callalin.nexonanalyticssdk.feature.infouser.NxInfoUser;
import com.callalin.nexonanalyticssdk.util.NxLogcat;

import java.util.HashMap;
import java.util.Map;

/** InfoUser log class. */
public class NxInfoUserLog extends NxLog {

  private String infoUserKey;
  private Object infoUserValue;

  public NxInfoUserLog() {
    super(true, "Info_User", 2);
  }

  public boolean createInfoUserLogBody(NxInfoUser nxInfoUser) {
    if (nxInfoUser.isEmptyInfoUserData()) {
      NxLogcat.d("Info User Body is empty. Unable to create Info_User Log.");
      return false;
    } else {
      // The body is a new HashMap filled from the periodic data, so later changes to that source
      // map do not reach this log.
      Map<String, Object> body = new HashMap<String, Object>(nxInfoUser.getPeriodicInfoUserData());
      super.setLogBody(body);
      return true;
    }
  }

  public String getInfoUserKey() {
    return infoUserKey;
  }

  public void setInfoUserKey(String infoUserKey) {
    this.infoUserKey = infoUserKey;
  }

  public Object getInfoUserValue() {
    return infoUserValue;
  }

  public void setInfoUserValue(Object infoUserValue) {
    this.infoUserValue = infoUserValue;
  }
}
