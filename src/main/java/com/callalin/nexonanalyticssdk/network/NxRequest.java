/*
 * Wraps one HTTP exchange as a Callable so it can be handed to an executor, with every setting
 * fixed at build time through Builder. call() opens the connection through initConnection(),
 * connects, then sends it to requestPost or requestGet according to method. It wraps the status
 * code and the first body line in an NxResponse. ProtocolException and other IOExceptions are
 * logged and make call() return null.
 */
package com.callalin.nexonanalyticssdk.network;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.callalin.nexonanalyticssdk.util.NxLogcat;
import com.callalin.nexonanalyticssdk.util.NxUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.concurrent.Callable;

public class NxRequest implements Callable<NxResponse> {
    /**************************************** Member Variables ****************************************/
    private URL url;
    /**
     * Request body, used only when method is POST.
     */
    private String postData;
    /**
     * Holds one of the Type constants, set only by the Builder, so the reference comparisons with
     * == in this class match.
     */
    private String method;
    private int readTimeout;
    private int connectionTimeout;
    /**
     * apiKey is a header name and apiValue its value; the header is sent only when apiKey is
     * non-null.
     */
    private String apiKey;
    private String apiValue;
    /**
     * A second optional header, added under the same non-null-key rule as apiKey.
     */
    private String extraKey;
    private String extraValue;
    /**************************************** Member Variables ****************************************/
    public interface Type {
        String POST = "POST";
        String GET = "GET";
    }

    /**
     * Builds the connection without opening it. It sets a JSON content type, the method and both
     * timeouts. POST also gets output and chunked streaming, and each optional header is set when
     * its name is non-null.
     */
    public HttpURLConnection initConnection() {
        HttpURLConnection connection = null;
        try {
            // FirebasePerfUrlConnection.instrument wraps the connection so Firebase Performance
            // Monitoring records the request's timing.
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            connection.setRequestProperty("Content-type", "application/json; charset=utf-8");// json 형식으로 보낸다. 받아온다.
            connection.setRequestMethod(method);//POST, GET, HEAD
            connection.setReadTimeout(readTimeout);
            connection.setConnectTimeout(connectionTimeout);
        } catch (IOException e) {
            NxLogcat.e("initConnection, IOException : " + e.getMessage());
        }

        if (this.method == Type.POST) {
            connection.setDoOutput(true);// Outstream 으로 Post 데이터를 넘겨주겠다는 의미. POST, PUT 사용시만 사용한다.
            // Chunk length 0 selects the default chunk size, so the body is streamed without a
            // Content-Length and is not buffered in memory first.
            connection.setChunkedStreamingMode(0);
        }

        if (this.apiKey != null) {
            connection.setRequestProperty(apiKey, apiValue);
        }

        if (this.extraKey != null) {
            connection.setRequestProperty(extraKey, extraValue);
        }

        return connection;
    }

    /**
     * Reads from the input stream for 200 and the error stream otherwise, but only the first line:
     * a multi-line body is cut short, and an empty body yields a null string.
     */
    public NxResponse requestGet(HttpURLConnection connection) throws IOException {
        InputStream is;
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            is = connection.getInputStream();
        } else {
            is = connection.getErrorStream();
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String response = reader.readLine();

        // NxUtils.close skips null and logs rather than throws, so both closes always run.
        NxUtils.close(is);
        NxUtils.close(reader);

        // HttpURLConnection caches the status code, so this second getResponseCode() does not send
        // a new request.
        return new NxResponse(connection.getResponseCode(), response);
    }

    /**
     * Writes postData, then reads the status. For 200 the body is never read and the response
     * string stays null; for other codes the first line of the error stream is kept.
     */
    public NxResponse requestPost(HttpURLConnection connection) throws IOException {
        String response = null;
        InputStream is = null;

        OutputStream os = connection.getOutputStream();
        // OutputStreamWriter without a charset encodes with the platform default, not necessarily
        // the UTF-8 named in the Content-type header.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
        writer.write(postData);
        writer.flush();

        BufferedReader reader = null;
        // Asking for the status code ends the request body and reads the reply, so every write
        // must happen before this call.
        int responseCode = connection.getResponseCode();
        if (responseCode != HttpURLConnection.HTTP_OK) {
            is = connection.getErrorStream();
            reader = new BufferedReader(new InputStreamReader(is));
            response = reader.readLine();
        }

        NxUtils.close(is);
        NxUtils.close(reader);
        // The writer is closed last, after the response has been read.
        NxUtils.close(writer);

        return new NxResponse(connection.getResponseCode(), response);
    }

    /**
     * Private, so instances come only from Builder.build(), which copies every field.
     */
    private NxRequest(Builder builder) {
        url = builder.url;
        postData = builder.postData;
        method = builder.method;
        readTimeout = builder.readTimeout;
        connectionTimeout = builder.connectionTimeout;
        apiKey = builder.apiKey;
        apiValue = builder.apiValue;
        extraKey = builder.extraKey;
        extraValue = builder.extraValue;
    }

    @Override
    public NxResponse call() {
        NxResponse response = null;
        try {
            HttpURLConnection connection = initConnection();
            // 위에서 설정한 내용으로 연결한다.
            connection.connect();

            if (this.method == Type.POST) {
                response = requestPost(connection);
            } else if (this.method == Type.GET) {
                response = requestGet(connection);
            }

            // 연결을 해제한다. 안해주면 연결을 점유한채로 남아있게 되서 혼동이 올수도 있다.
            connection.disconnect();
        } catch (ProtocolException e) {
            NxLogcat.e("NxRequest.call(), Protocol error : " + e.getMessage());
        } catch (IOException e) {
            NxLogcat.e("NxRequest.call(), IOException : " + e.getMessage());
        }

        return response;
    }

    /**
     * Mutable and chainable: each setter returns this. build() copies the current values, so later
     * changes to the builder do not affect requests already built.
     */
    public static class Builder {
        /**************************************** Member Variables ****************************************/
        private URL url;
        private String postData;
        /**
         * Without a post() call, every request is a GET.
         */
        private String method = Type.GET; //default method GET
        private int readTimeout = NxNetwork.TIME_OUT;
        private int connectionTimeout = NxNetwork.TIME_OUT;
        private String apiKey;
        private String apiValue;
        private String extraKey;
        private String extraValue;
        /**************************************** Member Variables ****************************************/

        public Builder url(String domain) throws MalformedURLException {
            // The only builder step with a checked exception; new URL rejects bad syntax or an
            // unknown protocol.
            url = new URL(domain);
            return this;
        }

        /**
         * Sets the body and switches the method to POST in one step.
         */
        public Builder post(String data) {
            postData = data;
            method = Type.POST;

            return this;
        }

        public Builder connectionTimeout(int time) {
            connectionTimeout = time;

            return this;
        }

        public Builder readTimeout(int time) {
            readTimeout = time;

            return this;
        }

        public Builder apiKey(String key, String value) {
            apiKey = key;
            apiValue = value;

            return this;
        }

        public Builder extraHeader(String key, String value) {
            extraKey = key;
            extraValue = value;

            return this;
        }

        public NxRequest build() {
            return new NxRequest(this);
        }
    }
}
