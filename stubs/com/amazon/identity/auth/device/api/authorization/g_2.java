/*
 * Stand-in (stubs/) for Login with Amazon, which no registry serves, under the names NXPAmazon
 * imports: the members it calls, on the Amazon account that
 * com.callalin.stub.signin.DeviceAccounts holds for the device. (ScopeFactory: a = scopeNamed)
 */
package com.amazon.identity.auth.device.api.authorization;

public final class g_2 {
    private g_2() {
    }

    public static f_2 a(final String name) {
        return () -> name;
    }
}
