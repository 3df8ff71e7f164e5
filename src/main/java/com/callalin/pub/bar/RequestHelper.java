/*
 * Sends HTTP requests through one shared Volley queue, running each one on a single background
 * HandlerThread made on first use. The first post to that thread installs the Play Services
 * security provider, so it runs before any request. requestAsync and sendPendingRequest post work
 * there; executeRequest then blocks that thread for up to 30 seconds waiting for a JSON reply, and
 * awaitResponse turns every failure into a JSON object with an "error" member. The result, wrapped
 * in ApiResponse, is handed to the callback on that same thread. Requests to logUrl are sent as
 * fire-and-forget string requests instead. resolveHostAddress is a separate blocking DNS helper.
 */
package com.callalin.pub.bar;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

class RequestHelper {
    /**
     * Both statics are created lazily on first use and shared by every request.
     */
    private static RequestQueue requestQueue;
    private static Handler handler;

    enum HttpMethod {
        GET,
        POST,
        PUT,
        DELETE,
    }

    private static String logUrl = "https://log.sample.example";

    /**
     * GET and any value not listed map to Volley's GET.
     */
    private static int methodToCode(HttpMethod method) {
        switch (method) {
            case POST: {
                return Request.Method.POST;
            }
            case PUT: {
                return Request.Method.PUT;
            }
            case DELETE: {
                return Request.Method.DELETE;
            }
            default: {
                return Request.Method.GET;
            }
        }
    }

