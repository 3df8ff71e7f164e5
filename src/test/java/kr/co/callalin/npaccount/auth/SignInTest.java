/*
 * Drives NPAccount as a game would against an SdkServerStub with an AuthServerStub on it (and, in
 * one test, a MembershipServerStub), with the application config pointed at that server and a
 * HostGameActivity as host. Each test calls enterToy, login, logout or a recovery call with a
 * listener that fills an AtomicReference, and Await.until waits for that listener to answer.
 * Assertions then compare the SDK's state (session, login type, preferences) with the server's own
 * user records. The session manager and preferences are process-wide singletons, so setUp and
 * tearDown clear the session around every test.
 */
package kr.co.callalin.npaccount.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.host.Await;
import com.callalin.host.HostGameActivity;
import com.callalin.npaccount.R;
import com.callalin.stub.server.AuthServerStub;
import com.callalin.stub.server.MembershipServerStub;
import com.callalin.stub.server.SdkServerStub;
import com.callalin.stub.server.SdkServerStubConfig;
import com.callalin.stub.signin.DeviceAccounts;
import com.callalin.stub.signin.PlayGames;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXPValidateNXLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginHistoryListView;

/**
 * Entering the service and signing in through NPAccount as a game does, against the account server
 * stand-in and the sign-in stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Numeric login-type codes, used for the service's membership list and compared with
     * AuthServerStub.User.memType and account.getLoginType().
     */
    private static final int GUEST = NXToyLoginType.LoginTypeGuest.getValue();
    private static final int KAKAO = NXToyLoginType.LoginTypeKakao.getValue();

    /**
     * Every field is rebuilt in setUp for each test; accounts is built on server before
     * server.start() is called.
     */
    private SdkServerStub server;
    private AuthServerStub accounts;
    private HostGameActivity activity;
    private NPAccount account;
    private String serviceId;

    @Before
    public void setUp() throws Exception {
        server = new SdkServerStub();
        accounts = new AuthServerStub(server);
        server.start();
        // DeviceAccounts holds static state, so accounts added by an earlier test are dropped
        // here.
        DeviceAccounts.reset();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new SdkServerStubConfig(server, null));
        // serviceId is read back from the config just set, so the service record below is the one
        // enterToy will be answered with.
        serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        // The service record the server answers with: its title and ban-dialog flag are later
        // checked in the preferences, and only guest and KAKAO are listed as memberships.
        accounts.service(serviceId).put("title", "Test game").put("useToyBanDialog", 1)
                .put("useMemberships", new JSONArray().put(GUEST).put(KAKAO));
        // setup() takes the activity through create, start and resume, so it can host the dialogs
        // the login screens show.
        activity = Robolectric.buildActivity(HostGameActivity.class).setup().get();
        account = NPAccount.getInstance(activity);
        // The process-wide session manager may still hold the credential another test signed in with.
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    @After
    public void tearDown() {
        // Runs main-looper tasks a test left queued, such as dialog work, before the session is
        // cleared and the server stopped.
        shadowOf(Looper.getMainLooper()).idle();
        NXToySessionManager.getInstance().onUpdateUser(null);
        server.stop();
    }

    /**
     * Await.until returns once answer holds a non-null result, which is how every helper here
     * turns NPAccount's callback into a return value.
     */
    private NXToyResult enterToy() throws InterruptedException {
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        account.enterToy(activity, answer::set);
        return Await.until(answer::get);
    }

    /**
     * Signs in with one given login type and no picker; callers cast the answer to
     * NXToyLoginResult when they expect success.
     */
    private NXToyResult login(int loginType) throws InterruptedException {
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        account.login(activity, loginType, answer::set);
        return Await.until(answer::get);
    }

    /**
     * The process-wide session, which login fills with npsn and token and logout resets to npsn 0.
     */
    private static NXToySession session() {
        return NXToySessionManager.getInstance().getSession();
    }

    @Test
    public void enterToyStoresTheServiceSettingsTheServerAnswered() throws Exception {
        NXToyResult result = enterToy();

        // Nobody signed in yet: the service is entered, and the caller is told to sign in.
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), result.errorCode);
        // The service counts as loaded even though the answer carries an error code.
        assertTrue(NXPService.getInstance().isLoaded());
        NXToyCommonPreferenceController preferences = NXToyCommonPreferenceController.getInstance();
        assertEquals("Test game", preferences.getServiceTitle());
        // Set from the useToyBanDialog value of 1 put in setUp.
        assertTrue(preferences.useBanDialog());
    }

    @Test
    public void enterToyAnswersAServiceGivenNoMembershipList() throws Exception {
        // With no membership list at all, entering still ends in the same not-signed-in code
        // rather than a different failure.
        accounts.service(serviceId).remove("useMemberships");

        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), enterToy().errorCode);
    }

    @Test
    public void guestLoginGivesASessionThatUserInfoAnswersForAndLogoutClears() throws Exception {
        NXToyLoginResult login = (NXToyLoginResult) login(GUEST);

        // errorText is the assertion message, so a failed sign-in reports the SDK's reason.
        assertEquals(login.errorText, 0, login.errorCode);
        // The server's record for the npSN the login answered; its npsn and npToken must equal
        // what the session stored.
        AuthServerStub.User user = accounts.user(login.result.npSN);
        assertEquals(GUEST, user.memType);
        assertEquals(user.npsn, session().getNpsn());
        assertEquals(user.npToken, session().getNptoken());
        assertEquals(GUEST, account.getLoginType());

        AtomicReference<NXToyResult> info = new AtomicReference<>();
        // getUserInfo is answered for the same npsn, using the session the login just stored.
        account.getUserInfo(info::set);
        NXToyUserInfoResult userInfo = (NXToyUserInfoResult) Await.until(info::get);
        assertEquals(0, userInfo.errorCode);
        assertEquals(user.npsn, userInfo.result.npsn);

        AtomicReference<NXToyResult> logout = new AtomicReference<>();
        account.logout(logout::set);
        assertEquals(0, Await.until(logout::get).errorCode);
        // After logout the login type is LoginTypeNotLogined and the session's npsn is back to 0.
        assertEquals(NXToyLoginType.LoginTypeNotLogined.getValue(), account.getLoginType());
        assertEquals(0L, session().getNpsn());
    }

    @Test
    public void thePickerSignsInThroughTheButtonClicked() throws Exception {
        enterToy();
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        // The login overload with no type shows the NXPLoginSelectDialog picker; idling the main
        // looper commits the fragment so findFragmentByTag can find it.
        account.login(activity, answer::set);
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag("NXPLoginSelectDialog");
        View list = picker.getDialog().findViewById(R.id.midContainer);
        // The list is measured and laid out by hand at 1080 wide and up to 1920 tall before the
        // click; each button's tag is its login-type code, so GUEST finds the guest button.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewWithTag(GUEST).performClick();

        NXToyResult result = Await.until(answer::get);
        assertEquals(0, result.errorCode);
        assertEquals(GUEST, account.getLoginType());
    }

    @Test
    public void theLoginHistoryListsTheAccountsThatSignedInOnTheDevice() throws Exception {
        // The KAKAO sign-in needs a device account; with none it is cancelled, as
        // aSignInTheProviderCancelsLeavesNoSession shows.
        DeviceAccounts.add(DeviceAccounts.KAKAO, "kakao-player-1", "Player", "player@example.com");
        // Two sign-ins, guest and then KAKAO, each followed by a logout with no listener, leave
        // two history entries.
        login(GUEST);
        account.logout(null);
        login(KAKAO);
        account.logout(null);

        account.login(activity, result -> { });
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag("NXPLoginSelectDialog");
        // The picker's history button opens an NPDialogBase, and its positive button then shows
        // the history list inside that dialog.
        picker.getDialog().findViewById(R.id.btnLoginHistory).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment history = (DialogFragment) activity.getFragmentManager().findFragmentByTag("NPDialogBase");
        history.getDialog().findViewById(R.id.btPositive).performClick();

        // The list is searched for by type through the dialog's view tree, and the search is
        // retried until it appears.
        NXPLoginHistoryListView list = Await.until(() -> findView(history.getDialog().getWindow().getDecorView(), NXPLoginHistoryListView.class));
        List<Integer> memTypes = new ArrayList<>();
        for (NXPToyLoginHistory entry : list.getLoginHistories()) {
            memTypes.addAll(entry.memTypes);
        }
        // Entries come most recent first, so KAKAO, which signed in last, comes before GUEST.
        assertEquals(Arrays.asList(KAKAO, GUEST), memTypes);
    }

    /**
     * Depth-first search that returns the first view of the given type in child order, or null
     * when there is none; a null result makes Await.until try again.
     */
    private static <V extends View> V findView(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void kakaoSignInGoesThroughItsStandInToTheServer() throws Exception {
        // The KAKAO sign-in passes this device account's id and token on, and the server stores
        // them as memId and providerToken.
        DeviceAccounts.Account kakao = DeviceAccounts.add(DeviceAccounts.KAKAO, "kakao-player-1", "Player", "player@example.com");

        NXToyLoginResult login = (NXToyLoginResult) login(KAKAO);

        assertEquals(login.errorText, 0, login.errorCode);
        AuthServerStub.User user = accounts.user(login.result.npSN);
        assertEquals(KAKAO, user.memType);
        assertEquals(kakao.id, user.memId);
        assertEquals(kakao.token, user.providerToken);
        assertEquals(KAKAO, account.getLoginType());
    }

    @Test
    public void aSignInTheProviderCancelsLeavesNoSession() throws Exception {
        // No KAKAO device account was added, so the provider sign-in fails: no user is created on
        // the server and no session is kept.
        NXToyResult result = login(KAKAO);

        assertTrue(result.errorCode != 0);
        assertEquals(NXToyLoginType.LoginTypeNotLogined.getValue(), account.getLoginType());
        assertTrue(accounts.users().isEmpty());
    }

    @Test
    public void aSignInTheServerHoldsBackResumesWithThePendingAuthentication() throws Exception {
        // A guest user is created and then signed out, so the next GUEST login finds the same
        // server user.
        AuthServerStub.User user = accounts.user(((NXToyLoginResult) login(GUEST)).result.npSN);
        AtomicReference<NXToyResult> logout = new AtomicReference<>();
        account.logout(logout::set);
        Await.until(logout::get);

        // A withdrawal under way: the user recovers the account.
        user.withdrawing = true;
        // The server holds the sign-in back with this code, and recoverUser finishes it as the
        // same npsn, so the SDK keeps the pending authentication between the two calls.
        assertEquals(NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER.getCode(), login(GUEST).errorCode);
        AtomicReference<NXToyResult> recovered = new AtomicReference<>();
        account.recoverUser(activity, recovered::set);
        assertEquals(0, Await.until(recovered::get).errorCode);
        assertEquals(user.npsn, session().getNpsn());
        account.logout(null);

        // An inactive account: the user reactivates it and is signed in.
        user.inactive = true;
        // Same pattern for an inactive account: INACTIVE_ACCOUNT first, then reactivateAccount
        // signs the user in as the same npsn.
        assertEquals(NXToyErrorCode.INACTIVE_ACCOUNT.getCode(), login(GUEST).errorCode);
        AtomicReference<NXToyResult> reactivated = new AtomicReference<>();
        account.reactivateAccount(activity, reactivated::set);
        assertEquals(0, Await.until(reactivated::get).errorCode);
        assertEquals(user.npsn, session().getNpsn());
    }

    @Test
    public void nxLoginChecksTheMembersIdAndPassword() throws Exception {
        // Only constructing it on server and accounts is needed; the instance itself is not kept.
        new MembershipServerStub(server, accounts);
        accounts.register(NXToyLoginType.LoginTypeNXCom.getValue(), "member01", "secret");
        // NXLogin is tried while signed in as a guest.
        login(GUEST);

        AtomicReference<NXToyResult> wrong = new AtomicReference<>();
        account.NXLogin(activity, "member01", "guess", wrong::set);
        // A wrong password gives EMAIL_LOGIN_PASSWORD_INVALID, and the right one below gives a
        // positive nexonSN.
        assertEquals(NXToyErrorCode.EMAIL_LOGIN_PASSWORD_INVALID.getCode(), Await.until(wrong::get).errorCode);

        AtomicReference<NXToyResult> right = new AtomicReference<>();
        account.NXLogin(activity, "member01", "secret", right::set);
        NXPValidateNXLoginResult member = (NXPValidateNXLoginResult) Await.until(right::get);
        assertEquals(member.errorText, 0, member.errorCode);
        assertTrue(member.result.nexonSN > 0);
    }

    @Test
    public void aServerErrorOnEnterReachesTheListenerAsThatCode() throws Exception {
        // With the service under maintenance, enterToy's listener gets
        // TOYSERVER_CONSOLE_MAINTENANCE as its errorCode.
        accounts.maintenance(serviceId, true);

        assertEquals(NXToyErrorCode.TOYSERVER_CONSOLE_MAINTENANCE.getCode(), enterToy().errorCode);
    }

    @Test
    public void aBannedUserIsSignedOutOnEntering() throws Exception {
        enterToy();
        NXToyLoginResult login = (NXToyLoginResult) login(GUEST);
        // The ban is set on the server only after sign-in, so only the second enterToy runs into
        // it.
        accounts.user(login.result.npSN).banned = true;

        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        account.enterToy(activity, answer::set);
        // An alert appears before the listener is called; clicking its positive button is what
        // lets enterToy answer, signed out.
        Dialog alert = Await.until(ShadowDialog::getLatestDialog);
        ((Button) alert.findViewById(R.id.alert_btn_positive)).performClick();

        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), Await.until(answer::get).errorCode);
        assertEquals(NXToyLoginType.LoginTypeNotLogined.getValue(), account.getLoginType());
    }

    @Test
    public void thePlayGamesPlayerSignsInAndAnAchievementReachesTheStandIn() throws Exception {
        // PlayGames keeps static state, so it is reset and given a single achievement, first-win.
        PlayGames.reset();
        PlayGames.addAchievement("first-win", "First win", 0);
        AtomicReference<NXToyResult> login = new AtomicReference<>();
        // LoginTypeGameCenter starts the Google sign-in activity for a result, and idling the
        // looper lets that start happen.
        account.login(activity, NPAccount.LoginTypeGameCenter, login::set);
        shadowOf(Looper.getMainLooper()).idle();

        // The player signs in on the Google sign-in screen.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A signed-in Google account holding the games scope, built with GoogleSignInAccount.zaa.
        GoogleSignInAccount google = GoogleSignInAccount.zaa("player-1", null, "player@example.com", "Player", null, null, null,
                Long.MAX_VALUE / 1000, "player-1", new HashSet<>(Collections.singleton(Games.SCOPE_GAMES)));
        // The account is returned under the googleSignInAccount extra, which is where the login
        // flow reads it from.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", google));
        NXToyLoginResult result = (NXToyLoginResult) Await.until(login::get);
        assertEquals(result.errorText, 0, result.errorCode);
        assertEquals(NPAccount.LoginTypeGameCenter, account.getLoginType());
        // The server user's memId is the Google account id.
        assertEquals("player-1", accounts.user(result.result.npSN).memId);
        assertTrue(account.isEnableGamePlatform());

        AtomicReference<NXToyResult> unlocked = new AtomicReference<>();
        // The unlock reaches PlayGames, which then marks first-win as unlocked.
        account.unlockAchievementImmediate(activity, "first-win", unlocked::set);
        assertEquals(0, Await.until(unlocked::get).errorCode);
        assertTrue(PlayGames.achievement("first-win").unlocked);
    }
}
