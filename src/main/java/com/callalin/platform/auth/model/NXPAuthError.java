/*
 * Describes an authentication failure by numeric code, text and detail, and can carry extra
 * account values in a string-keyed map. The three-argument constructor leaves the map empty, while
 * the seven-argument one fills it under the four public key constants so callers can look the
 * values up by key.
 */
package com.callalin.platform.auth.model;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class NXPAuthError {
    public static final String KEY_NPSN = "npSN";
    public static final String KEY_MEMBER_TYPE = "memberType";
    public static final String KEY_MEMBER_ID = "memberId";
    public static final String KEY_PROVIDER_AUTHENTICATION_INFO = "NXPProviderAuthenticationInfo";

    public final int errorCode;
    public final String errorText;
    public final String errorDetail;

    @NonNull
    public final Map<String, Object> dataSet = new HashMap<>();

    public NXPAuthError(int errorCode, @NonNull String errorText, @NonNull String errorDetail) {
        this.errorCode = errorCode;
        this.errorText = errorText;
        this.errorDetail = errorDetail;
    }

    /**
     * npSN and memberType are boxed to Long and Integer when stored, so readers of dataSet must
     * cast to those types.
     */
    public NXPAuthError(int errorCode, String errorText, String errorDetail, @NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo, long npSN, @NonNull String memberId, int memberType){
        this(errorCode, errorText, errorDetail);
        this.dataSet.put(KEY_PROVIDER_AUTHENTICATION_INFO, providerAuthenticationInfo);
        this.dataSet.put(KEY_NPSN, npSN);
        this.dataSet.put(KEY_MEMBER_ID, memberId);
        this.dataSet.put(KEY_MEMBER_TYPE, memberType);
    }
}
