/*
 * Stand-in (stubs/) for the Samsung IAP library, which no registry serves: the members that
 * BillingSamsungStoreManager and the Samsung vendor classes call, working on DeviceStore.
 */
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;

import com.callalin.stub.billing.DeviceStore;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnIapBindListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client to the device store. Payment pays only what the test allowed, and answers a user
 * cancel (code 1) otherwise; a call before binding answers -1000.
 */
public class IapHelper {
    private static final int ERROR_NONE = 0;
    private static final int ERROR_USER_CANCEL = 1;
    private static final int ERROR_NOT_BOUND = -1000;
    private static final int ERROR_ITEM_NOT_OWNED = -1005;
    private static final String ITEM_TYPE = "item";

    private static IapHelper instance;
    private volatile boolean bound;
    private HelperDefine.OperationMode mode;

    private IapHelper() {
    }

    public static synchronized IapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IapHelper();
        }
        return instance;
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
        // Stored but read nowhere in this stub, so test and production answer alike; in Samsung's
        // library test mode buys without charging.
        this.mode = mode;
    }

    public void bindIapService(final OnIapBindListener listener) {
        bound = true;
        DeviceStore.answer(() -> listener.onBindIapFinished(ERROR_NONE));
    }

    public void dispose() {
        bound = false;
    }

    private static ErrorVo error(int code, String message) {
        return new ErrorVo(code, message);
    }

    public void getProductsDetails(String itemIds, final OnGetProductsDetailsListener listener) {
        final ArrayList<ProductVo> products = new ArrayList<>();
        for (DeviceStore.Product product : DeviceStore.products(Arrays.asList(itemIds.split(",")))) {
            products.add(toVo(ProductVo::new, "mItemId", product.id, "mItemName", product.title, "mItemDesc", product.title,
                    "mItemPrice", product.priceMicros / 1e6, "mCurrencyCode", product.currency, "mType", ITEM_TYPE,
                    "mItemPriceString", String.format(Locale.US, "%s %.2f", product.currency, product.priceMicros / 1e6)));
        }
        final boolean ready = bound;
        DeviceStore.answer(() -> listener.onGetProducts(ready ? error(ERROR_NONE, "") : error(ERROR_NOT_BOUND, "not bound"), products));
    }

    /**
     * showSuccessDialog is ignored and no payment screen opens, where Samsung's library shows its
     * payment screen and, when asked, a success dialog.
     */
    public void startPayment(String itemId, String passThroughParam, boolean showSuccessDialog, final OnPaymentListener listener) {
        final DeviceStore.Purchase purchase = bound ? DeviceStore.buy(itemId, passThroughParam, null, null) : null;
        final boolean ready = bound;
        DeviceStore.answer(() -> {
            if (!ready) {
                listener.onPayment(error(ERROR_NOT_BOUND, "not bound"), null);
            } else if (purchase == null || purchase.state != DeviceStore.PAID) {
                listener.onPayment(error(ERROR_USER_CANCEL, "canceled"), null);
            } else {
                listener.onPayment(error(ERROR_NONE, ""), toVo(PurchaseVo::new, purchaseFields(purchase, false)));
            }
        });
    }

    public void getOwnedList(String productType, final OnGetOwnedListListener listener) {
        final ArrayList<OwnedProductVo> owned = new ArrayList<>();
        for (DeviceStore.Purchase purchase : DeviceStore.owned()) {
            if (purchase.state == DeviceStore.PAID) {
                owned.add(toVo(OwnedProductVo::new, purchaseFields(purchase, true)));
            }
        }
        DeviceStore.answer(() -> listener.onGetOwnedProducts(error(ERROR_NONE, ""), owned));
    }

    public void consumePurchasedItems(String purchaseIds, final OnConsumePurchasedItemsListener listener) {
        final ArrayList<ConsumeVo> consumed = new ArrayList<>();
        for (String purchaseId : purchaseIds.split(",")) {
            if (DeviceStore.consume(purchaseId)) {
                consumed.add(toVo(ConsumeVo::new, "mPurchaseId", purchaseId));
            }
        }
        DeviceStore.answer(() -> listener.onConsumePurchasedItems(
                consumed.isEmpty() ? error(ERROR_ITEM_NOT_OWNED, "not owned") : error(ERROR_NONE, ""), consumed));
    }

    private static Object[] purchaseFields(DeviceStore.Purchase purchase, boolean owned) {
        return new Object[]{"mItemId", purchase.productId, "mPurchaseId", purchase.orderId, "mPassThroughParam", purchase.payload,
                "mPurchaseDate", purchase.time, "mType", ITEM_TYPE, "mConsumableYN", owned};
    }

    private interface VoFactory<T> {
        T create(String json) throws JSONException;
    }

    /** A value of the store made from its fields, given as name, value, name, value... */
    private static <T> T toVo(VoFactory<T> factory, Object... fields) {
        try {
            JSONObject json = new JSONObject();
            for (int i = 0; i < fields.length; i += 2) {
                json.putOpt((String) fields[i], fields[i + 1]);
            }
            return factory.create(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
