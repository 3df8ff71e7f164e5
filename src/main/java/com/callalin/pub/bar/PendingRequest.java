/*
 * Holds a request's URL, method, body and optional callback until it is sent. getBody merges in
 * the app name and the NetworkInfo2 facts as they stand at that moment, so a request built earlier
 * still reports current values.
 */
package com.callalin.pub.bar;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** A request whose body gets the device's network facts only when it is sent. */
class PendingRequest {
    private final String url;
    private final RequestHelper.HttpMethod method;
    private final JSONObject body;
    private final NetworkInfo2 networkInfo;
    private final RequestHelper.ResponseCallback callback;

    PendingRequest(String url, RequestHelper.HttpMethod method, JSONObject body, NetworkInfo2 networkInfo,
            RequestHelper.ResponseCallback callback) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.networkInfo = networkInfo;
        this.callback = callback;
    }

    String getUrl() {
        return url;
    }

    RequestHelper.HttpMethod getMethod() {
        return method;
    }

    JSONObject getBody(Context context) {
        // Writes into the stored body itself and returns that same object. Each call overwrites
        // app_name and network, and the creator's keys stay.
        try {
            body.put("app_name", AppInfo.getAppName(context));
            body.put("network", networkInfo.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    RequestHelper.ResponseCallback getCallback() {
        return callback;
    }
}
