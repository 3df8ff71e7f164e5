// Stand-in for the analytics log server (the collector that NxLogSendWorker posts to), which
// cannot be had here. A small HTTP server on 127.0.0.1: it takes the JSON arrays of logs posted to
// /client.all and keeps each log for reading back. The SDK reaches it through its own setting
// (NxGameClientInfo.regionDomain, passed on to NxLogSendWorker.setDomain).
package com.callalin.stub.analytics;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnalyticsServerStandIn {

    public static final String LOG_PATH = "/client.all";

    private final List<Map<String, Object>> receivedLogs = new ArrayList<>();
    private HttpServer server;
    private int port;

    /** Starts on a free port of 127.0.0.1. */
    public synchronized void start() throws IOException {
        start(0);
    }

    /** Starts on the given port (0 for a free one); the logs received so far are kept. */
    public synchronized void start(int wantedPort) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wantedPort), 0);
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
    }

    /** Stops listening, so that posts fail to connect until start is called again. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public synchronized int getPort() {
        return port;
    }

    /** The address to give the SDK as its analytics host. */
    public synchronized String getUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** Every log received, in the order it arrived. */
    public List<Map<String, Object>> getReceivedLogs() {
        synchronized (receivedLogs) {
            return new ArrayList<>(receivedLogs);
        }
    }

    /** The logs received whose "type" field is the given one. */
    public List<Map<String, Object>> getReceivedLogs(String type) {
        List<Map<String, Object>> logs = new ArrayList<>();
        for (Map<String, Object> log : getReceivedLogs()) {
            if (type.equals(log.get("type"))) {
                logs.add(log);
            }
        }
        return logs;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!LOG_PATH.equals(exchange.getRequestURI().getPath())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            List<Map<String, Object>> logs;
            try (InputStream body = exchange.getRequestBody();
                 Reader reader = new InputStreamReader(body, StandardCharsets.UTF_8)) {
                logs = new Gson().fromJson(reader, new TypeToken<List<Map<String, Object>>>() {}.getType());
            } catch (JsonParseException e) {
                logs = null;
            }
            if (logs == null) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            synchronized (receivedLogs) {
                receivedLogs.addAll(logs);
            }
            exchange.sendResponseHeaders(200, -1);
        } finally {
            exchange.close();
        }
    }
}
