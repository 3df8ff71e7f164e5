/*
 * Stand-in (stubs/) for the LINE SDK, which no registry serves: the members NXPLine calls, on the
 * LINE account that com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.linecorp.linesdk;

public class LineAccessToken {
    private final String tokenString;

    public LineAccessToken(String tokenString) {
        this.tokenString = tokenString;
    }

    public String getTokenString() {
        return tokenString;
    }
}
