/*
 * Immutable pair of a status code and body text, set once in the constructor and read through the
 * getters.
 */
package com.callalin.nexonanalyticssdk.network;

/**
 * Status code and first body line of one NxRequest.
 */
public class NxResponse {
    private final int statusCode;
    private final String body;

    public NxResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}
