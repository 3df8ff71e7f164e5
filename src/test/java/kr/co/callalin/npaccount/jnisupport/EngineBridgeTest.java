package kr.co.callalin.npaccount.jnisupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.callalin.host.Engine;
import com.callalin.host.HostGameActivity;
import com.google.firebase.messaging.RemoteMessage;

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

import kr.co.callalin.npaccount.gcm.NXPBaseFcmMessagingService;

/**
 * The SDK as engine code reaches it: the engine's native side is the Engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Engine.Unreal.class, Engine.ToyResultListener.class})
public class EngineBridgeTest {
    private HostGameActivity activity;

    @Before
    public void setUp() {
        Engine.reset();
        activity = Robolectric.buildActivity(HostGameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        NXPUnreal.setEnableReceivePushNotificationForForeground(false);
    }

    @Test
    public void aPushInTheForegroundIsForwardedToUnreal() throws Exception {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), 1, new String[]{activity.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        NXPUnreal.setEnableReceivePushNotificationForForeground(true);

        RemoteMessage push = new RemoteMessage.Builder("sender@push").setMessageId("message-p-9")
                .addData("senderNPSN", "1").addData("pushId", "p-9").addData("subject", "Raid").addData("body", "starts now").build();
        Robolectric.buildService(NXPBaseFcmMessagingService.class).create().get().onMessageReceived(push);

        List<Engine.Call> calls = Engine.calls("NXPUnreal.OnReceivePushNotification");
        assertEquals(1, calls.size());
        JSONObject notification = new JSONObject((String) calls.get(0).args.get(0));
        assertEquals("Raid", notification.getString("title"));
        assertEquals("starts now", notification.getString("message"));
    }
}
