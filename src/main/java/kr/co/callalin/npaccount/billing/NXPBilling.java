/*
 * Wraps the store billing library for the account layer, turning payment, product lookup, restore,
 * finish and purchasable-item checks into NPListener results that carry a request tag. Each store
 * request first goes through initializeNexonStore, which initializes the store once and reports
 * every outcome through the same callback. Payment, product and restore requests and the observer
 * setter are submitted to taskQueue, and the caller's listener is reached through each task's
 * dispatchResult. Payment, restore and item checks need a logged-in session, whose npsn, as text,
 * goes into the request. A needRestore flag, shared by the out-of-app purchase callback, restore
 * and the observer setter, holds an out-of-app purchase notice until an observer exists.
 */
package kr.co.callalin.npaccount.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.concurrent.NXPToySerialTask;
import com.callalin.core.concurrent.NXPToySerialTaskQueue;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.Billing;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Error;
import com.callalin.platform.store.billing.OutOfAppPurchasesProcessor;
import com.callalin.platform.store.billing.PaymentInfo;
import com.callalin.platform.store.billing.Product;
import com.callalin.platform.store.billing.RestoreInfo;
import com.callalin.platform.store.billing.StoreItem;
import com.callalin.platform.store.billing.Transaction;
import com.callalin.platform.store.billing.model.BillingDiscount;
import com.callalin.platform.store.billing.model.BillingPeriod;
import com.callalin.platform.store.billing.model.BillingPrice;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.SkipProductInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorSubscriptionInterface;
import com.callalin.platform.store.internal.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kr.co.callalin.mdev.android.util.NXActivityUtil;
import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult;
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult;
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingDiscount;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingPeriod;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingPrice;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingProduct;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingStoreItem;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingSubscriptionIntroductory;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction;
import kr.co.callalin.npaccount.listener.NXPBillingCheckPurchasableItemListener;
import kr.co.callalin.npaccount.youtubereward.NXPYoutubeRewardManager;
import kr.co.callalin.toy.listener.NPListener;

public class NXPBilling {
    /**
     * Shared by the InSerialTask methods and setOutOfAppPurchaseObserver; dispose and the
     * finalizer call shutdownNow on it.
     */
    private NXPToySerialTaskQueue taskQueue = new NXPToySerialTaskQueue();
    /**
     * Set when the store reports out-of-app purchases and cleared either when the observer is told
     * or when a restore starts, so a notice that arrives before any observer waits here until
     * setOutOfAppPurchaseObserver's task dispatches, unless a restore clears it first.
     */
    private boolean needRestore;
    /**
     * Receives out-of-app purchase notices; null until setOutOfAppPurchaseObserver is called, and
     * null again after the finalizer runs.
     */
    private NXPBillingOutOfAppPurchasesObserver outOfAppPurchasesObserver;

    /**
     * Returns the single instance held by LazyHolder, which is created on the first call.
     */
    public static NXPBilling getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Reads the login type from the current session on every call, so a logout between calls is
     * seen; payment, restore and checkPurchasableItem compare it with LoginTypeNotLogined.
     */
    private int getLoginType() {
        int loginType = NXToySessionManager.getInstance().getSession().getType();
        ToyLog.d("Get Login Type. Type : " + loginType);
        return loginType;
    }

