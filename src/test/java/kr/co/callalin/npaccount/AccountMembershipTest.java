/*
 * Drives NPAccount's account menu, data backup and restore, second password, withdrawal and SN
 * lookups the way a game calls them, with a local SdkServerStub holding the server side. Each test
 * starts a fresh server, AuthServerStub and MembershipServerStub in setUp, points the SDK config
 * at it, then builds the host activity and fetches NPAccount. A test signs a user in through one
 * of the private helpers, then calls NPAccount. Listeners drop their results into AtomicReferences
 * that Await polls, while Robolectric's main looper is idled by hand so that dialogs and clicks
 * take effect. The assertions compare dialog text and listener results with the state the stubs
 * keep for the user.
 */
package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.host.HostGameActivity;
import com.callalin.host.Await;
import com.callalin.host.GuestSignIn;
import com.callalin.npaccount.R;
import com.callalin.stub.server.AuthServerStub;
import com.callalin.stub.server.MembershipServerStub;
import com.callalin.stub.server.SdkServerStub;
import com.callalin.stub.server.SdkServerStubConfig;
import com.callalin.stub.signin.DeviceAccounts;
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

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.android.sns.nxcom.ui.NPGetNexonSNDialog;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetNexonSNByNaverChannelResult;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.backup.NXPDataBackupDialog;
import kr.co.callalin.toy.android.ui.backup.NXPDataRestoreDialog;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.android.ui.secondpassword.NXPSecondPasswordDialog;

