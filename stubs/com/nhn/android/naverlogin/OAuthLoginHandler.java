/*
 * Stand-in (stubs/) for Naver login, which no registry serves: the members NXPNaver calls, on the
 * Naver account that com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.nhn.android.naverlogin;

/** Told on the main thread whether the login succeeded. */
public abstract class OAuthLoginHandler {
    public abstract void run(boolean success);
}
