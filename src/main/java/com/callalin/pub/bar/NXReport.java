/*
 * Gathers download progress and errors and posts each one as a JSON body to the server's log
 * endpoint. A single shared instance holds the application context and a NetworkInfo2, both set by
 * the first init, and send drops any report made before that. reportProgress only remembers the
 * count, which goes out at the next report. Each send refreshes the network facts first and posts
 * from the refresh callback, with no response callback.
 */
package com.callalin.pub.bar;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports on a patch download to the patch server's log (/sdk/log.nx): progress now and then and
 * at the end, and errors. It sends nothing before NXPatcher.init has given it a context.
 */
class NXReport {
    private static final NXReport instance = new NXReport();

    interface ICheckIPAddressHandler {
        void onResult();
    }

    private Context context;
    private NetworkInfo2 networkInfo;
    /**
     * Volatile because reportProgress and report may run on different threads, and report must
     * read the latest count.
     */
    private volatile long downloadedBytes;

    static NXReport getInstance() {
        return instance;
    }

    /**
     * Only the first call takes effect. The application context is kept, not the given one, so no
     * activity is held.
     */
    synchronized void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
            this.networkInfo = new NetworkInfo2(this.context);
        }
    }

    void reportProgress(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    void report(boolean finished) {
        JSONObject body = new JSONObject();
        try {
            body.put("type", "progress");
            body.put("finished", finished);
            body.put("downloaded_bytes", downloadedBytes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(body);
    }

    void sendError(String message, String stackTrace) {
        JSONObject body = new JSONObject();
        try {
            body.put("type", "error");
            body.put("message", message);
            body.put("stack_trace", stackTrace);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(body);
    }

    private void send(final JSONObject body) {
        // The field is read once into a local, so the null check and the later callback use the
        // same context.
        final Context context = this.context;
        if (context == null) {
            return;
        }
        try {
            // The app id is added here, at send time, so progress and error reports both carry it.
            body.put("app_id", NXPatcher.getConfig().getAppId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the network facts (and the IP, while unknown) are read again before each report
        networkInfo.refresh(context, new ICheckIPAddressHandler() {
            @Override
            public void onResult() {
                RequestHelper.sendPendingRequest(context, new PendingRequest(NXPatcher.getConfig().getServerUrl() + "/sdk/log.nx",
                        RequestHelper.HttpMethod.POST, body, networkInfo, null));
            }
        });
    }
}