    /**
     * Converts store transactions, in order, into one NXToyBillingResult whose billingTransactions
     * list has one entry per transaction; an empty input gives an empty list. Only the
     * per-transaction error fields are filled here, and callers copy a single transaction's error
     * onto the top-level result themselves.
     */
    private NXToyResult makeBillingResult(List<Transaction> transactions) {
        NXToyBillingResult billingResult = new NXToyBillingResult();

        List<NXToyBillingTransaction> tmpTransactions = new ArrayList<>();
        for (Transaction transaction : transactions) {
            NXToyBillingTransaction nxToyBillingTransaction = new NXToyBillingTransaction();
            // Each field is copied only when non-null, so a missing value leaves whatever default
            // NXToyBillingTransaction gives it.
            if(transaction.getState() != null) {
                // The state is mapped through its numeric value, not its name.
                nxToyBillingTransaction.state = NXToyBillingTransaction.State.getStateFromValue(transaction.getState().getValue());
            }
            if(transaction.getProductId() != null) {
                nxToyBillingTransaction.productId = transaction.getProductId();
            }
            if(transaction.getStampId() != null) {
                nxToyBillingTransaction.stampId = transaction.getStampId();
            }
            if(transaction.getStampToken() != null) {
                nxToyBillingTransaction.stampToken = transaction.getStampToken();
            }
            if(transaction.getServicePayloadString() != null) {
                nxToyBillingTransaction.servicePayload = transaction.getServicePayloadString();
            }
            if(transaction.getProductType() != null) {
                // The type is mapped by enum constant name, so every store product type name has
                // to exist in NXToyBillingTransaction.Type, or valueOf throws
                // IllegalArgumentException.
                nxToyBillingTransaction.type = NXToyBillingTransaction.Type.valueOf(transaction.getProductType().name());
            }
            Error error = transaction.getError();
            if(error != null) {
                nxToyBillingTransaction.error.code = error.getCode();
                nxToyBillingTransaction.error.message = error.getMessage();
                nxToyBillingTransaction.error.description = error.getDescription();
            }
            tmpTransactions.add(nxToyBillingTransaction);
        }
        billingResult.result.billingTransactions = tmpTransactions;
        return billingResult;
    }

    /**
     * Checks run in a fixed order: login, then the argument, then store initialization. Each
     * failure reports through listener and stops, so the store payment flow starts only with a
     * logged-in session and a non-null payment info.
     */
    private void payment(final Activity activity, NXPPaymentInfo nxpPaymentInfo, @NonNull final NPListener listener){
        if (getLoginType() == NXToyLoginType.LoginTypeNotLogined.getValue()) {
            listener.onResult(new NXToyBillingResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "not logged in user", "not logged in user", NXToyRequestTag.BillingPayment.getValue()));
            return;
        }

        if (nxpPaymentInfo == null) {
            Constants.ErrorCode errorCodeEnum = Constants.ErrorCode.ParameterInvalidError;
            listener.onResult(new NXToyBillingResult(errorCodeEnum.getValue(), errorCodeEnum.getMessage(), errorCodeEnum.getMessage(), NXToyRequestTag.BillingPayment.getValue()));
            return;
        }

        // The session npsn, as text, becomes the payment's user id through createPaymentInfo.
        String nexonPcid = String.valueOf(NXToySessionManager.getInstance().getSession().getNpsn());
        Billing.RequestPaymentCallback paymentCallback = new Billing.RequestPaymentCallback() {
            @Override
            public void onRequestPaymentCompleted(Transaction transaction) {
                // The transaction's error is copied twice: into the transaction entry by
                // makeBillingResult, and onto the top-level error fields here, so a failed payment
                // also reads as a failed result.
                NXToyResult billingResult = makeBillingResult(Collections.singletonList(transaction));
                Error error = transaction.getError();
                if (error != null) {
                    billingResult.errorCode = error.getCode();
                    billingResult.errorText = error.getMessage();
                    billingResult.errorDetail = error.getDescription();
                }
                billingResult.requestTag = NXToyRequestTag.BillingPayment.getValue();
                listener.onResult(billingResult);
            }
        };

        // Built before the store is initialized, from the fields nxpPaymentInfo holds at this
        // moment.
        final PaymentInfo paymentInfo = nxpPaymentInfo.createPaymentInfo(nexonPcid);

