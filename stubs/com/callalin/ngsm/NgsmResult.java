/*
 * Stand-in (stubs/) for the maker's native game security module (NGSM), which is not to be had:
 * the result its init reports.
 */
package com.callalin.ngsm;

public class NgsmResult {
    public static final int SUCCESS = 0;
    public static final int INVALID_SERVICE = 1;

    private final int code;
    private final String message;

    NgsmResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "NgsmResult{code=" + code + ", message='" + message + "'}";
    }
}