    static String resolveHostAddress(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        if (url.contains("://")) {
            url = url.substring(url.lastIndexOf("://") + 3);
        }

        if (url.contains("/")) {
            url = url.substring(0, url.indexOf("/"));
        }
        try {
            InetAddress address = InetAddress.getByName(url);
            if (address != null) {
                return address.getHostAddress();
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return "0.0.0.0";
    }

    interface ResponseCallback {
        void onResponse(ApiResponse response);
    }

    /**
     * Returns the parsed body on success, otherwise an error object. A timeout and a missing
     * connection map to NXPatcher errors, and a 400, 401 or 403 copies the status and the server's
     * "error" object. A 5xx status is reported as serverFailed, and anything else, including
     * interrupts, becomes an exception error.
     */
    private static JSONObject awaitResponse(Context context, RequestFuture<JSONObject> future) {
        JSONObject result;
        try {
            result = future.get(30, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            result = new JSONObject();
            if (e instanceof TimeoutException) {
                NXPatcher.Error error = NXPatcher.Error.timedOut();
                putError(result, error.getCode(), error.getMessage());
            } else if (e.getCause() instanceof VolleyError) {
                if (e.getCause() instanceof NoConnectionError) {
                    NXPatcher.Error error = NXPatcher.Error.connectionError();
                    putError(result, error.getCode(), error.getMessage());
                } else {
                    NetworkResponse networkResponse = ((VolleyError) e.getCause()).networkResponse;
                    if (networkResponse != null) {
                        try {
                            int statusCode = networkResponse.statusCode;
                            // Example: a 401 with body {"error":{...}} gives
                            // {"status":401,"error":{...}}; a body without "error" keeps the
                            // status but reports serverFailed("401").
                            if (statusCode == 400 || statusCode == 403 || statusCode == 401) {
                                result.put("status", statusCode);
                                String errorString = new String(networkResponse.data, "UTF-8");
                                JSONObject errorObject = new JSONObject(errorString);
                                if (errorObject.has("error")) {
                                    result.put("error", errorObject.getJSONObject("error"));
                                } else {
                                    NXPatcher.Error error = NXPatcher.Error.serverFailed(Integer.toString(networkResponse.statusCode));
                                    putError(result, error.getCode(), error.getMessage());
                                }
                            } else if (statusCode >= 500 && statusCode < 600) {
                                NXPatcher.Error error = NXPatcher.Error.serverFailed(Integer.toString(networkResponse.statusCode));
                                putError(result, error.getCode(), error.getMessage());
                            } else {
                                putException(result, e);
                            }
                        } catch (JSONException | UnsupportedEncodingException ex) {
                            ex.printStackTrace();
                            putException(result, ex);
                        }
                    } else {
                        putException(result, e);
                    }
                }
            } else {
                putException(result, e);
            }
        } catch (Exception e) {
            result = new JSONObject();
            putException(result, e);
        }
        return result;
    }

    /**
     * Returns at once; with a null callback the request is still sent and its result discarded.
     * The callback runs on the network thread, not the caller's.
     */
    static void requestAsync(final Context context, final HttpMethod method, final String url, final JSONObject body, final ResponseCallback callback) {
        Handler handler = getHandler(context);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    JSONObject response = executeRequest(context, method, url, body);
                    callback.onResponse(new ApiResponse(context, response));
                } else {
                    executeRequest(context, method, url, body);
                }
            }
        });
    }

    /**
     * The request body is built on the network thread, just before sending.
     */
    static void sendPendingRequest(Context context, PendingRequest request) {
        Handler handler = getHandler(context);
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject response = executeRequest(context, request.getMethod(), request.getUrl(), request.getBody(context));
                if (request.getCallback() != null) {
                    request.getCallback().onResponse(new ApiResponse(context, response));
                }
            }
        });
    }

    /**
     * Produces {"error":{"code":c,"message":m}}; a code of 0 or less omits "code", and a null
     * message leaves "message" out.
     */
    private static void putError(JSONObject json, int code, String message) {
        try {
            JSONObject error = new JSONObject();
            if (code > 0) {
                error.put("code", code);
            }
            error.put("message", message);
            json.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every exception is reported with the same fixed code and its localized message.
     */
    private static void putException(JSONObject json, Exception e) {
        putError(json, 80098, e.getLocalizedMessage());
    }

    /**
     * The thread is started once and never quit. Posting the provider install right after creating
     * the looper puts it ahead of the request the caller posts next.
     */
    private static Handler getHandler(Context context) {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("com.callalin.pub.bar.network");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    installSecurityProvider(context);
                }
            });
        }
        return handler;
    }

    /**
     * Runs on the network thread; apart from the log case it blocks until awaitResponse returns,
     * so later posted requests wait behind it.
     */
    private static JSONObject executeRequest(final Context context, final HttpMethod method, final String url, final JSONObject body) {
        Logger.log("Request : " + url + (body == null ? "" : body.toString()));
        JSONObject result = null;

        // requests to the log endpoint are fire-and-forget and return null
        if (TextUtils.equals(logUrl, url)) {
            Request<String> request = new StringRequest(methodToCode(method), url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.log("Response : " + response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error != null) {
                       Logger.log("Response : " + error.getLocalizedMessage());
                    }
                }
            }) {
                @Override
                public byte[] getBody() {
                    // A null body is sent as an empty payload, encoded with the platform default
                    // charset.
                    return (body == null ? "" : body.toString()).getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(
                    3000, // 3sec
                    2,
                    1.5f
            ));
            getRequestQueue(context).add(request);
            return result;
        }

        // The future serves as both listener and error listener, so Volley errors arrive as an
        // ExecutionException whose cause awaitResponse inspects.
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        Request<JSONObject> request = new JsonObjectRequest(methodToCode(method), url, body, future, future);
        // Volley grows the timeout by the multiplier per retry: 3000 ms, then 7500 ms, then 18750
        // ms, about 29 s in all, just under the 30-second wait in awaitResponse.
        request.setRetryPolicy(new DefaultRetryPolicy(
                3000, // 3sec
                2,
                1.5f
        ));
        getRequestQueue(context).add(request);
        result = awaitResponse(context, future);

        // result is never null on this path, since awaitResponse always returns an object.
        Logger.log("Response : " + result.toString());
        return result;
    }

    /**
     * The queue is built from the context of the first call; contexts passed later are ignored.
     */
    private static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    /**
     * Install failures are only printed; requests then go out with whatever security provider the
     * device already has.
     */
    private static void installSecurityProvider(Context context) {
        try {
            ProviderInstaller.installIfNeeded(context);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }
}
