/*
 * Adapts the Samsung in-app purchase helper to the platform's vendor billing interface, turning
 * each request into an asynchronous helper call whose listener answers through the caller's
 * callback. initializeIAB has to run first: it creates and binds the shared iapHelper field,
 * isReadyVendor treats a non-null helper as ready, and dispose releases and clears it. Owned-list
 * queries, payments, consumption and purchasability checks wrap Samsung value objects in the
 * store's own purchase and product types. Vendor error codes pass through
 * convertVendorCodeToErrorCode before reaching a callback, except in queryPurchases, which reports
 * failure as an empty list. Developer payloads are read as base64-encoded JSON carrying a
 * stamp_id.
 */
package com.callalin.platform.store.vendor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.billing.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.internal.Utility;
import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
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
import java.util.List;

import org.json.JSONObject;

public class BillingSamsungStoreManager implements VendorInterface {
    /**
     * Single shared helper; null means not initialized. initializeIAB sets it, dispose clears it,
     * and the readiness checks test only this field.
     */
    private IapHelper iapHelper;
    private final String SAMSUNG_CUSTOM_PERMISSION = "com.samsung.android.iap.permission.BILLING";
    /**
     * purchaseProduct can recover this value from a -1002 error string, and convertCode maps it
     * together with -1003 to BillingItemNotVendorConsumedError.
     */
    private static final int ERROR_CANNOT_PURCHASE_CONSUMED_ITEM = 9010;

    /**
     * Static, so every instance applies the same mode to the helper on each initialization.
     */
    private static HelperDefine.OperationMode IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    @Override
    public void dispose() {
        ToyLog.d("[dispose]");
        // The helper is dereferenced without a null check, so dispose must follow an initializeIAB
        // call that assigned the field.
        iapHelper.dispose();
        iapHelper = null;
    }

    @Override
    public String getStoreType() {
        return "sgs";
    }

    @Override
    public void initializeIAB(Context context, String developerId, @NonNull final IABInitCallback callback) {
        // Readiness means only that the helper field is set, so a repeat call reports success at
        // once without binding again.
        if (isReadyVendor()) {
            callback.onSuccess();
            return;
        }

        ToyLog.d("samsung-store sdk version: [1.4.0]");
        ToyLog.d("Process initializeIAB, context:" + context + " clientId:" + developerId + " callback:" + callback);
        //Set store mode
        iapHelper = IapHelper.getInstance(context);
        // The mode is applied before bindIapService is called, so the bind runs with it already
        // set.
        iapHelper.setOperationMode(IAP_MODE);
        try {
            // IAP Helper Call
            iapHelper.bindIapService(new OnIapBindListener() {
                @Override
                public void onBindIapFinished(int resultCode) {
                    // Runs asynchronously, after initializeIAB has returned. Zero is success; any
                    // other code goes through convertCode, e.g. -1000 becomes
                    // BillingIabNotInitializedError and an unlisted code becomes
                    // BillingVendorError.
                    if (resultCode == 0) {
                        callback.onSuccess();
                        ToyLog.d("[initialize success]:" + resultCode);
                    } else {
                        Constants.ErrorCode error = convertVendorCodeToErrorCode.convertCode(resultCode);
                        callback.onFailedToRequest(error.getValue(), error.getMessage());
                        ToyLog.d("[initialize failed]:" + error.getMessage());
                    }
                }
            });
        } catch (SecurityException securityException) {
            // Releases and nulls the helper that was just created, so isReadyVendor turns false
            // and a later initializeIAB tries binding again instead of short-circuiting.
            dispose();
            Constants.ErrorCode error = Constants.ErrorCode.StoreUserSettingError;
            callback.onFailedToRequest(error.getValue(), error.getMessage());
            ToyLog.d("[initialize failed]:" + error.getMessage() + ". Missing \"" + SAMSUNG_CUSTOM_PERMISSION + "\" uses-permission in AndroidManifest.xml");
        }
    }

    @Override
    public boolean isReadyVendor() {
        return iapHelper != null;
    }

