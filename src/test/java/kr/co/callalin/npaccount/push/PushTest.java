/*
 * Covers push as a game receives it: push policies and registration through NPAccount, the
 * Firebase token and data messages through NXPBaseFcmMessagingService, notification buttons
 * through NXPNotificationService, taps through NXPPush.onNewIntent, device notification status,
 * and local pushes through NPNotification and AlarmManager. PushMailboxServerStub records devices,
 * push keys, push states, upstream reports and clicks, and tests poll it with Await.until because
 * the requests finish off the test thread. The process list given to ActivityManager decides
 * whether an incoming push becomes a notification or a Unity message. Google Play services is
 * shadowed as available. pushVersion is read on every call, so a test can switch to version 1
 * before it uses push.
 */
package kr.co.callalin.npaccount.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.provider.Settings;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.host.Await;
import com.callalin.host.GuestSignIn;
import com.callalin.host.HostGameActivity;
import com.callalin.stub.server.AuthServerStub;
import com.callalin.stub.server.PushMailboxServerStub;
import com.callalin.stub.server.SdkServerStub;
import com.callalin.stub.server.SdkServerStubConfig;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.callalin.npaccount.R;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import kr.co.callalin.mdev.android.push.local.NPNotification;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import kr.co.callalin.npaccount.gcm.NXPBaseFcmMessagingService;
import kr.co.callalin.npaccount.gcm.NXPNotificationService;
import kr.co.callalin.npaccount.push.result.v1.NXToyOffPushResult;

