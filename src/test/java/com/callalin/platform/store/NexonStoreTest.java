/*
 * Tests in-app purchases through NexonStore and Billing against an SDK server stub, a store server
 * stub built on it, and the DeviceStore stub for the device side. setUp starts the server, resets
 * DeviceStore, and offers gem100 both on the device and for sale on the store server. Each test
 * calls initialize with a store type, which decides the vendor. Payments go through pay, finish
 * and restore, whose callbacks are awaited, and the results are checked against the stamps the
 * store server keeps. A stamp's status moves from ISSUED to CONSUMED to FINISHED, or to CANCELED.
 */
package com.callalin.platform.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.host.Await;
import com.callalin.platform.store.billing.Billing;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.PaymentInfo;
import com.callalin.platform.store.billing.Product;
import com.callalin.platform.store.billing.RestoreInfo;
import com.callalin.platform.store.billing.Transaction;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.stub.billing.DeviceStore;
import com.callalin.stub.server.SdkServerStub;
import com.callalin.stub.server.SdkServerStubConfig;
import com.callalin.stub.server.StoreServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A purchase through NexonStore and Billing as the SDK's billing (NXPBilling) calls them, against
 * the device store and store server stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class NexonStoreTest {
    /**
     * User id sent with every payment. The store server records it on the stamp.
     */
    private static final String USER = "1001";
    private static final String GEMS = "gem100";

    private SdkServerStub server;
    private StoreServerStub store;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new SdkServerStub();
        store = new StoreServerStub(server);
        server.start();
        DeviceStore.reset();
        // The price is in micros: 1_100_000_000 micros is 1100 KRW.
        DeviceStore.addProduct(GEMS, "100 gems", 1_100_000_000L, "KRW");
        // Only gem100 is sold here. gem500 in serverErrorStopsTheOrderWithItsCode is added only to
        // the device store, and its order fails without a stamp.
        store.sell(GEMS);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Idling after dispose runs anything posted to the main looper while the server is still
        // up.
        NexonStore.dispose();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // Clears the static vendor instance so the next test's initialize chooses its vendor
        // again.
        setVendorHolder(null);
    }

    /**
     * Resets VendorHolder's private static field named instance by reflection; if the field is
     * renamed, this throws NoSuchFieldException.
     */
    private static void setVendorHolder(Object value) throws Exception {
        Field instance = VendorHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, value);
    }

    /** Points the SDK at the stand-in server with the store type, and initializes the store. */
    private void initialize(String storeType) throws Exception {
        // The store type given to the config decides the vendor; the tests use GOOGLE, ONE and
        // SAMSUNG.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new SdkServerStubConfig(server, storeType));
        // Reset again just before initialize, so a vendor cached under another store type is not
        // reused.
        setVendorHolder(null);
        AtomicReference<Object> done = new AtomicReference<>();
        NexonStore.initialize(NXPApplicationConfigManager.getInstance().getClientId(), activity,
                error -> done.set(error == null ? "ok" : error));
        assertEquals("ok", await(done));
    }

    private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        // Waits for the callback to fill the reference, then returns the value.
        return Await.until(answer::get);
    }

    private Transaction pay(String productId) throws InterruptedException {
        AtomicReference<Transaction> answer = new AtomicReference<>();
        Billing.requestPayment(new PaymentInfo(productId).setUserId(USER), activity, answer::set);
        return await(answer);
    }

    private Transaction finish(String token) throws InterruptedException {
        AtomicReference<Transaction> answer = new AtomicReference<>();
        Billing.finish(token, answer::set);
        return await(answer);
    }

    private StoreServerStub.Stamp onlyStamp() {
        // Asserts the store server holds exactly one stamp and returns it.
        List<StoreServerStub.Stamp> stamps = store.stamps();
        assertEquals(1, stamps.size());
        return stamps.get(0);
    }

    @Test
    public void paidGooglePlayPurchaseIsIssuedBoughtConsumedAndFinished() throws Exception {
        initialize("GOOGLE");

        AtomicReference<List<Product>> products = new AtomicReference<>();
        // "unknown" is not offered by the device store, yet it still comes back in the list, as an
        // invalid product with price 0.
        Billing.requestProducts(Arrays.asList(GEMS, "unknown"), (list, error) -> products.set(list));
        for (Product product : await(products)) {
            assertEquals(GEMS.equals(product.getProductId()), product.isValid());
            assertEquals(GEMS.equals(product.getProductId()) ? 1_100_000_000L : 0L, product.getPriceAmountMicros());
        }
        // Checked after the loop so that an empty list cannot pass unnoticed.
        assertEquals(2, products.get().size());

        // Marks the next gem100 purchase on the device as paid. Without this the purchase ends
        // canceled, as the next test shows.
        DeviceStore.pay(GEMS);
        Transaction paid = pay(GEMS);
        assertNull(paid.getError());
        assertEquals(Transaction.State.PaymentCompleted, paid.getState());
        // The order produced one stamp, which carries the user and the token that the transaction
        // reports.
        StoreServerStub.Stamp stamp = onlyStamp();
        assertEquals(stamp.id, paid.getStampId());
        assertEquals(USER, stamp.userId);
        // CONSUMED and an empty owned list mean the device purchase was consumed before the
        // callback arrived.
        assertEquals(StoreServerStub.CONSUMED, stamp.status);
        assertEquals(stamp.token, paid.getStampToken());
        assertTrue(DeviceStore.owned().isEmpty());

        // finish takes the stamp token and moves that same stamp to FINISHED.
        Transaction finished = finish(paid.getStampToken());
        assertNull(finished.getError());
        assertEquals(Transaction.State.Finished, finished.getState());
        assertEquals(StoreServerStub.FINISHED, stamp.status);
    }

    @Test
    public void unpaidPurchaseIsCanceledAndItsStampWithIt() throws Exception {
        initialize("GOOGLE");

        // DeviceStore.pay is not called, so the device purchase ends as a user cancel.
        Transaction canceled = pay(GEMS);
        assertEquals(Transaction.State.Canceled, canceled.getState());
        assertEquals(Constants.ErrorCode.BillingVendorPurchaseUserCancel.getValue(), canceled.getError().getCode());
        // A canceled purchase gets no token, and its issued stamp is marked CANCELED.
        assertNull(canceled.getStampToken());
        assertEquals(StoreServerStub.CANCELED, onlyStamp().status);
        assertTrue(DeviceStore.owned().isEmpty());
    }

    @Test
    public void serverErrorStopsTheOrderWithItsCode() throws Exception {
        initialize("GOOGLE");
        // gem500 is on the device and paid, but the store server does not sell it.
        DeviceStore.addProduct("gem500", "500 gems", 5_000_000_000L, "KRW");
        DeviceStore.pay("gem500");

        Transaction failed = pay("gem500");
        assertEquals(Transaction.State.Failed, failed.getState());
        // The order fails with the server's code 28001 before any stamp exists, and nothing stays
        // owned.
        assertEquals(28001, failed.getError().getCode());
        assertTrue(store.stamps().isEmpty());
        assertTrue(DeviceStore.owned().isEmpty());

        // A token the server never issued makes finish fail with 24706.
        Transaction unknownToken = finish("no-such-token");
        assertEquals(Transaction.State.Failed, unknownToken.getState());
        assertEquals(24706, unknownToken.getError().getCode());
    }

    @Test
    public void purchaseLeftOpenIsCompletedByRestore() throws Exception {
        initialize("GOOGLE");
        // The device purchase stays pending, so the payment fails with the pending-transaction
        // code and the stamp stays ISSUED.
        DeviceStore.payPending(GEMS);

        Transaction pending = pay(GEMS);
        assertEquals(Transaction.State.Failed, pending.getState());
        assertEquals(Constants.ErrorCode.BillingVendorPurchasePendingTransaction.getValue(), pending.getError().getCode());
        StoreServerStub.Stamp stamp = onlyStamp();
        assertEquals(StoreServerStub.ISSUED, stamp.status);

        // Once the purchase is settled, restore completes it with the original stamp, not a new
        // one, and consumes it on the device.
        DeviceStore.settlePending();
        AtomicReference<List<Transaction>> restored = new AtomicReference<>();
        Billing.restore(activity, new RestoreInfo(USER), false, null, restored::set);
        assertEquals(1, await(restored).size());
        Transaction delivered = restored.get().get(0);
        assertEquals(Transaction.State.PaymentCompleted, delivered.getState());
        assertEquals(stamp.id, delivered.getStampId());
        assertEquals(StoreServerStub.CONSUMED, stamp.status);
        assertEquals(stamp.token, delivered.getStampToken());
        assertTrue(DeviceStore.owned().isEmpty());

        // The restored transaction finishes the same way as one paid directly.
        assertEquals(Transaction.State.Finished, finish(delivered.getStampToken()).getState());
        assertEquals(StoreServerStub.FINISHED, stamp.status);
    }

    @Test
    public void oneStorePurchaseIsPaidAndConsumed() throws Exception {
        initialize("ONE");
        // The market type reported after initialize follows the store type string given to the
        // config.
        assertEquals(NexonStore.MARKET_TYPE_ONE_STORE, NexonStore.getMarketType());
        DeviceStore.pay(GEMS);

        Transaction paid = pay(GEMS);
        assertNull(paid.getError());
        assertEquals(Transaction.State.PaymentCompleted, paid.getState());
        assertEquals(StoreServerStub.CONSUMED, onlyStamp().status);
        assertTrue(DeviceStore.owned().isEmpty());
    }

    @Test
    public void samsungPurchaseIsPaidAndConsumed() throws Exception {
        initialize("SAMSUNG");
        assertEquals(NexonStore.MARKET_TYPE_SAMSUNG_STORE, NexonStore.getMarketType());
        DeviceStore.pay(GEMS);

        Transaction paid = pay(GEMS);
        assertNull(paid.getError());
        assertEquals(Transaction.State.PaymentCompleted, paid.getState());
        assertEquals(StoreServerStub.CONSUMED, onlyStamp().status);
        assertTrue(DeviceStore.owned().isEmpty());
    }
}
