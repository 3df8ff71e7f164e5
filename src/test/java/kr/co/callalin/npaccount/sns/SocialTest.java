/*
 * Runs NPAccount's Kakao, SNS-link and share calls from a HostGameActivity against in-process
 * server objects, then checks what those objects recorded. setUp attaches the auth, SNS and
 * service handlers to one SdkServerStub before starting it, and adds a Kakao device account. It
 * then points the SDK config at that server before the activity and NPAccount are built. Every SDK
 * call answers asynchronously into an AtomicReference, and Await.until waits until its supplier
 * gives a non-null value and returns it. The login and connectKakao helpers give most tests a
 * signed-in user with Kakao linked. confirmingDialogs presses the positive button of each new
 * alert so that flows asking for confirmation can finish.
 */
package kr.co.callalin.npaccount.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyShareType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.host.Await;
import com.callalin.host.HostGameActivity;
import com.callalin.npaccount.R;
import com.callalin.stub.server.AuthServerStub;
import com.callalin.stub.server.SdkServerStub;
import com.callalin.stub.server.SdkServerStubConfig;
import com.callalin.stub.server.ServiceServerStub;
import com.callalin.stub.server.SnsServerStub;
import com.callalin.stub.signin.DeviceAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXAuthTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.auth.result.model.NXAuthToken;
import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoFriendsResult;
import kr.co.callalin.toy.android.ui.etc.NPShareDialog;

