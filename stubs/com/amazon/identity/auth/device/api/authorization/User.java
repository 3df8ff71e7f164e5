/*
 * Stand-in (stubs/) for Login with Amazon, which no registry serves, under the names NXPAmazon
 * imports: the members it calls, on the Amazon account that
 * com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.callalin.stub.signin.DeviceAccounts;

public class User {
    private final DeviceAccounts.Account account;

    private User(DeviceAccounts.Account account) {
        this.account = account;
    }

    /**
     * This stub ignores the context and makes no network call: the user comes from the account
     * DeviceAccounts holds. Login with Amazon instead fetches the profile from its service.
     */
    public static void fetch(Context context, final com.amazon.identity.auth.device.api.Listener<User, AuthError> listener) {
        final DeviceAccounts.Account account = DeviceAccounts.signedIn(DeviceAccounts.AMAZON);
        DeviceAccounts.answer(() -> {
            if (account == null) {
                listener.onError(new AuthError("not authorized"));
            } else {
                listener.onSuccess(new User(account));
            }
        });
    }

    public String getUserId() {
        return account.id;
    }

    public String getUserName() {
        return account.name;
    }

    public String getUserEmail() {
        return account.email;
    }
}