    @Override
    public boolean isNotReadyVendor() {
        return !isReadyVendor();
    }

    @Override
    public void queryPurchases(@NonNull final IABQueryPurchasesCallback callback) {
        // There is no readiness check here, so the helper field must already be set by
        // initializeIAB before this is called.
        ToyLog.d("[queryPurchases] callback:" + callback);

        // Try to query owned list
        iapHelper.getOwnedList("item", new OnGetOwnedListListener() {
            @Override
            public void onGetOwnedProducts(ErrorVo error, ArrayList<OwnedProductVo> list) {
                if (error != null && error.getErrorCode() != 0) {
                    ToyLog.e("In queryPurchases error, errorText :" + error.getErrorString());

                    // Failures are reported as an empty list with no error code, so the caller
                    // sees the same result as having no purchases.
                    callback.onResult(new ArrayList<PurchaseInterface>());
                    return;
                }

                List<PurchaseInterface> purchaseList = new ArrayList<>();
                // The list is taken to be non-null whenever no error is reported. Only consumable
                // owned products are kept; e.g. one consumable and one non-consumable entry yield
                // a single SamsungStoreOwnedPurchase.
                for (int index = 0; index < list.size(); index++) {
                    OwnedProductVo ownedProduct = list.get(index);
                    if (ownedProduct.getIsConsumable()) {
                        purchaseList.add(new SamsungStoreOwnedPurchase(ownedProduct));
                    }
                }
                callback.onResult(purchaseList);
            }
        });
    }
    @Override
    public void requestProductDetails(@NonNull final List<String> productIds, @NonNull final IABProductDetailsCallback callback) {
        ToyLog.d("[requestProductDetails] productIds" + productIds + " callback:" + callback);

        // Validation parameters
        if (Utility.isNullOrEmpty(productIds)) {
            ToyLog.e("In requestProductDetails, productIds parameter is invalid");
            callback.onResult(new ArrayList<ProductInterface>(),
                    Constants.ErrorCode.BillingParameterInvalidError);
            return;
        }

        // Joins the ids into one comma-separated string for the helper. For ["a","b"] the builder
        // holds "a,b," with length 4, and deleting index 3 to 4 leaves "a,b". The validation above
        // guarantees at least one id, so len is never zero here.
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < productIds.size(); index++) {
            sb.append(productIds.get(index)).append(',');
        }
        int len = sb.length();
        sb.delete(len - 1, len);

