/*
 * Stand-in (stubs/) for Naver login, which no registry serves: the members NXPNaver calls, on the
 * Naver account that com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.nhn.android.naverlogin.data;

public enum OAuthErrorCode {
    NONE,
    CLIENT_USER_CANCEL,
    SERVER_ERROR_ACCESS_DENIED,
    ACTIVITY_IS_SINGLE_TASK,
    NO_TOKEN
}
