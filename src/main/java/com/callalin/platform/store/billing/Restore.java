/*
 * Restores in-app purchases and subscriptions by turning vendor purchase records and server
 * restore entries into Transaction objects and running each one through Order. The public entry
 * points restore and restoreSubscriptions post their work to the main looper and return at once,
 * and the caller's callback fires later from nested asynchronous callbacks. For in-app items, the
 * vendor purchases are processed first and the server-side delivery entries second, and only the
 * delivery transactions are reported. For subscriptions, the vendor subscription purchases are
 * matched against the server's subscription list and then processed. The result is filtered by
 * product id, state and user id. Processing is strictly sequential, because resolve starts the
 * next Order only from the previous one's completion callback.
 */
package com.callalin.platform.store.billing;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.request.NXToyGetSubscriptionsRequest;
import com.callalin.platform.store.billing.request.NXToyRestoreRequest;
import com.callalin.platform.store.billing.result.NXToyGetSubscriptionsResult;
import com.callalin.platform.store.billing.result.NXToyRestoreResult;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.billing.vendor.interfaces.SubscriptionPurchaseInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorSubscriptionInterface;
import com.callalin.platform.store.internal.Utility;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class Restore {
    private static final int TX_CONSUMED_STATUS = 30;
    private static final int EMPTY_INT = -18937;

    /**
     * Fired once resolve has popped and processed every transaction in its list, or at once when
     * the list is null or empty.
     */
    private interface ResolveCallback {
        void onResolved();
    }

    /**
     * Signals that the vendor-purchase pass is done; it carries no data because restore reports
     * only the delivery transactions.
     */
    private interface RestorePaymentCallback {
        void onRestored();
    }

    /**
     * Receives subscription transactions; callers always pass a non-null list, possibly empty when
     * a step fails or finds nothing.
     */
    private interface RestoreSubscriptionCallback {
        void onRestored(@NonNull LinkedList<Transaction> transactions);
    }

    /**
     * The result type handed back to restore and restoreSubscriptions callers.
     */
    interface RestoreCallback {
        void onRestored(List<Transaction> transactions);
    }

    /**
     * 벤더에 남아있는 구매 내역을 조회하여 각 거래를 처리한다.
     */
    private static void restorePayment(@NonNull final RestoreInfo restoreInfo, @NonNull final RestorePaymentCallback callback) {
        // The list is used without a null check, so the vendor must answer with a non-null list.
        VendorHolder.get().queryPurchases(new VendorInterface.IABQueryPurchasesCallback() {
            @Override
            public void onResult(List<PurchaseInterface> purchases) {
                ToyLog.d("In restorePayment, Restore purchases size:" + purchases.size());

                // With no vendor purchases, processing is skipped and control goes straight on to
                // the delivery pass in restore.
                if (purchases.isEmpty()) {
                    callback.onRestored();

                    return;
                }

                ToyLog.i("In restorePayment, Vendor Purchase Restore. purchases:" + purchases.size(),
                        "restoreInfo", restoreInfo);

                LinkedList<Transaction> transactions = new LinkedList<>();
                // The same user id is stamped on every transaction built from this query.
                String userId = restoreInfo.getUserId();

                for (PurchaseInterface purchase : purchases) {
                    String payload = purchase.getDeveloperPayload();

                    VendorInterface vendor = VendorHolder.get();
                    // The stamp id is read for every purchase, but only the non-promotion branch
                    // stores it.
                    String stampId = vendor.getStampIdFromDeveloperPayload(payload);
                    Transaction tx = null;

                    // A promotion purchase has no stamp of its own, so it starts in
                    // PromotionInitialized and carries the caller's service payload, meta and
                    // stamp parameters instead of a stamp id.
                    if (vendor.isPromotionPurchase(purchase)) {
                        ToyLog.i("In restorePayment, promotion purchase type!!!");

                        String characterId = restoreInfo.getCharacterId();
                        JSONObject stampParameters = new JSONObject();

                        try {
                            // character_id is added only when non-empty; otherwise the stamp
                            // parameters stay an empty object.
                            if (Utility.isNotEmpty(characterId)) {
                                stampParameters.put("character_id", characterId);
                            }
                        } catch (JSONException e) {
                            // ignore
                        }

                        tx = new Transaction(Transaction.State.PromotionInitialized)
                                .setProductId(purchase.getProductId())
                                .setProductType(Transaction.Type.Inapp)
                                .setUserId(userId)
                                .setPurchaseData(purchase.getPurchaseData())
                                .setConsumeToken(purchase.getConsumeToken())
                                .setServicePayload(restoreInfo.getServicePayload())
                                .setMeta(restoreInfo.getMeta())
                                .setStampParameters(stampParameters);
                    } else {
                        // A regular purchase starts in VendorPurchased and keeps the stamp id
                        // decoded from its developer payload.
                        tx = new Transaction(Transaction.State.VendorPurchased)
                                .setProductId(purchase.getProductId())
                                .setProductType(Transaction.Type.Inapp)
                                .setStampId(stampId)
                                .setUserId(userId)
                                .setPurchaseData(purchase.getPurchaseData())
                                .setConsumeToken(purchase.getConsumeToken());
                    }


                    ToyLog.i("In restorePayment, Vendor Purchase Transaction:" + tx);

                    transactions.add(tx);
                }

                // The list is handed to resolve directly and is emptied by it, which is fine
                // because nothing reads it afterwards.
                resolve(transactions, new ResolveCallback() {
                    @Override
                    public void onResolved() {
                        callback.onRestored();
                    }
                });
            }
        });
    }

    /**
     * Processes the list one item at a time by recursion: it pops the head, runs it through Order
     * and calls itself again from the completion callback. It mutates the list it is given.
     */
    private static void resolve(LinkedList<Transaction> transactions, @NonNull final ResolveCallback resolveCallback) {
        if (transactions == null || transactions.isEmpty()) {
            resolveCallback.onResolved();

            return;
        }

        final LinkedList<Transaction> nexTransactions = transactions;

        // pop removes the head, so each call shrinks the list by one; with three items Order runs
        // three times and the fourth call reaches onResolved.
        Transaction tx = transactions.pop();

        Order order = new Order(tx);
        order.process(new Order.ProcessCallback() {
            @Override
            public void onCompleted(Transaction transaction) {
                ToyLog.d("*** Restored - " + transaction);
                // The next item starts only after Order reports completion. A caller that needs
                // the list afterwards must pass a copy.
                resolve(nexTransactions, resolveCallback);
            }
        });
    }

    /**
     * Asks the server which paid items still need delivery. It builds PaymentCompleted
     * transactions, processes them, and reports the full built list.
     */
    private static void restoreDelivery(final String userId, final Set<String> productIdList, @NonNull final RestoreCallback callback) {
        // A missing user id ends the pass with an empty list and no server call.
        if (Utility.isNullOrEmpty(userId)) {
            callback.onRestored(new LinkedList<Transaction>());
            ToyLog.d("Parameter is invalid. userId:" + userId);
            return;
        }

        NXToyRestoreRequest request = new NXToyRestoreRequest(userId);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            public void onComplete(NXToyResult result) {
                // Any non-zero error code is reported as an empty list; the error itself is not
                // passed on.
                if (result.errorCode != 0) {
                    callback.onRestored(new LinkedList<Transaction>());
                    return;
                }

                NXToyRestoreResult restoreResult = (NXToyRestoreResult) result;
                List<NXToyRestoreResult.RestoreStamp> restoreItems = restoreResult.restore_stamps;

                if (restoreItems == null || restoreItems.size() == 0) {
                    // restore 정보가 없는 경우
                    callback.onRestored(new LinkedList<Transaction>());
                    return;
                }

                final LinkedList<Transaction> transactions = new LinkedList<>();

                for (int index = 0; index < restoreItems.size(); index++) {
                    NXToyRestoreResult.RestoreStamp restoreItem = restoreItems.get(index);

                    ToyLog.d("restoreItem:" + restoreItem);

                    String stampId = restoreItem.stamp_id;
                    String stampToken = restoreItem.stamp_token;
                    List<String> productIdArray = restoreItem.product_ids;

                    // Entries missing a stamp id, a stamp token or any product id are skipped
                    // rather than failing the whole restore.
                    if (Utility.isNullOrEmpty(stampId) || Utility.isNullOrEmpty(stampToken) || Utility.isNullOrEmpty(productIdArray)) {
                        ToyLog.e("In makeConsumedStateTransaction, Purchased Info invalid. info:" + restoreItem);
                        continue;
                    }

                    // Only the first product id of an entry is used; any others are ignored.
                    String productId = productIdArray.get(0);

                    // A null or empty filter set keeps every entry; otherwise only entries whose
                    // first product id is in the set survive.
                    if (!Utility.isNullOrEmpty(productIdList) && !productIdList.contains(productId)) {
                        continue;
                    }

                    String servicePayloadBase64 = restoreItem.service_payload;
                    // The payload arrives Base64-encoded and is decoded to JSON. An absent one
                    // becomes null, which setServicePayload turns into an empty object.
                    JSONObject servicePayload = Utility.isNotEmpty(servicePayloadBase64)
                            ? Utility.toJSONObject(Utility.base64DecodeStr(servicePayloadBase64))
                            : null;

                    String stampParametersBase64 = restoreItem.stamp_payload;
                    JSONObject stampParameters = Utility.isNotEmpty(stampParametersBase64)
                            ? Utility.toJSONObject(Utility.base64DecodeStr(stampParametersBase64))
                            : null;

                    // These entries are already paid on the server, so they start at
                    // PaymentCompleted rather than a vendor state.
                    Transaction transaction = new Transaction(Transaction.State.PaymentCompleted)
                            .setProductId(productId)
                            .setProductType(Transaction.Type.Inapp)
                            .setStampId(stampId)
                            .setStampToken(stampToken)
                            .setServicePayload(servicePayload)
                            .setStampParameters(stampParameters);

                    ToyLog.d("restore Transaction info:" + transaction);

                    transactions.add(transaction);
                }

                // A copy is passed because resolve empties its list. The original is then reported
                // whole, whatever state Order left each transaction in.
                resolve(new LinkedList<>(transactions), new ResolveCallback() {
                    public void onResolved() {
                        ToyLog.d("==================================================");

                        callback.onRestored(transactions);
                    }
                });
            }
        });
    }

    /**
     * Runs on the main thread after this method returns. Failures surface only as an empty list,
     * and the callback is never given an error.
     */
    static void restore(@NonNull final RestoreInfo restoreInfo, @Nullable final Set<String> productIdList, @NonNull final RestoreCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                ToyLog.d("==================================================");
                ToyLog.d("*** Start to Restore for Inapp ***");

                // The vendor pass must finish before the delivery query starts. Transactions from
                // the vendor pass are processed but not reported; for example, two vendor
                // purchases and one delivery entry yield a one-item result.
                restorePayment(restoreInfo, new RestorePaymentCallback() {
                    public void onRestored() {
                        restoreDelivery(restoreInfo.getUserId(), productIdList, callback);
                    }
                });
            }
        });
    }

    /**
     * Builds Subscription-type transactions in VendorPurchased state with the vendor's original
     * id. No user id is set here; the server match step may fill it later.
     */
    private static LinkedList<Transaction> createSubscriptionTransactions(@NonNull List<PurchaseInterface> purchases) {
        LinkedList<Transaction> transactions = new LinkedList<>();

        for (PurchaseInterface purchase : purchases) {
            String payload = purchase.getDeveloperPayload();
            String stampId = VendorHolder.get().getStampIdFromDeveloperPayload(payload);

            // 구독 구매 정보가 아니면 복원 대상에서 제외한다.
            if (!(purchase instanceof SubscriptionPurchaseInterface)) {
                ToyLog.d("In createSubscriptionTransactions, Do not proceed with purchase restoration. isImplemented");
                continue;
            }

            Transaction tx = new Transaction(Transaction.State.VendorPurchased)
                            .setProductId(purchase.getProductId())
                            .setProductType(Transaction.Type.Subscription)
                            .setStampId(stampId)
                            .setPurchaseData(purchase.getPurchaseData())
                            .setConsumeToken(purchase.getConsumeToken())
                            .setOriginalId(((SubscriptionPurchaseInterface) purchase).getOriginalId());

            ToyLog.i("In createSubscriptionTransactions, Vendor Subscription Purchase Transaction:" + tx);

            transactions.add(tx);
        }

        return transactions;
    }

    /**
     * 벤더의 구독 구매 내역을 조회하여 복원한다.
     * @param restoreInfo
     * @param productIdList
     * @param callback
     */
    private static void handleSubscriptionPaymentRestoration(@NonNull final RestoreInfo restoreInfo,
                                                             @Nullable final Set<String> productIdList,
                                                             @NonNull final RestoreSubscriptionCallback callback) {
        // Queries vendor subscriptions, links them to server subscription records, then processes
        // and filters them.
        VendorInterface vendor = VendorHolder.get();
        // Vendors that do not implement the subscription interface yield an empty result without
        // any query.
        if (!(vendor instanceof VendorSubscriptionInterface)) {
            ToyLog.d("In handleSubscriptionPaymentRestoration, Vendor does not support subscription");
            callback.onRestored(new LinkedList<Transaction>());
            return;
        }

        ((VendorSubscriptionInterface) vendor).querySubscriptionPurchase(new VendorInterface.IABQueryPurchasesCallback() {
            @Override
            public void onResult(List<PurchaseInterface> purchases) {
                ToyLog.d("In handleSubscriptionPaymentRestoration, Restore purchases size:" + purchases.size());

                // No vendor subscriptions means nothing to link or process, so an empty list is
                // returned at once.
                if (purchases.isEmpty()) {
                    callback.onRestored(new LinkedList<Transaction>());

                    return;
                }

                String userId = restoreInfo.getUserId();

                // The linking must run before resolveSubscriptions, because the final filter keeps
                // only transactions whose user id matches.
                skipSubscriptionLinkWhenActivated(userId, createSubscriptionTransactions(purchases), new RestoreSubscriptionCallback() {
                    @Override
                    public void onRestored(@NonNull LinkedList<Transaction> transactions) {
                        resolveSubscriptions(transactions, userId, productIdList, callback);
                    }
                });
            }
        });
    }

    /**
     * Public subscription entry point. It posts to the main looper, so the callback always arrives
     * asynchronously and may receive an empty list.
     */
    public static void restoreSubscriptions(@NonNull final RestoreInfo restoreInfo, @Nullable final Set<String> productIdList, @NonNull final RestoreCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                ToyLog.d("==================================================");
                ToyLog.d("*** Start to Restore for Subscriptions ***");

                handleSubscriptionPaymentRestoration(restoreInfo, productIdList, new RestoreSubscriptionCallback() {
                    @Override
                    public void onRestored(@NonNull LinkedList<Transaction> transactions) {
                        callback.onRestored(transactions);
                    }
                });
            }
        });
    }

    /**
     * 서버에 등록된 구독 정보를 조회하여, 벤더 구독 거래와 일치하는 항목은
     * 해당 User ID와 연결하고 Purchased 상태로 전환한다.
     */
    private static void skipSubscriptionLinkWhenActivated(@NonNull final String userId, @NonNull final LinkedList<Transaction> transactions,
                                            @NonNull final RestoreSubscriptionCallback callback) {
        // Matches vendor subscription transactions to the server's subscription records for this
        // user. A matched transaction takes the server's user id and moves to Purchased; unmatched
        // ones are passed on unchanged.
        if (Utility.isNullOrEmpty(userId)) {
            // A missing user id drops every vendor transaction. By contrast, an empty server list
            // below passes them all through.
            callback.onRestored(new LinkedList<Transaction>());
            ToyLog.d("in skipSubscriptionLinkWhenActivated, Parameter is invalid. userId:" + userId);
            return;
        }

        NXToyGetSubscriptionsRequest request = new NXToyGetSubscriptionsRequest(userId);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            public void onComplete(NXToyResult result) {
                // A server error also discards every transaction, so nothing is processed further.
                if (result.errorCode != 0) {
                    ToyLog.e("in skipSubscriptionLinkWhenActivated,"
                            + " stamp error:" + result.errorCode + ", " + result.errorText);
                    callback.onRestored(new LinkedList<Transaction>());
                    return;
                }

                NXToyGetSubscriptionsResult eventResult = (NXToyGetSubscriptionsResult) result;
                List<NXToyGetSubscriptionsResult.StampSubscription> subscriptionItems = eventResult.subscriptions;

                // 조회된 구독 정보가 없으면 거래를 그대로 전달한다.
                if (subscriptionItems == null || subscriptionItems.isEmpty()) {
                    callback.onRestored(transactions);
                    ToyLog.d("in skipSubscriptionLinkWhenActivated, stamp subscription is empty.");
                    return;
                }

                // Each valid server record is compared with every transaction, so the work grows
                // with records times transactions.
                for (NXToyGetSubscriptionsResult.StampSubscription subscriptionItem : subscriptionItems) {
                    ToyLog.d("in skipSubscriptionLinkWhenActivated, stamp subscription:" + subscriptionItem);

                    // Records without a subscription key or user id cannot be linked and are
                    // skipped.
                    String _id = subscriptionItem.subscription_key;
                    String stampUserId = subscriptionItem.user_id;

                    if (Utility.isNullOrEmpty(_id)
                            || Utility.isNullOrEmpty(stampUserId)) {
                        ToyLog.e("In skipSubscriptionLinkWhenActivated, Subscription Info invalid. info:" + subscriptionItem);
                        continue;
                    }

                    for (Transaction transaction : transactions) {
                        // `subscription_key`가 "패키지명:originalId"로 끝나는 거래만 대상으로 한다.
                        String currentStampId = String.format("%s:%s", NexonStore.getPackageName(), transaction.getOriginalId());

                        // The match is a suffix test. With package com.example.game and original
                        // id A1, a key ending in com.example.game:A1 matches. A null original id
                        // formats as the text null.
                        if (!_id.endsWith(currentStampId)) {
                            continue;
                        }

                        // 일치하는 거래는 User ID와 연결 후 Purchased 상태로 전환한다.
                        transaction.setUserId(stampUserId);
                        // setState also appends to the transition history. If several records
                        // match one transaction, the last one's user id wins.
                        transaction.setState(Transaction.State.Purchased);

                        ToyLog.i("in skipSubscriptionLinkWhenActivated, update vendor subscription transaction :" + transaction);
                    }
                }

                // Transactions that matched nothing keep VendorPurchased and a null user id.
                callback.onRestored(transactions);
            }
        });
    }

    /**
     * restore 된 transactions 를 처리한다.
     * @param transactions
     * @param userId
     * @param productIdList
     * @param callback
     */
    private static void resolveSubscriptions(@NonNull final LinkedList<Transaction> transactions,
                                             @NonNull final String userId,
                                             @Nullable final Set<String> productIdList,
                                             @NonNull final RestoreSubscriptionCallback callback) {
        // A copy is processed so the original list can still be filtered once every Order has
        // completed.
        resolve(new LinkedList<>(transactions), new ResolveCallback() {
            public void onResolved() {
                // 성공정보을 기준으로 callback 호출한다.
                LinkedList<Transaction> completedTransactions = new LinkedList<>();

                // States are read only after all processing is done, so they reflect any changes
                // made during Order.
                for (Transaction transaction : transactions) {
                    String productId = transaction.getProductId();

                    // 사용자가 별도 지정한 list에 사용자가 구매한 항목이 존재하지 않는 경우 list 대상이 아니므로 제거한다.
                    if (!Utility.isNullOrEmpty(productIdList) && !productIdList.contains(productId)) {
                        ToyLog.i("in resolveSubscriptions,"
                                + "transaction filter productId:" + productId);

                        continue;
                    }



                    // 결제 완료 상태이며 user 정보가 일치하는 항목만 응답정보로 사용되도록 한다.
                    if (transaction.getState() == Transaction.State.PaymentCompleted && userId.equals(transaction.getUserId())) {
                        // userId is the receiver of equals, so a transaction with a null user id
                        // is simply excluded.
                        completedTransactions.add(transaction);
                    }
                }

                // May be empty when every transaction was filtered out or did not finish at
                // PaymentCompleted.
                callback.onRestored(completedTransactions);
            }
        });
    }
}
