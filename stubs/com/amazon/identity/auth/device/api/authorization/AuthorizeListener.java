/*
 * Stand-in (stubs/) for Login with Amazon, which no registry serves, under the names NXPAmazon
 * imports: the members it calls, on the Amazon account that
 * com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.amazon.identity.auth.device.api.authorization;

import com.amazon.identity.auth.device.AuthError;

public abstract class AuthorizeListener {
    public abstract void onSuccess(AuthorizeResult result);

    public abstract void onCancel(AuthCancellation cancellation);

    public abstract void onError(AuthError error);
}
