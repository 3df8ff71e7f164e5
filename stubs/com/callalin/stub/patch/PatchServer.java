// Stand-in for the patch server that com.callalin.pub.bar.NXPatcher talks to: a small HTTP server
// on 127.0.0.1 that answers from a folder. Layout: <root>/<patch version>/<group>/<path> (the
// highest numbered folder is the latest patch), and an optional <root>/build.properties with
// "latest" and "minimum" build (version code). Point NXPatcher.Config.setServerUrl at getUrl().
package com.callalin.stub.patch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatchServer {
    private final File root;
    private HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<JSONObject> logs = Collections.synchronizedList(new ArrayList<JSONObject>());
    private volatile String heldPath;
    private volatile long heldAfter;
    private volatile CountDownLatch hold;

    public PatchServer(File root) {
        this.root = root;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "{\"error\":{\"message\":" + JSONObject.quote(String.valueOf(e)) + "}}");
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public void stop() {
        release();
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** "METHOD path [range]" of every request so far. */
    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    /** The bodies posted to /sdk/log.nx. */
    public List<JSONObject> getLogs() {
        return new ArrayList<>(logs);
    }

    /** Makes the next download of a file (path under its patch folder) stop after so many bytes until release(). */
    public void hold(String path, long afterBytes) {
        heldAfter = afterBytes;
        hold = new CountDownLatch(1);
        heldPath = path;
    }

    public void release() {
        CountDownLatch latch = hold;
        if (latch != null) {
            latch.countDown();
        }
    }

    private void handle(HttpExchange exchange) throws IOException, JSONException, InterruptedException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        requests.add(exchange.getRequestMethod() + " " + path + (range == null ? "" : " " + range));
        if (path.equals("/sdk/patch.nx")) {
            send(exchange, 200, new JSONObject().put("result", patchInfo()).toString());
        } else if (path.equals("/sdk/ip.nx")) {
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            send(exchange, 200, new JSONObject().put("result", new JSONObject().put("ip", ip)).toString());
        } else if (path.equals("/sdk/log.nx")) {
            try (InputStream in = exchange.getRequestBody()) {
                logs.add(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
            send(exchange, 200, "{\"result\":{}}");
        } else if (path.startsWith("/files/")) {
            sendFile(exchange, path.substring("/files/".length()), range);
        } else {
            send(exchange, 404, "{\"error\":{\"message\":\"not found\"}}");
        }
    }

    private File latestPatch() throws IOException {
        File latest = null;
        File[] versions = root.listFiles();
        if (versions == null) {
            throw new IOException("no patch folder " + root);
        }
        for (File version : versions) {
            if (version.isDirectory() && version.getName().matches("\\d+")
                    && (latest == null || Integer.parseInt(version.getName()) > Integer.parseInt(latest.getName()))) {
                latest = version;
            }
        }
        if (latest == null) {
            throw new IOException("no patch in " + root);
        }
        return latest;
    }

    private JSONObject patchInfo() throws IOException, JSONException {
        File patch = latestPatch();
        JSONObject result = new JSONObject();
        result.put("patch_version", Integer.parseInt(patch.getName()));
        File buildFile = new File(root, "build.properties");
        if (buildFile.isFile()) {
            Properties build = new Properties();
            try (InputStream in = new FileInputStream(buildFile)) {
                build.load(in);
            }
            result.put("build", new JSONObject().put("latest", Long.parseLong(build.getProperty("latest", "0")))
                    .put("minimum", Long.parseLong(build.getProperty("minimum", "0"))));
        }
        JSONObject groups = new JSONObject();
        JSONArray files = new JSONArray();
        File[] groupDirs = patch.listFiles(File::isDirectory);
        Arrays.sort(groupDirs);
        for (int i = 0; i < groupDirs.length; i++) {
            groups.put(groupDirs[i].getName(), i + 1);
            listFiles(patch, groupDirs[i], groupDirs[i], files);
        }
        result.put("groups", groups);
        result.put("files", files);
        return result;
    }

    private void listFiles(File patch, File group, File dir, JSONArray files) throws IOException, JSONException {
        File[] children = dir.listFiles();
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                listFiles(patch, group, child, files);
            } else {
                String path = group.toURI().relativize(child.toURI()).getPath();
                files.put(new JSONObject().put("path", path).put("group", group.getName()).put("size", child.length())
                        .put("md5", md5(child)).put("url", getUrl() + "/files/" + patch.getName() + "/" + group.getName() + "/" + path));
            }
        }
    }

    private void sendFile(HttpExchange exchange, String relative, String range) throws IOException, InterruptedException {
        File file = new File(root, relative);
        if (!file.isFile() || relative.contains("..")) {
            send(exchange, 404, "{\"error\":{\"message\":\"not found\"}}");
            return;
        }
        long length = file.length();
        long start = 0;
        if (range != null && range.startsWith("bytes=")) {
            // Only the number before the first dash is read, so bytes=100-199 sends from byte 100
            // to the end of the file, unlike HTTP, where that range asks for just 100 bytes. A
            // suffix range such as bytes=-500 leaves an empty number, and its parse throws; the
            // handler in start then answers 500 instead of the file's last 500 bytes.
            start = Long.parseLong(range.substring(6, range.indexOf('-')));
        }
        if (start >= length && start > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
            exchange.sendResponseHeaders(416, -1);
            return;
        }
        if (start > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
        }
        exchange.sendResponseHeaders(start > 0 ? 206 : 200, length - start);
        CountDownLatch latch = null;
        long holdAt = -1;
        String filePath = relative.substring(relative.indexOf('/', relative.indexOf('/') + 1) + 1);
        if (filePath.equals(heldPath)) {
            heldPath = null;
            latch = hold;
            holdAt = heldAfter;
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[8 * 1024];
            long sent = 0;
            int count;
            while ((count = in.read(buffer, 0, (int) Math.min(buffer.length, holdAt > sent ? holdAt - sent : buffer.length))) != -1) {
                out.write(buffer, 0, count);
                sent += count;
                if (latch != null && sent == holdAt) {
                    out.flush();
                    latch.await(30, TimeUnit.SECONDS);
                    latch = null;
                }
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
