/*
 * Holds either a new NxUserInfo or one extra key and value as plain fields, and its log type is
 * null; the setter and getter pairs are the only way to fill or read them.
 */
package com.callalin.nexonanalyticssdk.log;

import com.callalin.nexonanalyticssdk.NxUserInfo;

/**
 * Carries a user info change, or one user extra key and value, to the handler thread. It is not
 * stored or sent itself.
 */
public class NxUserInfoRequestLog extends NxLog {

  private NxUserInfo userInfo;
  private String userInfoExtraKey;
  private Object userInfoExtraValue;

  /**
   * Passes a null type and a summary type of 0, since this request has no log type of its own.
   */
  public NxUserInfoRequestLog() {
    super(false, null, 0);
  }

  public NxUserInfo getUserInfo() {
    return userInfo;
  }

  public void setUserInfo(NxUserInfo userInfo) {
    this.userInfo = userInfo;
  }

  public String getUserInfoExtraKey() {
    return userInfoExtraKey;
  }

  public void setUserInfoExtraKey(String userInfoExtraKey) {
    this.userInfoExtraKey = userInfoExtraKey;
  }

  public Object getUserInfoExtraValue() {
    return userInfoExtraValue;
  }

  public void setUserInfoExtraValue(String userInfoExtraValue) {
    this.userInfoExtraValue = userInfoExtraValue;
  }
}
