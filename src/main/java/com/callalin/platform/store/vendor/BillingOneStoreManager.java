/*
 * Adapts PurchaseClient to the VendorInterface billing contract. It connects the client, checks
 * billing support, queries products and owned purchases, launches purchases and consumes them, and
 * turns every store outcome into a Constants.ErrorCode. Setup runs in a fixed order: manifest and
 * clientId checks, then a license key taken from Utility's cache or fetched once with
 * NXToyEnterRequest, then connect, then isBillingSupportedAsync. Only after that last step
 * succeeds does isReadyVendor return true; until then every other public method answers with
 * BillingIabNotInitializedError or an empty result. Store listener failures map the same way
 * throughout: IapResult codes go through convertVendorCodeToErrorCode, remote exceptions become
 * StoreInitializeFailError, security exceptions BillingSecurityError, and update-needed exceptions
 * StoreNeedToUpdateError.
 */
package com.callalin.platform.store.vendor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXApplicationUtil;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.request.NXToyEnterRequest;
import com.callalin.platform.store.billing.result.NXToyEnterResult;
import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.billing.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.internal.Utility;
import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * State lives in three mutable fields, purchaseClient, isBillingSupport and iabPurchaseCallback,
 * and each instance drives one store connection.
 */
public class BillingOneStoreManager implements VendorInterface {

    /**
     * Request code handed to launchPurchaseFlowAsync; handleActivityResult only passes results
     * carrying this value to the client, so the host activity must forward its activity result
     * with this code unchanged.
     */
    public static final int REQUEST_CODE_BILLING = 20248;
    /**
     * API version passed as the first argument to every PurchaseClient call, including the
     * billing-support check.
     */
    private static final int IAP_API_VERSION = 5;
    /**
     * Callback of the most recent purchaseProduct call; each new purchase overwrites it and it is
     * not cleared after a result, so purchaseFlowListener always reports to the latest caller.
     */
    VendorInterface.IABPurchaseCallback iabPurchaseCallback;
    /**
     * Created in initPurchaseClient and null until a license key is available, which isReadyVendor
     * treats as not ready.
     */
    private PurchaseClient purchaseClient;
    /**
     * Manifest meta-data key whose integer value must be greater than zero; initializeIAB treats
     * zero or less as missing and fails with StoreUserSettingError.
     */
    private final String ONE_STORE_API_VERSION_META_ATTRIBUTE = "iap:api_version";
    /**
     * Set true only by a successful isBillingSupportedAsync and set false by every failure
     * callback of that check; together with a non-null client it defines readiness.
     */
    private boolean isBillingSupport = false;
    /**
     * Maps a raw store result code to the billing layer's error enum; every onError path in this
     * class goes through it.
     */
    private Constants.ErrorCode.ConvertVendorCodeToErrorCode convertVendorCodeToErrorCode = new Constants.ErrorCode.ConvertVendorCodeToErrorCode() {
        @Override
        public Constants.ErrorCode convertCode(int vendorCode) {
            Constants.ErrorCode billingServiceError;

            // Looks up the IapResult constant for the raw code so the switch can match on it; any
            // code not listed below falls to BillingVendorError.
            IapResult result = IapResult.getResult(vendorCode);
            switch (result) {
                // Parsing failures, generic errors, undefined codes and billing-unavailable all
                // collapse into one undefined-vendor error.
                case IAP_ERROR_DATA_PARSING:
                case RESULT_ERROR:
                case IAP_ERROR_UNDEFINED_CODE:
                case RESULT_BILLING_UNAVAILABLE:
                    billingServiceError = Constants.ErrorCode.BillingVendorUndefinedError;
                    break;
                case RESULT_SERVICE_UNAVAILABLE:
                    billingServiceError = Constants.ErrorCode.BillingVendorServiceUnavailableError;
                    break;
                case RESULT_ITEM_UNAVAILABLE:
                    billingServiceError = Constants.ErrorCode.BillingVendorItemUnavailableError;
                    break;
                case RESULT_ITEM_NOT_OWNED:
                    billingServiceError = Constants.ErrorCode.BillingVendorItemNotOwned;
                    break;
                case RESULT_NEED_LOGIN:
                    billingServiceError = Constants.ErrorCode.StoreNeedToLogin;
                    break;
                // A failed payment result is reported as a payment-method error.
                case RESULT_FAIL: {
                    billingServiceError = Constants.ErrorCode.BillingVendorPaymentMethodError;
                    break;
                }
                case RESULT_USER_CANCELED:
                    billingServiceError = Constants.ErrorCode.BillingVendorPurchaseUserCancel;
                    break;
                // An item the user already owns maps to BillingItemNotVendorConsumedError rather
                // than to an ownership error.
                case RESULT_ITEM_ALREADY_OWNED:
                    billingServiceError = Constants.ErrorCode.BillingItemNotVendorConsumedError;
                    break;
                case RESULT_DEVELOPER_ERROR:
                    billingServiceError = Constants.ErrorCode.BillingVendorDeveloperError;
                    break;
                case IAP_ERROR_ILLEGAL_ARGUMENT:
                    billingServiceError = Constants.ErrorCode.BillingParameterInvalidError;
                    break;
                // The store's security result and a failed signature check both surface as the
                // same BillingSecurityError.
                case RESULT_SECURITY_ERROR:
                case IAP_ERROR_SIGNATURE_VERIFICATION:
                    billingServiceError = Constants.ErrorCode.BillingSecurityError;
                    break;
                default:
                    billingServiceError = Constants.ErrorCode.BillingVendorError;

                    break;
            }
            return billingServiceError;
        }
    };

