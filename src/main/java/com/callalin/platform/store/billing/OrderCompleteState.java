/*
 * Only logs the transaction's final state and sets no next state, so the steps end here.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;

/**
 * Last step of a flow that ended in a completed state (PaymentCompleted, Finished or Canceled);
 * Order then hands the transaction to its callback.
 */
class OrderCompleteState extends OrderState {

    @Override
    void process(final Order order) {
        ToyLog.d("[Billing#" + order.getLoggerSerialNumber() + "] Completed. state:" + order.getTransaction().getState());
    }
}
