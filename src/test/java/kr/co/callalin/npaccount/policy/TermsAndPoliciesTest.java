/*
 * Runs NPAccount's terms, SMS-consent and funds-settlement flows against an in-process
 * SdkServerStub whose TermsServerStub holds the seeded terms, each user's answers and stored
 * policy values. Each test first seeds terms or policies on the stub and then calls NPAccount. It
 * waits for the callback, or for a dialog fragment found by its tag, and clicks views by id. It
 * then checks both the callback's result and what the stub recorded for the signed-in npsn. The
 * helpers answer, smsEnabled and signIn turn the SDK's callback APIs into blocking calls through
 * Await.until.
 */
package kr.co.callalin.npaccount.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.host.Await;
import com.callalin.host.HostGameActivity;
import com.callalin.npaccount.R;
import com.callalin.stub.server.AuthServerStub;
import com.callalin.stub.server.SdkServerStub;
import com.callalin.stub.server.SdkServerStubConfig;
import com.callalin.stub.server.TermsServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetSmsEnabledResult;

/**
 * Terms and policies (SMS consent, funds settlement) through NPAccount as a game uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class TermsAndPoliciesTest {
    private SdkServerStub server;
    /**
     * Holds the seeded terms and policies, and records each user's answers and policy values,
     * which tests read back by npsn.
     */
    private TermsServerStub terms;
    private HostGameActivity activity;
    private NPAccount account;

    @Before
    public void setUp() throws Exception {
        // Both stubs are attached to the server before start(), so their routes exist when the
        // first request arrives.
        server = new SdkServerStub();
        terms = new TermsServerStub(server);
        new AuthServerStub(server).terms(terms);
        server.start();
        // The config must be set before the activity and NPAccount are built, so that every SDK
        // request goes to this server.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new SdkServerStubConfig(server, null));
        activity = Robolectric.buildActivity(HostGameActivity.class).setup().get();
        account = NPAccount.getInstance(activity);
    }

    @After
    public void tearDown() {
        // Runs any queued main-thread work while the server is still up, so late callbacks don't
        // hit a stopped server.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /**
     * Hands a fresh holder to call, which is expected to pass a::set as the SDK callback, and then
     * waits in Await.until for the holder to be filled. A call that never answers leaves the wait
     * to Await's own limit.
     */
    private NXToyResult answer(java.util.function.Consumer<AtomicReference<NXToyResult>> call) throws InterruptedException {
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        call.accept(answer);
        return Await.until(answer::get);
    }

    private boolean smsEnabled() throws InterruptedException {
        // The cast assumes the SDK answers with an NXToyGetSmsEnabledResult; any other result type
        // ends the test with a ClassCastException.
        return ((NXToyGetSmsEnabledResult) answer(a -> account.getSmsEnabled(activity, a::set))).result.isEnable;
    }

    /**
     * enterToy must come before login; its result is ignored, and the method returns only the
     * guest login's result.
     */
    private NXToyResult signIn() throws InterruptedException {
        answer(a -> account.enterToy(activity, a::set));
        return answer(a -> account.login(activity, NXToyLoginType.LoginTypeGuest.getValue(), a::set));
    }

    @Test
    public void termsNotAgreedAreShownOnEnteringThenSentAndNotShownAgain() throws Exception {
        // Both terms start unanswered, so the terms screen has two rows to offer after sign-in.
        terms.term(1, "Terms of service", 0).term(2, "Privacy policy", 0);
        signIn();
        // The session's npsn is the key under which the stub records this user's answers.
        long npsn = NXToySessionManager.getInstance().getSession().getNpsn();

        AtomicReference<NXToyResult> entered = new AtomicReference<>();
        // This enterToy comes after sign-in, while the seeded terms are still unanswered, so it
        // opens the terms dialog instead of answering at once.
        account.enterToy(activity, entered::set);
        Dialog dialog = Await.dialog(activity, "NXPAgreeTermsDialog");
        // The list has one child per unanswered term, which is two here.
        assertEquals(2, ((ViewGroup) dialog.findViewById(R.id.npterms_list)).getChildCount());
        // The right button sends agreement to every listed term, and only then does the enterToy
        // callback complete.
        dialog.findViewById(R.id.npterms_right_btn).performClick();

        assertEquals(NXToyErrorCode.SUCCESS.getCode(), Await.until(entered::get).errorCode);
        // The stub recorded answer 1 for each of the two terms under this user.
        assertEquals(1, terms.answer(npsn, 1));
        assertEquals(1, terms.answer(npsn, 2));
        // Flushes the dismissal, so the tag lookup at the end can't find the fragment of the first
        // dialog.
        activity.getFragmentManager().executePendingTransactions();

        // Nothing is left to agree to: the terms screen has no term and closes itself at once.
        AtomicReference<NXToyResult> again = new AtomicReference<>();
        account.enterToy(activity, again::set);
        // Idles the main looper in 100 ms steps while waiting, so delayed main-thread tasks, such
        // as the screen closing itself, run before the callback is checked.
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return again.get();
        });
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), again.get().errorCode);
        activity.getFragmentManager().executePendingTransactions();
        // A null result proves the empty terms screen closed itself and no dialog was left behind.
        assertNull(activity.getFragmentManager().findFragmentByTag("NXPAgreeTermsDialog"));
    }

    @Test
    public void termsAgreedBeforeSignInAreSentOnEnteringWithoutTheScreen() throws Exception {
        // Term 103 is seeded with 1 as its third argument where the other two use 0.
        terms.term(101, "Terms of service", 0).term(102, "Privacy policy", 0).term(103, "Night push", 1);
        AtomicReference<NXToyResult> agreed = new AtomicReference<>();
        // Opens the terms screen before any sign-in, so the answers can only be kept on the device
        // until a session exists.
        account.showTermsOfAgree(activity, agreed::set);
        ViewGroup list = Await.dialog(activity, "NXPAgreeTermsDialog").findViewById(R.id.npterms_list);
        // Only the first two rows are ticked, and row 2 (term 103) is left unticked.
        list.getChildAt(0).findViewById(R.id.npterms_item_checkbox).performClick();
        list.getChildAt(1).findViewById(R.id.npterms_item_checkbox).performClick();
        // The dialog is looked up again by tag, and its left button confirms the ticked rows.
        Await.dialog(activity, "NXPAgreeTermsDialog").findViewById(R.id.npterms_left_btn).performClick();
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), Await.until(agreed::get).errorCode);
        activity.getFragmentManager().executePendingTransactions();

        signIn();
        long npsn = NXToySessionManager.getInstance().getSession().getNpsn();
        AtomicReference<NXToyResult> entered = new AtomicReference<>();
        // On entering after sign-in, the stored answers are sent without showing the screen, which
        // the null lookup below confirms.
        account.enterToy(activity, entered::set);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), Await.until(entered::get).errorCode);
        assertNull(activity.getFragmentManager().findFragmentByTag("NXPAgreeTermsDialog"));
        assertEquals(1, terms.answer(npsn, 101));
        assertEquals(1, terms.answer(npsn, 102));
        // The unticked term 103 is recorded as 2, while the ticked ones are recorded as 1.
        assertEquals(2, terms.answer(npsn, 103));
        // The flag reads false after entering, so the answers kept from before sign-in are not
        // sent a second time.
        assertFalse(NXToyCommonPreferenceController.getInstance().getIsTermsOfAgree());
    }

    @Test
    public void smsConsentIsReadBackAfterItWasSet() throws Exception {
        // Offers the phone-number policy that getSmsEnabled reports on.
        terms.offerPolicy(TermsServerStub.POLICY_PHONE_NUMBER, "SMS");
        account.setCountry(NXLocale.COUNTRY.Korea);
        // Without these permissions the SDK could not read the device's line number, which is set
        // to the same number that is put below.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
        // Before any put, the consent reads back as off.
        assertFalse(smsEnabled());

        // The consent goes through NXPPolicyManager directly, not through NPAccount.
        NXToyResult put = answer(a -> NXPPolicyManager.getInstance().putPhoneNumberPolicy("01012345678", a::set));
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), put.errorCode);
        assertTrue(smsEnabled());
    }

    @Test
    public void fundsSettlementNoticeShowsTheItemAndItsConfirmationReachesTheListener() throws Exception {
        // The funds-settlement policy is offered with term 7 as its extra argument.
        terms.term(7, "Payment terms", 0).offerPolicy(TermsServerStub.POLICY_FUNDS_SETTLEMENT, "Funds settlement", 7);
        // An error code of 0 is the success code expected from the guest login.
        assertEquals(0, signIn().errorCode);
        // Storing the birth month "199001" in advance makes showSettlementFund skip straight to
        // the item-confirm dialog, unlike the next test, which has no stored value.
        answer(a -> NXPPolicyManager.getInstance().putFundsSettlementPolicy(activity, "199001", a::set));

        AtomicReference<NXToyResult> result = new AtomicReference<>();
        // This overload also takes a product id, "group-1", which is echoed back in the result.
        account.showSettlementFund(activity, "100 gems", "$0.99", "group-1", result::set);
        Dialog dialog = Await.dialog(activity, "NPFundsSettlementItemConfirmDialog");
        assertEquals("100 gems", ((TextView) dialog.findViewById(R.id.tvItemName)).getText().toString());
        assertEquals("$0.99", ((TextView) dialog.findViewById(R.id.tvItemPrice)).getText().toString());

        dialog.findViewById(R.id.btnConfirm).performClick();
        // The listener's result carries the item name and product id of the confirmed item.
        NXToyFundsSettlementPolicyResult confirmed = (NXToyFundsSettlementPolicyResult) Await.until(result::get);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), confirmed.errorCode);
        assertEquals("100 gems", confirmed.result.itemName);
        assertEquals("group-1", confirmed.result.productId);
    }

    @Test
    public void fundsSettlementAsksABirthMonthFirstAndStoresIt() throws Exception {
        // No term is linked here and no birth month is stored, so the flow must ask for one first.
        terms.offerPolicy(TermsServerStub.POLICY_FUNDS_SETTLEMENT, "Funds settlement");
        signIn();
        long npsn = NXToySessionManager.getInstance().getSession().getNpsn();

        AtomicReference<NXToyResult> result = new AtomicReference<>();
        account.showSettlementFund(activity, "100 gems", "$0.99", result::set);
        Dialog dialog = Await.dialog(activity, "NPFundsSettlementDialog");
        // Confirm stays disabled until a birth month is picked.
        assertFalse(dialog.findViewById(R.id.btnConfirm).isEnabled());
        // Clicking the field opens the year and month pickers inside the same dialog.
        dialog.findViewById(R.id.etBirthDay).performClick();
        ((NumberPicker) dialog.findViewById(R.id.number_pciker_year)).setValue(1990);
        ((NumberPicker) dialog.findViewById(R.id.number_pciker_month)).setValue(1);
        dialog.findViewById(R.id.number_picker_ok_btn).performClick();
        // Year 1990 and month 1 are shown as "1990/01".
        assertEquals("1990/01", ((TextView) dialog.findViewById(R.id.etBirthDay)).getText().toString());
        dialog.findViewById(R.id.btnConfirm).performClick();
        // Confirm asks once more, and btnYes accepts, which leads on to the item-confirm dialog.
        dialog.findViewById(R.id.btnYes).performClick();

        Await.dialog(activity, "NPFundsSettlementItemConfirmDialog").findViewById(R.id.btnConfirm).performClick();
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), Await.until(result::get).errorCode);
        // The stored value drops the slash, so the displayed "1990/01" is saved as "199001".
        assertEquals("199001", terms.policyValue(npsn, TermsServerStub.POLICY_FUNDS_SETTLEMENT));
    }
}