    /**
     * Builds the client from the license key and connects. The clientId parameter here receives
     * the key, not the caller's clientId. On connect it chains into checkBillingSupportStatus,
     * which delivers the final result to callback.
     */
    private void initPurchaseClient(Context context, String clientId, @NonNull final IABInitCallback callback) {
        purchaseClient = new PurchaseClient(context, clientId);
        purchaseClient.connect(new PurchaseClient.ServiceConnectionListener() {
            @Override
            public void onConnected() {
                ToyLog.d("Service connected");
                checkBillingSupportStatus(callback);
            }

            @Override
            public void onDisconnected() {
                ToyLog.d("Service disconnected");
                Constants.ErrorCode code = Constants.ErrorCode.StoreInitializeFailError;
                callback.onFailedToRequest(code.getValue(), code.getMessage());
            }

            @Override
            public void onErrorNeedUpdateException() {
                ToyLog.d("connect onError");
                Constants.ErrorCode code = Constants.ErrorCode.StoreNeedToUpdateError;
                callback.onFailedToRequest(code.getValue(), code.getMessage());
            }
        });
    }

    @Override
    public void initializeIAB(Context context, String clientId, @NonNull final IABInitCallback callback) {
        // Already connected and billing-supported: succeed at once without reconnecting, so
        // repeated initialization calls do no work.
        if (isReadyVendor()) {
            callback.onSuccess();
            return;
        }
        ToyLog.d("one-store sdk version: [1.4.0]");
        ToyLog.d("Process initializeIAB, context:" + context + " clientId:" + clientId + " callback:" + callback);
        // The store's API version must be set in the manifest; a value of zero or less stops here
        // with StoreUserSettingError before any network or store call.
        if (NXApplicationUtil.getAppMetaDataTypeInteger(context, ONE_STORE_API_VERSION_META_ATTRIBUTE) <= 0) {
            ToyLog.d("[initialize failed]:Missing " + ONE_STORE_API_VERSION_META_ATTRIBUTE + " value in AndroidManifest.xml");
            Constants.ErrorCode code = Constants.ErrorCode.StoreUserSettingError;
            callback.onFailedToRequest(code.getValue(), code.getMessage());
            return;
        }
        // clientId is required on every call, including when a cached license key would make the
        // server request below unnecessary.
        if (Utility.isNullOrEmpty(clientId)) {
            ToyLog.d("Parameter is invalid. clientId:" + clientId);
            Constants.ErrorCode code = Constants.ErrorCode.StoreInitializeFailError;
            callback.onFailedToRequest(code.getValue(), code.getMessage());
            return;
        }

        // A license key saved by an earlier successful server request skips the NXToyEnterRequest
        // round trip.
        String savedKey = Utility.getOneStoreLicenseKey();
        if (Utility.isNotEmpty(savedKey)) {
            initPurchaseClient(context, savedKey, callback);
        } else {
            // With no cached key, the server is asked for this clientId's data, and the result's
            // public_key_data becomes the license key.
            NXToyEnterRequest classToyEnterRequestObject = new NXToyEnterRequest(clientId);
            NXToyRequestPostman.getInstance().postRequest(classToyEnterRequestObject, new NXToyRequestListener() {
                @Override
                public void onComplete(NXToyResult classToyResult) {
                    // Any non-SUCCESS code is converted with wrappingToyErrorToStoreErrorCode and
                    // passed on with the server's error text; nothing is cached in that case.
                    if (classToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        ToyLog.d("[initialize failed]:" + classToyResult.errorText);
                        callback.onFailedToRequest(Utility.wrappingToyErrorToStoreErrorCode(classToyResult.errorCode), classToyResult.errorText);
                    } else {
                        ToyLog.d("[initialize success]:" + classToyResult.errorText);
                        // The cast relies on a successful result for NXToyEnterRequest being an
                        // NXToyEnterResult.
                        NXToyEnterResult classToyEnterResult = (NXToyEnterResult) classToyResult;

                        // The key is cached before connecting, so a later initializeIAB reuses it
                        // even if this connection attempt fails.
                        Utility.setOneStoreLicenseKey(classToyEnterResult.public_key_data);
                        initPurchaseClient(context, ((NXToyEnterResult) classToyResult).public_key_data, callback);
                    }
                }
            });
        }
    }

