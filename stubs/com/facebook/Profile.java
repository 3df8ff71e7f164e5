/*
 * Stand-in (stubs/) for the Facebook SDK, which the build does not take in: the members NPFacebook
 * calls, on the Facebook account that com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.facebook;

import com.callalin.stub.signin.DeviceAccounts;

public class Profile {
    private final DeviceAccounts.Account account;

    private Profile(DeviceAccounts.Account account) {
        this.account = account;
    }

    public static Profile getCurrentProfile() {
        DeviceAccounts.Account account = DeviceAccounts.signedIn(DeviceAccounts.FACEBOOK);
        return account == null ? null : new Profile(account);
    }

    public String getId() {
        return account.id;
    }

    public String getName() {
        return account.name;
    }

    public String getEmail() {
        return account.email;
    }

    public String getPictureUrl() {
        return account.pictureUrl;
    }
}
