/*
 * Posts a subscription link request with the stamp id and the vendor's purchase data, then acts on
 * the server's answer in the listener. On success it keeps the returned user id, marks the
 * transaction Purchased and moves to OrderVendorPreConsumeState, which acknowledges a subscription
 * at the vendor; on an error code it stores a mapped store error and moves to OrderFailState.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.request.NXToySubscriptionLinkRequest;
import com.callalin.platform.store.billing.result.NXToySubscriptionLinkResult;
import com.callalin.platform.store.internal.Utility;

/**
 * Links a subscription bought at the vendor to its subscription id on the server (the stamp id
 * taken from the purchase's payload). The server answers with the user the subscription belongs
 * to; then the purchase is acknowledged.
 */
class OrderSubscriptionLinkState extends OrderState {

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        ToyLog.d("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to subscription link request");

        NXToySubscriptionLinkRequest linkRequest = new NXToySubscriptionLinkRequest(transaction.getStampId(), transaction.getPurchaseData());
        NXToyRequestPostman.getInstance().postRequest(linkRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    transaction.setError(Error.createError(Utility.wrappingToyErrorToStoreErrorCode(result.errorCode), result.errorText, result.errorDetail));
                    order.setOrderState(new OrderFailState());
                    return;
                }

                // The cast holds only for results of a link request.
                String userId = ((NXToySubscriptionLinkResult) result).user_id;
                // When this check fails, the transaction keeps the user id it already had.
                if (Utility.isNotEmpty(userId)) {
                    transaction.setUserId(userId);
                }
                // This is the same state a purchased in-app product gets, so both share the next
                // step, which tells them apart by product type.
                transaction.setState(Transaction.State.Purchased);
                order.setOrderState(new OrderVendorPreConsumeState());
            }
        });
    }
}