        // A null activity is caught inside initializeNexonStore and reported as
        // StoreInitializeFailError, so runOnUiThread below is reached only with a non-null
        // activity.
        initializeNexonStore(activity, new NexonStore.InitializeCallback() {
            @Override
            public void onInitialized(NexonStore.Error error) {
                if(error != null) {
                    NXToyBillingResult billingResult = new NXToyBillingResult(error.code, error.message, error.description, NXToyRequestTag.BillingPayment.getValue());
                    listener.onResult(billingResult);
                } else {
                    // The initialize callback can run synchronously on the caller's thread when
                    // the store is already initialized, so the payment request is posted to the UI
                    // thread explicitly.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Billing.requestPayment(paymentInfo, activity, paymentCallback);
                        }
                    });
                }
            }
        });
    }

    /**
     * Unlike payment and restore, this method makes no login check.
     */
    private void requestProducts(Context context, @NonNull final List<String> productIds, @NonNull final NPListener listener) {
        Billing.RequestProductsCallback requestProductsCallback = new Billing.RequestProductsCallback() {
            @Override
            public void onRequestProductsCompleted(List<Product> products, Error error) {
                ToyLog.d("onRequestProductCompleted. error:" + error + "  list :" + products);
                NXToyRequestProductsResult productsResult = new NXToyRequestProductsResult();
                productsResult.requestTag = NXToyRequestTag.BillingRequestProduct.getValue();
                // On a store error the products list is left untouched, and only the error fields
                // and the tag are set.
                if (error != null) {
                    productsResult.errorCode = error.getCode();
                    productsResult.errorText = error.getMessage();
                    productsResult.errorDetail = error.getDescription();
                } else {
                    List<NXToyBillingProduct> nxToyProductList = new ArrayList<>();
                    for (Product product : products) {
                        NXToyBillingProduct nxToyBillingProduct = new NXToyBillingProduct();
                        nxToyBillingProduct.type = product.getType();
                        // Validity is stored as an int flag: true becomes 1 and false becomes 0.
                        nxToyBillingProduct.valid = product.isValid() ? 1 : 0;
                        nxToyBillingProduct.priceAmountMicros = product.getPriceAmountMicros();
                        if (product.getProductId() != null) {
                            nxToyBillingProduct.productId = product.getProductId();
                        }
                        if (product.getLocalizedDescription() != null) {
                            nxToyBillingProduct.localizedDescription = product.getLocalizedDescription();
                        }
                        if (product.getLocalizedPrice() != null) {
                            nxToyBillingProduct.localizedPrice = product.getLocalizedPrice();
                        }
                        if (product.getLocalizedTitle() != null) {
                            nxToyBillingProduct.localizedTitle = product.getLocalizedTitle();
                        }
                        if (product.getPriceCurrencyCode() != null) {
                            nxToyBillingProduct.priceCurrencyCode = product.getPriceCurrencyCode();
                        }
                        BillingPeriod subscriptionPeriod = product.getSubscriptionPeriod();
                        if (subscriptionPeriod != null) {
                            // The period unit is passed on as its enum constant name in string
                            // form.
                            nxToyBillingProduct.subscriptionPeriod = new NXToyBillingPeriod(subscriptionPeriod.numberOfPeriods, subscriptionPeriod.unit.name());
                        }
                        Map<BillingDiscount.Mode, BillingDiscount> subscriptionIntroductory = product.getSubscriptionIntroductory();
                        if (subscriptionIntroductory != null) {
                            NXToyBillingSubscriptionIntroductory introductory = new NXToyBillingSubscriptionIntroductory();
                            // Each discount mode fills its own field of introductory. A mode
                            // absent from the map leaves that field unset, and because map keys
                            // are unique, no field is written twice.
                            for (Map.Entry<BillingDiscount.Mode, BillingDiscount> entry : subscriptionIntroductory.entrySet()) {
                                BillingDiscount.Mode key = entry.getKey();
                                BillingDiscount value = entry.getValue();
                                NXToyBillingPeriod nxToyBillingPeriod = new NXToyBillingPeriod(value.period.numberOfPeriods, value.period.unit.name());
                                int cycles = value.cycles;
                                BillingPrice price = value.price;
                                // A discount with no price is passed on with a null price.
                                NXToyBillingPrice nxToyBillingPrice = null;
                                if (price != null) {
                                    nxToyBillingPrice = new NXToyBillingPrice(price.localizedPrice, price.priceAmountMicros, price.priceCurrencyCode);
                                }
                                NXToyBillingDiscount introductoryValue = new NXToyBillingDiscount(nxToyBillingPeriod, cycles, nxToyBillingPrice);
                                // The switch has no default, so a mode other than these three is
                                // skipped without error.
                                switch (key) {
                                    case FreeTrial:
                                        introductory.freeTrial = introductoryValue;
                                        break;
                                    case PayUpFront:
                                        introductory.payUpFront = introductoryValue;
                                        break;
                                    case PayAsYouGo:
                                        introductory.payAsYouGo = introductoryValue;
                                }
                            }
                            nxToyBillingProduct.subscriptionIntroductory = introductory;
                        }
                        if (product.getOriginalProductDetailJson() != null) {
                            // The raw product detail JSON is kept in string form next to the
                            // mapped fields.
                            nxToyBillingProduct.skuDetailJsonStr = product.getOriginalProductDetailJson().toString();
                        }
                        nxToyProductList.add(nxToyBillingProduct);
                    }
                    productsResult.result.products = nxToyProductList;
                }
                ToyLog.d("billingRequestProducts result:" + productsResult);
                listener.onResult(productsResult);
            }
        };
        // Initialization failures use the BillingRequestProduct tag, the same tag as product query
        // errors.
        initializeNexonStore(context, new NexonStore.InitializeCallback() {
            @Override
            public void onInitialized(NexonStore.Error error) {
                if (error != null) {
                    NXToyRequestProductsResult productsResult = new NXToyRequestProductsResult(error.code, error.message, error.description, NXToyRequestTag.BillingRequestProduct.getValue());
                    listener.onResult(productsResult);
                    return;
                }
                // No activity is available here, so the move to the UI thread goes through
                // NXActivityUtil.
                NXActivityUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Billing.requestProducts(productIds, requestProductsCallback);
                    }
                });
            }
        });
    }

    /**
     * Both activity and nxpRestoreInfo may be null: a null restore info falls back to a default
     * NXPRestoreInfo, and a null activity ends in a store-initialize error result. Both failure
     * paths set billingTransactions to an empty list, so listeners can read it without a null
     * check.
     */
    private void restore(@Nullable final Activity activity, @Nullable NXPRestoreInfo nxpRestoreInfo, final boolean showProgressIndicator,
                         @Nullable List<String> filterProducts, @NonNull final NPListener listener) {
        if (getLoginType() == NXToyLoginType.LoginTypeNotLogined.getValue()) {
            NXToyBillingResult restoreResult = new NXToyBillingResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                    "not logged in user", "not logged in user", NXToyRequestTag.BillingRestore.getValue());
            restoreResult.result.billingTransactions = new ArrayList<>();
            listener.onResult(restoreResult);
            return;
        }

        String nexonPcid = String.valueOf(NXToySessionManager.getInstance().getSession().getNpsn());

        Billing.RestoreCallback restoreCallback = new Billing.RestoreCallback() {
            @Override
            public void onRestored(List<Transaction> transactions) {
                NXToyResult billingResult = makeBillingResult(transactions);
                billingResult.requestTag = NXToyRequestTag.BillingRestore.getValue();

                ToyLog.d("billingRestore with RestoreInfo result:" + billingResult);
                listener.onResult(billingResult);
            }
        };

        // Fall back to a default restore info when none is given
        RestoreInfo restoreInfo;
        if(nxpRestoreInfo == null){
            ToyLog.d("RestoreInfo is null.");
            nxpRestoreInfo = new NXPRestoreInfo();
        }
        // Built from the reassigned parameter, so the default restore info also gets the session's
        // npsn.
        restoreInfo = nxpRestoreInfo.createRestoreInfo(nexonPcid);

        // A null filter and an empty filter both become a null set; duplicate entries in the list
        // collapse into one in the HashSet.
        Set<String> productSet = Utility.isNullOrEmpty(filterProducts) ? null : new HashSet<>(filterProducts);

        initializeNexonStore(activity, new NexonStore.InitializeCallback() {
            @Override
            public void onInitialized(NexonStore.Error error) {
                if(error != null) {
                    NXToyBillingResult restoreResult = new NXToyBillingResult(error.code, error.message, error.description, NXToyRequestTag.BillingRestore.getValue());
                    restoreResult.result.billingTransactions = new ArrayList<>();
                    listener.onResult(restoreResult);
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared just before the store restore starts, so an out-of-app
                            // purchase notice still pending from before this restore is dropped
                            // and does not also reach the observer.
                            needRestore = false;
                            Billing.restore(activity, restoreInfo, showProgressIndicator, productSet, restoreCallback);
                        }
                    });
                }
            }
        });
    }

    /**
     * Java runs this field initializer before the constructor body, so the callback is non-null
     * when the constructor registers it.
     */
    private OutOfAppPurchasesProcessor.OutOfAppPurchasesCallback outOfAppPurchasesCallback = new OutOfAppPurchasesProcessor.OutOfAppPurchasesCallback() {
        @Override
        public void onPurchasesUpdated() {
            // The flag is set first so the notice survives when no observer exists yet;
            // dispatchOutOfAppPurchasesEvent then delivers it only if an observer is set.
            needRestore = true;
            dispatchOutOfAppPurchasesEvent();
        }
    };

    /**
     * The flag is cleared before the observer is called, so several updates that arrive before
     * delivery collapse into one call. For example, two updates with no observer set produce a
     * single onPurchasesUpdated once an observer is set.
     */
    private void dispatchOutOfAppPurchasesEvent(){
        if(needRestore && outOfAppPurchasesObserver != null){
            needRestore = false;
            outOfAppPurchasesObserver.onPurchasesUpdated();
        }
    }

    /**
     * Registers the out-of-app callback with the processor singleton on every construction;
     * getInstance constructs the instance only once.
     */
    public NXPBilling() {
        OutOfAppPurchasesProcessor.getInstance().setCallback(outOfAppPurchasesCallback);
    }

    /**
     * The item code is trimmed before sending, and a blank code is rejected as a parameter error.
     * This call does not go through taskQueue; it initializes the store first, on the application
     * context, since the store's request carries its ticket.
     */
    public void checkPurchasableItem(@NonNull final String itemCode, @NonNull final NXPBillingCheckPurchasableItemListener listener) {
        // Uses the same login rule as payment and restore, and is checked before the item code, so
        // a logged-out caller always gets the auth error.
        if (getLoginType() == NXToyLoginType.LoginTypeNotLogined.getValue()) {
            listener.onResult(new NXToyBillingCheckPurchasableItemResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "not logged in user", "not logged in user"));
            return;
        }

        if (NXStringUtil.isNullOrBlank(itemCode)) {
            Constants.ErrorCode errorCodeEnum = Constants.ErrorCode.ParameterInvalidError;
            listener.onResult(new NXToyBillingCheckPurchasableItemResult(errorCodeEnum.getValue(), errorCodeEnum.getMessage(), errorCodeEnum.getMessage()));
            return;
        }

        String nexonPcid = String.valueOf(NXToySessionManager.getInstance().getSession().getNpsn());

        // On success, only the item's purchasable flag and item code reach the result.
        final Billing.CheckPurchasableItemCallback checkCallback = new Billing.CheckPurchasableItemCallback() {
            @Override
            public void onCompleted(StoreItem item, Error error) {
                if(error != null) {
                    NXToyBillingCheckPurchasableItemResult result = new NXToyBillingCheckPurchasableItemResult(error.getCode(), error.getMessage(), error.getDescription());
                    listener.onResult(result);
                }
                else {
                    NXToyBillingCheckPurchasableItemResult result = new NXToyBillingCheckPurchasableItemResult();
                    NXToyBillingStoreItem nxToyBillingStoreItem = new NXToyBillingStoreItem();
                    nxToyBillingStoreItem.isPurchasable = item.isPurchasable();
                    nxToyBillingStoreItem.itemCode = item.getItemCode();

                    result.result.item = nxToyBillingStoreItem;
                    listener.onResult(result);
                }
            }
        };

        initializeNexonStore(NXPApplicationManager.getInstance().getApplicationContext(), new NexonStore.InitializeCallback() {
            @Override
            public void onInitialized(NexonStore.Error error) {
                if (error != null) {
                    listener.onResult(new NXToyBillingCheckPurchasableItemResult(error.code, error.message, error.description));
                } else {
                    // Unlike payment, the store call runs on whatever thread delivers the
                    // initialize callback, with no move to the UI thread.
                    Billing.checkPurchasableItem(NXPApplicationConfigManager.getInstance().getClientId(), nexonPcid, itemCode.trim(), checkCallback);
                }
            }
        });
    }

    /**
     * Shuts the task queue down before disposing the store; nothing here recreates either one.
     */
    public void dispose(){
        if(taskQueue != null) {
            taskQueue.shutdownNow();
        }
        NexonStore.dispose();
    }

    /**
     * Finishes a transaction by id with no login check, store initialization or task queue. It
     * reports like payment: the transaction's error also becomes the top-level error, tagged
     * BillingFinish.
     */
    public void finishForServerless(String transactionId, @NonNull final NPListener listener){
        Billing.finish(transactionId, new Billing.FinishCallback() {
            @Override
            public void onFinished(@NonNull Transaction transaction) {
                NXToyResult billingResult = makeBillingResult(Collections.singletonList(transaction));
                Error error = transaction.getError();
                if(error != null) {
                    billingResult.errorCode = error.getCode();
                    billingResult.errorText = error.getMessage();
                    billingResult.errorDetail = error.getDescription();
                }
                billingResult.requestTag = NXToyRequestTag.BillingFinish.getValue();
                listener.onResult(billingResult);
            }
        });
    }

    /**
     * Reports every outcome through initializeCallback. A null context gives
     * StoreInitializeFailError with the detail Context is null, an already initialized store gives
     * null at once, and otherwise the store's own result is passed on after initialization. The
     * first two cases run synchronously on the caller's thread.
     */
    public void initializeNexonStore(Context context, @NonNull final NexonStore.InitializeCallback initializeCallback) {
        if(context == null) {
            Constants.ErrorCode errorCode = Constants.ErrorCode.StoreInitializeFailError;
            NexonStore.Error error = new NexonStore.Error(errorCode.getValue(), errorCode.getMessage(), "Context is null.");

            ToyLog.e("in initializeNexonStore, error:" + error);
            initializeCallback.onInitialized(error);
            return;
        }

        if(NexonStore.isInitialized()) {
            // 이미 초기화 된 경우 초기화 호출하지 않음
            initializeCallback.onInitialized(null);
        }
        else {
            String clientId = NXPApplicationConfigManager.getInstance().getClientId();
            NexonStore.initialize(clientId, context, new NexonStore.InitializeCallback() {
                @Override
                public void onInitialized(NexonStore.Error error) {
                    // The vendor skip-product hook is set whether or not initialization failed. It
                    // is set only when the vendor implements SkipProductInterface and
                    // NXPYoutubeRewardManager reports meta use, and the already-initialized branch
                    // skips this step.
                    VendorInterface vendor = VendorHolder.get();
                    if (vendor instanceof SkipProductInterface) {
                        if (NXPYoutubeRewardManager.getInstance().useYoutubeRewardEventWithMeta()) {
                            ((SkipProductInterface) vendor).setSkipProductInterface(NXPYoutubeRewardManager.getInstance());
                        }
                    }
                    initializeCallback.onInitialized(error);
                }
            });
        }
    }

    /**
     * Does nothing when the current vendor lacks subscription support, and reports no result
     * either way.
     */
    public void openPaymentMethodsManagement(@NonNull Activity activity){
        VendorInterface vendor = VendorHolder.get();
        if(vendor instanceof VendorSubscriptionInterface) {
            ((VendorSubscriptionInterface)vendor).openPaymentMethodsManagement(activity);
        }
    }

    /**
     * Uses the same vendor check as openPaymentMethodsManagement; productId may be null and is
     * passed through as is.
     */
    public void openSubscriptionManagement(@NonNull Activity activity, @Nullable String productId){
        VendorInterface vendor = VendorHolder.get();
        if(vendor instanceof VendorSubscriptionInterface) {
            ((VendorSubscriptionInterface)vendor).openSubscriptionManagement(activity, productId);
        }
    }


    /**
     * Wraps payment in a task on taskQueue: payment's result goes to onComplete, and the
     * overridden dispatchResult hands a result to the listener the task was built with.
     */
    public void paymentInSerialTask(final Activity activity, final NXPPaymentInfo nxpPaymentInfo, @NonNull final NPListener listener){
        taskQueue.submit(new NXPToySerialTask<NPListener, NXToyResult>(listener) {
            @Override
            public void startTask() {
                payment(activity, nxpPaymentInfo, new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        onComplete(result);
                    }
                });
            }

            @Override
            public void dispatchResult(NPListener listener, NXToyResult result) {
                listener.onResult(result);
            }
        });
    }

    /**
     * Uses the same task pattern as paymentInSerialTask, here for product queries.
     */
    public void requestProductsInSerialTask(@NonNull final Context context, final List<String> productIds, @NonNull final NPListener listener){
        taskQueue.submit(new NXPToySerialTask<NPListener, NXToyResult>(listener) {
            @Override
            public void startTask() {
                requestProducts(context, productIds, new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        onComplete(result);
                    }
                });
            }

            @Override
            public void dispatchResult(NPListener listener, NXToyResult result) {
                listener.onResult(result);
            }
        });
    }

    /**
     * Restores with no product filter.
     */
    public void restoreInSerialTask(@Nullable final Activity activity, @Nullable final NXPRestoreInfo nxpRestoreInfo,
                                    final boolean showProgressIndicator, @NonNull final NPListener listener) {
        restoreInSerialTask(activity, nxpRestoreInfo, showProgressIndicator, null, listener);
    }

    /**
     * The observer is stored at once, but a pending notice is delivered only from dispatchResult,
     * after the queued initialization attempt. That attempt's error is ignored. For example, a
     * purchase reported before this call sets needRestore, and this call then delivers it once.
     */
    public void setOutOfAppPurchaseObserver(final Context context, NXPBillingOutOfAppPurchasesObserver outOfAppPurchasesObserver){
        this.outOfAppPurchasesObserver = outOfAppPurchasesObserver;
        // The task is built with a null listener, and dispatchResult ignores both of its
        // arguments.
        taskQueue.submit(new NXPToySerialTask<Void, Void>(null) {
            @Override
            public void startTask() {
                initializeNexonStore(context, new NexonStore.InitializeCallback() {
                    @Override
                    public void onInitialized(NexonStore.Error error) {
                        onComplete(null);
                    }
                });
            }

            @Override
            public void dispatchResult(Void unused, Void unused2) {
                dispatchOutOfAppPurchasesEvent();
            }
        });
    }

    /**
     * Full form called by the four-argument overload; a null and an empty filterProducts are
     * treated alike.
     */
    public void restoreInSerialTask(@Nullable final Activity activity, @Nullable final NXPRestoreInfo nxpRestoreInfo,
                                    final boolean showProgressIndicator, @Nullable final List<String> filterProducts,
                                    @NonNull final NPListener listener) {
        taskQueue.submit(new NXPToySerialTask<NPListener, NXToyResult>(listener) {
            @Override
            public void startTask() {
                restore(activity, nxpRestoreInfo, showProgressIndicator, filterProducts, new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        onComplete(result);
                    }
                });
            }

            @Override
            public void dispatchResult(NPListener listener, NXToyResult result) {
                listener.onResult(result);
            }
        });
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, thread-safely, on first access to LazyHolder.
     */
    private static class LazyHolder {
        private static final NXPBilling INSTANCE = new NXPBilling();
    }

    /**
     * When called, resets the singleton's shared state: it clears the pending notice and the
     * observer and stops the queue. Reading LazyHolder.INSTANCE here creates the instance if it
     * does not exist yet.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            NXPBilling billing = LazyHolder.INSTANCE;
            billing.needRestore = false;
            billing.outOfAppPurchasesObserver = null;
            if(billing.taskQueue != null) {
                billing.taskQueue.shutdownNow();
            }
        }
    };
}
