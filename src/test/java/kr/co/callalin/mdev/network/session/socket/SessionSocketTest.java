/*
 * Checks the realtime session socket from startup through message delivery. Setup resets the
 * per-process NXPWebSocket, starts SdkServerStub and SessionServerStub, and sends only the Session
 * server type to the session server's address. The test waits for the device's uuid to connect and
 * signs in as a guest. It then waits for the npsn to be linked, publishes one message, and checks
 * both which observers got it and what acknowledgment came back.
 */
package kr.co.callalin.mdev.network.session.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.host.Await;
import com.callalin.host.HostGameActivity;
import com.callalin.platform.NXPFinalizer;
import com.callalin.stub.server.AuthServerStub;
import com.callalin.stub.server.SdkServerStub;
import com.callalin.stub.server.SdkServerStubConfig;
import com.callalin.stub.server.SessionServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.mdev.network.session.socket.listener.NXPSessionMessageObserver;
import kr.co.callalin.mdev.network.session.socket.model.NXPSessionMessage;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.jnisupport.NPAccountJNISupport;

/**
 * The realtime session socket as the SDK starts it, against the session server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionSocketTest {
    private SdkServerStub server;
    private SessionServerStub sessionServer;
    private HostGameActivity activity;

    @Before
    public void setUp() throws Exception {
        // The socket is one per process: start each test from a new one.
        Field finalizer = NXPWebSocket.class.getDeclaredField("finalizer");
        finalizer.setAccessible(true);
        ((NXPFinalizer) finalizer.get(null)).finalize();

        server = new SdkServerStub();
        AuthServerStub accounts = new AuthServerStub(server);
        server.start();
        // begin starts the session server, which must run before the activity and socket try to
        // connect.
        sessionServer = new SessionServerStub(accounts).begin();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new SdkServerStubConfig(server, null) {
            @NonNull
            @Override
            public String getServerURL(@NonNull ServerType serverType) {
                // Every other server type still resolves through SdkServerStubConfig.
                return serverType == ServerType.Session ? sessionServer.url() : super.getServerURL(serverType);
            }
        });
        activity = Robolectric.buildActivity(HostGameActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Stopped before the SDK server, waiting at most 1000 for the socket server to close.
        sessionServer.stop(1000);
        server.stop();
    }

    @Test
    public void theSocketLinksTheSignedInUserAndHandsItsMessagesToRegisteredObserversOnly() throws Exception {
        NPAccount account = NPAccount.getInstance(activity);
        String uuid = NXToyCommonPreferenceController.getInstance().getUUID();
        // The device counts as connected once the session server lists the uuid stored in
        // preferences.
        Await.until(() -> sessionServer.devices().contains(uuid) ? uuid : null);

        AtomicReference<NXToyResult> login = new AtomicReference<>();
        account.login(activity, NXToyLoginType.LoginTypeGuest.getValue(), login::set);
        long npsn = ((NXToyLoginResult) Await.until(login::get)).result.npSN;
        // Signing in links the guest's npsn to the open socket; messages are published only after
        // that.
        Await.until(() -> sessionServer.linked(npsn) ? npsn : null);

        // Copy-on-write lists, because observers may add messages from another thread while the
        // test reads them.
        List<NXPSessionMessage> registered = new CopyOnWriteArrayList<>();
        List<NXPSessionMessage> unregistered = new CopyOnWriteArrayList<>();
        // the engine registers its observers through the bridge
        NPAccountJNISupport.registerSessionMessageObserver(registered::add);
        NXPSessionMessageObserver removed = unregistered::add;
        NPAccountJNISupport.registerSessionMessageObserver(removed);
        // Unregistered right after it is registered, so it must get nothing.
        NPAccountJNISupport.unregisterSessionMessageObserver(removed);
        // publish returns the message id, which the acknowledgment must echo.
        String id = sessionServer.publish(npsn, "hello " + npsn);

        NXPSessionMessage message = Await.until(() -> registered.isEmpty() ? null : registered.get(0));
        assertEquals("UNICAST", message.type);
        assertEquals("hello " + npsn, message.payload);
        assertTrue(unregistered.isEmpty());
        // The client acknowledges the message with the user it was sent to.
        Await.until(() -> sessionServer.acks.isEmpty() ? null : sessionServer.acks.get(0));
        // The acknowledgment carries the message id and the npsn the message was published to.
        assertEquals(id, sessionServer.acks.get(0).getString("id"));
        assertEquals(npsn, sessionServer.acks.get(0).getLong("npsn"));
    }
}
