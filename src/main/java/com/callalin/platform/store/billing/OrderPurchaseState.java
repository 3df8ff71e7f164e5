/*
 * Posts a purchase request with the stamp id and the vendor's purchase data, and continues in the
 * listener once the server answers. On success it marks the transaction Purchased and moves to
 * OrderVendorPreConsumeState, so the purchase is settled at the vendor only after the server has
 * accepted it; on an error code it stores a mapped store error and moves to OrderFailState.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.request.NXToyPurchaseRequest;
import com.callalin.platform.store.internal.Utility;

/**
 * Sends the vendor's purchase data for the stamp to the server, which verifies it; then the
 * purchase is consumed.
 */
class OrderPurchaseState extends OrderState {

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        ToyLog.d("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to purchase request");

        // OrderVendorPurchaseState sets the purchase data when the vendor reports success, so this
        // step comes after it.
        NXToyPurchaseRequest purchaseRequest = new NXToyPurchaseRequest(transaction.getStampId(), transaction.getPurchaseData());
        NXToyRequestPostman.getInstance().postRequest(purchaseRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    transaction.setError(Error.createError(Utility.wrappingToyErrorToStoreErrorCode(result.errorCode), result.errorText, result.errorDetail));
                    order.setOrderState(new OrderFailState());
                    return;
                }

                transaction.setState(Transaction.State.Purchased);
                order.setOrderState(new OrderVendorPreConsumeState());
            }
        });
    }
}
