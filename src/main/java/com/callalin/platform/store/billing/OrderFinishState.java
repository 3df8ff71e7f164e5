/*
 * Posts a finish request carrying the transaction's stamp token and handles the server's answer in
 * the listener. On success it marks the transaction Finished and moves to OrderCompleteState; on
 * an error code it stores a mapped store error and moves to OrderFailState.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.request.NXPFinishRequest;
import com.callalin.platform.store.internal.Utility;

/**
 * Finishes the stamp of a delivered purchase on the server with its stamp token.
 */
class OrderFinishState extends OrderState {

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        ToyLog.d("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to finish request");

        // OrderConsumeState or OrderRefreshTokenState sets this token, so this step must come
        // after one of them.
        NXPFinishRequest finishRequest = new NXPFinishRequest(transaction.getStampToken());
        NXToyRequestPostman.getInstance().postRequest(finishRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // Nothing is read from a successful result; only its error code matters.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    transaction.setError(Error.createError(Utility.wrappingToyErrorToStoreErrorCode(result.errorCode), result.errorText, result.errorDetail));
                    order.setOrderState(new OrderFailState());
                    return;
                }

                transaction.setState(Transaction.State.Finished);
                order.setOrderState(new OrderCompleteState());
            }
        });
    }
}
