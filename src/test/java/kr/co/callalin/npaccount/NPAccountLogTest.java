/*
 * Checks that NPAccount passes game logs to the analytics SDK and Crashlytics calls to Firebase
 * Crashlytics. The first test points NxLogSendWorker at a local AnalyticsServerStandIn, restarts
 * the sender on a short interval and polls the server for the log. The second reads back what the
 * Crashlytics instance recorded.
 */
package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.callalin.host.HostGameActivity;
import com.callalin.nexonanalyticssdk.NexonAnalytics;
import com.callalin.nexonanalyticssdk.core.NxLogSendWorker;
import com.callalin.stub.analytics.AnalyticsServerStandIn;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The game's logs and crash reports through NPAccount: analytics logs reach the analytics server
 * stand-in, Crashlytics calls reach Firebase Crashlytics (its stand-in keeps them).
 */
@RunWith(RobolectricTestRunner.class)
public class NPAccountLogTest {

    @Test
    public void gameLogReachesTheAnalyticsServer() throws Exception {
        NPAccount account = NPAccount.getInstance(Robolectric.buildActivity(HostGameActivity.class).setup().get());
        AnalyticsServerStandIn server = new AnalyticsServerStandIn();
        server.start();
        try {
            // Log sending goes to this server at the high priority level; a 100 ms restart
            // interval lets the log arrive well within the poll below.
            NxLogSendWorker.setDomain(server.getUrl(), NxLogSendWorker.PRIORITY_HIGH_LEVEL);
            assertTrue(NexonAnalytics.getInstance().restartLogSender(100, TimeUnit.MILLISECONDS));

            assertTrue(account.sendLog("StageClear", "{\"stage\":\"3\"}"));
            // sendLog refuses parameters that are not JSON, so exactly one log should arrive.
            assertFalse(account.sendLog("StageClear", "not json"));

            // The log arrives asynchronously, so the server is polled every 20 ms for up to 10 s.
            long deadline = System.currentTimeMillis() + 10_000;
            List<Map<String, Object>> logs = server.getReceivedLogs("StageClear");
            while (logs.isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                logs = server.getReceivedLogs("StageClear");
            }
            assertEquals(1, logs.size());
            // The JSON string arrives parsed, keyed by the log name, with "3" still a string.
            assertEquals(Collections.singletonMap("stage", "3"), logs.get(0).get("StageClear"));
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave it running.
            server.stop();
        }
    }

    @Test
    public void crashlyticsGetsTheGamesUserKeysLogsAndExceptions() {
        NPAccount account = NPAccount.getInstance(Robolectric.buildActivity(HostGameActivity.class).setup().get());
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        IllegalStateException exception = new IllegalStateException("boss fight");

        assertTrue(account.setCrashlyticsUserID("hero-7"));
        assertTrue(account.addCrashlyticsLog("entered dungeon"));
        // An empty log line is refused.
        assertFalse(account.addCrashlyticsLog(""));
        assertTrue(account.setCrashlyticsCustomKey("stage", 3));
        assertTrue(account.setCrashlyticsCustomKey("hard", true));
        assertTrue(account.recordCrashlyticsException(exception));

        assertEquals("hero-7", crashlytics.getUserId());
        assertTrue(crashlytics.getLogs().contains("entered dungeon"));
        // Custom keys keep their types: the int 3 and the boolean true.
        assertEquals(3, crashlytics.getCustomKeys().get("stage"));
        assertEquals(true, crashlytics.getCustomKeys().get("hard"));
        List<Throwable> recorded = crashlytics.getRecordedExceptions();
        // The last recorded exception must be the very instance passed in.
        assertSame(exception, recorded.get(recorded.size() - 1));
    }
}
