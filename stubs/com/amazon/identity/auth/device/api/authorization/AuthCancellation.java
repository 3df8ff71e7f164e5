/*
 * Stand-in (stubs/) for Login with Amazon, which no registry serves, under the names NXPAmazon
 * imports: the members it calls, on the Amazon account that
 * com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.amazon.identity.auth.device.api.authorization;

public class AuthCancellation {
    private final String description;

    AuthCancellation(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
