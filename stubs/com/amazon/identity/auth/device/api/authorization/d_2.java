/*
 * Stand-in (stubs/) for Login with Amazon, which no registry serves, under the names NXPAmazon
 * imports: the members it calls, on the Amazon account that
 * com.callalin.stub.signin.DeviceAccounts holds for the device. (ProfileScope: a = profile)
 */
package com.amazon.identity.auth.device.api.authorization;

public final class d_2 {
    private d_2() {
    }

    public static f_2 a() {
        return g_2.a("profile");
    }
}
