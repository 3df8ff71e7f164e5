/*
 * Turns a raw server JSON into a body plus an error that is chosen once in the constructor. A null
 * JSON means a connection error. An "error" object becomes an Error built from its code, or 80098
 * when the code is absent, and its message. Any other JSON carries no error.
 */
package com.callalin.pub.bar;

import android.content.Context;

import org.json.JSONObject;

/** A patch server answer as RequestHelper hands it over: the body, or the error it carries. */
class ApiResponse {
    private final JSONObject body;
    private final NXPatcher.Error error;

    ApiResponse(Context context, JSONObject json) {
        this.body = json;
        JSONObject errorJson = json == null ? null : json.optJSONObject("error");
        if (json == null) {
            this.error = NXPatcher.Error.connectionError();
        } else if (errorJson != null) {
            this.error = NXPatcher.Error.build(context, errorJson.optInt("code", 80098), errorJson.optString("message", null));
        } else {
            this.error = null;
        }
    }

    JSONObject getBody() {
        return body;
    }

    NXPatcher.Error getError() {
        return error;
    }
}
