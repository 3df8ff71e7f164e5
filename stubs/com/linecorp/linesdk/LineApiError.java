/*
 * Stand-in (stubs/) for the LINE SDK, which no registry serves: the members NXPLine calls, on the
 * LINE account that com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.linecorp.linesdk;

public class LineApiError {
    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "LineApiError{message='" + message + "'}";
    }
}
