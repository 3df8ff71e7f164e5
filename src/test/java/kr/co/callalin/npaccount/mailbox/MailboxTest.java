/*
 * Exercises NPAccount's mailbox calls, meaning query, next-page query, behaviour after logout and
 * settings, against a PushMailboxServerStub. The stub shares an AuthServerStub with the
 * SdkServerStub, so mails and settings are keyed by the npSN of a guest signed in through
 * GuestSignIn. setUp starts the server, points the config at it, builds the activity and
 * initializes the mailbox before any query. tearDown clears the session user so the next test
 * starts signed out. The query helpers turn the callback API into a plain return by storing the
 * result in an AtomicReference and polling until it is set.
 */
package kr.co.callalin.npaccount.mailbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.host.Await;
import com.callalin.host.GuestSignIn;
import com.callalin.host.HostGameActivity;
import com.callalin.stub.server.AuthServerStub;
import com.callalin.stub.server.PushMailboxServerStub;
import com.callalin.stub.server.SdkServerStub;
import com.callalin.stub.server.SdkServerStubConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxResult;
import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxSettingResult;

/**
 * The mailbox as a game uses it through NPAccount, for the user signed in on the device,
 * against the mailbox server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MailboxTest {
    private SdkServerStub server;
    private AuthServerStub auth;
    private PushMailboxServerStub mailServer;
    private HostGameActivity activity;
    private NPAccount account;

    @Before
    public void setUp() throws Exception {
        server = new SdkServerStub();
        auth = new AuthServerStub(server);
        mailServer = new PushMailboxServerStub(server, auth);
        server.start();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new SdkServerStubConfig(server, null));
        activity = Robolectric.buildActivity(HostGameActivity.class).setup().get();
        account = NPAccount.getInstance(activity);
        // The mailbox is initialized once here, and every query in the tests comes after this.
        account.initializeMailbox(new NXPMailboxInitialInfo());
    }

    @After
    public void tearDown() {
        // The session manager is a singleton, so clearing its user keeps one test's sign-in out of
        // the next.
        NXToySessionManager.getInstance().onUpdateUser(null);
        server.stop();
    }

    private long signInAsGuest() throws Exception {
        // Signs in as a guest on the auth stub and returns the npSN that mails are then sent to.
        return GuestSignIn.signIn(auth, account, activity);
    }

    private NXToyMailboxResult query(NXPMailboxQueryInfo queryInfo) throws InterruptedException {
        AtomicReference<NXToyMailboxResult> result = new AtomicReference<>();
        account.queryMailbox(queryInfo, result::set);
        return Await.until(result::get);
    }

    /**
     * Takes the lastKeys token of the previous page; once the last page has been read the token is
     * empty, and asking with it gives MAILBOX_NO_MORE_MAIL_LIST.
     */
    private NXToyMailboxResult queryNext(String lastKeys) throws InterruptedException {
        AtomicReference<NXToyMailboxResult> result = new AtomicReference<>();
        account.queryNextMailbox(lastKeys, result::set);
        return Await.until(result::get);
    }

    @Test
    public void mailsOfTheSignedInUserComeNewestFirstAndPageWithTheNextToken() throws Exception {
        long npsn = signInAsGuest();
        AuthServerStub.User other = auth.register(NXToyLoginType.LoginTypeEmail.getValue(), "other@host.game", "secret");
        // Mail to another user must never appear: the two pages together hold only the three mails
        // sent to the signed-in npSN.
        mailServer.sendMail(other.npsn, "ACCOUNT", null, "not mine", 5_000, 90_000);
        // Sent out of order; sorted by SEND_DATE with page size 2, the first page must be third
        // then second, and the next page first alone.
        mailServer.sendMail(npsn, "ACCOUNT", null, "first", 1_000, 90_000);
        mailServer.sendMail(npsn, "ACCOUNT", null, "third", 3_000, 90_000);
        mailServer.sendMail(npsn, "ACCOUNT", null, "second", 2_000, 90_000);

        NXPMailboxQueryInfo queryInfo = new NXPMailboxQueryInfo(NXPMailboxType.ACCOUNT);
        queryInfo.setPageSize(2);
        queryInfo.setSortType(NXPMailboxSortType.SEND_DATE);
        NXToyMailboxResult page = query(queryInfo);
        assertEquals(0, page.errorCode);
        assertEquals(2, page.result.mails.size());
        assertEquals("third", page.result.mails.get(0).title);
        assertEquals("second", page.result.mails.get(1).title);
        // A non-empty lastKeys on a full page signals that more mail remains.
        assertNotEquals("", page.result.lastKeys);

        NXToyMailboxResult next = queryNext(page.result.lastKeys);
        assertEquals(1, next.result.mails.size());
        assertEquals("first", next.result.mails.get(0).title);
        // The last, partial page comes back with an empty token.
        assertEquals("", next.result.lastKeys);

        // Asking again with the empty token is answered with an error code rather than an empty
        // page.
        assertEquals(NXToyErrorCode.MAILBOX_NO_MORE_MAIL_LIST.getCode(), queryNext(next.result.lastKeys).errorCode);
    }

    @Test
    public void afterSignOutTheMailboxRefusesQueries() throws Exception {
        signInAsGuest();
        NXPMailboxQueryInfo queryInfo = new NXPMailboxQueryInfo(NXPMailboxType.ACCOUNT);
        queryInfo.setSortType(NXPMailboxSortType.EXPIRE_DATE);
        // The same query succeeds while signed in, so the later error is caused by the logout
        // alone.
        assertEquals(0, query(queryInfo).errorCode);

        AtomicReference<NXToyResult> logout = new AtomicReference<>();
        account.logout(logout::set);
        // Waiting for the logout callback before querying makes sure the sign-out has finished
        // first.
        Await.until(logout::get);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), query(queryInfo).errorCode);
    }

    @Test
    public void settingsTellTheServiceMailboxesAndWhoseTheNotesAre() throws Exception {
        signInAsGuest();
        // Account and note mailboxes are turned on and named while the character mailbox is left
        // out, so it comes back null; useAccountNoteMail makes the note mailbox account-typed.
        mailServer.mailboxSetting(new JSONObject().put("useAccountMail", true).put("useNoteMail", true)
                .put("useAccountNoteMail", true).put("iconUrl", "http://icon")
                .put("mailboxName", new JSONObject().put("ACCOUNT", "Gifts").put("NOTE", "Letters")));

        AtomicReference<NXToyMailboxSettingResult> answer = new AtomicReference<>();
        account.getMailboxSettingInfo(answer::set);
        NXToyMailboxSettingResult setting = Await.until(answer::get);
        assertEquals(0, setting.errorCode);
        assertEquals("http://icon", setting.result.iconUrl);
        assertEquals("Gifts", setting.result.account.name);
        assertNull(setting.result.character);
        assertEquals("Letters", setting.result.note.name);
        assertEquals(NXPNoteMailboxType.ACCOUNT, setting.result.note.type);
    }
}
