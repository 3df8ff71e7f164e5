/*
 * Posts a consume request of type "normal" for the transaction's stamp id and handles the server's
 * answer in the listener. On success it stores the returned stamp token, marks the transaction
 * Consumed and moves to OrderCompletePaymentState; on any error code it stores a mapped error and
 * moves to OrderFailState.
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
 * Consumes the stamp on the server once the vendor has consumed the purchase. The server answers
 * with the stamp token that later finishes the stamp.
 */
class OrderConsumeState extends OrderState {
    /**
     * OrderRefreshTokenState sends the same request class with the type "refresh".
     */
    static final String CONSUME_TYPE_NORMAL = "normal";

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        ToyLog.d("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to consume request");

        NXToyConsumeRequest consumeRequest = new NXToyConsumeRequest(transaction.getStampId(), CONSUME_TYPE_NORMAL);
        NXToyRequestPostman.getInstance().postRequest(consumeRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // Any code other than SUCCESS fails; the server's code is mapped to a store error
                // code, and its text and detail become the message and description.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    transaction.setError(Error.createError(Utility.wrappingToyErrorToStoreErrorCode(result.errorCode), result.errorText, result.errorDetail));
                    order.setOrderState(new OrderFailState());
                    return;
                }

                // The cast holds only for results of a consume request; OrderFinishState later
                // sends this token.
                transaction.setStampToken(((NXToyConsumeResult) result).stamp_token);
                transaction.setState(Transaction.State.Consumed);
                order.setOrderState(new OrderCompletePaymentState());
            }
        });
    }
}
