/*
 * Tests the YouTube reward event that a guest login offers once the service enables it. The
 * server's service and enter fields allow guest login only and turn the event on. Logging in then
 * shows NXPYoutubeRewardAlertDialog, and accepting it starts Google sign-in for a result. register
 * answers that sign-in with a GoogleSignInAccount whose serverAuthCode YoutubeRewardServerStub
 * exchanges through GoogleOAuthServerStub before storing the player under the guest's npsn.
 * NXToySessionManager and the service config outlive each test, so setUp clears the session user
 * and tearDown enters again with the event off.
 */
package kr.co.callalin.npaccount.youtubereward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.host.Await;
import com.callalin.host.HostGameActivity;
import com.callalin.npaccount.R;
import com.callalin.stub.server.AuthServerStub;
import com.callalin.stub.server.GoogleOAuthServerStub;
import com.callalin.stub.server.SdkServerStub;
import com.callalin.stub.server.SdkServerStubConfig;
import com.callalin.stub.server.YoutubeRewardServerStub;
import com.callalin.stub.signin.DeviceAccounts;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.android.sns.google.NPGoogleGame;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.baseplate.NXPBasePlateDialog;
import kr.co.callalin.toy.android.ui.baseplate.NXPYoutubeRewardBasePlateDialog;
import kr.co.callalin.toy.android.ui.common.NXPYoutubeRewardAlertDialog;

