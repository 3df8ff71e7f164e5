/*
 * Stand-in (stubs/) for the SDK's servers, which cannot be had: a small HTTP server on 127.0.0.1.
 * It reads a request as the SDK writes it (headers, query, a form or JSON body encrypted with the
 * request's crypto type and opened with the SDK's own NXCrypto) and hands it to the handler of its
 * path. Each server's paths are taught by a class of their own (StoreServerStub for the store).
 */
package com.callalin.stub.server;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class SdkServerStub {

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers;
        public final Map<String, String> query;
        public final Map<String, String> params;
        public final byte[] body;
        /** The address the request came from. */
        public final String remoteAddress;

        Request(String method, String path, Map<String, String> headers, Map<String, String> query, byte[] body, String remoteAddress) throws Exception {
            this.method = method;
            this.remoteAddress = remoteAddress;
            this.path = path;
            this.headers = headers;
            this.query = query;
            this.body = body;
            this.params = parseBody(headers.get("Content-Type"), body);
        }

        /** A value of the body, else of the query. */
        public String param(String name) {
            return params.containsKey(name) ? params.get(name) : query.get(name);
        }

        public String header(String name) {
            return headers.get(name);
        }
    }

    public static final class Response {
        final int status;
        final JSONObject json;

        private Response(int status, JSONObject json) {
            this.status = status;
            this.json = json;
        }

        public static Response ok(JSONObject json) {
            return new Response(200, json);
        }

        public static Response error(int status, JSONObject json) {
            return new Response(status, json);
        }
    }

    private static final class Route {
        final NXToyCryptoType requestCrypto;
        final NXToyCryptoType responseCrypto;
        final Handler handler;

        Route(NXToyCryptoType requestCrypto, NXToyCryptoType responseCrypto, Handler handler) {
            this.requestCrypto = requestCrypto;
            this.responseCrypto = responseCrypto;
            this.handler = handler;
        }
    }

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    /** A path whose requests and answers travel in plain text. */
    public SdkServerStub handle(String path, Handler handler) {
        return handle(path, NXToyCryptoType.NONE, NXToyCryptoType.NONE, handler);
    }

    /**
     * A path whose request body is encrypted with requestCrypto and whose answer is encrypted with
     * responseCrypto, keyed (for NPSN) by the request's npsn header.
     */
    public SdkServerStub handle(String path, NXToyCryptoType requestCrypto, NXToyCryptoType responseCrypto, Handler handler) {
        routes.put(path, new Route(requestCrypto, responseCrypto, handler));
        return this;
    }

    public SdkServerStub start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newFixedThreadPool(2);
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    /** The address the SDK's config points at, e.g. http://127.0.0.1:40123. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        byte[] answer;
        try {
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey(), header.getValue().isEmpty() ? "" : header.getValue().get(0));
            }
            String path = exchange.getRequestURI().getPath();
            Route route = routes.get(path);
            if (route == null) {
                response = Response.error(404, errorJson(404, "not found", path));
                answer = response.json.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                long npsn = parseLong(headers.get("npsn"));
                byte[] body = readAll(exchange.getRequestBody());
                if (body.length > 0 && route.requestCrypto != NXToyCryptoType.NONE) {
                    body = new NXCrypto().decrypt(body, route.requestCrypto, npsn);
                }
                Request request = new Request(exchange.getRequestMethod(), path, headers,
                        parseForm(exchange.getRequestURI().getRawQuery()), body,
                        exchange.getRemoteAddress().getAddress().getHostAddress());
                response = route.handler.handle(request);
                answer = response.json.toString().getBytes(StandardCharsets.UTF_8);
                // Error bodies travel in plain text: the SDK reads them before any decryption.
                if (route.responseCrypto != NXToyCryptoType.NONE && response.status < 300) {
                    answer = new NXCrypto().encrypt(answer, route.responseCrypto, npsn);
                }
            }
        } catch (Exception e) {
            response = Response.error(500, errorJson(500, "internal error", String.valueOf(e)));
            answer = response.json.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(response.status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The error body in the store server's shape. */
    public static JSONObject errorJson(int code, String error, String description) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("error_code", code);
        fields.put("error", error);
        fields.put("error_description", description);
        return new JSONObject(fields);
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0L : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseBody(String contentType, byte[] body) throws Exception {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return Collections.emptyMap();
        }
        // Bolt requests send JSON under Volley's default form content type.
        if (contentType != null && contentType.contains("x-www-form-urlencoded") && !text.startsWith("{")) {
            return parseForm(text);
        }
        Map<String, String> params = new HashMap<>();
        JSONObject json = new JSONObject(text);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, json.isNull(key) ? null : String.valueOf(json.get(key)));
        }
        return params;
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
