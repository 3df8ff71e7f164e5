/*
 * Logs, marks the transaction PaymentCompleted and moves the order straight to OrderCompleteState;
 * it sends no request and cannot fail.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;

/**
 * The purchase is paid and settled; the game gets the transaction and its stamp token, and
 * finishes the stamp once the item is given.
 */
class OrderCompletePaymentState extends OrderState {

    @Override
    void process(final Order order) {
        ToyLog.d("[Billing#" + order.getLoggerSerialNumber() + "] Payment completed.");
        order.getTransaction().setState(Transaction.State.PaymentCompleted);
        order.setOrderState(new OrderCompleteState());
    }
}
