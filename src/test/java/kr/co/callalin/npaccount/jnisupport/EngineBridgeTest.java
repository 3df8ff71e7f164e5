/*
 * Calls the JNI support classes as engine code would and checks what reaches the native side.
 * Engine records these arrivals as named calls with their arguments, through the shadows listed in
 * @Config. setUp clears Engine's record and starts an SdkServerStub with an AuthServerStub on it
 * before building the activity, and tearDown turns foreground push forwarding off again after each
 * test. Results arrive asynchronously, so tests poll Engine.calls until the expected call appears
 * and then parse the JSON string it carries.
 */
package kr.co.callalin.npaccount.jnisupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.host.Await;
import com.callalin.host.Engine;
import com.callalin.host.HostGameActivity;
import com.callalin.stub.server.AuthServerStub;
import com.callalin.stub.server.SdkServerStub;
import com.callalin.stub.server.SdkServerStubConfig;
import com.callalin.stub.server.ServiceServerStub;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import kr.co.callalin.mdev.android.push.local.NPNotification;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.gcm.NXPBaseFcmMessagingService;

/**
 * The SDK as engine code reaches it: the engine's native side is the Engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Engine.Unreal.class, Engine.ToyResultListener.class, Engine.TwitchPrimeOffersListener.class})
public class EngineBridgeTest {
    private SdkServerStub server;
    private AuthServerStub accounts;
    private HostGameActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clearing Engine's recorded calls first makes the size and index checks count only the
        // calls made by this test.
        Engine.reset();
        server = new SdkServerStub();
        accounts = new AuthServerStub(server);
        server.start();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new SdkServerStubConfig(server, null));
        activity = Robolectric.buildActivity(HostGameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        NXPUnreal.setEnableReceivePushNotificationForForeground(false);
        server.stop();
    }

    /** The engine's listener object is found unreachable and finalized, as the JVM does in time. */
    private static void collect() throws InterruptedException {
        // Up to 250 rounds of gc, finalization and a 20 ms sleep, about 5 seconds in all, stopping
        // as soon as a Finalize call is recorded; the test then asserts on whatever was recorded.
        for (int i = 0; i < 250 && Engine.calls("NXPToyResultListenerJNISupport.Finalize").isEmpty(); i++) {
            System.gc();
            System.runFinalization();
            Thread.sleep(20);
        }
    }

    @Test
    public void aGuestLoginThroughTheBridgeReachesTheEnginesListenerWhichIsFreedOnce() throws Exception {
        // The pointer and the 3 given to the listener come back unchanged as OnResult's first two
        // arguments, and the pointer comes back again on Finalize.
        long nativePtr = 0x5eedL;
        NPAccountJNISupport.login(NPAccount.getInstance(activity), activity, NXToyLoginType.LoginTypeGuest.getValue(),
                new NXPToyResultListenerJNISupport(nativePtr, 3));

        // Polls until the first OnResult is recorded; its third argument is the login result as a
        // JSON string.
        Engine.Call result = Await.until(() -> Engine.calls("NXPToyResultListenerJNISupport.OnResult").isEmpty()
                ? null : Engine.calls("NXPToyResultListenerJNISupport.OnResult").get(0));
        assertEquals(nativePtr, result.args.get(0));
        assertEquals(3, result.args.get(1));
        JSONObject login = new JSONObject((String) result.args.get(2));
        assertEquals(0, login.getInt("errorCode"));
        long npsn = login.getJSONObject("result").getLong("npSN");
        // The npSN in the result must match the session's and belong to a user of guest type on
        // the auth stub.
        assertEquals(NXToySessionManager.getInstance().getSession().getNpsn(), npsn);
        assertEquals(NXToyLoginType.LoginTypeGuest.getValue(), accounts.user(npsn).memType);

        // Only the login call held the listener, so once the result has arrived it can be
        // collected; exactly one Finalize carrying the same pointer is expected.
        collect();
        List<Engine.Call> freed = Engine.calls("NXPToyResultListenerJNISupport.Finalize");
        assertEquals(1, freed.size());
        assertEquals(nativePtr, freed.get(0).args.get(0));
    }

    @Test
    public void twitchPrimeOffersReachTheEngineWithTheirIds() throws Exception {
        String gameId = NXPApplicationConfigManager.getInstance().getGameId();
        // Two offers for the configured game id, added in this order; the offers array in the
        // result must keep that order.
        new ServiceServerStub(server, accounts).offer(gameId, "crate-gold").offer(gameId, "skin-wolf");
        NPAccountJNISupport.getTwitchPrimeOffers(NPAccount.getInstance(activity), new NXPTwitchPrimeOffersListenerJNISupport(0x7717L));

        Engine.Call result = Await.until(() -> Engine.calls("NXPTwitchPrimeOffersListenerJNISupport.OnResult").isEmpty()
                ? null : Engine.calls("NXPTwitchPrimeOffersListenerJNISupport.OnResult").get(0));
        // OnResult's second argument is the JSON result string holding the offers array.
        JSONArray offers = new JSONObject((String) result.args.get(1)).getJSONObject("result").getJSONArray("offers");
        assertEquals(2, offers.length());
        assertEquals("crate-gold", offers.getJSONObject(0).getString("offerId"));
        assertEquals("skin-wolf", offers.getJSONObject(1).getString("offerId"));
    }

    @Test
    public void theSampleHelpersAnswerFromTheConfigAndThePreferences() {
        // Both sample URLs equal the configured server url; the sign-up URL sits under /account/
        // and ends with the service id and membership_no=0.
        assertEquals(server.url(), NPAccountJNISupport.getToySampleMailboxReceiveUrl());
        assertEquals(server.url(), NPAccountJNISupport.getToySampleVerificationUrl());
        String signUp = NPAccountJNISupport.getToySampleArenaSignUpUrl();
        assertTrue(signUp, signUp.startsWith(server.url() + "/account/"));
        assertTrue(signUp, signUp.endsWith("/global/signup?app_type=toy_region&app_id="
                + NXPApplicationConfigManager.getInstance().getServiceId() + "&membership_no=0"));
        // the sample app's activity is not in a game: nothing more is started
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the SDK's start opened
        }
        // Earlier starts have been drained by the loop above, so a null next activity here means
        // this call started none.
        NPAccountJNISupport.startEmptyTranslucentActivity(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theEngineCancelsLocalPushesByTheirIdsAndAnEmptyListCancelsNothing() {
        // Schedules local pushes 8 and 9; the empty string cancels nothing and [8] cancels only
        // push 8, so exactly one alarm must remain.
        NPNotification.dispatchList(activity, "[{\"notificationId\":8,\"sec\":30,\"title\":\"Quest\"},{\"notificationId\":9,\"sec\":60,\"title\":\"Energy\"}]");
        NPAccountJNISupport.cancelLocalPushList(NPAccount.getInstance(activity), activity, "");
        NPAccountJNISupport.cancelLocalPushList(NPAccount.getInstance(activity), activity, "[8]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void aPushInTheForegroundIsForwardedToUnreal() throws Exception {
        // Marks the app's own process as foreground, so that with the flag turned on the messaging
        // service forwards the push to the engine.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), 1, new String[]{activity.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        NXPUnreal.setEnableReceivePushNotificationForForeground(true);

        // The subject and body in the push data reach the engine as title and message in the JSON
        // argument.
        RemoteMessage push = new RemoteMessage.Builder("sender@push").setMessageId("message-p-9")
                .addData("senderNPSN", "1").addData("pushId", "p-9").addData("subject", "Raid").addData("body", "starts now").build();
        // The service is created and its handler called directly, and exactly one
        // OnReceivePushNotification call is expected.
        Robolectric.buildService(NXPBaseFcmMessagingService.class).create().get().onMessageReceived(push);

        List<Engine.Call> calls = Engine.calls("NXPUnreal.OnReceivePushNotification");
        assertEquals(1, calls.size());
        JSONObject notification = new JSONObject((String) calls.get(0).args.get(0));
        assertEquals("Raid", notification.getString("title"));
        assertEquals("starts now", notification.getString("message"));
    }
}
