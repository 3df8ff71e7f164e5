/*
 * Singleton holding the current user's info, a first-login flag and a lazily created map of extra
 * key/value pairs. Extras are accepted only while user info is set.
 */
package com.callalin.nexonanalyticssdk.core;

import com.callalin.nexonanalyticssdk.NxUserInfo;
import com.callalin.nexonanalyticssdk.util.NxLogcat;

import java.util.HashMap;
import java.util.Map;

public enum NxUserManager {
    INSTANCE;

    private NxUserInfo userInfo;

    private Map<String, Object> userExtraInfo;
    private boolean firstLogin;

    public static NxUserManager getInstance() {
        return INSTANCE;
    }

    public Map<String, Object> getUserExtraInfo() {
        return userExtraInfo;
    }

    public NxUserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isExistUserInfo() {
        return userInfo != null;
    }
    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    /**
     * Returns false and stores nothing when no user info is set. The map is created on the first
     * accepted put. A repeated key overwrites the earlier value, and HashMap accepts null keys and
     * values.
     */
    public boolean setUserExtraInfo(String extraKey, Object extraValue) {
        if(userInfo == null){
            NxLogcat.w("UserInfo data is empty! Can't save User Extra info.");
            return false;
        }

        if(userExtraInfo == null){
            userExtraInfo = new HashMap<>();
        }

        userExtraInfo.put(extraKey, extraValue);

        return true;
    }

    /**
     * Passing null makes isExistUserInfo false and blocks further extras. Extras already stored
     * are kept.
     */
    public void setUserInfo(NxUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
