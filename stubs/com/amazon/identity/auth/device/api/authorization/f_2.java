/*
 * Stand-in (stubs/) for Login with Amazon, which no registry serves, under the names NXPAmazon
 * imports: the members it calls, on the Amazon account that
 * com.callalin.stub.signin.DeviceAccounts holds for the device. (Scope)
 */
package com.amazon.identity.auth.device.api.authorization;

public interface f_2 {
    String getName();
}
