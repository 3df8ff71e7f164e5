/*
 * Stand-in (stubs/) for the Facebook SDK, which the build does not take in: the members NPFacebook
 * calls, on the Facebook account that com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.facebook;

import com.callalin.stub.signin.DeviceAccounts;

public class AccessToken {
    private final String token;
    private final String userId;

    AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** The token of the signed-in Facebook account, or null. */
    public static AccessToken getCurrentAccessToken() {
        DeviceAccounts.Account account = DeviceAccounts.signedIn(DeviceAccounts.FACEBOOK);
        return account == null ? null : new AccessToken(account.token, account.id);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