    /**
     * Second stage of initialization, reached from onConnected; it sets isBillingSupport and
     * finishes the init callback.
     */
    private void checkBillingSupportStatus(@NonNull final IABInitCallback callback) {
        ToyLog.d("checkBillingSupportStatus()");
        // Without a client there is nothing to query, and this returns without calling callback.
        if (purchaseClient == null) {
            ToyLog.d("PurchaseClient is not initialized");
            return;
        }

        purchaseClient.isBillingSupportedAsync(IAP_API_VERSION, new PurchaseClient.BillingSupportedListener() {
            @Override
            public void onSuccess() {
                // Readiness becomes true here, after which isReadyVendor lets the other methods
                // use the client.
                isBillingSupport = true;
                callback.onSuccess();
            }

            @Override
            public void onError(IapResult iapResult) {
                isBillingSupport = false;
                // Example: a RESULT_SERVICE_UNAVAILABLE code converts to
                // BillingVendorServiceUnavailableError, and its value and message go to the
                // callback.
                Constants.ErrorCode errorCode = convertVendorCodeToErrorCode.convertCode(iapResult.getCode());
                callback.onFailedToRequest(errorCode.getValue(), errorCode.getMessage());
            }

            @Override
            public void onErrorRemoteException() {
                isBillingSupport = false;
                Constants.ErrorCode code = Constants.ErrorCode.StoreInitializeFailError;
                callback.onFailedToRequest(code.getValue(), code.getMessage());
            }

            @Override
            public void onErrorSecurityException() {
                isBillingSupport = false;
                Constants.ErrorCode code = Constants.ErrorCode.BillingSecurityError;
                callback.onFailedToRequest(code.getValue(), code.getMessage());
            }

            @Override
            public void onErrorNeedUpdateException() {
                isBillingSupport = false;
                Constants.ErrorCode code = Constants.ErrorCode.StoreNeedToUpdateError;
                callback.onFailedToRequest(code.getValue(), code.getMessage());
            }
        });
    }

    @Override
    public boolean isReadyVendor() {
        return purchaseClient != null &&
                isBillingSupport;
    }

    @Override
    public boolean isNotReadyVendor() {
        return !isReadyVendor();
    }

