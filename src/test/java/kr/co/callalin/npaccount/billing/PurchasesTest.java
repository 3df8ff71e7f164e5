/*
 * Exercises NPAccount's billing calls and the Eve web store against an SdkServerStub with a
 * StoreServerStub and an AuthServerStub on it, and DeviceStore for the store on the device. setUp
 * registers one product, gem100, on both sides, gives Eve the server's URL as its domain, sets the
 * store vendor in the config, clears any cached vendor and signs in as a guest. Each test sets up
 * the device store's answer (pay, payPending, buyOutside) before the SDK call. It then checks the
 * transaction state, the server's stamp for it and what the device still owns.
 */
package kr.co.callalin.npaccount.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.host.Await;
import com.callalin.host.GuestSignIn;
import com.callalin.host.HostGameActivity;
import com.callalin.npaccount.R;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.stub.billing.DeviceStore;
import com.callalin.stub.server.AuthServerStub;
import com.callalin.stub.server.SdkServerStub;
import com.callalin.stub.server.SdkServerStubConfig;
import com.callalin.stub.server.StoreServerStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult;
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult;
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingProduct;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction;
import kr.co.callalin.npaccount.eve.NXPEveInfo;
import kr.co.callalin.toy.android.ui.board.NXPEveDialog;
import kr.co.callalin.toy.android.web.jsinterface.NXPEveInterface;

