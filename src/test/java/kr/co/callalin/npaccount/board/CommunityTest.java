/*
 * Drives NPAccount.showCommunity against a CommunityServerStub that shares the SdkServerStub, and
 * checks what the community dialog shows and which callbacks it reports. setUp starts the server
 * and points the application config at it before the host activity is built. It then writes the
 * community client id onto the game's service record and enters the SDK, waiting for the enter
 * result before any test runs. Each test seeds the community stub first, then opens the community
 * and reads views from the dialog, while close and failure callbacks collect in the two shared
 * lists.
 */
package kr.co.callalin.npaccount.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.host.Await;
import com.callalin.host.HostGameActivity;
import com.callalin.npaccount.R;
import com.callalin.stub.server.AuthServerStub;
import com.callalin.stub.server.CommunityServerStub;
import com.callalin.stub.server.SdkServerStub;
import com.callalin.stub.server.SdkServerStubConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.toy.android.ui.board.NXPCommunityDialog;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityWebView;

/**
 * The community opened from NPAccount with what the community server stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    /**
     * Written into the service record in setUp and used again as the key when each test opens a
     * community on the stub, so the two places must match.
     */
    private static final String CLIENT = "client-7";

    private SdkServerStub server;
    private CommunityServerStub communityServer;
    private Activity activity;
    private String country;

    /**
     * JUnit makes a new instance for each test, so these lists start empty every time and the size
     * checks count only that test's callbacks.
     */
    private final List<NXToyCloseResult> closes = new ArrayList<>();
    private final List<NXToyResult> failures = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new SdkServerStub();
        // Wraps the same server the SDK is configured to call, so whatever a test opens on it is
        // answered at server.url().
        communityServer = new CommunityServerStub(server);
        server.start();
        // The config is set before the activity is built, so the SDK the activity reaches already
        // talks to the stub server.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new SdkServerStubConfig(server, null));
        activity = Robolectric.buildActivity(HostGameActivity.class).setup().get();
        // The game's service on the account server has the community's client id; entering stores it.
        new AuthServerStub(server).service(NXPApplicationConfigManager.getInstance().getServiceId()).put("clientId", CLIENT);
        AtomicReference<NXToyResult> entered = new AtomicReference<>();
        NPAccount.getInstance(activity).enterToy(activity, entered::set);
        // Blocks until the enter callback has fired; the result itself is never checked, only that
        // it arrived.
        Await.until(entered::get);
        // Read after entering, so the tests that expect the community to be served open it for
        // this same country code.
        country = NXToyLocaleManager.getInstance(activity).getCountry().getCountryCode();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private NXPCommunityDialog showCommunity() throws InterruptedException {
        NPAccount.getInstance(activity).showCommunity(activity, null, closes::add, failures::add);
        // showCommunity does not return the dialog, so this polls the fragment manager until a
        // fragment under the dialog's tag appears and returns it cast.
        return Await.until(() -> (NXPCommunityDialog) activity.getFragmentManager().findFragmentByTag(NXPCommunityDialog.TAG));
    }

    @Test
    public void communityOpensWithTheThreadsTheServerHolds() throws Exception {
        // Two threads with ids 31 and 32 under one category; the list is expected to show 32 at
        // row 0 and 31 at row 1.
        communityServer.open(CLIENT, "heroes", country)
                .post(3, "Tips", 31, "Raid guide")
                .post(3, "Tips", 32, "Boss patterns");

        Dialog dialog = showCommunity().getDialog();
        RecyclerView threads = dialog.findViewById(R.id.recycler_view);
        // Robolectric runs no layout pass by itself; measuring and laying out at 1000 by 2000
        // makes the RecyclerView create its rows so getChildAt returns them.
        threads.measure(0, 0);
        threads.layout(0, 0, 1000, 2000);
        assertEquals(2, threads.getAdapter().getItemCount());
        assertEquals("Boss patterns", ((TextView) threads.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // Row 1 is thread 31, so the board URL loaded after the click must contain 31.
        threads.getChildAt(1).performClick();
        // Runs the posted main-thread work so the board view has been added before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        // The board is the second child of the content layout, and its first child is the WebView
        // whose last loaded URL is checked.
        NXPCommunityWebView board = (NXPCommunityWebView) ((android.view.ViewGroup) dialog.findViewById(R.id.content_layout)).getChildAt(1);
        String loaded = shadowOf((WebView) board.getChildAt(0)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(server.url() + "/sdk/board_view?") && loaded.contains("31"));

        // The close button must report exactly one close with the ShowCommunity tag, and no
        // failure at all.
        dialog.findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, closes.size());
        assertEquals(NXToyRequestTag.ShowCommunity.getValue(), closes.get(0).requestTag);
        assertTrue(failures.isEmpty());
    }

    @Test
    public void communityUnderMaintenanceShowsItsNotice() throws Exception {
        // With the community under maintenance, the dialog fills the maintenance content text with
        // the reason given here, and opening it still reports no failure.
        communityServer.open(CLIENT, "heroes", country).maintain("2026-12-14 06:00", "2026-12-14 08:00", "Server move");

        Dialog dialog = showCommunity().getDialog();
        assertEquals("Server move", ((TextView) dialog.findViewById(R.id.tvMaintenanceContent)).getText().toString());
        assertTrue(failures.isEmpty());
    }

    @Test
    public void communityNotServedInTheCountryReportsItAfterThePopup() throws Exception {
        // The community is opened only for ZZ, not for the country read in setUp, so the SDK
        // treats it as not served here.
        communityServer.open(CLIENT, "heroes", "ZZ");

        NPAccount.getInstance(activity).showCommunity(activity, null, closes::add, failures::add);
        // Waits until the latest dialog is an alert popup; no failure has been reported while it
        // is still showing.
        Dialog popup = Await.until(() -> ShadowDialog.getLatestDialog() instanceof NXPAlertDialog ? ShadowDialog.getLatestDialog() : null);
        assertTrue(failures.isEmpty());

        // Cancelling the popup is what delivers the single COMMUNITY_RESTRICT_COUNTRY failure, and
        // no community dialog fragment is left behind.
        popup.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failures.size());
        assertEquals(NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.getCode(), failures.get(0).errorCode);
        assertEquals(NXToyRequestTag.ShowCommunity.getValue(), failures.get(0).requestTag);
        assertNull(activity.getFragmentManager().findFragmentByTag(NXPCommunityDialog.TAG));
    }
}