    @Override
    public void dispose() {
        ToyLog.d("[dispose]");
        if (isNotReadyVendor()) {
            ToyLog.d("PurchaseClient is not initialized");
            return;
        }
        purchaseClient.terminate();
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        ToyLog.d("[handleActivityResult] requestCode:" + requestCode + " resultCode:" + resultCode + " intent:" + data);
        if (isNotReadyVendor()) {
            return true;
        }

        if (requestCode == REQUEST_CODE_BILLING) {
            // On RESULT_OK the client parses the intent. If handlePurchaseData returns false, the
            // flow is reported as a user cancel, which convertVendorCodeToErrorCode turns into
            // BillingVendorPurchaseUserCancel for the pending purchase callback.
            if (resultCode == Activity.RESULT_OK) {
                if (purchaseClient.handlePurchaseData(data) == false) {
                    if (purchaseFlowListener != null) {
                        purchaseFlowListener.onError(IapResult.RESULT_USER_CANCELED);
                    }
                    ToyLog.d("onActivityResult handlePurchaseData false");
                }
            } else {
                // Any other result code, for example Activity.RESULT_CANCELED, is also reported as
                // a user cancel.
                if (purchaseFlowListener != null) {
                    purchaseFlowListener.onError(IapResult.RESULT_USER_CANCELED);
                }
                ToyLog.d("onActivityResult user canceled");
            }
        } else {
            ToyLog.e("In handleActivityResult, IAB not initialized");
        }
        return true;
    }

    @Override
    public void requestProductDetails(@NonNull List<String> skuList, @NonNull final IABProductDetailsCallback callback) {
        ToyLog.d("[requestProductDetails] productIds" + skuList + " callback:" + callback);
        if (isNotReadyVendor()) {
            callback.onResult(new ArrayList<ProductInterface>(), Constants.ErrorCode.BillingIabNotInitializedError);
            return;
        }

        // An empty id list fails with BillingParameterInvalidError before any store call.
        if (skuList.isEmpty()) {
            callback.onResult(new ArrayList<ProductInterface>(), Constants.ErrorCode.BillingParameterInvalidError);
            return;
        }

        try {
            // Only in-app products are queried, and the caller's list is copied into a new
            // ArrayList for the call.
            purchaseClient.queryProductsAsync(IAP_API_VERSION, new ArrayList<String>(skuList), IapEnum.ProductType.IN_APP.getType(), new PurchaseClient.QueryProductsListener() {
                @Override
                public void onSuccess(List<ProductDetail> list) {
                    ToyLog.d("queryProductsAsync result list count:" + list.size());
                    // Each ProductDetail is wrapped in OneStoreProductDetails in the order the
                    // store returned them. Ids the store did not return are simply absent, still
                    // with a null error.
                    ArrayList<ProductInterface> products = new ArrayList<ProductInterface>();
                    for (int i = 0; i < list.size(); i++) {
                        ProductInterface item = new OneStoreProductDetails(list.get(i));
                        products.add(item);
                    }
                    callback.onResult(products, null);
                }

                @Override
                public void onError(final IapResult result) {
                    Constants.ErrorCode code = convertVendorCodeToErrorCode.convertCode(result.getCode());
                    callback.onResult(new ArrayList<ProductInterface>(), code);
                }

                @Override
                public void onErrorRemoteException() {
                    callback.onResult(new ArrayList<ProductInterface>(), Constants.ErrorCode.StoreInitializeFailError);
                }

                @Override
                public void onErrorSecurityException() {
                    callback.onResult(new ArrayList<ProductInterface>(), Constants.ErrorCode.BillingSecurityError);
                }

                @Override
                public void onErrorNeedUpdateException() {
                    callback.onResult(new ArrayList<ProductInterface>(), Constants.ErrorCode.StoreNeedToUpdateError);
                }
            });
        } catch (Exception e) {
            // A synchronous exception from the query call is reported as UnknownError with an
            // empty list.
            ToyLog.e("In requestProductDetails, exception:" + e.toString());
            callback.onResult(new ArrayList<ProductInterface>(), Constants.ErrorCode.UnknownError);
        }
    }

    @Override
    public void purchaseProduct(@NonNull Activity activity, @NonNull String productId, String developerPayload, String gameUserId, @NonNull IABPurchaseCallback iabPurchaseCallback) {
        ToyLog.d("[purchaseProduct] productId:" + productId + " payload:" + developerPayload + " activity:" + activity + " callback:" + iabPurchaseCallback);
        if (isNotReadyVendor()) {
            iabPurchaseCallback.onFailed(Constants.ErrorCode.BillingIabNotInitializedError);
            return;
        }

        // An empty productId fails with BillingParameterInvalidError before the callback is
        // stored.
        if (productId.isEmpty()) {
            iabPurchaseCallback.onFailed(Constants.ErrorCode.BillingParameterInvalidError);
            return;
        }
        try {
            // The callback is stored before launching so the shared listener has a target; an
            // exception during launch reports UnknownError directly to this callback.
            this.iabPurchaseCallback = iabPurchaseCallback;
            purchaseClient.launchPurchaseFlowAsync(IAP_API_VERSION, activity, REQUEST_CODE_BILLING, productId, "", IapEnum.ProductType.IN_APP.getType(), developerPayload, gameUserId, true, purchaseFlowListener);
        } catch (Exception e) {
            ToyLog.e("In purchaseProduct exception:" + e.toString());
            iabPurchaseCallback.onFailed(Constants.ErrorCode.UnknownError);
        }
    }

