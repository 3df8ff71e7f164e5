/*
 * Runs HTTP requests, built as NxRequest objects, on a single worker thread held by this enum
 * singleton. initialize() must run before any request method, because they all submit to
 * executorService, which stays null until then. getInfo and postNxLog block the caller on
 * Future.get() until the worker finishes. postNxLogToAsync returns at once and only logs the
 * outcome. With one thread in the pool, requests run one at a time in submission order, and
 * failures are logged and returned as null or false.
 */
package com.callalin.nexonanalyticssdk.network;

import com.callalin.nexonanalyticssdk.util.NxLogcat;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum NxNetwork {
    INSTANCE;

    /**
     * Milliseconds, so 30 seconds; used for both connect and read timeouts, and also the Builder's
     * default for each.
     */
    public static final int TIME_OUT = 30000;

    /**************************************** Member Variables ****************************************/
    private ExecutorService executorService;
    /**
     * Guards initialize() so the pool is created once; it is only read and written inside that
     * synchronized method.
     */
    private boolean initFlag;
    /**************************************** Member Variables ****************************************/
    public static NxNetwork getInstance() {
        return INSTANCE;
    }

    /**
     * Passing null for extraKey makes NxRequest skip the extra header entirely.
     */
    public NxResponse getInfo(String domain, String apiKey, String apiValue) {
        return getInfo(domain, apiKey, apiValue, null, null);
    }

    /**
     * No post() call on the builder, so this is a GET. Returns null when the URL is malformed,
     * initialize() has not run, the wait fails, or NxRequest.call() itself returns null.
     */
    public NxResponse getInfo(String domain, String apiKey, String apiValue, String extraKey, String extraValue) {
        NxResponse response = null;
        NxRequest request;
        try {
            request = new NxRequest.Builder()
                    .connectionTimeout(TIME_OUT)
                    .readTimeout(TIME_OUT)
                    .url(domain)
                    .apiKey(apiKey, apiValue)
                    .extraHeader(extraKey, extraValue)
                    .build();
            // get() blocks until the worker finishes; an exception thrown inside the task comes
            // back wrapped in ExecutionException and lands in the catch below.
            response = executorService.submit(request).get();
        } catch (Exception e) {
            NxLogcat.e(String.format("GetInfo(), URL:%s, Failure! %s, timeOut : ", domain, e.getMessage(), TIME_OUT));
        }

        return response;
    }

    /**
     * A second call finds initFlag set and keeps the existing pool, so any queued requests are not
     * lost.
     */
    public synchronized void initialize() {
        if (!initFlag) {
            executorService = Executors.newFixedThreadPool(1);
            initFlag = true;
        }
    }

    /**
     * Synchronous send that returns true only when the server answers exactly HTTP 200.
     */
    public boolean postNxLog(final String data, final String domain) {
        NxLogcat.i("postNxLog(), Domain : " + domain + " Log send data : " + data);
        boolean result = false;
        try {
            NxRequest request = null;
            // A malformed URL is only logged here and request stays null; submit(null) then throws
            // NullPointerException, which the outer handler catches, so the method returns false.
            try {
                request = new NxRequest.Builder().url(domain)
                        .connectionTimeout(TIME_OUT)
                        .post(data)
                        .build();
            } catch (MalformedURLException e) {
                NxLogcat.e("NxNetwork.postNxLog(), MalformedURL Exception : " + e.getMessage());
            }

            NxResponse nxResponse = executorService.submit(request).get();
            // NxRequest.call() returns null when the connection hits an IOException.
            if (nxResponse == null) {
                NxLogcat.e("postNxLog(), Response value null!");
                return false;
            }

            int statusCode = nxResponse.getStatusCode();
            // Only 200 counts as success; any other code, including other 2xx codes such as 201,
            // is logged as a failure and returns false.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                NxLogcat.d("NxLog was sent Successfully!");
                result = true;

            } else {
                NxLogcat.d("Failed to send Log, StatusCode : " + statusCode
                        + "Error : " + nxResponse.getBody());
            }
        } catch (NullPointerException e) {
            NxLogcat.e("NxNetwork.postNxLog(), NullPointException : " + e.getMessage());
        } catch (Exception e) {
            NxLogcat.e("NxNetwork.postNxLog(), Exception : " + e.getMessage());
        }
        return result;
    }

    /**
     * Fire-and-forget variant: the request is built on the caller's thread and sent on the worker,
     * and the outcome is only logged.
     */
    public void postNxLogToAsync(final String data, final String domain) {
        NxLogcat.i("postNxLogToAsync(), Domain : " + domain + ", Log send data : " + data);
        NxRequest request = null;
        try {
            request = new NxRequest.Builder().url(domain)
                    .connectionTimeout(TIME_OUT)
                    .post(data)
                    .build();
        } catch (MalformedURLException e) {
            NxLogcat.e("NxNetwork.postNxLog(), MalformedURL Exception : " + e.getMessage());
        }
        // The anonymous Runnable can only capture a final local, hence the copy.
        final NxRequest finalRequest = request;

        // The returned Future is dropped, so an exception thrown inside run(), for example when
        // finalRequest is null after a malformed URL, surfaces nowhere.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                NxResponse nxResponse = finalRequest.call();
                if (nxResponse == null) {
                    NxLogcat.e("postNxLogToAsync(), Response value null!");
                    return;
                }
                int statusCode = nxResponse.getStatusCode();

                if (statusCode == HttpURLConnection.HTTP_OK) {
                    NxLogcat.i("postNxLogToAsync(), Log was sent Successfully!");
                } else {
                    NxLogcat.e("postNxLogToAsync(), Failed to send Log, StatusCode : " + statusCode
                            + "Error : " + nxResponse.getBody());
                }
            }
        });
    }
}
