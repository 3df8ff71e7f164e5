/*
 * Stand-in (stubs/) for the LINE SDK, which no registry serves: the members NXPLine calls, on the
 * LINE account that com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.linecorp.linesdk;

public class LineCredential {
    private final LineAccessToken accessToken;

    public LineCredential(LineAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public LineAccessToken getAccessToken() {
        return accessToken;
    }
}
