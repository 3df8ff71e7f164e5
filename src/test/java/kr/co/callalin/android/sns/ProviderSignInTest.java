/*
 * Drives each provider's sign-in from start to finish under Robolectric. SdkServerStub is a local
 * server that answers the SDK's requests, and AuthServerStub holds the accounts. Each test calls
 * NPAccount.login or enterToy, works the dialog, web page or activity result the provider puts up,
 * and then waits for the callback. Callbacks land in an AtomicReference that Await.until polls,
 * because they arrive only after requests to the local server finish. Tests that turn on the OTP
 * step reset the service settings in a finally block, because those settings outlive the test.
 */
package kr.co.callalin.android.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.host.Await;
import com.callalin.host.HostGameActivity;
import com.callalin.npaccount.R;
import com.callalin.platform.NXPFinalizer;
import com.callalin.stub.server.ArenaOtpServerStub;
import com.callalin.stub.server.AuthServerStub;
import com.callalin.stub.server.SdkServerStub;
import com.callalin.stub.server.SdkServerStubConfig;
import com.callalin.stub.signin.DeviceAccounts;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.android.sns.email.ui.NPEmailLoginCheckDialog;
import kr.co.callalin.android.sns.email.ui.NPEmailLoginDialog;
import kr.co.callalin.android.sns.nxcom.ui.NXPNXComSignInDialog;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