    @Override
    public void checkPurchasableProduct(@NonNull String productId, @NonNull final IABPurchasableProductCallback callback) {
        ToyLog.d("[checkPurchasableProduct] productId:" + productId + " callback:" + callback);
        if (isNotReadyVendor()) {
            callback.onResult(null, Constants.ErrorCode.BillingIabNotInitializedError);
            return;
        }

        if (Utility.isNullOrEmpty(productId)) {
            ToyLog.d("In checkPurchasableProduct, productId parameter is invalid. productId:" + productId);
            callback.onResult(null, Constants.ErrorCode.BillingParameterInvalidError);
            return;
        }

        try {
            ArrayList<String> skuList = new ArrayList<String>();
            skuList.add(productId);
            purchaseClient.queryProductsAsync(IAP_API_VERSION, skuList, IapEnum.ProductType.IN_APP.getType(), new PurchaseClient.QueryProductsListener() {
                @Override
                public void onSuccess(List<ProductDetail> result) {
                    // The store's list is searched for an exact id match. If none matches, for
                    // instance when the returned list is empty, the result is
                    // BillingVendorItemUnavailableError.
                    for (int i = 0; i < result.size(); i++) {
                        ProductInterface product = new OneStoreProductDetails(result.get(i));
                        if (productId.equals(product.getProductId())) {
                            callback.onResult(product, null);
                            return;
                        }
                    }
                    Constants.ErrorCode error = Constants.ErrorCode.BillingVendorItemUnavailableError;
                    callback.onResult(null, error);
                }

                @Override
                public void onError(final IapResult result) {
                    Constants.ErrorCode error = convertVendorCodeToErrorCode.convertCode(result.getCode());
                    callback.onResult(null, error);
                }

                @Override
                public void onErrorRemoteException() {
                    Constants.ErrorCode code = Constants.ErrorCode.StoreInitializeFailError;
                    callback.onResult(null, code);
                }

                @Override
                public void onErrorSecurityException() {
                    Constants.ErrorCode code = Constants.ErrorCode.BillingSecurityError;
                    callback.onResult(null, code);
                }

                @Override
                public void onErrorNeedUpdateException() {
                    Constants.ErrorCode code = Constants.ErrorCode.StoreNeedToUpdateError;
                    callback.onResult(null, code);
                }
            });
        } catch (Exception e) {
            ToyLog.e("In checkPurchasableProduct, exception:" + e.toString());
            callback.onResult(null, Constants.ErrorCode.UnknownError);
        }
    }

