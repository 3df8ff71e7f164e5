package com.callalin.platform.store.billing;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.Constants.ErrorCode;
import com.callalin.platform.store.billing.request.NXToyCheckCountryRequest;
import com.callalin.platform.store.billing.result.NXToyCheckCountryResult;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.billing.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.internal.LoadingProgressBar;
import com.callalin.platform.store.internal.Utility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is the entry point for billing.
 */

public class Billing {
    /**
     * The callback interface to receive finish (consume) result
     */
    public interface FinishCallback {
        /**
         * You should check transaction's error
         * @param transaction transaction
         */
        void onFinished(@NonNull final Transaction transaction);
    }

    /**
     * The callback interface to receive result of requestProducts() method
     */
    public interface RequestProductsCallback {
        /**
         * You should check product's error
         * @param products products
         * @param error Error
         */
        void onRequestProductsCompleted(List<Product> products, Error error);
    }

    /**
     * The callback interface to receive payment result
     */
    public interface RequestPaymentCallback {
        /**
         * This method is called when the payment process is completed.
         * You should check transaction's error
         * @param transaction transaction
         */
        void onRequestPaymentCompleted(Transaction transaction);
    }

    /**
     * The callback interface to receive the restored purchase history
     */
    public interface RestoreCallback {
        /**
         * You can retrieve the restored purchase information
         * @param transactionList transaction list
         */
        void onRestored(List<Transaction> transactionList);
    }

    /**
     * The callback interface to receive result of checkPurchasableItem() method
     */
    public interface CheckPurchasableItemCallback {
        /**
         * You can retrieve the StoreItem
         * You should check StoreItem's error
         * @param item StoreItem
         * @param error Error
         */
        void onCompleted(StoreItem item, Error error);
    }

    /**
     * This method checks whether the given item is purchasable.
     * @param clientId      first request parameter
     * @param country       second request parameter
     * @param itemCode      item code
     * @param callback      CheckPurchasableItemCallback
     */
    public static void checkPurchasableItem(@NonNull String clientId, @NonNull String country, @NonNull final String itemCode, @NonNull final CheckPurchasableItemCallback callback) {
        NXToyCheckCountryRequest request = new NXToyCheckCountryRequest(clientId, country, itemCode);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // Any code other than SUCCESS is reported as an error with a null item, and the
                // result is not cast.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    Error error = Error.createError(result.errorCode, result.errorText, result.errorDetail);
                    callback.onCompleted(null, error);
                    return;
                }

