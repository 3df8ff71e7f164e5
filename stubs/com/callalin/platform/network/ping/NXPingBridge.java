/*
 * Stand-in (stubs/) for the maker's native ping module, which is not to be had: the members
 * NXPToyPing calls. It measures the reachability of the given host with Java's own
 * InetAddress.isReachable (ICMP where allowed, else a TCP echo) and keeps the last result as JSON.
 */
package com.callalin.platform.network.ping;

import java.net.InetAddress;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class NXPingBridge {
    private static final int TRIES = 4;
    private static final int TIMEOUT_MILLIS = 1000;
    private static final Random random = new Random();

    private static String projectId;
    private static String identifier;
    private static String result = "";

    private NXPingBridge() {
    }

    public static synchronized void init(String packageName, String metaPathName) {
        projectId = packageName;
        identifier = metaPathName;
        result = "";
    }

    /** Pings the host when the sample falls within the rate; the report's summary line. */
    public static synchronized String report(String host, float sampleRate) {
        JSONObject json = new JSONObject();
        try {
            json.put("report_type", "icmp").put("log_type", "ping").put("module_version", "stand-in")
                    .put("project_id", projectId).put("identifier", identifier).put("host", host);
            if (random.nextFloat() >= sampleRate) {
                json.put("sampled", false);
                result = json.toString();
                return "sampled out";
            }
            int received = 0;
            long totalMillis = 0;
            for (int i = 0; i < TRIES; i++) {
                long start = System.nanoTime();
                boolean reached;
                try {
                    reached = InetAddress.getByName(host).isReachable(TIMEOUT_MILLIS);
                } catch (java.io.IOException e) {
                    reached = false;
                }
                if (reached) {
                    received++;
                    totalMillis += (System.nanoTime() - start) / 1_000_000L;
                }
            }
            json.put("sampled", true).put("sent", TRIES).put("received", received)
                    .put("loss_rate", (TRIES - received) / (double) TRIES)
                    .put("rtt_avg_ms", received == 0 ? -1 : totalMillis / received)
                    .put("all_succeeded", received == TRIES);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        result = json.toString();
        return host + " " + json.optInt("received") + "/" + TRIES;
    }

    public static synchronized String getResult() {
        return result;
    }
}