/**
 * Purchases and the Eve store from NPAccount as a game makes them, signed in as a guest,
 * on the device store and the store server stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
    /**
     * The one product registered with DeviceStore and sold by StoreServerStub; any other id, such
     * as unknown, is listed as invalid.
     */
    private static final String GEMS = "gem100";

    private SdkServerStub server;
    private StoreServerStub store;
    private AuthServerStub accounts;
    private HostGameActivity activity;
    private NPAccount account;

    @Before
    public void setUp() throws Exception {
        server = new SdkServerStub();
        // Both stubs are built on server before it starts.
        store = new StoreServerStub(server);
        accounts = new AuthServerStub(server);
        server.start();
        // DeviceStore is static, so whatever an earlier test left in it is cleared.
        DeviceStore.reset();
        DeviceStore.addProduct(GEMS, "100 gems", 1_100_000_000L, "KRW");
        store.sell(GEMS);
        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        // Eve's domain is this server's URL, so the Eve page loads from server.url().
        accounts.enterFields(serviceId).put("eve", new JSONObject().put("domain", server.url()));
        // GOOGLE selects the store vendor; forgetVendor right after drops any vendor VendorHolder
        // cached under an earlier config, so this one gets picked.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new SdkServerStubConfig(server, "GOOGLE"));
        forgetVendor();
        activity = Robolectric.buildActivity(HostGameActivity.class).setup().get();
        account = NPAccount.getInstance(activity);
        // Every test starts signed in as a guest; nothingIsBoughtWithoutASignedInUser signs out
        // first.
        GuestSignIn.signIn(accounts, account, activity);
    }

    @After
    public void tearDown() throws Exception {
        // The store is disposed first, then the main looper is drained while the server is still
        // running.
        NexonStore.dispose();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        forgetVendor();
    }

    /** The store vendor is picked once from the config in use: a test that set another leaves its own. */
    private static void forgetVendor() throws Exception {
        // Clears the static instance field by reflection; the null target is how Field.set writes
        // a static field.
        Field vendor = VendorHolder.class.getDeclaredField("instance");
        vendor.setAccessible(true);
        vendor.set(null, null);
    }

    /**
     * Pays for one product and returns the single transaction in the answer, whatever state it
     * ended in.
     */
    private NXToyBillingTransaction pay(String productId) throws InterruptedException {
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        account.billingPayment(new NXPPaymentInfo(productId), activity, answer::set);
        return only(Await.until(answer::get));
    }

    private static NXToyBillingTransaction only(NXToyResult result) {
        List<NXToyBillingTransaction> transactions = ((NXToyBillingResult) result).result.billingTransactions;
        // The message carries errorCode and errorDetail so a failed payment shows why; a null list
        // counts as zero and fails here, before get(0).
        assertEquals(result.errorCode + " " + result.errorDetail, 1, transactions == null ? 0 : transactions.size());
        return transactions.get(0);
    }

    /**
     * Each test here makes one payment attempt and expects the store server to hold exactly one
     * stamp for it.
     */
    private StoreServerStub.Stamp onlyStamp() {
        List<StoreServerStub.Stamp> stamps = store.stamps();
        assertEquals(1, stamps.size());
        return stamps.get(0);
    }

    @Test
    public void productsAreListedAndAPaidPurchaseGoesThroughToFinished() throws Exception {
        AtomicReference<NXToyResult> products = new AtomicReference<>();
        // Asking for GEMS and an unknown id lists both, GEMS with valid 1 and the unknown id with
        // valid 0.
        account.billingRequestProducts(Arrays.asList(GEMS, "unknown"), products::set);
        List<NXToyBillingProduct> listed = ((NXToyRequestProductsResult) Await.until(products::get)).result.products;
        assertEquals(2, listed.size());
        for (NXToyBillingProduct product : listed) {
            assertEquals(GEMS.equals(product.productId) ? 1 : 0, product.valid);
        }

        AtomicReference<NXToyBillingCheckPurchasableItemResult> purchasable = new AtomicReference<>();
        // The id is padded with spaces and is still found purchasable.
        account.checkPurchasableItem(" " + GEMS + " ", purchasable::set);
        assertTrue(Await.until(purchasable::get).result.item.isPurchasable);

        // Queues a successful device payment for GEMS; without one the device store answers with a
        // user cancel, as the next test shows.
        DeviceStore.pay(GEMS);
        NXToyBillingTransaction paid = pay(GEMS);
        assertEquals(NXToyBillingTransaction.State.PaymentCompleted, paid.state);
        StoreServerStub.Stamp stamp = onlyStamp();
        // The stamp's userId is the session's npsn as a decimal string, and its token comes back
        // as the transaction's stampToken.
        assertEquals(String.valueOf(NXToySessionManager.getInstance().getSession().getNpsn()), stamp.userId);
        assertEquals(stamp.token, paid.stampToken);

        AtomicReference<NXToyResult> finished = new AtomicReference<>();
        // Finishing by stamp token moves the transaction to Finished and the stamp to FINISHED.
        account.billingFinishForServerless(paid.stampToken, finished::set);
        assertEquals(0, Await.until(finished::get).errorCode);
        assertEquals(NXToyBillingTransaction.State.Finished, only(finished.get()).state);
        assertEquals(StoreServerStub.FINISHED, stamp.status);
    }

    @Test
    public void unpaidPurchaseEndsCancelledWithNothingFinished() throws Exception {
        // No payment is queued, so the device store answers with a user cancel, the stamp ends
        // CANCELED and nothing is left owned.
        NXToyBillingTransaction canceled = pay(GEMS);

        assertEquals(NXToyBillingTransaction.State.Canceled, canceled.state);
        assertEquals(Constants.ErrorCode.BillingVendorPurchaseUserCancel.getValue(), canceled.error.code);
        assertEquals(StoreServerStub.CANCELED, onlyStamp().status);
        assertTrue(DeviceStore.owned().isEmpty());
    }

    @Test
    public void nothingIsBoughtWithoutASignedInUser() throws Exception {
        // After signing out, payment fails with TOYSERVER_AUTH_NOT_VALID before any stamp is
        // issued or item bought, even though a payment is queued.
        AtomicReference<NXToyResult> logout = new AtomicReference<>();
        account.logout(logout::set);
        Await.until(logout::get);
        DeviceStore.pay(GEMS);

        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        account.billingPayment(new NXPPaymentInfo(GEMS), activity, answer::set);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), Await.until(answer::get).errorCode);
        assertTrue(store.stamps().isEmpty());
        assertTrue(DeviceStore.owned().isEmpty());
    }

    @Test
    public void restoreCompletesAPurchaseLeftOpen() throws Exception {
        // payPending leaves the purchase pending, so pay reports Failed while the stamp stays
        // ISSUED.
        DeviceStore.payPending(GEMS);
        assertEquals(NXToyBillingTransaction.State.Failed, pay(GEMS).state);
        StoreServerStub.Stamp stamp = onlyStamp();
        assertEquals(StoreServerStub.ISSUED, stamp.status);

        // settlePending completes the device payment, and billingRestore then delivers it against
        // that same stamp, leaving it CONSUMED.
        DeviceStore.settlePending();
        AtomicReference<NXToyResult> restored = new AtomicReference<>();
        account.billingRestore(new NXPRestoreInfo(), false, activity, restored::set);
        NXToyBillingTransaction delivered = only(Await.until(restored::get));
        assertEquals(NXToyBillingTransaction.State.PaymentCompleted, delivered.state);
        assertEquals(stamp.id, delivered.stampId);
        assertEquals(StoreServerStub.CONSUMED, stamp.status);
    }

    /** The web view of the Eve page that opens on the placement. */
    private WebView showEve() {
        return showEve(new NXPEveInfo.Builder("spring", "hero1").build());
    }

    /**
     * Shows the Eve dialog, idles the main looper so its fragment is added, and returns the first
     * child of its webViewContainer as the WebView.
     */
    private WebView showEve(NXPEveInfo info) {
        account.showEve(activity, info, result -> { });
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getFragmentManager().findFragmentByTag("NXPEveDialog");
        assertTrue(shown instanceof NXPEveDialog);
        ViewGroup container = ((NXPEveDialog) shown).getDialog().findViewById(R.id.webViewContainer);
        return (WebView) container.getChildAt(0);
    }

    @Test
    public void eveOpensOnItsPlacementAndItsPageBuysThroughTheStore() throws Exception {
        WebView webView = showEve();
        // The page URL is server.url() followed by /eve/ui/placements/, the placement name spring
        // and /index.html.
        assertEquals(server.url() + "/eve/ui/placements/spring/index.html", shadowOf(webView).getLastLoadedUrl());

        DeviceStore.pay(GEMS);
        // The page's JavaScript interface is registered as Eve; calling billingPayment on it with
        // the callback name bought acts as the page would.
        NXPEveInterface page = (NXPEveInterface) shadowOf(webView).getJavascriptInterface("Eve");
        page.billingPayment(GEMS, "bought");
        // The answer arrives as evaluated JavaScript calling bought with transaction JSON that
        // carries the stamp token.
        String script = Await.until(() -> shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(script, script.startsWith("javascript:bought('"));
        assertTrue(script, script.contains("\"stampToken\":\"" + onlyStamp().token + "\""));
        assertEquals(StoreServerStub.CONSUMED, onlyStamp().status);
    }

    @Test
    public void theEvePageReadsItsUserInfoWithItsOptionalInfoAsJson() throws Exception {
        WebView webView = showEve(new NXPEveInfo.Builder("spring", "hero1").setOptionalInfo(new JSONObject().put("event", "spring")).build());
        NXPEveInterface page = (NXPEveInterface) shadowOf(webView).getJavascriptInterface("Eve");
        // getUserInfo answers by calling info with the user info as a quoted JavaScript string.
        page.getUserInfo("info");
        String script = Await.until(() -> shadowOf(webView).getLastEvaluatedJavascript());
        // the page gets the text between the quotes as JavaScript reads that literal
        String literal = script.substring("javascript:info('".length(), script.length() - "');".length()).replaceAll("\\\\(.)", "$1");
        // optional holds the optional info as a JSON string, so it is parsed a second time to read
        // event.
        assertEquals("spring", new JSONObject(new JSONObject(literal).getString("optional")).getString("event"));
    }

    @Test
    public void anEvePurchaseOfAnItemStillOwnedGoesThroughTheRestore() throws Exception {
        // The first purchase is left pending and then settled, so GEMS stays owned and unconsumed
        // on the device.
        DeviceStore.payPending(GEMS);
        pay(GEMS); // left pending on the device
        DeviceStore.settlePending(); // paid now, and still owned: not consumed
        WebView webView = showEve();

        NXPEveInterface page = (NXPEveInterface) shadowOf(webView).getJavascriptInterface("Eve");
        // An Eve purchase of the still-owned GEMS answers with the earlier stamp's token and
        // consumes it, leaving nothing owned.
        page.billingPayment(GEMS, "bought");
        String script = Await.until(() -> shadowOf(webView).getLastEvaluatedJavascript());
        StoreServerStub.Stamp owned = store.stamps().get(0);
        assertTrue(script, script.startsWith("javascript:bought('"));
        assertTrue(script, script.contains(owned.token));
        assertEquals(StoreServerStub.CONSUMED, owned.status);
        assertTrue(DeviceStore.owned().isEmpty());
    }

    @Test
    public void checkingAnItemAsTheFirstStoreCallAnswersForEachItem() throws Exception {
        AtomicReference<NXToyBillingCheckPurchasableItemResult> gems = new AtomicReference<>();
        // The check is the first store call here, and it initializes the store itself before
        // answering.
        account.checkPurchasableItem(GEMS, gems::set);
        assertTrue(Await.until(gems::get).result.item.isPurchasable);
        assertTrue(NexonStore.isInitialized()); // the check initialized the store first

        AtomicReference<NXToyBillingCheckPurchasableItemResult> unknown = new AtomicReference<>();
        // A second check on the now initialized store answers for its own item: unknown is not
        // purchasable.
        account.checkPurchasableItem("unknown", unknown::set);
        assertFalse(Await.until(unknown::get).result.item.isPurchasable);
    }

    @Test
    public void aPurchaseMadeOutsideTheAppIsObservedOnceAndRestored() throws Exception {
        AtomicInteger observed = new AtomicInteger();
        // Setting the observer leads to the store being initialized, and the test waits for that
        // before the outside purchase.
        account.setOutOfAppPurchasesObserver(observed::incrementAndGet);
        Await.until(() -> NexonStore.isInitialized() ? true : null);

        // buyOutside makes a purchase the SDK did not start; the observer fires, and the count
        // checked at the end is still 1 after the restore delivers it.
        DeviceStore.buyOutside(GEMS);
        Await.until(() -> observed.get() > 0 ? true : null);
        AtomicReference<NXToyResult> restored = new AtomicReference<>();
        account.billingRestore(new NXPRestoreInfo(), false, activity, restored::set);
        // The restore delivers the outside purchase against the single stamp and consumes it on
        // the device.
        NXToyBillingTransaction delivered = only(Await.until(restored::get));

        assertEquals(NXToyBillingTransaction.State.PaymentCompleted, delivered.state);
        assertEquals(GEMS, delivered.productId);
        assertEquals(onlyStamp().token, delivered.stampToken);
        assertTrue(DeviceStore.owned().isEmpty());
        assertEquals(1, observed.get());
    }
}