/**
 * Kakao social features, guild chats, SNS links and sharing through NPAccount as a game calls
 * them, against the server and sign-in stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    /**
     * The SDK's numeric login types, used both as the loginType given to login and snsConnect and
     * as the key of a link in sns.linkedId and sns.link.
     */
    private static final int KAKAO = NXToyLoginType.LoginTypeKakao.getValue();
    private static final int FACEBOOK = NXToyLoginType.LoginTypeFaceBook.getValue();

    /**
     * The default locale before setUp; Locale.setDefault is JVM-wide, so tearDown puts it back or
     * the Korean default would carry into later tests.
     */
    private Locale locale;
    private DeviceAccounts.Account kakao;
    private SdkServerStub server;
    private AuthServerStub accounts;
    private SnsServerStub sns;
    private HostGameActivity activity;
    private NPAccount account;

    @Before
    public void setUp() throws Exception {
        // Kakao is offered on Korean devices.
        locale = Locale.getDefault();
        Locale.setDefault(Locale.KOREA);
        // Each handler object is given the server (and the auth handler where needed) before
        // server.start(); the ServiceServerStub is built for its effect on server and is not kept.
        server = new SdkServerStub();
        accounts = new AuthServerStub(server);
        sns = new SnsServerStub(server, accounts);
        new ServiceServerStub(server, accounts);
        server.start();
        // DeviceAccounts is reached only through static calls, so it is reset before this test's
        // accounts are added.
        DeviceAccounts.reset();
        // The device's Kakao account that connectKakao links; tests compare its id with what
        // sns.linkedId reports.
        kakao = DeviceAccounts.add(DeviceAccounts.KAKAO, "kakao-player", "Player", "player@example.com");
        // Must come before the activity and NPAccount.getInstance below, so the SDK they set up
        // reads this server's config.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new SdkServerStubConfig(server, null));
        activity = Robolectric.buildActivity(HostGameActivity.class).setup().get();
        account = NPAccount.getInstance(activity);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        // Runs main-looper work the test left pending while the server still answers, then stops
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /**
     * Adds a device account for provider whose id is provider + "-user" and logs in with
     * loginType. It fails the test on a non-zero errorCode, with errorText as the message, and
     * returns the server's record for the npSN the login gave.
     */
    private AuthServerStub.User login(String provider, int loginType) throws InterruptedException {
        DeviceAccounts.add(provider, provider + "-user", "User", "user@example.com");
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        account.login(activity, loginType, answer::set);
        // login answers with the base NXToyResult type, so the cast is needed to read errorCode
        // and the npSN.
        NXToyLoginResult login = (NXToyLoginResult) Await.until(answer::get);
        assertEquals(login.errorText, 0, login.errorCode);
        return accounts.user(login.result.npSN);
    }

    /** Waits for the answer, confirming the SDK's alert dialogs on the way (connect, nickname). */
    private static <T> T confirmingDialogs(AtomicReference<T> answer) throws InterruptedException {
        // A dialog stays the latest after it is dismissed, until another shows; the set makes sure
        // each dialog is clicked once only.
        Set<Dialog> confirmed = new HashSet<>();
        return Await.until(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Once the answer is in, nothing more is clicked, so a dialog shown along with the
            // result is left as it is.
            if (answer.get() == null && dialog != null && dialog.isShowing() && confirmed.add(dialog)) {
                ((Button) dialog.findViewById(R.id.alert_btn_positive)).performClick();
            }
            // While the answer is still null, Await keeps polling and the lambda gets another
            // chance to click.
            return answer.get();
        });
    }

    private NXPKakaoConnectionResult connectKakao() throws InterruptedException {
        AtomicReference<NXPKakaoConnectionResult> answer = new AtomicReference<>();
        // Null goes for all four arguments between activity and callback; the answer comes only
        // after the prompts are confirmed.
        account.connectKakao(activity, null, null, null, null, answer::set);
        return confirmingDialogs(answer);
    }

    @Test
    public void connectingKakaoLinksItOnTheServerAndTheStatusSaysConnected() throws Exception {
        // Logging in with Facebook first makes Kakao a second link on an existing user rather than
        // the login itself.
        AuthServerStub.User user = login(DeviceAccounts.FACEBOOK, FACEBOOK);

        NXPKakaoConnectionResult connection = connectKakao();

        assertEquals(connection.errorText, 0, connection.errorCode);
        assertEquals(kakao.id, sns.linkedId(user.npsn, KAKAO));
        AtomicReference<NXPKakaoConnectionStatusResult> status = new AtomicReference<>();
        // The status is asked of the SDK after the server check, so both sides must agree the link
        // exists.
        account.getKakaoConnectionStatus(activity, status::set);
        assertTrue(Await.until(status::get).result.isConnected);
    }

    @Test
    public void aKakaoAccountLinkedToAnotherUserIsRefusedWithTheServersCode() throws Exception {
        // An email user already holds kakao.id, so the Facebook user's connect must be refused and
        // no link made for it (checked at the end).
        AuthServerStub.User other = accounts.register(NXToyLoginType.LoginTypeEmail.getValue(), "other@example.com", "secret");
        sns.link(other.npsn, KAKAO, kakao.id);
        AuthServerStub.User user = login(DeviceAccounts.FACEBOOK, FACEBOOK);

        assertEquals(NXToyErrorCode.USING_NPSN_USER.getCode(), connectKakao().errorCode);
        assertNull(sns.linkedId(user.npsn, KAKAO));
    }

    @Test
    public void kakaoFriendsComeWithTheNpsnsOfThoseWhoPlay() throws Exception {
        // Two friends, but only the first is linked to a registered user; the friends list must
        // hold that one alone, with its npsn filled from the server.
        DeviceAccounts.Account playing = kakao.addFriend("kakao-friend-1", "Friend");
        kakao.addFriend("kakao-friend-2", "Not playing");
        AuthServerStub.User friend = accounts.register(NXToyLoginType.LoginTypeEmail.getValue(), "friend@example.com", "secret");
        sns.link(friend.npsn, KAKAO, playing.id);
        login(DeviceAccounts.FACEBOOK, FACEBOOK);
        connectKakao();

        AtomicReference<NXPKakaoFriendsResult> answer = new AtomicReference<>();
        account.getKakaoFriends(answer::set);
        NXPKakaoFriendsResult friends = Await.until(answer::get);

        assertEquals(friends.errorText, 0, friends.errorCode);
        assertEquals(1, friends.result.friends.size());
        assertEquals(playing.id, friends.result.friends.get(0).playerId);
        assertEquals(friend.npsn, friends.result.friends.get(0).npsn);
    }

    @Test
    public void anInviteMessageReachesTheKakaoStandIn() throws Exception {
        DeviceAccounts.Account invitee = kakao.addFriend("kakao-friend-3", "Invitee");
        // Lets exactly one invite go out; the single friend is the first entry of the invitable
        // page requested from offset 0 with up to 10 entries.
        kakao.remainingInvites = 1;
        login(DeviceAccounts.FACEBOOK, FACEBOOK);
        connectKakao();
        AtomicReference<NXPKakaoFriendsResult> invitable = new AtomicReference<>();
        account.getKakaoInvitableFriends(0, 10, invitable::set);
        String memberKey = Await.until(invitable::get).result.friends.get(0).memberKey;

        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        account.sendKakaoInviteMessage(activity, "invite-template", memberKey, Collections.singletonMap("level", 3), answer::set);

        assertEquals(0, Await.until(answer::get).errorCode);
        // The Kakao account records invited ids, so the memberKey sent must resolve to the
        // invitee's id.
        assertEquals(Collections.singletonList(invitee.id), kakao.invited);
    }

    @Test
    public void aGuildChatCreatedIsLeftAndJoined() throws Exception {
        AuthServerStub.User user = login(DeviceAccounts.FACEBOOK, FACEBOOK);
        connectKakao();
        AtomicReference<NXPCreateKakaoGuildChatResult> created = new AtomicReference<>();
        // The third argument, "Sir", becomes this user's nickname in the chat; members maps npsn
        // to nickname.
        account.createKakaoGuildChat(activity, "guild-7", "Knights", "Sir", "world-1", null, "Our guild", null, created::set);
        String guildId = Await.until(created::get).result.guildChatId;
        assertEquals(Collections.singletonMap(user.npsn, "Sir"), sns.guildChat(guildId).members);

        AtomicReference<NXToyResult> left = new AtomicReference<>();
        account.leaveKakaoGuildChat(activity, guildId, "world-1", left::set);
        assertEquals(0, Await.until(left::get).errorCode);
        assertTrue(sns.guildChat(guildId).members.isEmpty());

        AtomicReference<NXToyResult> joined = new AtomicReference<>();
        // Joining again with "Lady" must give one member with the new nickname, not a second
        // entry.
        account.joinKakaoGuildChat(activity, guildId, "Lady", "world-1", null, joined::set);
        assertEquals(0, Await.until(joined::get).errorCode);
        assertEquals(Collections.singletonMap(user.npsn, "Lady"), sns.guildChat(guildId).members);
    }

    @Test
    public void snsConnectWithFacebookLinksItListsItsTokenAndSnsDisconnectUnlinks() throws Exception {
        // Logs in with Kakao; the Facebook account is added only afterwards, so snsConnect signs
        // into it as a second network.
        AuthServerStub.User user = login(DeviceAccounts.KAKAO, KAKAO);
        DeviceAccounts.Account facebook = DeviceAccounts.add(DeviceAccounts.FACEBOOK, "fb-user", "User", "user@example.com");

        AtomicReference<NXToyResult> connected = new AtomicReference<>();
        account.snsConnect(activity, FACEBOOK, connected::set);
        assertEquals(0, Await.until(connected::get).errorCode);
        assertEquals(facebook.id, sns.linkedId(user.npsn, FACEBOOK));
        AtomicReference<NXToyResult> tokens = new AtomicReference<>();
        account.getSnsTokenList(activity, tokens::set);
        // After snsConnect the first token entry belongs to Facebook and carries the device
        // account's token as its access token.
        NXAuthToken token = ((NXAuthTokenResult) Await.until(tokens::get)).result.list.get(0);
        assertEquals("facebook", token.sns);
        assertEquals(facebook.token, token.accessToken);

        AtomicReference<NXToyResult> disconnected = new AtomicReference<>();
        account.snsDisconnect(activity, FACEBOOK, disconnected::set);
        assertEquals(0, Await.until(disconnected::get).errorCode);
        assertNull(sns.linkedId(user.npsn, FACEBOOK));
        // snsDisconnect must also sign the device out of Facebook, not only remove the server
        // link.
        assertNull(DeviceAccounts.signedIn(DeviceAccounts.FACEBOOK));
    }

    @Test
    public void sharingToOneNetworkSendsItsAppTheTextAndAllOpensThePicker() throws Exception {
        String twitter = NXToyShareType.TWITTER.getPackageName();
        ComponentName post = new ComponentName(twitter, twitter + ".Post");
        // Robolectric's package manager knows no apps, so an activity in the Twitter package is
        // registered with an ACTION_SEND text/plain filter. CATEGORY_DEFAULT is added because an
        // implicit startActivity matches only filters that have it.
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(post);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(post, sends);

        account.commonShare(activity, NXToyShareType.TWITTER.getType(), "New record", "https://game.example/r/1", "https://game.example/i/1.png");
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(twitter, shared.getPackage());
        // The text is built as "[title]", then the last argument, then the third, one per line:
        // "New record", ".../r/1" and ".../i/1.png" give "[New record]\n.../i/1.png\n.../r/1".
        assertEquals("[New record]\nhttps://game.example/i/1.png\nhttps://game.example/r/1", shared.getStringExtra(Intent.EXTRA_TEXT));

        account.commonShare(activity, NXToyShareType.ALL.getType(), "New record", "https://game.example/r/1", "https://game.example/i/1.png");
        // With ALL, the picker is added as a fragment and only appears once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        NPShareDialog picker = (NPShareDialog) activity.getFragmentManager().findFragmentByTag("NPShareDialog");
        assertNotNull("no share picker shown", picker);
        GridView networks = picker.getDialog().findViewById(R.id.share_type_Info);
        // Grid position 1 must lead to the Twitter package; the picker is then removed.
        networks.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(twitter, shadowOf(activity).getNextStartedActivity().getPackage());
        assertFalse(picker.isAdded());
    }
}