                // The cast is only reached on success, when the postman returns the result type of
                // this request.
                NXToyCheckCountryResult checkCountryResult = (NXToyCheckCountryResult) result;
                StoreItem item = new StoreItem(itemCode, checkCountryResult.is_purchasable);
                callback.onCompleted(item, null);
            }
        });
    }

    /**
     * This method is to check whether serverless transaction state is consumed or not.
     * The corresponding serverless transaction data is consumed after the service logic is executed on the server.
     *
     * @param token         transaction token
     * @param callback      FinishCallback
     */
    public static void finish(String token, @NonNull final FinishCallback callback) {
        // A finish always starts from the Verified state as an in-app product, with the token as
        // its stamp token.
        Transaction transaction = new Transaction(Transaction.State.Verified);
        transaction.setProductType(Transaction.Type.Inapp)
                .setStampToken(token);

        // An empty or null token fails at once without contacting the server; the progress bar is
        // dismissed in case a serverless payment left it showing.
        if (Utility.isNullOrEmpty(token)) {
            LoadingProgressBar.dismiss();
            transaction.setError(Error.createError(ErrorCode.BillingParameterInvalidError));
            callback.onFinished(transaction);
        } else {
            Order order = new Order(transaction);
            order.process(new Order.ProcessCallback() {
                @Override
                public void onCompleted(Transaction transaction) {
                    LoadingProgressBar.dismiss();
                    callback.onFinished(transaction);
                }
            });
        }
    }

    /**
     * This method Notify Result of startIntentSenderForResult()
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data intent
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        VendorInterface vendorInterface = VendorHolder.get();
        vendorInterface.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * This method is to request payment to appstore from client.
     * The method will be deprecated in future.
     * Use requestPayment(PaymentInfo paymentInfo, Activity a, RequestPaymentCallback callback)
     * @param productId productId
     * @param userId userId
     * @param meta meta
     * @param activity activity
     * @param callback callback
     */
    @Deprecated
    public static void requestPayment(String productId, String userId, JSONObject meta, Activity activity, final RequestPaymentCallback callback) {
        requestPayment(productId, userId, meta, null, activity, callback);
    }

    /**
     * This method is to request products and get lists of products information
     * @param productIds productIds
     * @param callback callback
     */
    public static void requestProducts(@NonNull final List<String> productIds, @NonNull final RequestProductsCallback callback) {
        final List<String> identifierProductIds = new ArrayList<>();
        if (!Utility.isNullOrEmpty(productIds)) {
            // Duplicates are removed before trimming, so ids differing only in surrounding spaces
            // can still both be sent; order of the input list is not kept.
            Set<String> tempSet = new HashSet<>(productIds);
            for (String productId : tempSet) {
                productId = productId.trim();
                // Blank ids after trimming are dropped, so an all-blank list requests an empty
                // set.
                if (Utility.isNotEmpty(productId)) {
                    identifierProductIds.add(productId);
                }
            }
        }
        VendorInterface vendor = VendorHolder.get();
        vendor.requestProductDetails(identifierProductIds, new VendorInterface.IABProductDetailsCallback() {
            @Override
            public void onResult(final List<ProductInterface> productDetailsListFromVendor, final ErrorCode errorCode) {
                final List<Product> result = new ArrayList<>();

                final Error error;
                // On a vendor error the result list is empty and no placeholder products are
                // added.
                if (null != errorCode) {
                    ToyLog.e("in requestProducts, error:" + errorCode);
                    error = Error.createError(errorCode);
                } else {
                    List<String> productIdList = new ArrayList<>(identifierProductIds);
                    for (ProductInterface productDetails : productDetailsListFromVendor) {
                        result.add(new Product(productDetails));
                        // Ids the vendor returned are removed so that only the unknown ones get
                        // placeholder products below.
                        productIdList.remove(productDetails.getProductId());
                    }

                    /* add product which is not found */
                    for (String productId : productIdList) {
                        // Each requested id missing from the vendor reply still appears, built
                        // from its id alone.
                        result.add(new Product(productId));
                    }
                    error = null;
                }

                callback.onRequestProductsCompleted(result, error);
            }
        });
    }

    /**
     * This method is to restore receipt for in-app purchased items.
     * You need to restore items after reinstalling your application.
     * @param activity activity
     * @param restoreInfo RestoreInfo
     * @param showLoading showLoading
     * @param filterProductIdSet filterProductIds
     * @param callback RestoreCallback
     */
    public static void restore(final Activity activity, @NonNull final RestoreInfo restoreInfo, boolean showLoading, @Nullable final Set<String> filterProductIdSet, @NonNull final RestoreCallback callback) {
        if (showLoading) {
            LoadingProgressBar.show(activity);
        }

        // In-app results come first, then subscriptions, because the second restore starts only
        // inside the first callback.
        final List<Transaction> transactionList = new LinkedList<>();

        /* in-app restore */
        Restore.restore(restoreInfo, filterProductIdSet, new Restore.RestoreCallback() {
            @Override
            public void onRestored(final List<Transaction> restoredInapps) {
                transactionList.addAll(restoredInapps);

                /* restore subscription */
                Restore.restoreSubscriptions(restoreInfo, filterProductIdSet, new Restore.RestoreCallback() {
                    @Override
                    public void onRestored(final List<Transaction> restoredSubscriptions) {
                        // The progress bar is dismissed even if showLoading was false.
                        LoadingProgressBar.dismiss();
                        transactionList.addAll(restoredSubscriptions);

                        callback.onRestored(transactionList);
                    }
                });
            }
        });
    }

    /**
     * This method is to test whether payments are simulated in the store client.
     * @param activity activity
     * @param productId productId
     * @param isPromo requestPayment with simulation
     * @param callback callback
     */
    public static void simulatePayment(Activity activity, String productId, boolean isPromo, @NonNull RequestPaymentCallback callback) {
        String encryptedUserId = null;

        if (isPromo) {
            NXCrypto crypto = new NXCrypto();
            // Promo simulation sends this fixed id, encrypted and hex encoded, as the user id to
            // the vendor.
            String userId = "store.billing.simulate.promo";
            byte[] encrypted = crypto.encrypt(userId.getBytes(), NXToyCryptoType.COMMON, 0L);
            encryptedUserId = NXByteUtil.bytesToHexString(encrypted);
        }
        simulatePayment(activity, productId, encryptedUserId, callback);
    }

    /**
     * Refer to requestPayment(PaymentInfo paymentInfo, Activity activity, RequestPaymentCallback callback)
     * The method will be deprecated in future.
     * @param productId productId
     * @param userId userId
     * @param meta meta
     * @param servicePayload servicePayload
     * @param activity activity
     * @param callback callback
     */
    @Deprecated
    public static void requestPayment(String productId, String userId, JSONObject meta, JSONObject servicePayload, Activity activity, final RequestPaymentCallback callback) {
        LoadingProgressBar.show(activity);

        Transaction transaction = new Transaction(Transaction.State.Initialized);
        transaction.setProductId(productId)
                .setUserId(userId)
                .setMeta(meta)
                .setServicePayload(servicePayload);

        Order order = new Order(transaction);
        order.setActivity(activity);

        order.process(new Order.ProcessCallback() {
            @Override
            public void onCompleted(Transaction transaction) {
                LoadingProgressBar.dismiss();
                // A null callback is allowed here, unlike the newer overload.
                if (null != callback)
                    callback.onRequestPaymentCompleted(transaction);
            }
        });
    }

    private static void simulatePayment(Activity activity, String productId, String userId, @NonNull final RequestPaymentCallback callback) {
        final VendorInterface vendorInterface = VendorHolder.get();

        final Transaction transaction = new Transaction(Transaction.State.Initialized);
        transaction.setProductId(productId);
        transaction.setProductType(Transaction.Type.Inapp);

        // Simulation works only with the Google store vendor; every other vendor fails at once
        // with a service unavailable error.
        if ( NexonStore.MARKET_TYPE_GOOGLE_STORE.equals(vendorInterface.getStoreType()) ) {
            vendorInterface.checkPurchasableProduct(productId, new VendorInterface.IABPurchasableProductCallback() {
                @Override
                public void onResult(ProductInterface productDetails, ErrorCode errorCode) {
                    if (null != errorCode) {
                        transaction.setError(Error.createError(errorCode));
                        transaction.setState(Transaction.State.Failed);
                        callback.onRequestPaymentCompleted(transaction);
                        return;
                    }

                    if (null == productDetails) {
                        ToyLog.d("In OrderVendorCheckState, productDetails is null!!! internal logic error.");
                        transaction.setState(Transaction.State.Failed);
                        transaction.setError(Error.createError(ErrorCode.UnknownError));
                        callback.onRequestPaymentCompleted(transaction);
                        return;
                    }

                    // An empty offer token is passed, so no specific offer is selected.
                    String offerToken = "";

                    vendorInterface.purchaseProduct(activity, productId, offerToken, userId, new VendorInterface.IABPurchaseCallback() {
                        @Override
                        public void onFailed(ErrorCode errorCode) {
                            ToyLog.d("Simulate Vendor purchase failure.");

                            transaction.setError(Error.createError(errorCode));
                            // A user cancel becomes the Canceled state; every other vendor error
                            // becomes Failed.
                            if (errorCode == ErrorCode.BillingVendorPurchaseUserCancel) {
                                transaction.setState(Transaction.State.Canceled);
                            } else {
                                transaction.setState(Transaction.State.Failed);
                            }
                            callback.onRequestPaymentCompleted(transaction);
                        }

                        @Override
                        public void onSuccess(PurchaseInterface purchaseDetails) {
                            ToyLog.d("Simulate Vendor purchase succeed.");

                            // On success the state is left at Initialized; only purchase data and
                            // consume token are filled in.
                            transaction.setPurchaseData(purchaseDetails.getPurchaseData());
                            transaction.setConsumeToken(purchaseDetails.getConsumeToken());
                            callback.onRequestPaymentCompleted(transaction);
                        }
                    });
                }
            });
        } else {
            transaction.setError(Error.createError(ErrorCode.BillingVendorServiceUnavailableError));
            transaction.setState(Transaction.State.Failed);
            callback.onRequestPaymentCompleted(transaction);
            ToyLog.d("Simulate purchase service unavailable in store");
        }
    }

    /**
     * This method is to request payment to appstore from client.
     * @param paymentInfo PaymentInfo
     * @param activity activity
     * @param callback RequestPaymentCallback
     */
    public static void requestPayment(PaymentInfo paymentInfo, Activity activity, @NonNull final RequestPaymentCallback callback) {
        LoadingProgressBar.show(activity);

        String itemId = paymentInfo.getItemId();
        String characterId = paymentInfo.getCharacterId();

        // Only non-empty item and character ids are put into the stamp parameters, so the object
        // may stay empty.
        JSONObject param = new JSONObject();
        try {
            if (Utility.isNotEmpty(itemId)) {
                param.put("item_id", itemId);
            }

            if (Utility.isNotEmpty(characterId)) {
                param.put("character_id", characterId);
            }
        } catch (JSONException e) {
            ToyLog.e("in requestPayment exception: " + e.getMessage());
        }

        Transaction transaction = new Transaction(Transaction.State.Initialized);
        transaction.setProductId(paymentInfo.getProductId())
                .setUserId(paymentInfo.getUserId())
                .setMeta(paymentInfo.getMeta())
                .setServicePayload(paymentInfo.getServicePayload())
                .setStampParameters(param);

        Order order = new Order(transaction);
        order.setActivity(activity);

        order.process(new Order.ProcessCallback() {
            @Override
            public void onCompleted(Transaction transaction) {
                if (null != transaction.getError()) {
                    //if error LoadingProgressBar dismiss
                    LoadingProgressBar.dismiss();
                }

                //if success and not serverless, LoadingProgressBar dismiss
                if (transaction.getError() == null) {
                    // For a serverless success the progress bar stays up, to be dismissed later by
                    // finish.
                    if (!paymentInfo.isServerless()) {
                        LoadingProgressBar.dismiss();
                    }
                }

                callback.onRequestPaymentCompleted(transaction);
            }
        });
    }
}
