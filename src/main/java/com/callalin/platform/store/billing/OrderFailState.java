/*
 * Sets UnknownError when no error was stored, logs the error and marks the transaction Failed; it
 * sets no next state, so the steps end here.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;

/**
 * Ends the flow as failed. The step that failed has set the error; Order then hands the
 * transaction to its callback.
 */
class OrderFailState extends OrderState {

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        if (transaction.getError() == null) {
            transaction.setError(Constants.ErrorCode.UnknownError);
        }
        ToyLog.e("[Billing#" + order.getLoggerSerialNumber() + "] Failed. error:" + transaction.getError());
        transaction.setState(Transaction.State.Failed);
    }
}