/**
 * Push as a game gets it: registration through NPAccount, data messages through the
 * messaging service, local pushes through NPNotification as the JNI bridge calls it; the servers
 * are the stand-in. Unity's player stand-in is on the class path, so the SDK runs as in a Unity game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushTest.ShadowGoogleApiAvailability.class)
public class PushTest {
    /** The device has Google Play services. */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowGoogleApiAvailability {
        /**
         * Always reports SUCCESS, so any availability check the SDK makes passes on the test
         * device.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    private SdkServerStub server;
    private AuthServerStub auth;
    private PushMailboxServerStub pushServer;
    private HostGameActivity activity;
    /**
     * Read by the config override at every getPushVersion call; setUp resets it to 2 for each
     * test.
     */
    private int pushVersion;

    @Before
    public void setUp() throws Exception {
        server = new SdkServerStub();
        auth = new AuthServerStub(server);
        pushServer = new PushMailboxServerStub(server, auth);
        server.start();
        pushVersion = 2;
        // The override returns the field instead of a copied value, so a change made inside a test
        // takes effect on the next SDK call.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new SdkServerStubConfig(server, null) {
            @Override
            public int getPushVersion() {
                return pushVersion;
            }
        });
        activity = Robolectric.buildActivity(HostGameActivity.class).setup().get();
        // Drains any messages sent to Unity during activity setup, so a test counts only its own.
        UnityPlayer.takeSentMessages();
    }

    @After
    public void tearDown() {
        // The session manager is shared across tests, so the signed-in user is cleared to keep one
        // test's session out of the next.
        NXToySessionManager.getInstance().onUpdateUser(null);
        server.stop();
    }

    /** Firebase hands the device's token to the messaging service. */
    private void receiveToken(String token) {
        // Each call builds a new service instance and calls onNewToken directly, which is how
        // Firebase would deliver the token.
        Robolectric.buildService(NXPBaseFcmMessagingService.class).create().get().onNewToken(token);
    }

    /**
     * Replaces the process list with a single entry for the game's package; IMPORTANCE_FOREGROUND
     * makes the app count as in front and IMPORTANCE_CACHED as in the background.
     */
    private void runInForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), 1, new String[]{activity.getPackageName()});
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /**
     * Builds a data message such as push("p-3", "Event", null), with messageId "message-p-3",
     * pushId "p-3", senderNPSN "1" and body "body of Event"; the buttons key is added only when
     * buttons is non-null.
     */
    private static RemoteMessage push(String pushId, String subject, String buttons) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("sender@push").setMessageId("message-" + pushId)
                .addData("senderNPSN", "1").addData("pushId", pushId).addData("subject", subject).addData("body", "body of " + subject);
        if (buttons != null) {
            builder.addData("buttons", buttons);
        }
        return builder.build();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Returns the first posted notification whose title equals the given text, or null when none
     * matches, including when no notification was posted.
     */
    private Notification notification(String title) {
        for (Notification notification : notifications()) {
            CharSequence shown = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
            if (shown != null && title.equals(shown.toString())) {
                return notification;
            }
        }
        return null;
    }

    private NXToyResult answer(Consumer<AtomicReference<NXToyResult>> call) throws InterruptedException {
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        call.accept(answer);
        return Await.until(answer::get);
    }

    /**
     * Asserts that the read succeeded, so callers get the policies directly.
     */
    private NXPPushPolicies readPolicies(NPAccount account) throws InterruptedException {
        NXToyGetPushPolicyResult result = (NXToyGetPushPolicyResult) answer(a -> account.getPushPolicy(a::set));
        assertEquals(0, result.errorCode);
        return result.result.policies;
    }

    @Test
    public void aPushPolicySetIsReadBack() throws Exception {
        NPAccount account = NPAccount.getInstance(activity);
        GuestSignIn.signIn(auth, account, activity);
        // Ads are off for a newly signed-in guest.
        assertFalse(readPolicies(account).isEnableAdPolicy());

        NXPPushPolicies nightWithoutAds = NXJsonUtil.fromObject("{\"enableNightPolicy\":true}", NXPPushPolicies.class);
        // Turning night pushes on with ads off is rejected with PushSettingNightPushViolation.
        assertEquals(NXPPushErrorCode.PushSettingNightPushViolation.getValue(), answer(a -> account.setPushPolicy(nightWithoutAds, a::set)).errorCode);

        NXPPushPolicies policies = NXJsonUtil.fromObject("{\"enableAdPolicy\":true,\"enableNightPolicy\":true,"
                + "\"gamePolicyList\":[{\"key\":\"raid\",\"name\":\"Raids\",\"enabled\":true}]}", NXPPushPolicies.class);
        // With ads, night pushes and one game policy all on, the save succeeds, and each value is
        // then read back from the server.
        assertEquals(0, answer(a -> account.setPushPolicy(policies, a::set)).errorCode);
        NXPPushPolicies read = readPolicies(account);
        assertTrue(read.isEnableAdPolicy());
        assertTrue(read.isEnableNightPolicy());
        assertEquals("raid", read.getGamePolicyList().get(0).getKey());
        assertTrue(read.getGamePolicyList().get(0).isEnabled());
    }

    @Test
    public void pushMenuShowsTheStoredPoliciesAndSavesASwitchedOne() throws Exception {
        NPAccount account = NPAccount.getInstance(activity);
        GuestSignIn.signIn(auth, account, activity);
        // Ads are stored as on first, so the menu's first switch should show as checked.
        NXPPushPolicies adsOn = NXJsonUtil.fromObject("{\"enableAdPolicy\":true}", NXPPushPolicies.class);
        assertEquals(0, answer(a -> account.setPushPolicy(adsOn, a::set)).errorCode);

        AtomicReference<NXToyResult> saved = new AtomicReference<>();
        account.showPushMenu(activity, saved::set);
        // Accepts either dialog tag, whichever the menu opens, once its Dialog exists, and returns
        // that dialog's list.
        ListView rows = Await.until(() -> {
            for (String tag : new String[]{"NXPPushSettingDialog", "NXPAdInformationDialog"}) {
                DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
                if (dialog != null && dialog.getDialog() != null) {
                    return (ListView) dialog.getDialog().findViewById(R.id.simple_list_view);
                }
            }
            return null;
        });
        // Builds row 0 anew on each poll and waits until its switch shows checked, which means the
        // stored policies have loaded into the menu.
        CompoundButton adSwitch = Await.until(() -> {
            CompoundButton button = rows.getAdapter().getView(0, null, rows).findViewById(R.id.simple_listview_right_switch_icon);
            return button.isChecked() ? button : null;
        });

        // Switching ads off saves at once; the saved callback reports success and the server then
        // reads ads as off.
        adSwitch.performClick();
        assertEquals(0, Await.until(saved::get).errorCode);
        assertFalse(readPolicies(account).isEnableAdPolicy());
    }

    @Test
    public void gcmInitSendsTheDeviceTokenToThePushServer() throws Exception {
        // The token must reach the messaging service before gcmInit, which returns it to the game.
        receiveToken("device-token-1");

        AtomicReference<Integer> code = new AtomicReference<>();
        AtomicReference<String> token = new AtomicReference<>();
        NPAccount.getInstance(activity).gcmInit(activity, token::set, code::set, false, "sender");

        // A code of 0 and the token come back through separate callbacks.
        assertEquals(0, (int) Await.until(code::get));
        assertEquals("device-token-1", token.get());

        // Waits until the push server has registered a device, which must carry the same token.
        PushMailboxServerStub.Device device = Await.until(() -> pushServer.devices().isEmpty() ? null : pushServer.devices().get(0));
        assertEquals("device-token-1", device.pushToken);
    }

    @Test
    public void v1RegistersThePushKeyForTheUserTurnsItOffAndUnregistersIt() throws Exception {
        // Set before any push call, so NPAccount takes the version 1 path.
        pushVersion = 1;
        NPAccount account = NPAccount.getInstance(activity);
        long npsn = GuestSignIn.signIn(auth, account, activity);
        AtomicReference<NXToyResult> result = new AtomicReference<>();

        // With no token yet, registerPush fails with DeviceTokenNotExist before returning, so the
        // result is read without waiting.
        account.registerPush(result::set);
        assertEquals(NXPPushErrorCode.DeviceTokenNotExist.getValue(), result.get().errorCode);

        receiveToken("device-token-2");
        // Cleared so the next assertion can't pass on the earlier failure.
        result.set(null);
        account.registerPush(result::set);
        assertEquals(0, result.get().errorCode);
        // The server keeps the registered push key under the user's npsn.
        assertEquals("device-token-2", Await.until(() -> pushServer.pushKey(npsn)));

        // An agreement of 0 turns push off; the result is an NXToyOffPushResult and the server
        // marks the token OFF.
        NXToyResult off = answer(a -> account.setPushAgreement(0, a::set));
        assertEquals(0, off.errorCode);
        assertTrue(off instanceof NXToyOffPushResult);
        assertEquals(PushMailboxServerStub.OFF, pushServer.pushState("device-token-2"));

        // Unregistering removes the user's push key from the server.
        assertEquals(0, answer(a -> account.unregisterPush(a::set)).errorCode);
        assertNull(pushServer.pushKey(npsn));
    }

    @Test
    public void dataMessageShowsANotificationWhoseButtonReachesTheNotificationService() throws Exception {
        // In the background the message becomes a notification instead of a Unity message.
        runInForeground(false);
        // One button with action 4 whose upUrl points at the server's upstream route.
        String upstream = "[{\"title\":\"Reply\",\"action\":4,\"urls\":{\"upUrl\":\"" + server.url() + "/push/upstream\"}}]";
        Robolectric.buildService(NXPBaseFcmMessagingService.class).create().get().onMessageReceived(push("p-1", "Hello", upstream));

        Notification notification = notification("Hello");
        assertNotNull(notification);
        assertEquals("body of Hello", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Reply", notification.actions[0].title.toString());

        // Firing the button's PendingIntent starts NXPNotificationService; idling lets the start
        // be recorded before it is read.
        notification.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NXPNotificationService.class.getName(), started.getComponent().getClassName());

        // Runs the started service with the same intent, which sends the upstream report for that
        // push and button.
        Robolectric.buildService(NXPNotificationService.class, started).create().startCommand(0, 1);
        org.json.JSONObject report = Await.until(() -> pushServer.upstreams().isEmpty() ? null : pushServer.upstreams().get(0));
        assertEquals("p-1", report.getString("pushId"));
        assertEquals("Reply", report.getString("buttonName"));
    }

    @Test
    public void tappingAPushOpensTheGameWhichReportsTheClick() throws Exception {
        // the game's launcher activity, which notifications open
        ComponentName launcher = new ComponentName(activity, HostGameActivity.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        runInForeground(false);
        Robolectric.buildService(NXPBaseFcmMessagingService.class).create().get().onMessageReceived(push("p-3", "Event", null));

        // The notification's content intent is saved by Robolectric and reused to launch the game.
        Intent tapped = shadowOf(notification("Event").contentIntent).getSavedIntent();
        // A second activity instance is started with the tapped intent, as a tap on the
        // notification would launch it.
        HostGameActivity game = Robolectric.buildActivity(HostGameActivity.class, tapped).setup().get();
        // The SDK takes the launch intent when the launcher activity starts (its lifecycle callbacks
        // follow the process's first application only, so the test hands it on as a game may);
        // an intent is handled once.
        NXPPush.onNewIntent(game.getIntent());

        // The click report names the push as pushID and the Firebase message as messageId.
        org.json.JSONObject click = Await.until(() -> pushServer.clicks().isEmpty() ? null : pushServer.clicks().get(0));
        assertEquals("p-3", click.getString("pushID"));
        assertEquals("message-p-3", click.getString("messageId"));
    }

    @Test
    public void inTheForegroundAPushGoesToUnityInsteadOfANotification() {
        // In the foreground the push is sent to Unity and no notification is posted.
        runInForeground(true);
        Robolectric.buildService(NXPBaseFcmMessagingService.class).create().get().onMessageReceived(push("p-2", "Sale", null));

        List<String[]> sent = UnityPlayer.takeSentMessages();
        assertEquals(1, sent.size());
        // Each sent message is an array of object name, method name and JSON payload.
        assertEquals("NPAccount", sent.get(0)[0]);
        assertEquals("OnReceiveNotification", sent.get(0)[1]);
        assertTrue(sent.get(0)[2].contains("\"subject\":\"Sale\""));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void deviceNotificationStatusFollowsTheUsersSettingAndIsToldAgainAfterTheSettingsScreen() {
        // A separate controller is used so the game can be paused and resumed below.
        ActivityController<HostGameActivity> game = Robolectric.buildActivity(HostGameActivity.class).setup();
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications disabled, the status is reported as Denied before the call returns.
        shadowOf(notificationManager).setNotificationsEnabled(false);
        AtomicReference<NXPDeviceNotificationStatus> status = new AtomicReference<>();
        NPAccount account = NPAccount.getInstance(game.get());
        account.getDeviceNotificationStatus(game.get(), status::set);
        assertEquals(NXPDeviceNotificationStatus.Denied, status.get());

        status.set(null);
        // Opens the app's notification settings screen for this package; the callback stays silent
        // until the game comes back.
        account.openDeviceNotificationSettings(game.get(), status::set);
        Intent settings = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(game.get().getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertNull(status.get());

        shadowOf(notificationManager).setNotificationsEnabled(true);
        // Pausing and resuming as the return from settings reads the setting again and reports
        // Authorized.
        game.pause().resume();
        assertEquals(NXPDeviceNotificationStatus.Authorized, status.get());
    }

    @Test
    public void aDispatchedLocalPushFiresAtItsTimeAndACancelledOneDoesNot() {
        runInForeground(false);
        long now = System.currentTimeMillis();
        // Schedules notification 7 to fire in 60 s, and the list call schedules notification 8 to
        // fire in 30 s.
        NPNotification.dispatch(activity, "{\"notificationId\":7,\"sec\":60,\"title\":\"Energy\",\"body\":\"full\"}");
        NPNotification.dispatchList(activity, "[{\"notificationId\":8,\"sec\":30,\"title\":\"Quest\",\"body\":\"ready\"}]");
        // Cancelling notification 8 removes its alarm, leaving only one scheduled alarm.
        NPNotification.cancel(activity, 8);

        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarmManager.getScheduledAlarms();
        assertEquals(1, alarms.size());
        // The trigger time must fall within 5,000 ms of now + 60,000 ms, allowing for the time
        // between reading the clock and scheduling.
        assertTrue(Math.abs(alarms.get(0).getTriggerAtMs() - (now + 60_000)) < 5_000);
        assertTrue(notifications().isEmpty());

        // Firing the alarm and idling the looper posts notification 7 only; the cancelled one
        // never appears.
        alarmManager.fireAlarm(alarms.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(notification("Energy"));
        assertNull(notification("Quest"));
    }
}
