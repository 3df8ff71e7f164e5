/*
 * Calls NPAccount's service operations against an SdkServerStub with an AuthServerStub and a
 * ServiceServerStub attached: the service key, located country and public address, service info,
 * game meta info and prime offers. setUp starts the server and sets the application config to it
 * before building the activity and fetching NPAccount. tearDown clears the session user and stops
 * the server. Each call answers a listener that fills an AtomicReference, and the await helper
 * waits on that reference. The assertions then compare the result with what the stubs were given
 * or hold.
 */
package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXPToyApplicationPreferences;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.host.Await;
import com.callalin.host.GuestSignIn;
import com.callalin.host.HostGameActivity;
import com.callalin.stub.server.AuthServerStub;
import com.callalin.stub.server.SdkServerStub;
import com.callalin.stub.server.SdkServerStubConfig;
import com.callalin.stub.server.ServiceServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.auth.result.NXPToyTwitchPrimeMembershipResult;
import kr.co.callalin.npaccount.auth.result.NXPToyTwitchPrimeOffersResult;
import kr.co.callalin.npaccount.auth.result.NXToyCountryResult;
import kr.co.callalin.npaccount.auth.result.NXToyServiceInfoResult;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;

/**
 * The service's jobs as a game calls them on NPAccount, against the server stand-ins on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class NPAccountServiceTest {

    private SdkServerStub server;
    private AuthServerStub auth;
    private ServiceServerStub service;
    private Activity activity;
    private NPAccount account;

    @Before
    public void setUp() throws Exception {
        server = new SdkServerStub();
        auth = new AuthServerStub(server);
        service = new ServiceServerStub(server, auth);
        server.start();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new SdkServerStubConfig(server, null));
        activity = Robolectric.buildActivity(HostGameActivity.class).setup().get();
        account = NPAccount.getInstance(activity);
    }

    @After
    public void tearDown() {
        // Clearing the session user first means the next test does not start signed in.
        NXToySessionManager.getInstance().onUpdateUser(null);
        server.stop();
    }

    /** A user the account server knows, signed in on this device. */
    private AuthServerStub.User signedInUser() throws Exception {
        return auth.user(GuestSignIn.signIn(auth, account, activity));
    }

    /**
     * Generic, so callers get the typed result back without a cast.
     */
    private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        return Await.until(answer::get);
    }

    @Test
    public void serviceKeyIsAppliedAndABadOneRefused() {
        assertTrue(account.setServiceKey("2004.Y2xpZW50.othergame"));
        assertEquals("2004.Y2xpZW50.othergame", account.getServiceKey());
        // The service id is the key's first dot-separated part and the game id its last: "2004"
        // and "othergame" here.
        assertEquals("2004", account.getServiceId());
        // The key also lands in the config held by the application preferences.
        assertEquals("2004.Y2xpZW50.othergame", NXPToyApplicationPreferences.getInstance().getApplicationConfig().getServiceKey());

        // A bare "2005" is refused, and the key and game id set above stay in place.
        assertFalse(account.setServiceKey("2005"));
        assertEquals("2004.Y2xpZW50.othergame", account.getServiceKey());
        assertEquals("othergame", NXPApplicationConfigManager.getInstance().getGameId());
    }

    @Test
    public void locatedCountryAndPublicAddressComeFromTheServer() throws Exception {
        // The service stub is given the address and country that the two calls below must answer.
        service.locate("127.0.0.1", "KR");

        AtomicReference<NXToyResult> country = new AtomicReference<>();
        account.loadLocatedCountry(country::set);
        NXToyCountryResult located = (NXToyCountryResult) await(country);
        assertEquals(0, located.errorCode);
        assertEquals("KR", located.result.country);
        // countryCode 410 comes along with "KR".
        assertEquals(410, located.result.countryCode);

        AtomicReference<NXToyResult> address = new AtomicReference<>();
        account.getPublicIP(address::set);
        // The public-address result is checked through its JSON form for the ip field.
        assertTrue(NXJsonUtil.toJsonString(await(address)).contains("\"ip\":\"127.0.0.1\""));
    }

    @Test
    public void serviceInfoIsWhatTheServerHoldsForTheService() throws Exception {
        // Values put on the auth stub's service record must come back in the service info.
        auth.service(account.getServiceId()).put("title", "Test Game").put("useNexonOTP", 1);

        AtomicReference<NXToyResult> info = new AtomicReference<>();
        account.getServiceInfo(info::set);
        NXToyServiceInfoResult answer = (NXToyServiceInfoResult) await(info);
        assertEquals(0, answer.errorCode);
        assertEquals("Test Game", answer.result.service.title);
        assertEquals(1, answer.result.service.useNexonOTP);

        // isAuthCrashError is true for an expired token and false for console maintenance.
        assertTrue(account.isAuthCrashError(NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()));
        assertFalse(account.isAuthCrashError(NXToyErrorCode.TOYSERVER_CONSOLE_MAINTENANCE.getCode()));
    }

    @Test
    public void serverErrorCodeReachesTheListener() throws Exception {
        AtomicReference<NXToyResult> country = new AtomicReference<>();
        // With no located address given to the service stub, the server's error reaches the
        // listener as TOYSERVER_INTERNAL_SERVER_ERROR.
        account.loadLocatedCountry(country::set);
        assertEquals(NXToyErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.getCode(), await(country).errorCode);
    }

    @Test
    public void gameMetaInfoIsStoredReadAndDeleted() throws Exception {
        AuthServerStub.User user = signedInUser();

        AtomicReference<NXPGameMetaInfoResult> stored = new AtomicReference<>();
        // Stored under world-1 and hero for the signed-in user; the int 12 reads back as the
        // string "12", and npsn comes back as a string.
        account.setGameMetaInfo(activity, "world-1", "hero", Collections.singletonMap("level", 12), stored::set);
        assertEquals(0, await(stored).errorCode);

        AtomicReference<NXPGameMetaInfoResult> readBack = new AtomicReference<>();
        account.getGameMetaInfo(activity, "world-1", "hero", readBack::set);
        assertEquals(String.valueOf(user.npsn), await(readBack).result.npsn);
        assertEquals("12", readBack.get().result.meta.get("level"));

        AtomicReference<NXToyResult> deleted = new AtomicReference<>();
        account.deleteGameMetaInfo(activity, "world-1", "hero", deleted::set);
        assertEquals(0, await(deleted).errorCode);

        AtomicReference<NXPGameMetaInfoResult> gone = new AtomicReference<>();
        account.getGameMetaInfo(activity, "world-1", "hero", gone::set);
        // After the delete, the same read fails with GAMES_NOT_FOUND_META_INFO.
        assertEquals(NXToyErrorCode.GAMES_NOT_FOUND_META_INFO.getCode(), await(gone).errorCode);
    }

    @Test
    public void twitchPrimeMemberClaimsAnOfferedRewardOnly() throws Exception {
        AuthServerStub.User user = signedInUser();
        String gameId = NXPApplicationConfigManager.getInstance().getGameId();
        // The user becomes a prime member with two offers for this game id, and the offers list
        // keeps this order.
        service.primeMember(user.npsn).offer(gameId, "crate-gold").offer(gameId, "skin-wolf");

        AtomicReference<NXPToyTwitchPrimeMembershipResult> membership = new AtomicReference<>();
        account.verifyTwitchPrimeMembership(activity, membership::set);
        assertTrue(await(membership).result.isPrimeMember);

        AtomicReference<NXPToyTwitchPrimeOffersResult> offers = new AtomicReference<>();
        account.getTwitchPrimeOffers(offers::set);
        assertEquals(2, await(offers).result.offers.size());
        assertEquals("crate-gold", offers.get().result.offers.get(0).offerId);
        // The second offer, "skin-wolf", is the one claimed.
        String offerId = offers.get().result.offers.get(1).offerId;

        AtomicReference<NXToyResult> claimed = new AtomicReference<>();
        account.notifyTwitchPrimeReward(activity, offerId, claimed::set);
        assertEquals(0, await(claimed).errorCode);
        assertEquals(NXToyRequestTag.NotifyTwitchPrimeReward.getValue(), claimed.get().requestTag);
        // Only the claimed offer is among the user's rewards.
        assertEquals(Collections.singleton("skin-wolf"), service.rewards(user.npsn));

        AtomicReference<NXToyResult> refused = new AtomicReference<>();
        // "crate-2" was never offered, so claiming it is refused.
        account.notifyTwitchPrimeReward(activity, "crate-2", refused::set);
        assertEquals(NXToyErrorCode.TWITCH_PRIME_SERVER_UNAUTHORIZED_OFFER.getCode(), await(refused).errorCode);
    }
}