/**
 * The YouTube reward's invitation after a guest signs in through NPAccount with the event on: the
 * Play Games player registers with a Google sign-in whose auth code the OAuth stand-in exchanges.
 * The plate's reward item then shows the linked player, who can be deleted there.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeRewardTest {
    /**
     * The only membership the service lists, so every login in these tests is a guest login.
     */
    private static final int GUEST = NXToyLoginType.LoginTypeGuest.getValue();

    private SdkServerStub server;
    private AuthServerStub accounts;
    private YoutubeRewardServerStub rewards;
    private HostGameActivity activity;
    private NPAccount account;
    /**
     * Key under which the auth server holds this service's settings; read from the config once
     * that config is set.
     */
    private String serviceId;

    @Before
    public void setUp() throws Exception {
        server = new SdkServerStub();
        accounts = new AuthServerStub(server);
        // The OAuth server object is held only by rewards, which uses it for the code exchange.
        rewards = new YoutubeRewardServerStub(server, accounts, new GoogleOAuthServerStub(server));
        server.start();
        DeviceAccounts.reset();
        // The game's config gives the web client that the Google sign-in asks an auth code for.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new SdkServerStubConfig(server, null) {
            @NonNull
            @Override
            public String getGoogleWebClientId() {
                return "host-game-web-client";
            }

            @NonNull
            @Override
            public String getGoogleServerClientSecret() {
                return "host-game-web-secret";
            }
        });
        // Only valid after setApplicationConfig above, since the id comes from the config just
        // set.
        serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        accounts.service(serviceId).put("useMemberships", new JSONArray().put(GUEST));
        // Fields the server returns when the game enters; useYoutubeRewardEvent true is what makes
        // the guest login offer the invitation.
        accounts.enterFields(serviceId).put("useYoutubeRewardEvent", true).put("gpgCycle", "0");
        activity = Robolectric.buildActivity(HostGameActivity.class).setup().get();
        account = NPAccount.getInstance(activity);
        // The process-wide session manager may still hold the credential another test signed in with.
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    @After
    public void tearDown() throws Exception {
        // The event ends: the game enters again, so the process-wide service goes on without it.
        accounts.enterFields(serviceId).put("useYoutubeRewardEvent", false);
        AtomicReference<NXToyResult> entered = new AtomicReference<>();
        account.enterToy(activity, entered::set);
        Await.until(entered::get);
        // Lets the main-looper work left by that enter run before the session is cleared and the
        // server stops.
        shadowOf(Looper.getMainLooper()).idle();
        NXToySessionManager.getInstance().onUpdateUser(null);
        server.stop();
    }

    /**
     * The guest signs in, accepts the invitation and signs in on the Google screen, whose answer
     * carries the auth code; the title of the result screen, which the guest closes.
     */
    private String register(String authCode) throws Exception {
        AtomicReference<NXToyResult> login = new AtomicReference<>();
        account.login(activity, GUEST, login::set);
        // Other dialogs may show first; the wait only ends once the latest dialog is the reward
        // invitation.
        Dialog invitation = Await.until(() -> ShadowDialog.getLatestDialog() instanceof NXPYoutubeRewardAlertDialog ? ShadowDialog.getLatestDialog() : null);
        invitation.findViewById(R.id.alert_btn_positive).performClick();

        // The analytics part opens its debug app's address first; the Google sign-in screen follows.
        Intent signIn = Await.until(() -> {
            ShadowActivity.IntentForResult next = shadowOf(activity).peekNextStartedActivityForResult();
            // peek does not remove an intent, so a request that is not the sign-in must be taken
            // off. Otherwise the loop would keep finding it and never reach the sign-in.
            if (next != null && next.requestCode != NPGoogleGame.RC_SIGN_IN) {
                shadowOf(activity).getNextStartedActivityForResult();
                return null;
            }
            return next == null ? null : next.intent;
        });
        // The peeked sign-in request is removed as well, so a later register call does not find it
        // again.
        shadowOf(activity).getNextStartedActivityForResult();
        // The Google account the sign-in answers with must already have been added to
        // DeviceAccounts by the test.
        DeviceAccounts.Account google = DeviceAccounts.account(DeviceAccounts.GOOGLE);
        // serverAuthCode carries the code the reward server exchanges. Long.MAX_VALUE / 1000 is
        // the largest seconds value that still fits in a long once multiplied by 1000, and the
        // granted scopes include the Games scope.
        GoogleSignInAccount answer = GoogleSignInAccount.zab(new JSONObject().put("id", google.id).put("displayName", google.name)
                .put("serverAuthCode", authCode).put("expirationTime", Long.MAX_VALUE / 1000).put("obfuscatedIdentifier", google.id)
                .put("grantedScopes", new JSONArray().put(Games.SCOPE_GAMES.getScopeUri())).toString());
        // Delivers the answer to whoever started the sign-in request, under the
        // "googleSignInAccount" extra.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", answer));

        // The result screen is the first dialog after the invitation that is not the invitation
        // itself; its title tells success from failure.
        Dialog result = Await.until(() -> ShadowDialog.getLatestDialog() != invitation ? ShadowDialog.getLatestDialog() : null);
        String title = ((TextView) result.findViewById(R.id.alert_dialog_title)).getText().toString();
        result.findViewById(R.id.alert_btn_positive).performClick();
        // The login succeeds even when registration failed, as in the first test, so only the
        // title shows the outcome.
        assertEquals(0, Await.until(login::get).errorCode);
        return title;
    }

    private String string(int id) {
        return NXToyLocaleManager.getInstance(activity).getString(id);
    }

    @Test
    public void theGuestLinksThePlayerOnlyWithTheCodeOfItsGoogleSignIn() throws Exception {
        DeviceAccounts.add(DeviceAccounts.GOOGLE, "player-1", "Player One", "player@example.com");
        AtomicReference<NXToyResult> entered = new AtomicReference<>();
        // Entering first loads the event fields before the guest logs in.
        account.enterToy(activity, entered::set);
        Await.until(entered::get);

        // "unknown-code" was never issued by the Google sign-in, so the exchange fails and no
        // player is stored for the guest.
        assertEquals(string(R.string.npres_registration_failed), register("unknown-code"));
        // The npsn is read once and used again after the second register, so the test expects the
        // same guest to come back.
        long npsn = NXToySessionManager.getInstance().getSession().getNpsn();
        assertNull(rewards.player(npsn));

        // Signed in again, the guest is invited again and signs in to Google, which gives a code.
        assertEquals(string(R.string.npres_registration_complete), register(DeviceAccounts.signIn(DeviceAccounts.GOOGLE).token));
        assertEquals("player-1", rewards.player(npsn).getString("playerId"));
        assertEquals("Player One", rewards.player(npsn).getString("displayName"));
    }

    @Test
    public void thePlateShowsTheLinkedPlayerAndDeleteUnlinksIt() throws Exception {
        DeviceAccounts.add(DeviceAccounts.GOOGLE, "player-2", "Player Two", "two@example.com");
        // Plate group 1 has one item with code "google_play_games"; showPlate opens that group
        // below.
        accounts.enterFields(serviceId).put("basePlate", new JSONArray().put(new JSONObject().put("group", 1).put("title", "More")
                .put("items", new JSONArray().put(new JSONObject().put("title", "YouTube").put("code", "google_play_games")))));
        AtomicReference<NXToyResult> entered = new AtomicReference<>();
        account.enterToy(activity, entered::set);
        Await.until(entered::get);
        register(DeviceAccounts.signIn(DeviceAccounts.GOOGLE).token);
        long npsn = NXToySessionManager.getInstance().getSession().getNpsn();

        account.showPlate(activity, 1, new HashMap<>(), result -> { });
        // Await.dialog waits for the dialog fragment with that tag; the container's first child is
        // the plate's only item.
        View item = ((ViewGroup) Await.dialog(activity, NXPBasePlateDialog.TAG).findViewById(R.id.baseplate_container)).getChildAt(0);
        item.performClick();
        Dialog plate = Await.dialog(activity, NXPYoutubeRewardBasePlateDialog.TAG);
        assertEquals("Player Two", ((TextView) plate.findViewById(R.id.gpgNickName)).getText().toString());
        assertEquals(View.VISIBLE, plate.findViewById(R.id.unlink).getVisibility());

        plate.findViewById(R.id.unlink).performClick();
        Dialog confirm = Await.until(() -> ShadowDialog.getLatestDialog() != plate ? ShadowDialog.getLatestDialog() : null);
        confirm.findViewById(R.id.alert_btn_positive).performClick();
        // Waits both for the server to drop the player and for the plate to hide its unlink
        // button, since the two happen asynchronously.
        Await.until(() -> rewards.player(npsn) == null && plate.findViewById(R.id.unlink).getVisibility() == View.GONE ? true : null);
        assertEquals(string(R.string.npres_register), ((TextView) plate.findViewById(R.id.link)).getText().toString());

        // Opened again with no player linked, the plate says so.
        plate.findViewById(R.id.closeBtn).performClick();
        // The old plate must be gone first, or Await.dialog could return the closing one instead
        // of the reopened plate.
        Await.until(() -> activity.getFragmentManager().findFragmentByTag(NXPYoutubeRewardBasePlateDialog.TAG) == null ? true : null);
        SystemClock.sleep(600);
        item.performClick();
        Dialog again = Await.dialog(activity, NXPYoutubeRewardBasePlateDialog.TAG);
        assertEquals(string(R.string.npres_youtube_reward_no_registered_info), ((TextView) again.findViewById(R.id.gpgNickName)).getText().toString());
    }
}
