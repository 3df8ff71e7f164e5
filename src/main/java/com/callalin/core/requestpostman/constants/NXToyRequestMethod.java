/*
 * Typed wrapper over Volley's integer method codes; getValue gives the int that Volley's Request
 * expects.
 */
package com.callalin.core.requestpostman.constants;

import com.android.volley.Request;

public enum NXToyRequestMethod {
    GET(Request.Method.GET),
    POST(Request.Method.POST);

    private final int value;

    NXToyRequestMethod(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
