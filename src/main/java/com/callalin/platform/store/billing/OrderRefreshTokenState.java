/*
 * Posts a consume request of type "refresh" for the stamp id. On success it stores the returned
 * stamp token and moves to OrderCompletePaymentState; on an error code it stores a mapped store
 * error and moves to OrderFailState. It differs from OrderConsumeState in the type it sends and in
 * setting Consumed before the request instead of after it.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.request.NXToyConsumeRequest;
import com.callalin.platform.store.billing.result.NXToyConsumeResult;
import com.callalin.platform.store.internal.Utility;

/**
 * Resumes a paid stamp that the server listed for restore: the consumed stamp gets a fresh stamp
 * token from the server, and the payment is complete again. The transaction stands at Consumed
 * while the token is fetched, so the flow does not count as completed before it has one.
 */
class OrderRefreshTokenState extends OrderState {
    static final String CONSUME_TYPE_REFRESH = "refresh";

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        ToyLog.d("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to refresh stamp token");
        // Set before posting, so even a failed refresh passes through Consumed before
        // OrderFailState marks it Failed.
        transaction.setState(Transaction.State.Consumed);

        NXToyConsumeRequest consumeRequest = new NXToyConsumeRequest(transaction.getStampId(), CONSUME_TYPE_REFRESH);
        NXToyRequestPostman.getInstance().postRequest(consumeRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    transaction.setError(Error.createError(Utility.wrappingToyErrorToStoreErrorCode(result.errorCode), result.errorText, result.errorDetail));
                    order.setOrderState(new OrderFailState());
                    return;
                }

                // The state does not change here; it stays Consumed until
                // OrderCompletePaymentState marks it PaymentCompleted.
                transaction.setStampToken(((NXToyConsumeResult) result).stamp_token);
                order.setOrderState(new OrderCompletePaymentState());
            }
        });
    }
}