/**
 * The account menu, data backup and restore, membership and the second password, started from
 * NPAccount by the host game against the server stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountMembershipTest {
    /**
     * Integer values of the login types, because login takes the type as an int; NXCOM is used
     * with a typed id and password, FACEBOOK with the account placed in DeviceAccounts.
     */
    private static final int NXCOM = NXToyLoginType.LoginTypeNXCom.getValue();
    private static final int FACEBOOK = NXToyLoginType.LoginTypeFaceBook.getValue();

    /**
     * Built fresh for every test; auth and membership are attached to it before start() is called
     * in setUp.
     */
    private SdkServerStub server;
    private AuthServerStub auth;
    private MembershipServerStub membership;
    private Activity activity;
    private NPAccount account;

    /**
     * The application config is set to the running server before the activity and NPAccount are
     * created, so the requests made during the test go to these stubs.
     */
    @Before
    public void setUp() throws Exception {
        server = new SdkServerStub();
        auth = new AuthServerStub(server);
        membership = new MembershipServerStub(server, auth);
        server.start();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new SdkServerStubConfig(server, null));
        activity = Robolectric.buildActivity(HostGameActivity.class).setup().get();
        account = NPAccount.getInstance(activity);
    }

    @After
    public void tearDown() throws Exception {
        // Logs out and waits for the answer before the server is stopped, so the logout request is
        // not cut off and the next test begins signed out.
        AtomicReference<NXToyResult> signedOut = new AtomicReference<>();
        account.logout(signedOut::set);
        Await.until(signedOut::get);
        server.stop();
    }

    /** Signs in through NPAccount as a game does; a member types its id and password on its screen. */
    private AuthServerStub.User login(int loginType, String id, String password) throws InterruptedException {
        // login is started first and the sign-in dialog is filled afterwards from the test thread;
        // with a null password no dialog is expected, as for FACEBOOK where the device account is
        // used.
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        account.login(activity, loginType, answer::set);
        if (password != null) {
            typeMemberSignIn(id, password);
        }
        NXToyLoginResult login = (NXToyLoginResult) Await.until(answer::get);
        // errorText is the assertion message, so a failed sign-in shows the server's reason; the
        // user record is then looked up on the auth stub by the npSN the SDK received.
        assertEquals(login.errorText, 0, login.errorCode);
        return auth.user(login.result.npSN);
    }

    private void typeMemberSignIn(String id, String password) throws InterruptedException {
        // Await.dialog finds the dialog by this tag name; clicking the login button sends the id
        // and password just typed.
        Dialog signIn = Await.dialog(activity, "NXPNXComSignInDialog");
        ((NXInputEditView) signIn.findViewById(R.id.etIdInput)).setText(id);
        ((NXInputEditView) signIn.findViewById(R.id.etPasswordInput)).setText(password);
        signIn.findViewById(R.id.nplogin_login_btn).performClick();
    }

    private AuthServerStub.User signInGuest() throws Exception {
        // The value GuestSignIn returns is passed to auth.user to get the server's record of the
        // guest.
        return auth.user(GuestSignIn.signIn(auth, account, activity));
    }

    /** The player signs in with Google (or Play Games) on the Google sign-in screen. */
    private AuthServerStub.User signInOnGoogleScreen(int loginType, String id, String name) throws InterruptedException {
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        account.login(activity, loginType, answer::set);
        // Idling lets the login flow start the sign-in activity, whose intent is then taken from
        // the shadow activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Builds the signed-in account the sign-in screen hands back, with the given id and
        // display name, a far-future expiry and the games scope, so one helper serves both the
        // Google and the GameCenter login types.
        GoogleSignInAccount google = GoogleSignInAccount.zaa(id, null, id + "@example.com", name, null, null, null,
                Long.MAX_VALUE / 1000, id, new HashSet<>(Collections.singleton(Games.SCOPE_GAMES)));
        // Delivers the account as the sign-in activity's RESULT_OK answer under the
        // "googleSignInAccount" extra, which lets the pending login go on to the server.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", google));
        NXToyLoginResult login = (NXToyLoginResult) Await.until(answer::get);
        assertEquals(login.errorText, 0, login.errorCode);
        return auth.user(login.result.npSN);
    }

    private static void clickAlertButton(int id) {
        // Idling before the click lets the alert show and become the latest dialog; idling after
        // runs the work that the button posts.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int authStatus(NXToyResult result) {
        // Only valid for second-password results; any other result type makes the cast throw.
        return ((NXToySecondPasswordResult) result).result.authStatus;
    }

    /**
     * Email, password and the matching confirmation are all filled in; after confirm, the alert's
     * positive button must be clicked before the listener answers.
     */
    private NXToyResult registerSecondPassword(String email, String password) throws InterruptedException {
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        account.setupSecondPassword(activity, answer::set);
        Dialog dialog = Await.dialog(activity, NXPSecondPasswordDialog.TAG);
        ((NXInputEditView) dialog.findViewById(R.id.nxp_second_password_register_input_email)).setText(email);
        ((NXInputEditView) dialog.findViewById(R.id.nxp_second_password_register_input_password)).setText(password);
        ((NXInputEditView) dialog.findViewById(R.id.nxp_second_password_register_input_confirm_password)).setText(password);
        dialog.findViewById(R.id.nxp_second_password_register_confirm).performClick();
        clickAlertButton(R.id.alert_btn_positive);
        return Await.until(answer::get);
    }

    private void typeSecondPassword(Dialog dialog, String password) {
        ((TextView) dialog.findViewById(R.id.nxp_second_password_verify_input_password)).setText(password);
        // No confirm button is pressed: in these tests, setting the text and idling the main
        // looper is enough for the dialog to send the verification.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void secondPasswordSetUpIsVerifiedAndAWrongOneIsRefusedWithTheServersCount() throws Exception {
        AuthServerStub.User user = signInGuest();
        NXToyResult registered = registerSecondPassword("player@example.com", "246810");
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), registered.errorCode);
        assertEquals("player@example.com", membership.secondPassword(user.npsn).email);
        // A fresh registration answers authStatus 2, and a correct verification later answers 3.
        assertEquals(2, authStatus(registered));
        // The email is marked confirmed on the server before verification is started.
        membership.confirmEmail(user.npsn);

        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        account.verifySecondPassword(activity, answer::set);
        Dialog dialog = Await.dialog(activity, NXPSecondPasswordDialog.TAG);
        typeSecondPassword(dialog, "135790");
        TextView error = dialog.findViewById(R.id.nxp_second_password_verify_error);
        // The lambda yields null until the error line becomes visible.
        Await.until(() -> error.getVisibility() == View.VISIBLE ? error : null);
        // After this first wrong try, the message is formatted with "4", and the listener stays
        // silent because the dialog stays open for another try.
        assertEquals(activity.getString(R.string.npres_second_password_verify_view_error_msg_verfiy_fail, "4"), error.getText().toString());
        assertNull(answer.get());

        typeSecondPassword(dialog, "246810");
        NXToyResult verified = Await.until(answer::get);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), verified.errorCode);
        assertEquals(3, authStatus(verified));
        // A correct password sets the server's failure count back to 0.
        assertEquals(0, membership.secondPassword(user.npsn).failures);
    }

    @Test
    public void theLastWrongSecondPasswordLocksItAndEndsWithTheServersCode() throws Exception {
        AuthServerStub.User user = signInGuest();
        registerSecondPassword("player@example.com", "246810");
        membership.confirmEmail(user.npsn);

        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        account.verifySecondPassword(activity, answer::set);
        Dialog dialog = Await.dialog(activity, NXPSecondPasswordDialog.TAG);
        // Types wrong passwords at most MAX_TRIES times and stops early once the listener answers;
        // for example, i=0 types "000000" and i=3 types "000003".
        for (int i = 0; i < MembershipServerStub.MAX_TRIES && answer.get() == null; i++) {
            typeSecondPassword(dialog, "00000" + i);
            // tries is a final copy for the lambda; each round waits until the server has counted
            // this attempt, or the dialog has ended, so the next entry is never typed over one not
            // yet sent.
            int tries = i + 1;
            Await.until(() -> membership.secondPassword(user.npsn).failures >= tries || answer.get() != null ? Boolean.TRUE : null);
        }
        NXToyResult locked = Await.until(answer::get);
        // The lock reaches the listener as the locked error code with authStatus 4, and the
        // server's record holds status 4 too.
        assertEquals(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_LOCKED.getCode(), locked.errorCode);
        assertEquals(4, authStatus(locked));
        assertEquals(4, membership.secondPassword(user.npsn).status);
    }

    private void typeMigrationCode(Dialog dialog, String code) {
        // The 16-character code is split across four fields of four; for example, i=2 gets
        // substring(8, 12).
        int[] fields = {R.id.migrationCodeEditText1, R.id.migrationCodeEditText2, R.id.migrationCodeEditText3, R.id.migrationCodeEditText4};
        for (int i = 0; i < fields.length; i++) {
            ((TextView) dialog.findViewById(fields[i])).setText(code.substring(i * 4, i * 4 + 4));
        }
        // Advances the main looper one second so the work queued by the text changes has run
        // before the login button is checked for enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(dialog.findViewById(R.id.dataRestoreCodeLoginBtn).isEnabled());
        dialog.findViewById(R.id.dataRestoreCodeLoginBtn).performClick();
    }

    @Test
    public void aGuestsBackedUpCodeRestoresTheAccountOnAnotherUsersSessionAndAWrongCodeIsRefused() throws Exception {
        AuthServerStub.User first = signInGuest();
        AtomicReference<NXToyResult> backup = new AtomicReference<>();
        account.showDataBackup(activity, backup::set);
        Dialog backupDialog = Await.dialog(activity, NXPDataBackupDialog.TAG);
        TextView codeView = backupDialog.findViewById(R.id.mgToken);
        // Polls until the backup dialog shows a 16-character code, the length that
        // typeMigrationCode splits.
        String code = Await.until(() -> codeView.getText().length() == 16 ? codeView.getText().toString() : null);
        // Closing the dialog makes the listener answer, and its mgToken must be the code that was
        // shown.
        backupDialog.findViewById(R.id.closeBtn).performClick();
        NXToyResult issued = Await.until(backup::get);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), issued.errorCode);
        assertEquals(code, ((NXToyCreateMGTokenResult) issued).result.mgToken);

        // This logout is not awaited; DeviceAccounts is then reset to a single FACEBOOK account,
        // so the second sign-in needs no typing and yields a different user.
        account.logout(result -> { });
        DeviceAccounts.reset();
        DeviceAccounts.add(DeviceAccounts.FACEBOOK, "fb-bars", "Bars Player", "bars@example.com");
        AuthServerStub.User second = login(FACEBOOK, null, null);
        AtomicReference<NXToyResult> restore = new AtomicReference<>();
        account.showDataRestore(activity, "Restore", restore::set);
        Dialog restoreDialog = Await.dialog(activity, NXPDataRestoreDialog.TAG);
        assertEquals("Restore", ((TextView) restoreDialog.findViewById(R.id.title)).getText().toString());
        // Changes only the first character, to 'B' if it was 'A' and otherwise to 'A', so the
        // wrong code keeps its 16 characters but never matches; "A..." becomes "B...".
        String wrong = code.charAt(0) == 'A' ? "B" + code.substring(1) : "A" + code.substring(1);
        typeMigrationCode(restoreDialog, wrong);
        TextView error = restoreDialog.findViewById(R.id.dataRestoreErrorDescription);
        Await.until(() -> error.getVisibility() == View.VISIBLE ? error : null);
        // A refused code leaves the listener silent and the second user's session in place.
        assertNull(restore.get());
        assertEquals(second.npsn, NXToySessionManager.getInstance().getSession().getNpsn());

        typeMigrationCode(restoreDialog, code);
        NXToyResult restored = Await.until(restore::get);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), restored.errorCode);
        // The right code moves the session to the first user's npsn and token.
        assertEquals(first.npsn, NXToySessionManager.getInstance().getSession().getNpsn());
        assertEquals(first.npToken, NXToySessionManager.getInstance().getSession().getNptoken());
    }

    @Test
    public void unregisteringTheServiceWithdrawsTheUserAndEndsTheSession() throws Exception {
        AuthServerStub.User user = signInGuest();
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        // No activity is passed; the request goes straight to the server.
        account.unregisterService(answer::set);
        NXToyResult result = Await.until(answer::get);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), result.errorCode);
        assertEquals(NXToyRequestTag.UnregisterSVC.getValue(), result.requestTag);
        // The server marks the user withdrawing, and the local session drops to the not-logged-in
        // type.
        assertTrue(user.withdrawing);
        assertEquals(NXToyLoginType.LoginTypeNotLogined.getValue(), NXToySessionManager.getInstance().getSession().getType());
    }

    @Test
    public void theAccountMenuOpensForTheSignedInUserAndItsSignOutSignsOut() throws Exception {
        // A service on the Arena membership: its members' menu signs out.
        auth.service(account.getServiceId()).put("useGbArena", 1)
                .put("useMemberships", new JSONArray().put(NXToyLoginType.LoginTypeNXArena.getValue()).put(FACEBOOK));
        // enterToy must answer before the sign-in, after the service settings above are on the
        // server.
        AtomicReference<NXToyResult> entered = new AtomicReference<>();
        account.enterToy(activity, entered::set);
        Await.until(entered::get);
        DeviceAccounts.reset();
        DeviceAccounts.add(DeviceAccounts.FACEBOOK, "fb-bars", "Bars Player", "bars@example.com");
        login(FACEBOOK, null, null);
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        account.showAccountMenu(activity, answer::set);
        Dialog dialog = Await.dialog(activity, NXPAccountMenuDialog.TAG);
        // The lambda yields null until the sign-out button exists in the menu.
        View signOut = Await.until(() -> dialog.<View>findViewById(R.id.account_menu_sign_out_btn));
        signOut.performClick();
        NXToyResult result = Await.until(answer::get);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), result.errorCode);
        // Signing out from the menu answers success and leaves the session not logged in.
        assertEquals(NXToyLoginType.LoginTypeNotLogined.getValue(), NXToySessionManager.getInstance().getSession().getType());
    }

    @Test
    public void theAccountMenuNamesTheUserAsTheProviderNamedThem() throws Exception {
        signInOnGoogleScreen(NXToyLoginType.LoginTypeGoogle.getValue(), "g-bars", "Bars Player");
        account.showAccountMenu(activity, result -> { });
        Dialog dialog = Await.dialog(activity, NXPAccountMenuDialog.TAG);
        TextView description = Await.until(() -> dialog.<TextView>findViewById(R.id.account_menu_desc));
        // The menu text ends with the display name given on the sign-in screen, after a space; the
        // full text is the failure message.
        assertTrue(description.getText().toString(), description.getText().toString().endsWith(" Bars Player"));
    }

    @Test
    public void theAccountMenuGivesAGameCenterAccountTheCodeOfAnotherDevice() throws Exception {
        AuthServerStub.User user = signInOnGoogleScreen(NXToyLoginType.LoginTypeGameCenter.getValue(), "gc-player", "Player");
        account.showAccountMenu(activity, result -> { });
        Dialog dialog = Await.dialog(activity, NXPAccountMenuDialog.TAG);
        // The three buttons are clicked in this order, and each is polled until it exists before
        // being clicked.
        for (int button : new int[]{R.id.account_menu_link_other_device_btn, R.id.account_menu_select_link_other_device_code_btn, R.id.account_menu_select_ios_link_other_device_btn}) {
            Await.until(() -> dialog.<View>findViewById(button)).performClick();
        }
        TextView code = Await.until(() -> dialog.<TextView>findViewById(R.id.account_menu_receive_code_link_other_device));
        // The code is shown with spaces, which are stripped before asking the server whose npsn it
        // was issued for; that must be the signed-in user's.
        assertEquals(Long.valueOf(user.npsn), membership.npsnOfMigrationCode(code.getText().toString().replace(" ", "")));
    }

    @Test
    public void aGameCenterAccountsChangeAccountButtonOpensTheSignInChoices() throws Exception {
        signInOnGoogleScreen(NXToyLoginType.LoginTypeGameCenter.getValue(), "gc-player", "Player");
        account.showAccountMenu(activity, result -> { });
        Dialog dialog = Await.dialog(activity, NXPAccountMenuDialog.TAG);
        // The only check is that the link-account description appears after the click.
        Await.until(() -> dialog.<View>findViewById(R.id.account_menu_gcid_link_account_btn)).performClick();
        Await.until(() -> dialog.<View>findViewById(R.id.account_menu_link_account_desc));
    }

    @Test
    public void getNexonSNAnswersTheSNOfTheNexonMemberSignedInOnItsDialog() throws Exception {
        // The member exists only on the server; the device itself signs in as a guest.
        AuthServerStub.User member = auth.register(NXToyLoginType.LoginTypeNXCom.getValue(), "nexonplayer", "pa55word");
        signInGuest();
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        account.getNexonSN(activity, true, answer::set);
        Dialog dialog = Await.dialog(activity, NPGetNexonSNDialog.TAG);
        // The dialog tags each sign-in choice with its login type value, so the choice is found by
        // that Integer tag on the decor view.
        Await.until(() -> dialog.getWindow().getDecorView().<View>findViewWithTag(NXToyLoginType.LoginTypeNXCom.getValue())).performClick();
        typeMemberSignIn("nexonplayer", "pa55word");
        NXToyNexonSNResult result = (NXToyNexonSNResult) Await.until(answer::get);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), result.errorCode);
        // The SN answered must equal the one the membership stub gives the registered member.
        assertEquals(membership.nexonSN(member), result.result.nexonSN);
    }

    @Test
    public void getNexonSNWithFacebookAnswersTheSNOfTheDevicesAccountAndTheSessionKeepsIt() throws Exception {
        DeviceAccounts.reset();
        DeviceAccounts.add(DeviceAccounts.FACEBOOK, "fb-bars", "Bars Player", "bars@example.com");
        AuthServerStub.User member = login(FACEBOOK, null, null);
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        account.getNexonSN(activity, true, answer::set);
        Dialog dialog = Await.dialog(activity, NPGetNexonSNDialog.TAG);
        // Choosing FACEBOOK uses the device account added above, so no sign-in screen is typed.
        Await.until(() -> dialog.getWindow().getDecorView().<View>findViewWithTag(FACEBOOK)).performClick();
        NXToyNexonSNResult result = (NXToyNexonSNResult) Await.until(answer::get);
        assertEquals(result.errorText, NXToyErrorCode.SUCCESS.getCode(), result.errorCode);
        assertEquals(membership.nexonSN(member), result.result.nexonSN);
        // The session also keeps the SN that was answered.
        assertEquals(result.result.nexonSN, NXToySessionManager.getInstance().getSession().getNexonSn());
    }

    @Test
    public void getNexonSNByNaverChannelAnswersTheSNOfTheChannelMemberSignedInWithNaver() throws Exception {
        DeviceAccounts.reset();
        DeviceAccounts.add(DeviceAccounts.NAVER, "naver-player", "Player", "player@example.com");
        // The member is registered with the same id as the device's NAVER account; no dialog is
        // clicked in this flow.
        AuthServerStub.User member = auth.register(NXToyLoginType.LoginTypeNaverChannel.getValue(), "naver-player", null);
        signInGuest();
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        account.getNexonSNByNaverChannel(activity, answer::set);
        NXToyGetNexonSNByNaverChannelResult result = (NXToyGetNexonSNByNaverChannelResult) Await.until(answer::get);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), result.errorCode);
        assertEquals(membership.nexonSN(member), result.result.nexonSN);
    }

    private Uri shownPage() throws InterruptedException {
        Dialog dialog = Await.dialog(activity, NXPWebDialog.TAG);
        // The web dialog's WebView is the first child of its container, and the shadow records the
        // last URL it loaded.
        WebView webView = (WebView) ((FrameLayout) dialog.findViewById(R.id.webViewContainer)).getChildAt(0);
        return Uri.parse(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void theWithdrawalOfTheNexonMembershipOpensItsPageForTheMembersSN() throws Exception {
        AuthServerStub.User member = login(NXCOM, auth.register(NXCOM, "nexonplayer", "pa55word").memId, "pa55word");
        account.unregisterNexonMembership(activity, result -> { });
        Uri page = shownPage();
        assertTrue(page.getPath().endsWith("/secede/mobilesecede.aspx"));
        // The token in the appcrypt parameter must resolve on the server to the member's SN.
        assertEquals(Long.valueOf(membership.nexonSN(member)), membership.nexonSNOfToken(page.getQueryParameter("appcrypt")));
    }

    @Test
    public void theRealNameCheckOpensItsPageForTheSessionsNexonSN() throws Exception {
        AuthServerStub.User member = login(NXCOM, auth.register(NXCOM, "bars.nexon3", "pa55word").memId, "pa55word");
        account.verifyRealNameForNexonMembership(activity, result -> { });
        Uri page = shownPage();
        // Only scheme, authority and path are compared, which leaves out the query; the token
        // travels in the encrypt parameter.
        assertEquals(server.url() + "/realname/nexon", page.getScheme() + "://" + page.getAuthority() + page.getPath());
        assertEquals(Long.valueOf(membership.nexonSN(member)), membership.nexonSNOfToken(page.getQueryParameter("encrypt")));
    }
}