/**
 * Sign-ins whose provider shows its own screen, started through NPAccount as a game does: the LINE
 * screen that the host activity hands back as an activity result, the member-account screen, the
 * two e-mail screens, the Arena screens and the Nexon Japan page, and the Nexon OTP page after a
 * member's sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderSignInTest {
    /**
     * Login types come from NXToyLoginType, so the tests pass login the same integers a game
     * would, and compare them with getLoginType and the server's memType.
     */
    private static final int LINE = NXToyLoginType.LoginTypeLine.getValue();
    private static final int NXCOM = NXToyLoginType.LoginTypeNXCom.getValue();
    private static final int EMAIL = NXToyLoginType.LoginTypeEmail.getValue();
    private static final int ARENA = NXToyLoginType.LoginTypeNXArena.getValue();
    private static final int NX_JAPAN = NXToyLoginType.LoginTypeNXJapan.getValue();
    private static final int AMAZON = NXToyLoginType.LoginTypeAmazon.getValue();

    /**
     * All four are rebuilt for every test; accounts is tied to server, and activity is built only
     * after the config below points the SDK at server.
     */
    private SdkServerStub server;
    private AuthServerStub accounts;
    private HostGameActivity activity;
    private NPAccount account;

    @Before
    public void setUp() throws Exception {
        server = new SdkServerStub();
        // The account store is built on server before server.start(), so it exists before anything
        // can reach the server.
        accounts = new AuthServerStub(server);
        server.start();
        // Clears provider accounts added by earlier tests, so one test's DeviceAccounts.add does
        // not carry into the next.
        DeviceAccounts.reset();
        // Must precede building the activity and NPAccount.getInstance, so the SDK takes its
        // server addresses from the stub config from the start.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new SdkServerStubConfig(server, null));
        activity = Robolectric.buildActivity(HostGameActivity.class).setup().get();
        account = NPAccount.getInstance(activity);
    }

    @After
    public void tearDown() {
        // Runs tasks still posted on the main looper while the server is up, so late requests do
        // not hit a stopped server.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void lineSignInGoesThroughTheLineScreenTheHostHandsBack() throws Exception {
        DeviceAccounts.Account line = DeviceAccounts.add(DeviceAccounts.LINE, "line-user-7", "Liner", "liner@example.com");
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        account.login(activity, LINE, answer::set);
        // Idling lets the SDK post and start the LINE screen for a result before the test asks for
        // it.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // Hands back RESULT_OK with the data built by DeviceAccounts.finishSignIn for the started
        // intent, as the host activity forwards onActivityResult to the SDK.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, DeviceAccounts.finishSignIn(screen.intent));

        assertSignedInAs(Await.until(answer::get), LINE, line.id);
    }

    /**
     * Passes only if the callback has errorCode 0 (errorText is the failure message), the
     * server-side user for npSN has the expected memType and memId, and the SDK also reports that
     * login type locally.
     */
    private void assertSignedInAs(NXToyResult result, int loginType, String id) {
        NXToyLoginResult login = (NXToyLoginResult) result;
        assertEquals(login.errorText, 0, login.errorCode);
        AuthServerStub.User user = accounts.user(login.result.npSN);
        assertEquals(loginType, user.memType);
        assertEquals(id, user.memId);
        assertEquals(loginType, account.getLoginType());
    }

    @Test
    public void amazonSignInIsTheAccountTheAmazonTokenWasIssuedFor() throws Exception {
        // The Amazon plug-in hands back only its token: the account server finds the account.
        DeviceAccounts.Account amazon = DeviceAccounts.add(DeviceAccounts.AMAZON, "amzn1.account.BARS77", "Bars", "bars@example.com");
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        // No screen is worked here, so the callback is awaited without idling or clicking
        // anything.
        account.login(activity, AMAZON, answer::set);

        assertSignedInAs(Await.until(answer::get), AMAZON, amazon.id);
    }

    @Test
    public void memberAccountSignInTakesTheIdAndPasswordTypedOnItsScreen() throws Exception {
        // The member exists on the account server before sign-in, so the npsn it was given must
        // equal the npSN in the result.
        AuthServerStub.User member = accounts.register(NXCOM, "member-1", "secret-1");
        AtomicReference<NXToyResult> answer = memberSignIn("member-1", "secret-1");

        NXToyLoginResult login = (NXToyLoginResult) Await.until(answer::get);
        assertEquals(login.errorText, 0, login.errorCode);
        assertEquals(member.npsn, login.result.npSN);
        assertEquals(NXCOM, account.getLoginType());
    }

    @Test
    public void emailSignInAsksForTheAddressThenThePassword() throws Exception {
        AuthServerStub.User player = accounts.register(EMAIL, "player@example.com", "secret-2");
        // The e-mail screen sends the device's Android ID, which the Robolectric device lacks.
        NXToyCommonPreferenceController.getInstance().setUUID2("android-id-1");
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        account.login(activity, EMAIL, answer::set);
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog is found by its fragment tag; editText searches the view because the id may
        // name a layout that wraps the EditText.
        Dialog address = ((DialogFragment) activity.getFragmentManager().findFragmentByTag(NPEmailLoginCheckDialog.TAG)).getDialog();
        editText(address.findViewById(R.id.etEmailInput)).setText("player@example.com");
        address.findViewById(R.id.btContinue).performClick();
        // Idling lets the continue click bring up the password dialog before it is looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog password = ((DialogFragment) activity.getFragmentManager().findFragmentByTag(NPEmailLoginDialog.TAG)).getDialog();
        editText(password.findViewById(R.id.etPasswordInput)).setText("secret-2");
        password.findViewById(R.id.btLogin).performClick();

        NXToyLoginResult login = (NXToyLoginResult) Await.until(answer::get);
        assertEquals(login.errorText, 0, login.errorCode);
        assertEquals(player.npsn, login.result.npSN);
        assertEquals(EMAIL, account.getLoginType());
    }

    @Test
    public void aNexonOtpMemberIsLetInByTheRightCodeOnTheOtpPageOnly() throws Exception {
        ArenaOtpServerStub otp = new ArenaOtpServerStub(server, accounts);
        AuthServerStub.User member = enteredWithNexonOtpMember(otp, "member-2", "secret-2");
        // The expected code is read from the OTP server before sign-in, so it is ready when the
        // page appears.
        String code = otp.otpCode(member);
        try {
            AtomicReference<NXToyResult> answer = memberSignIn("member-2", "secret-2");

            // The OTP page opens; the member types the device's code on it.
            WebView page = Await.until(() -> webView(NXPWebDialog.TAG));
            // Forms are posted to the address the web view last loaded, as if the page itself had
            // submitted them.
            String address = shadowOf(page).getLastLoadedUrl();
            // A wrong code one above the right one, wrapped to six digits: a code of "999999"
            // gives 1000000 % 1000000 = 0, which is sent as "000000".
            String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1_000_000);
            assertEquals(403, post(address, "otp=" + wrong).getResponseCode());
            HttpURLConnection right = post(address, "otp=" + code);
            // The accepted post answers JSON whose location is the address the page moves on to.
            String location = new JSONObject(read(right.getInputStream())).getString("location");
            // Handing location to the page's WebViewClient as a navigation lets the SDK's client
            // finish the sign-in from it.
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, location);

            NXToyLoginResult login = (NXToyLoginResult) Await.until(answer::get);
            assertEquals(login.errorText, 0, login.errorCode);
            assertEquals(member.npsn, login.result.npSN);
        } finally {
            // Done even when an assertion fails, so the OTP setting does not reach later tests in
            // the same process.
            forgetServiceSettings();
        }
    }

    @Test
    public void aNexonOtpMembersNextStartAsksForTheOtpStepWhichTheDevicesCodePasses() throws Exception {
        ArenaOtpServerStub otp = new ArenaOtpServerStub(server, accounts);
        AuthServerStub.User member = enteredWithNexonOtpMember(otp, "member-3", "secret-3");
        try {
            AtomicReference<NXToyResult> signedIn = memberSignIn("member-3", "secret-3");
            typeOnOtpPage(otp.otpCode(member));
            // The first sign-in has to pass the OTP page before the restart is simulated.
            assertEquals(0, Await.until(signedIn::get).errorCode);

            // The game starts again: the SDK reads its stored sessions, and entering asks for the OTP step.
            NXToySessionManager.getInstance().initialize(activity);
            AtomicReference<NXToyResult> again = new AtomicReference<>();
            account.enterToy(activity, again::set);
            // With OTP turned on for the service, entering again returns NEED_OTP_AUTHENTICATION
            // instead of signing in.
            assertEquals(NXToyErrorCode.NEED_OTP_AUTHENTICATION.getCode(), Await.until(again::get).errorCode);
            AtomicReference<NXToyResult> answer = new AtomicReference<>();
            // authenticateOtp opens the same OTP page, which the device's current code then
            // passes.
            account.authenticateOtp(activity, answer::set);
            typeOnOtpPage(otp.otpCode(member));

            NXToyLoginResult login = (NXToyLoginResult) Await.until(answer::get);
            assertEquals(login.errorText, 0, login.errorCode);
            assertEquals(member.npsn, login.result.npSN);
            assertEquals(NXCOM, account.getLoginType());
        } finally {
            forgetServiceSettings();
        }
    }

    @Test
    public void anArenaAccountSignsUpIsVerifiedWithTheMailedCodeAndSignsIn() throws Exception {
        ArenaOtpServerStub arena = new ArenaOtpServerStub(server, accounts);
        // The Arena screen sends the device's Android ID, which the Robolectric device lacks.
        NXToyCommonPreferenceController.getInstance().setUUID2("android-id-1");
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        account.login(activity, ARENA, answer::set);
        shadowOf(Looper.getMainLooper()).idle();
        // The Arena dialogs are looked up by literal tag strings.
        Dialog screen = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("NXPArenaLoginDialog")).getDialog();

        // The sign-up page: the player signs up on it and closes it.
        screen.findViewById(R.id.nplogin_join_btn).performClick();
        // The sign-up page appears asynchronously after the click, so it is awaited rather than
        // looked up once.
        WebView page = Await.until(() -> webView("NXPArenaWebDialog"));
        String form = "userID=arena@example.com&language=en&passwd=" + NXCrypto.sha512("secret-3".getBytes(StandardCharsets.UTF_8));
        // An errorCode of 0 in the JSON reply means the account was created for that id.
        assertEquals(0, new JSONObject(read(post(shadowOf(page).getLastLoadedUrl(), form).getInputStream())).getInt("errorCode"));
        ((DialogFragment) activity.getFragmentManager().findFragmentByTag("NXPArenaWebDialog")).getDialog().findViewById(R.id.btnClose).performClick();

        // A wrong password is refused on the screen.
        editText(screen.findViewById(R.id.etIdInput)).setText("arena@example.com");
        editText(screen.findViewById(R.id.etPasswordInput)).setText("guess");
        screen.findViewById(R.id.nplogin_login_btn).performClick();
        // The error text is the second child of the password field's group; the Await below
        // returns null while it is empty, so polling goes on until the refusal shows.
        TextView passwordError = (TextView) ((ViewGroup) screen.findViewById(R.id.etPasswordInput)).getChildAt(1);
        Await.until(() -> passwordError.getText().length() > 0 ? passwordError.getText() : null);

        // The right one asks for the code e-mailed at sign-up (the button takes a click half a second after the last).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        editText(screen.findViewById(R.id.etPasswordInput)).setText("secret-3");
        screen.findViewById(R.id.nplogin_login_btn).performClick();
        // The verification dialog comes up only after the server answers, so it is polled for.
        DialogFragment verify = Await.until(() -> (DialogFragment) activity.getFragmentManager().findFragmentByTag("NXPArenaVerificationCodeDialog"));
        // arena.mail returns the code sent to that address at sign-up.
        editText(verify.getDialog().findViewById(R.id.nexon_arena_verify_code_code_edit_text)).setText(arena.mail("arena@example.com"));
        verify.getDialog().findViewById(R.id.nexon_arena_verify_code_verify).performClick();

        NXToyLoginResult login = (NXToyLoginResult) Await.until(answer::get);
        assertEquals(login.errorText, 0, login.errorCode);
        // The result must be the Arena account created by the sign-up above, looked up by its type
        // and id.
        assertEquals(accounts.accountOf(ARENA, "arena@example.com").npsn, login.result.npSN);
        assertEquals(ARENA, account.getLoginType());
    }

    @Test
    public void nexonJapanAccountsSignInAsThemselvesThroughThePagesCallback() throws Exception {
        // Two sign-ins with different memberSN values must map to two distinct accounts.
        long[] npsns = new long[2];
        for (int i = 0; i < 2; i++) {
            AtomicReference<NXToyResult> answer = new AtomicReference<>();
            account.login(activity, NX_JAPAN, answer::set);
            WebView page = Await.until(() -> webView(NXPWebDialog.TAG));
            // The page opened is the server's /login address.
            assertEquals(server.url() + "/login", shadowOf(page).getLastLoadedUrl());
            // Loading the callback URL stands for the page finishing: memberSN is 7001 on the
            // first pass and 7002 on the second.
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                    "nxptoy://toylogin.example/authsuccess?memberSN=" + (7001 + i) + "&email=player" + i + "@example.jp");

            NXToyLoginResult login = (NXToyLoginResult) Await.until(answer::get);
            assertEquals(login.errorText, 0, login.errorCode);
            npsns[i] = login.result.npSN;
            // The server user's memId is memberSN as text, e.g. "7001" for i = 0.
            assertEquals(String.valueOf(7001 + i), accounts.user(npsns[i]).memId);
            // Idling lets the first dialog close, so the next pass's lookup by the same tag finds
            // the new page and not the old one.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(NX_JAPAN, account.getLoginType());
        assertNotEquals(npsns[0], npsns[1]);
    }

    /** A member with a Nexon OTP device, of the service that uses Nexon OTP, which the game entered. */
    private AuthServerStub.User enteredWithNexonOtpMember(ArenaOtpServerStub otp, String id, String password) throws Exception {
        AuthServerStub.User member = accounts.register(NXCOM, id, password);
        // Asking for a code here gives the member an OTP device before any sign-in; the code
        // itself is not used.
        otp.otpCode(member);
        // These service settings turn on the OTP step for member accounts (NXCOM) of the game's
        // service.
        accounts.service(NXPApplicationConfigManager.getInstance().getServiceId()).put("useTPA", 1).put("useNexonOTP", 1)
                .put("useMemberships", new JSONArray().put(NXCOM));
        AtomicReference<NXToyResult> entered = new AtomicReference<>();
        // Entering makes the SDK fetch the service settings just written, and the wait ensures
        // that happens before sign-in.
        account.enterToy(activity, entered::set);
        Await.until(entered::get);
        return member;
    }

    /** The member account's sign-in, with the id and password typed on its screen. */
    private AtomicReference<NXToyResult> memberSignIn(String id, String password) {
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        account.login(activity, NXCOM, answer::set);
        // Idling attaches the member-account dialog before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog screen = ((NXPNXComSignInDialog) activity.getFragmentManager().findFragmentByTag("NXPNXComSignInDialog")).getDialog();
        editText(screen.findViewById(R.id.etIdInput)).setText(id);
        editText(screen.findViewById(R.id.etPasswordInput)).setText(password);
        screen.findViewById(R.id.nplogin_login_btn).performClick();
        return answer;
    }

    /** The service's settings stay with the process: leave no OTP step to the other tests. */
    private static void forgetServiceSettings() throws Exception {
        // The static finalizer field of NXPService is reached by reflection; finalize on it resets
        // the stored settings.
        Field finalizer = NXPService.class.getDeclaredField("finalizer");
        finalizer.setAccessible(true);
        ((NXPFinalizer) finalizer.get(null)).finalize();
    }

    /** The device's code typed on the OTP page that opened; the page goes on to the address it answers. */
    private void typeOnOtpPage(String code) throws Exception {
        // The OTP page is awaited because it opens only after the id and password are accepted.
        WebView page = Await.until(() -> webView(NXPWebDialog.TAG));
        HttpURLConnection form = post(shadowOf(page).getLastLoadedUrl(), "otp=" + code);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new JSONObject(read(form.getInputStream())).getString("location"));
    }

    /** The web view of the shown web dialog with the tag, or null. */
    private WebView webView(String tag) {
        // Returns null while no dialog has that tag, which keeps Await.until polling.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        // The web view is the first child of the dialog's webViewContainer.
        return dialog == null ? null : (WebView) ((FrameLayout) dialog.getDialog().findViewById(R.id.webViewContainer)).getChildAt(0);
    }

    /** A page's form sent to the page's address, as the page sends it. */
    private static HttpURLConnection post(String address, String form) throws Exception {
        // The body is written and the stream closed, but no response is read; callers read the
        // code or body, which completes the exchange.
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    private static String read(InputStream in) throws Exception {
        // The try-with-resources closes the input stream after it has been read fully.
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Depth-first search that returns the view itself or the first EditText among its children,
     * and null when there is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = editText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
