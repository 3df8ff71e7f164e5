/*
 * Stand-in (stubs/) for the realtime session server, which cannot be had: a WebSocket server
 * (Java-WebSocket's) on 127.0.0.1. A device connects on the path ending with its uuid; LINK with
 * the npToken of a user the account server stand-in holds ties the connection to that user and is
 * answered LINK_ACK, UNLINK unties it (UNLINK_ACK). publish sends a message to the connections
 * linked to a user, and the client's ACKs of those messages are kept.
 */
package com.callalin.stub.server;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class SessionServerStub extends WebSocketServer {
    private final AuthServerStub accounts;
    private final CountDownLatch started = new CountDownLatch(1);
    /** The npsn each connection is linked to, or 0. */
    private final Map<WebSocket, Long> links = new ConcurrentHashMap<>();
    private final Map<WebSocket, String> uuids = new ConcurrentHashMap<>();
    /** Every ACK the clients sent, as sent. */
    public final List<JSONObject> acks = new CopyOnWriteArrayList<>();

    public SessionServerStub(AuthServerStub accounts) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.accounts = accounts;
        setReuseAddr(true);
    }

    /** Starts the server and waits until it listens. */
    public SessionServerStub begin() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
        return this;
    }

    /** The address the SDK appends the device's uuid to. */
    public String url() {
        return "ws://127.0.0.1:" + getPort() + "/session/";
    }

    /** The uuids of the devices connected now. */
    public List<String> devices() {
        return new CopyOnWriteArrayList<>(uuids.values());
    }

    /** Whether a connection is linked to the user now. */
    public boolean linked(long npsn) {
        return links.containsValue(npsn);
    }

    /** Sends a UNICAST message to each connection linked to the user; returns its id. */
    public String publish(long npsn, String payload) throws JSONException {
        String id = UUID.randomUUID().toString();
        String message = new JSONObject().put("id", id).put("type", "UNICAST").put("npsn", npsn)
                .put("payload", payload).put("publishTimestamp", String.valueOf(System.currentTimeMillis())).toString();
        for (Map.Entry<WebSocket, Long> link : links.entrySet()) {
            if (link.getValue() == npsn) {
                link.getKey().send(message);
            }
        }
        return id;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor();
        uuids.put(conn, path.substring(path.lastIndexOf('/') + 1));
        links.put(conn, 0L);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JSONObject request;
        try {
            request = new JSONObject(message);
        } catch (JSONException e) {
            return;
        }
        switch (request.optString("type")) {
            case "LINK":
                String npToken = request.optString("npToken");
                for (AuthServerStub.User user : accounts.users()) {
                    if (npToken.equals(user.npToken)) {
                        links.put(conn, user.npsn);
                        conn.send("{\"type\":\"LINK_ACK\"}");
                        return;
                    }
                }
                return;
            case "UNLINK":
                links.put(conn, 0L);
                conn.send("{\"type\":\"UNLINK_ACK\"}");
                return;
            case "ACK":
                acks.add(request);
                return;
            default:
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        links.remove(conn);
        uuids.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            started.countDown();
        }
    }
}
