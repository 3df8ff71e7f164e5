/*
 * Stand-in (stubs/) for Login with Amazon, which no registry serves, under the names NXPAmazon
 * imports: the members it calls, on the Amazon account that
 * com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.callalin.stub.signin.DeviceAccounts;

public final class AuthorizationManager {
    private AuthorizationManager() {
    }

    /**
     * The user authorizes with the device's Amazon account on the request context's listener; with
     * none, the authorization is cancelled.
     */
    public static void authorize(AuthorizeRequest request) {
        // No sign-in screen opens here, unlike Login with Amazon, which shows its authorization
        // page; the device's Amazon account stands in for the user's choice.
        final AuthorizeListener listener = request.requestContext.listener();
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
    public static void getToken(Context context, Scope[] scopes,
            final com.amazon.identity.auth.device.api.Listener<AuthorizeResult, AuthError> listener) {
        final DeviceAccounts.Account account = DeviceAccounts.signedIn(DeviceAccounts.AMAZON);
        DeviceAccounts.answer(() -> listener.onSuccess(new AuthorizeResult(account == null ? null : account.token)));
    }

    public static void signOut(Context context, final com.amazon.identity.auth.device.api.Listener<Void, AuthError> listener) {
        DeviceAccounts.signOut(DeviceAccounts.AMAZON);
        DeviceAccounts.answer(() -> listener.onSuccess(null));
    }
}