    @Override
    public void consumeProduct(@NonNull String productId, @Nullable final IABConsumeCallback callback) {
        ToyLog.d("[consumeProduct] productId:" + productId + " callback:" + callback);
        if (isNotReadyVendor()) {
            if (callback != null) {
                callback.onFailed(Constants.ErrorCode.BillingIabNotInitializedError);
            }
            return;
        }

        if (Utility.isNullOrEmpty(productId)) {
            if (callback != null) {
                callback.onFailed(Constants.ErrorCode.BillingParameterInvalidError);
            }
            return;
        }
        try {
            // The store's consume call needs the PurchaseData object, so owned purchases are
            // listed first to find it.
            purchaseClient.queryPurchasesAsync(IAP_API_VERSION, IapEnum.ProductType.IN_APP.getType(), new PurchaseClient.QueryPurchaseListener() {
                @Override
                public void onSuccess(List<PurchaseData> purchaseDataList, String paramString) {
                    // A null or empty list of owned purchases means the item is not owned and is
                    // reported as BillingVendorItemNotOwned.
                    if (Utility.isNullOrEmpty(purchaseDataList)) {
                        if (callback != null) {
                            callback.onFailed(Constants.ErrorCode.BillingVendorItemNotOwned);
                        }
                        return;
                    }
                    ToyLog.d("In consumeProduct, list size:" + purchaseDataList.size());
                    // Only the first purchase whose product id matches is consumed; the loop
                    // returns as soon as it hands off to vendorConsume.
                    for (PurchaseData purchase : purchaseDataList) {
                        if (productId.equals(purchase.getProductId())) {
                            ToyLog.d("In consumeProduct, consumeProductId:" + productId + ", purchase:" + purchase.toString());
                            vendorConsume(purchase, callback);
                            return;
                        }
                    }
                    // No match in a non-empty list is also reported as BillingVendorItemNotOwned,
                    // for example when the item was consumed earlier.
                    ToyLog.d("In consumeProduct, purchase object not exist. Already consumed. consumeProductId:" + productId);
                    if (callback != null) {
                        callback.onFailed(Constants.ErrorCode.BillingVendorItemNotOwned);
                    }
                }

                @Override
                public void onError(final IapResult result) {
                    if (callback != null) {
                        Constants.ErrorCode error = convertVendorCodeToErrorCode.convertCode(result.getCode());
                        callback.onFailed(error);
                    }
                }

                @Override
                public void onErrorRemoteException() {
                    if (callback != null) {
                        callback.onFailed(Constants.ErrorCode.StoreInitializeFailError);
                    }
                }

                @Override
                public void onErrorSecurityException() {
                    if (callback != null) {
                        callback.onFailed(Constants.ErrorCode.BillingSecurityError);
                    }
                }

                @Override
                public void onErrorNeedUpdateException() {
                    if (callback != null) {
                        Constants.ErrorCode code = Constants.ErrorCode.StoreNeedToUpdateError;
                        callback.onFailed(code);
                    }
                }
            });
        } catch (Exception e) {
            ToyLog.e("in consumeProduct, failed to queryPurchasesAsync. exception:" + e.toString());
            if (callback != null) {
                callback.onFailed(Constants.ErrorCode.UnknownError);
            }
        }
    }