        // Try to get product details
        iapHelper.getProductsDetails(sb.toString(), new OnGetProductsDetailsListener() {
            @Override
            public void onGetProducts(ErrorVo error, ArrayList<ProductVo> list) {
                // The null-list check runs before the error check, so a failure that also returns
                // no list reports (null, null) rather than a converted code.
                if (list == null) {
                    ToyLog.e("In requestProductDetails, productList is null");
                    callback.onResult(null, null);
                    return;
                }

                if (error != null && error.getErrorCode() != 0) {
                    ToyLog.e("In requestProductDetails error, errorText :" + error.getErrorString());
                    int errCode = error.getErrorCode();
                    Constants.ErrorCode code = convertVendorCodeToErrorCode.convertCode(errCode);
                    callback.onResult(null, code);
                    return;
                }

                List<ProductInterface> productList = new ArrayList<>();
                for (ProductVo productVo :
                        list) {
                    // Keeps only products whose id was requested. Requested ids the helper did not
                    // return are simply absent from the result, with no error.
                    if (productIds.contains(productVo.getItemId())) {
                        productList.add(new SamsungStoreProductDetails(productVo));
                    }
                }
                callback.onResult(productList, null);
            }
        });
    }

    @Override
    public void purchaseProduct(@NonNull Activity activity, @NonNull String productId, String developerPayload,
                                String quoteStringToken, @NonNull final IABPurchaseCallback callback) {
        ToyLog.d("[purchaseProduct] productId:" + productId + " payload:" + developerPayload + " activity:" + activity + " callback:" + callback);
        // The readiness check comes before validation, so an uninitialized vendor reports
        // BillingIabNotInitializedError even for an empty productId.
        if (isNotReadyVendor()) {
            callback.onFailed(Constants.ErrorCode.BillingIabNotInitializedError);
            return;
        }

        // Validation parameters
        if (Utility.isNullOrEmpty(productId)) {
            ToyLog.d("PurchaseProduct parameter is invalid.");
            callback.onFailed(Constants.ErrorCode.BillingParameterInvalidError);
            return;
        }

        // Try to start payment intent
        iapHelper.startPayment(productId, developerPayload, true, new OnPaymentListener() {
            @Override
            public void onPayment(ErrorVo error, PurchaseVo result) {
                if (error != null && error.getErrorCode() != 0) {
                    ToyLog.e("In purchaseProduct error, errorText :" + error.getErrorString());
                    int errCode = error.getErrorCode();

                    // A -1002 error may carry vendor code 9010 (item cannot be purchased) in its error string
                    if (errCode == -1002) {
                        String cannotPurchaseErrorCode = String.valueOf(ERROR_CANNOT_PURCHASE_CONSUMED_ITEM);
                        if (error.getErrorString().contains(cannotPurchaseErrorCode)) {
                            errCode = ERROR_CANNOT_PURCHASE_CONSUMED_ITEM;
                        }
                    }

                    Constants.ErrorCode code = convertVendorCodeToErrorCode.convertCode(errCode);
                    callback.onFailed(code);
                    return;
                }

                // A reply with neither an error code nor a purchase is reported as user
                // cancellation.
                if (result == null) {
                    // 구매 취소
                    callback.onFailed(Constants.ErrorCode.BillingVendorPurchaseUserCancel);
                    return;
                }

                // Success hands the caller a SamsungStorePurchase wrapping the raw PurchaseVo.
                callback.onSuccess(new SamsungStorePurchase(result));
            }
        });
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false: payment results arrive through OnPaymentListener, so no activity result is
        // consumed by this vendor.
        return false;
    }

    @Override
    public void consumeProduct(@NonNull String purchaseToken, @Nullable final IABConsumeCallback callback) {
        ToyLog.d("[consumeProduct] purchaseId:" + purchaseToken + " callback:" + callback);

        if (isNotReadyVendor()) {
            if (callback != null)
                callback.onFailed(Constants.ErrorCode.BillingIabNotInitializedError);
            return;
        }

        // Validation parameters
        if (purchaseToken.isEmpty()) {
            if (callback != null)
                callback.onFailed(Constants.ErrorCode.BillingParameterInvalidError);
            return;
        }

        // Try to consume purchase
        iapHelper.consumePurchasedItems(purchaseToken, new OnConsumePurchasedItemsListener() {
            @Override
            public void onConsumePurchasedItems(ErrorVo error, ArrayList<ConsumeVo> consumeList) {
                if (error != null && error.getErrorCode() != 0) {
                    ToyLog.e("Error consuming purchase error, errorText :" + error.getErrorString());

                    if (callback != null) {
                        int errCode = error.getErrorCode();
                        Constants.ErrorCode code = convertVendorCodeToErrorCode.convertCode(errCode);
                        callback.onFailed(code);
                    }
                    return;
                }

                // With no error but nothing consumed, the item is taken as already consumed or
                // never owned and reported as BillingVendorItemNotOwned.
                if (consumeList == null || consumeList.size() == 0) {
                    ToyLog.d("In consumeProduct, purchase object not exist. Already consumed");

                    if (callback != null)
                        callback.onFailed(Constants.ErrorCode.BillingVendorItemNotOwned);
                    return;
                } else {
                    ToyLog.d("In consumeProduct, consumePurchasedItems :" + consumeList.toString());
                }

                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void checkPurchasableProduct(@NonNull final String productId,
                                        @NonNull final IABPurchasableProductCallback callback) {
        ToyLog.d("[checkPurchasableProduct] productId:" + productId + " callback:" + callback);

        if (isNotReadyVendor()) {
            callback.onResult(null, Constants.ErrorCode.BillingIabNotInitializedError);
            return;
        }

        // Validation parameters
        if (Utility.isNullOrEmpty(productId)) {
            ToyLog.d("In checkPurchasableProduct, productId parameter is invalid. productId:" + productId);
            callback.onResult(null, Constants.ErrorCode.BillingParameterInvalidError);
            return;
        }

        // Asks for details of the single product id only; the reply may still hold several
        // entries, which the loop below filters.
        iapHelper.getProductsDetails(productId, new OnGetProductsDetailsListener() {
            @Override
            public void onGetProducts(ErrorVo error, ArrayList<ProductVo> list) {
                if (error != null && error.getErrorCode() != 0) {
                    int errCode = error.getErrorCode();
                    ToyLog.e("In checkPurchasableProduct error, errorText :" + error.getErrorString());
                    Constants.ErrorCode code = convertVendorCodeToErrorCode.convertCode(errCode);
                    callback.onResult(null, code);
                    return;
                }

                // The list is taken to be non-null when no error is reported. The first entry
                // whose id equals productId is returned; if none matches, the result is
                // BillingVendorItemUnavailableError.
                for (ProductVo productVo : list) {
                    SamsungStoreProductDetails product = new SamsungStoreProductDetails(productVo);
                    if (productId.equals(product.getProductId())) {
                        callback.onResult(product, null);
                        return;
                    }
                }
                callback.onResult(null, Constants.ErrorCode.BillingVendorItemUnavailableError);
            }
        });
    }

    @Override
    public boolean isPromotionPurchase(@NonNull PurchaseInterface purchase) {
        String stampId = getStampIdFromDeveloperPayload(purchase.getDeveloperPayload());
        ToyLog.d("In isPromotionPurchase, parsed stampId:" + stampId);
        // Returns true when no stamp id can be read, i.e. the payload is null, not decodable, not
        // JSON, lacks stamp_id, or holds an empty value.
        return Utility.isNullOrEmpty(stampId);
    }

    @Override
    public String getStampIdFromDeveloperPayload(String developerPayload) {
        if (developerPayload == null) {
            return null;
        }

        try {
            String decodedString = Utility.base64DecodeStr(developerPayload);
            JSONObject decodedJSON = new JSONObject(decodedString);
            return decodedJSON.getString("stamp_id");
        } catch (Exception e) {
            ToyLog.e("In getStampIdFromDeveloperPayload, exception:" + e.toString());
        }
        return null;
    }

    // Maps Samsung IAP result codes to platform error codes
    private Constants.ErrorCode.ConvertVendorCodeToErrorCode convertVendorCodeToErrorCode = new Constants.ErrorCode.ConvertVendorCodeToErrorCode() {
        @Override
        public Constants.ErrorCode convertCode(int vendorCode) {
            // Several vendor codes share a target, e.g. -1009, -1006 and -1002 all map to
            // BillingVendorServiceUnavailableError. Any code not listed, positive or negative,
            // falls to BillingVendorError.
            switch (vendorCode) {
                case -1003:
                case ERROR_CANNOT_PURCHASE_CONSUMED_ITEM:
                    return Constants.ErrorCode.BillingItemNotVendorConsumedError;
                case -1002:
                    return Constants.ErrorCode.BillingVendorServiceUnavailableError;
                case -1000:
                    return Constants.ErrorCode.BillingIabNotInitializedError;
                case 1:
                    return Constants.ErrorCode.BillingVendorPurchaseUserCancel;
                case 2:
                    return Constants.ErrorCode.BillingVendorUnavailableError;
                case -1013:
                case -1012:
                case -1007:
                    return Constants.ErrorCode.StoreNotSupportCountry;
                case -1011:
                case -1010:
                case -1008:
                    return Constants.ErrorCode.NetworkError;
                case -1009:
                case -1006:
                    return Constants.ErrorCode.BillingVendorServiceUnavailableError;
                case -1005:
                    return Constants.ErrorCode.BillingVendorItemUnavailableError;
                default:
                    return Constants.ErrorCode.BillingVendorError;
            }
        }
    };
}
