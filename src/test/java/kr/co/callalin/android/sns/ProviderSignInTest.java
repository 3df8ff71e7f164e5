package kr.co.callalin.android.sns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.host.Await;
import com.callalin.host.HostGameActivity;
import com.callalin.npaccount.R;
import com.callalin.stub.server.AuthServerStub;
import com.callalin.stub.server.SdkServerStub;
import com.callalin.stub.server.SdkServerStubConfig;
import com.callalin.stub.signin.DeviceAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.android.sns.email.ui.NPEmailLoginCheckDialog;
import kr.co.callalin.android.sns.email.ui.NPEmailLoginDialog;
import kr.co.callalin.android.sns.nxcom.ui.NXPNXComSignInDialog;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;

/**
 * Sign-ins whose provider shows its own screen, started through NPAccount as a game does: the LINE
 * screen that the host activity hands back as an activity result, the member-account screen and
 * the two e-mail screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderSignInTest {
    private static final int LINE = NXToyLoginType.LoginTypeLine.getValue();
    private static final int NXCOM = NXToyLoginType.LoginTypeNXCom.getValue();
    private static final int EMAIL = NXToyLoginType.LoginTypeEmail.getValue();
    private static final int AMAZON = NXToyLoginType.LoginTypeAmazon.getValue();

    private SdkServerStub server;
    private AuthServerStub accounts;
    private HostGameActivity activity;
    private NPAccount account;

    @Before
    public void setUp() throws Exception {
        server = new SdkServerStub();
        accounts = new AuthServerStub(server);
        server.start();
        DeviceAccounts.reset();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new SdkServerStubConfig(server, null));
        activity = Robolectric.buildActivity(HostGameActivity.class).setup().get();
        account = NPAccount.getInstance(activity);
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void lineSignInGoesThroughTheLineScreenTheHostHandsBack() throws Exception {
        DeviceAccounts.Account line = DeviceAccounts.add(DeviceAccounts.LINE, "line-user-7", "Liner", "liner@example.com");
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        account.login(activity, LINE, answer::set);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, DeviceAccounts.finishSignIn(screen.intent));

        assertSignedInAs(Await.until(answer::get), LINE, line.id);
    }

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
        account.login(activity, AMAZON, answer::set);

        assertSignedInAs(Await.until(answer::get), AMAZON, amazon.id);
    }

    @Test
    public void memberAccountSignInTakesTheIdAndPasswordTypedOnItsScreen() throws Exception {
        AuthServerStub.User member = accounts.register(NXCOM, "member-1", "secret-1");
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        account.login(activity, NXCOM, answer::set);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog screen = ((NXPNXComSignInDialog) activity.getFragmentManager().findFragmentByTag("NXPNXComSignInDialog")).getDialog();
        editText(screen.findViewById(R.id.etIdInput)).setText("member-1");
        editText(screen.findViewById(R.id.etPasswordInput)).setText("secret-1");
        screen.findViewById(R.id.nplogin_login_btn).performClick();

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

        Dialog address = ((DialogFragment) activity.getFragmentManager().findFragmentByTag(NPEmailLoginCheckDialog.TAG)).getDialog();
        editText(address.findViewById(R.id.etEmailInput)).setText("player@example.com");
        address.findViewById(R.id.btContinue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog password = ((DialogFragment) activity.getFragmentManager().findFragmentByTag(NPEmailLoginDialog.TAG)).getDialog();
        editText(password.findViewById(R.id.etPasswordInput)).setText("secret-2");
        password.findViewById(R.id.btLogin).performClick();

        NXToyLoginResult login = (NXToyLoginResult) Await.until(answer::get);
        assertEquals(login.errorText, 0, login.errorCode);
        assertEquals(player.npsn, login.result.npSN);
        assertEquals(EMAIL, account.getLoginType());
    }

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
