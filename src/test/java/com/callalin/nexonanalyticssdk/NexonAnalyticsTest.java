/*
 * Tests the analytics SDK end to end against a local analytics server stub that is started once
 * for the class. Logs are enqueued, stored in the SDK's database, sent by its sender and then
 * removed. Each test gets the shared instance through analytics(). That method initializes only
 * when the module is not yet valid, and on every call it re-aims the sender and restarts it with a
 * 100 ms period. Waiting is done by polling with await, for up to ten seconds. One test changes
 * the module state and puts it back in finally; another stops the server and restarts it on the
 * same port.
 */
package com.callalin.nexonanalyticssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.callalin.nexonanalyticssdk.core.NxContextManager;
import com.callalin.nexonanalyticssdk.core.NxLogSendWorker;
import com.callalin.nexonanalyticssdk.core.NxStateManager;
import com.callalin.nexonanalyticssdk.storage.NxDatabase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.callalin.stub.analytics.AnalyticsServerStandIn;

/**
 * NexonAnalytics as a game uses it, sending to the analytics server stand-in. The SDK is a process
 * singleton, so it is initialized once and the tests share it; each test uses its own log types.
 * Each test points the sender at this class's stand-in, in case other tests initialized the SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NexonAnalyticsTest {

    /**
     * Upper bound, in milliseconds, for each await polling loop.
     */
    private static final long TIMEOUT_MS = 10000;
    private static AnalyticsServerStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AnalyticsServerStandIn();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static NexonAnalytics analytics() {
        // The isValidModule check stops a second initialize on the process-wide singleton, which
        // another test class may already have set up.
        if (!NxStateManager.getInstance().isValidModule()) {
            NxGameClientInfo clientInfo = new NxGameClientInfo();
            clientInfo.serviceId = "svc-test";
            clientInfo.regionDomain = server.getUrl();
            assertTrue(NexonAnalytics.getInstance().initialize(RuntimeEnvironment.getApplication(), clientInfo));
        }
        // This runs on every call, not only after initialize, so the domain is always the server
        // URL as it is at this moment.
        NxLogSendWorker.setDomain(server.getUrl(), NxLogSendWorker.PRIORITY_HIGH_LEVEL);
        // As the host SDK does after initialize; a short period keeps the test fast.
        assertTrue(NexonAnalytics.getInstance().restartLogSender(100, TimeUnit.MILLISECONDS));
        return NexonAnalytics.getInstance();
    }

    /**
     * Builds a body with one entry. Received logs are compared to it by Map equality; for example,
     * body("score", "1200") equals {score=1200}.
     */
    private static Map<String, Object> body(String key, Object value) {
        Map<String, Object> body = new HashMap<>();
        body.put(key, value);
        return body;
    }

    /**
     * Polls every 20 ms and returns false once the deadline has passed without the condition
     * holding. Anything the condition throws is passed on to the caller.
     */
    private static boolean await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) return false;
            Thread.sleep(20);
        }
        return true;
    }

    /**
     * True once the server holds at least count logs of the type. Extra logs of the same type do
     * not fail it.
     */
    private static boolean awaitLogs(String type, int count) throws Exception {
        return await(() -> server.getReceivedLogs(type).size() >= count);
    }

    private static int storedLogCount() throws Exception {
        // Counts the rows still waiting in the SDK's log database, using the context the SDK kept
        // from initialize.
        return NxDatabase.getInstance(NxContextManager.getInstance().getContext()).getLogCount();
    }

    @Test
    public void enqueuedLogsAreStoredSentAndRemoved() throws Exception {
        NexonAnalytics analytics = analytics();

        assertTrue(analytics.enqueueLog("GameResult", body("score", "1200")));
        // A funnel log arrives under the type Mobile_Funnel, with funnelname added next to the
        // body's keys, as the assertions below check.
        assertTrue(analytics.enqueueFunnelLog("tutorial", body("step", "3")));

        assertTrue(awaitLogs("GameResult", 1));
        assertTrue(awaitLogs("Mobile_Funnel", 1));
        // Each received log is a map keyed by its type, whose value is the body that was enqueued.
        Map<String, Object> gameLog = server.getReceivedLogs("GameResult").get(0);
        assertEquals(body("score", "1200"), gameLog.get("GameResult"));
        Map<?, ?> funnel = (Map<?, ?>) server.getReceivedLogs("Mobile_Funnel").get(0).get("Mobile_Funnel");
        assertEquals("tutorial", funnel.get("funnelname"));
        assertEquals("3", funnel.get("step"));

        // Sent logs are deleted from the database, so the count falls to zero. This also needs any
        // logs left by earlier tests to have been sent.
        assertTrue(await(() -> storedLogCount() == 0));
    }

    @Test
    public void callsBeforeInitializeAndInitializeWithoutServiceIdAreRefused() {
        // The state is saved so finally can restore it, which keeps the shared singleton usable
        // for the other tests.
        int state = NxStateManager.getInstance().getCurrentState();
        try {
            // With state 0, enqueueLog returns false.
            NxStateManager.getInstance().setCurrentState(0); // as before initialize
            assertFalse(NexonAnalytics.getInstance().enqueueLog("Refused", body("k", "v")));

            NxGameClientInfo clientInfo = new NxGameClientInfo();
            clientInfo.serviceId = "";
            clientInfo.regionDomain = server.getUrl();
            // An empty serviceId makes initialize return false, and enqueueLog keeps refusing
            // afterwards.
            assertFalse(NexonAnalytics.getInstance().initialize(RuntimeEnvironment.getApplication(), clientInfo));
            assertFalse(NexonAnalytics.getInstance().enqueueLog("Refused", body("k", "v")));
        } finally {
            NxStateManager.getInstance().setCurrentState(state);
        }
    }

    @Test
    public void logEnqueuedWhileServerIsDownIsKeptAndSentWhenItIsBack() throws Exception {
        NexonAnalytics analytics = analytics();
        // Saved so the server can come back on the same port the sender is already aimed at.
        int port = server.getPort();
        server.stop();
        try {
            assertTrue(analytics.enqueueLog("WhileDown", body("k", "v")));
            // While the server is down, the log waits in the database.
            assertTrue(await(() -> storedLogCount() >= 1));
            analytics.initTestInfos_TEST();
            // A send of the stored log has been tried, and failed.
            assertTrue(await(() -> (Boolean) analytics.getSDKResult_TEST().get("isFirstOk")));
            // Nothing reached the server and the log is still stored, so the failed send did not
            // drop it.
            assertTrue(server.getReceivedLogs("WhileDown").isEmpty());
            assertTrue(storedLogCount() >= 1);
        } finally {
            // Restarting in finally means later tests and stopServer find the server running even
            // if an assertion above failed.
            server.start(port);
        }
        // The stored log goes out on a later sender pass, with no new enqueue.
        assertTrue(awaitLogs("WhileDown", 1));
    }

    @Test
    public void onlyOnceLogIsSentOnce() throws Exception {
        NexonAnalytics analytics = analytics();

        assertTrue(analytics.enqueueLogOnlyOnce("FirstClear", body("k", "v")));
        // The second call for the same key still returns true, yet the count of 1 below shows that
        // only one log was sent.
        assertTrue(analytics.enqueueLogOnlyOnce("FirstClear", body("k", "v")));
        // The test waits for AfterOnce, which was enqueued after both once-only calls, and then
        // counts the once-only logs.
        assertTrue(analytics.enqueueLog("AfterOnce", body("k", "v")));

        assertTrue(awaitLogs("AfterOnce", 1));
        // Once-only logs arrive under the type name with OncePerKeyLog_ put in front of it.
        List<Map<String, Object>> once = server.getReceivedLogs("OncePerKeyLog_FirstClear");
        assertEquals(1, once.size());
    }
}
