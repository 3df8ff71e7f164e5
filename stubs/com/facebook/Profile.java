/*
 * Stand-in (stubs/) for the Facebook SDK, which the build does not take in: the members NPFacebook
 * calls, on the Facebook account that com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.facebook;

import com.callalin.stub.signin.DeviceAccounts;

import java.util.ArrayList;
import java.util.List;

public class Profile {
    private final DeviceAccounts.Account account;

    private Profile(DeviceAccounts.Account account) {
        this.account = account;
    }

    public static Profile getCurrentProfile() {
        DeviceAccounts.Account account = DeviceAccounts.signedIn(DeviceAccounts.FACEBOOK);
        return account == null ? null : new Profile(account);
    }

    /** The signed-in account's friends, or null when none is signed in. */
    public static List<Profile> getFriends() {
        DeviceAccounts.Account account = DeviceAccounts.signedIn(DeviceAccounts.FACEBOOK);
        if (account == null) {
            return null;
        }
        List<Profile> friends = new ArrayList<>();
        for (DeviceAccounts.Account friend : account.friends) {
            friends.add(new Profile(friend));
        }
        return friends;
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