    /**
     * Consumes one purchase and reports to callback; called only from consumeProduct after a
     * matching purchase is found.
     */
    private void vendorConsume(@NonNull final PurchaseData purchase, @Nullable final IABConsumeCallback callback) {
        try {
            purchaseClient.consumeAsync(IAP_API_VERSION, purchase, new PurchaseClient.ConsumeListener() {
                @Override
                public void onSuccess(PurchaseData purchase) {
                    ToyLog.d("consume finished");
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(final IapResult result) {
                    if (callback != null) {
                        Constants.ErrorCode error = convertVendorCodeToErrorCode.convertCode(result.getCode());
                        callback.onFailed(error);
                    }
                }

                @Override
                public void onErrorRemoteException() {
                    if (callback != null) {
                        callback.onFailed(Constants.ErrorCode.StoreInitializeFailError);
                    }
                }

                @Override
                public void onErrorSecurityException() {
                    if (callback != null) {
                        callback.onFailed(Constants.ErrorCode.BillingSecurityError);
                    }
                }

                @Override
                public void onErrorNeedUpdateException() {
                    if (callback != null) {
                        Constants.ErrorCode code = Constants.ErrorCode.StoreNeedToUpdateError;
                        callback.onFailed(code);
                    }
                }
            });
        } catch (Exception e) {
            ToyLog.e("Error consuming purchase:" + purchase + " exception:" + e.toString());
            if (callback != null) {
                callback.onFailed(Constants.ErrorCode.UnknownError);
            }
        }
    }

    // The stamp id is the first comma-separated field of the developer payload.
    @Override
    public String getStampIdFromDeveloperPayload(String developerPayload) {
        // A null payload yields null. An empty payload yields an empty string, because split on an
        // empty string returns one empty element. For "abc,def" the result is "abc", and a payload
        // without a comma is returned whole.
        if (developerPayload == null) {
            return null;
        }

        String stampId;
        try {
            stampId = developerPayload.split(",")[0];
        } catch (Exception e) {
            ToyLog.d("In getStampIdFromDeveloperPayload, exception:" + e.toString());
            stampId = "";
        }

        return stampId;
    }

    @Override
    public boolean isPromotionPurchase(@NonNull PurchaseInterface purchase) {
        String parsedStampId = getStampIdFromDeveloperPayload(purchase.getDeveloperPayload());
        ToyLog.d("In isPromotionPurchase, parsed stampId:" + parsedStampId);

        return Utility.isNullOrEmpty(parsedStampId);
    }

    @Override
    public void queryPurchases(@NonNull final IABQueryPurchasesCallback callback) {
        ToyLog.d("[queryPurchases] callback:" + callback);
        if (isNotReadyVendor()) {
            callback.onResult(new ArrayList<PurchaseInterface>());
            return;
        }

        try {
            purchaseClient.queryPurchasesAsync(IAP_API_VERSION, IapEnum.ProductType.IN_APP.getType(), new PurchaseClient.QueryPurchaseListener() {
                @Override
                public void onSuccess(List<PurchaseData> purchaseDataList, String paramString) {
                    ArrayList<PurchaseInterface> purchases = new ArrayList<>();

                    for (PurchaseData purchase : purchaseDataList) {
                        ToyLog.d("queryPurchases payment:" + purchase.toString());
                        PurchaseInterface oneStorePurchase;
                        // A purchase that OneStorePurchase cannot wrap is logged and skipped, so
                        // the returned list may be shorter than the store's.
                        try {
                            oneStorePurchase = new OneStorePurchase(purchase);
                        } catch (Exception e) {
                            ToyLog.d("In QueryPurchases, JsonException e:" + e.toString());
                            continue;
                        }
                        purchases.add(oneStorePurchase);
                    }
                    callback.onResult(purchases);
                }

                @Override
                public void onError(final IapResult result) {
                    callback.onResult(new ArrayList<PurchaseInterface>());
                }

                @Override
                public void onErrorRemoteException() {
                    callback.onResult(new ArrayList<PurchaseInterface>());
                }

                @Override
                public void onErrorSecurityException() {
                    callback.onResult(new ArrayList<PurchaseInterface>());
                }

                @Override
                public void onErrorNeedUpdateException() {
                    callback.onResult(new ArrayList<PurchaseInterface>());
                }
            });
        } catch (Exception e) {
            ToyLog.e("In OneStore, failed to queryPurchasesAsync. exception:" + e.toString());
            callback.onResult(new ArrayList<PurchaseInterface>());
        }
    }

    @Override
    public String getStoreType() {
        return "one";
    }

    /**
     * Shared listener for every purchase flow. It reports to whichever callback
     * iabPurchaseCallback holds when the result arrives, and drops the result if none was ever
     * set.
     */
    private PurchaseClient.PurchaseFlowListener purchaseFlowListener = new PurchaseClient.PurchaseFlowListener() {
        @Override
        public void onSuccess(PurchaseData purchaseData) {
            try {
                // Wrapping the raw purchase can throw, and that case is reported as
                // InternalParseError instead of success.
                OneStorePurchase purchase = new OneStorePurchase(purchaseData);
                if (iabPurchaseCallback != null) {
                    iabPurchaseCallback.onSuccess(purchase);
                }
            } catch (Exception e) {
                if (iabPurchaseCallback != null) {
                    iabPurchaseCallback.onFailed(Constants.ErrorCode.InternalParseError);
                }
            }
        }

        @Override
        public void onError(IapResult result) {
            if (iabPurchaseCallback != null) {
                Constants.ErrorCode error = convertVendorCodeToErrorCode.convertCode(result.getCode());
                iabPurchaseCallback.onFailed(error);
            }
        }

        @Override
        public void onErrorRemoteException() {
            if (iabPurchaseCallback != null) {
                iabPurchaseCallback.onFailed(Constants.ErrorCode.StoreInitializeFailError);
            }
        }

        @Override
        public void onErrorSecurityException() {
            if (iabPurchaseCallback != null) {
                iabPurchaseCallback.onFailed(Constants.ErrorCode.BillingSecurityError);
            }
        }

        @Override
        public void onErrorNeedUpdateException() {
            if (iabPurchaseCallback != null) {
                Constants.ErrorCode code = Constants.ErrorCode.StoreNeedToUpdateError;
                iabPurchaseCallback.onFailed(code);
            }
        }
    };
}
