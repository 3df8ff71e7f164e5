/*
 * Stand-in (stubs/) for Login with Amazon, which no registry serves, under the names NXPAmazon
 * imports: the members it calls, on the Amazon account that
 * com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.amazon.identity.auth.device.api.authorization;

public final class ScopeFactory {
    private ScopeFactory() {
    }

    public static Scope scopeNamed(final String name) {
        return () -> name;
    }
}
