/*
 * Stand-in (stubs/) for Login with Amazon, which no registry serves, under the names NXPAmazon
 * imports: the members it calls, on the Amazon account that
 * com.callalin.stub.signin.DeviceAccounts holds for the device. (AuthorizationManager: a = authorize, d = getToken, f = signOut)
 */
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.callalin.stub.signin.DeviceAccounts;

public final class a_2 {
    private a_2() {
    }

    /**
     * The user authorizes with the device's Amazon account on the request context's listener; with
     * none, the authorization is cancelled.
     */
    public static void a(c_2 request) {
        final b_2 listener = request.requestContext.listener();
        final DeviceAccounts.Account account = DeviceAccounts.signIn(DeviceAccounts.AMAZON);
        DeviceAccounts.answer(() -> {
            if (account == null) {
                listener.onCancel(new AuthCancellation("user cancelled"));
            } else {
                listener.onSuccess(new AuthorizeResult(account.token));
            }
        });
    }

    /** The token of the authorized account, without a screen; null when none is authorized. */
    public static void d(Context context, f_2[] scopes,
            final com.amazon.identity.auth.device.api.a_2<AuthorizeResult, AuthError> listener) {
        final DeviceAccounts.Account account = DeviceAccounts.signedIn(DeviceAccounts.AMAZON);
        DeviceAccounts.answer(() -> listener.onSuccess(new AuthorizeResult(account == null ? null : account.token)));
    }

    public static void f(Context context, final com.amazon.identity.auth.device.api.a_2<Void, AuthError> listener) {
        DeviceAccounts.signOut(DeviceAccounts.AMAZON);
        DeviceAccounts.answer(() -> listener.onSuccess(null));
    }
}
