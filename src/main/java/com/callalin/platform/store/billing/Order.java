/*
 * Drives one billing transaction through a chain of OrderState objects. process picks the first
 * state from the transaction's current state. Each state does its work and calls setOrderState to
 * move on, and setOrderState passes every step through BreakPoint.checkContinue before running it.
 * When a step leaves the transaction in a completed state, the ProcessCallback fires once with the
 * transaction and is then cleared.
 */
package com.callalin.platform.store.billing;

import android.app.Activity;

import com.callalin.core.toylog.ToyLog;

class Order {

    interface ProcessCallback {
        void onCompleted(final Transaction finalTransaction);
    }

    /**
     * Shared by every Order: the first instance gets 1111, the next 1112, and so on. The number
     * appears only in log tags.
     */
    private static Integer g_serialNumberCounter = 1111;
    private ProcessCallback processCallback;
    /**
     * The constructor does not set this; getActivity returns null until setActivity is called.
     */
    private Activity activity;
    private Transaction transaction;
    private Integer loggerSerialNumber;

    Order(final Transaction transaction) {
        this.transaction = transaction;
        this.loggerSerialNumber = generateSerialNumber();
    }

    private Integer generateSerialNumber() {
        return g_serialNumberCounter++;
    }

    /**
     * PaymentCompleted counts as completed, so the callback can fire in that state, even though
     * process() would restart such a transaction at OrderRefreshTokenState.
     */
    private boolean isCompletedTransactionState(final Transaction currentTransaction) {
        switch (currentTransaction.getState()) {
            case PaymentCompleted:
            case Finished:
            case Canceled:
            case Failed:
                return true;
        }
        return false;
    }

    /**
     * These five state classes reach BreakPoint with the skip flag set; every other state gets
     * false.
     */
    private boolean isSkipBreakPoint(OrderState orderState) {
        if (orderState instanceof OrderCompletePaymentState) {
            return true;
        }
        if (orderState instanceof OrderCompleteState) {
            return true;
        }
        if (orderState instanceof OrderVendorPreConsumeState) {
            return true;
        }
        if (orderState instanceof OrderConsumeState) {
            return true;
        }
        if (orderState instanceof OrderRefreshTokenState) {
            return true;
        }
        return false;
    }

    /**
     * Processor.willProcess runs before the null check, so it is notified even when no state is
     * given.
     */
    private void processOrderState(OrderState orderState) {
        Processor.willProcess(this.transaction);
        if (orderState == null) {
            return;
        }

        ToyLog.d("--------------------------------");
        ToyLog.d("[Billing#" + this.getLoggerSerialNumber() + "] " + orderState.getClass().getSimpleName() + " will process.");
        ToyLog.d("[" + this.transaction + "]");
        orderState.process(this);
    }

    Activity getActivity() {
        return activity;
    }

    Integer getLoggerSerialNumber() {
        return loggerSerialNumber;
    }

    Transaction getTransaction() {
        return transaction;
    }

    /**
     * Example: a VendorPurchased transaction of type Subscription starts at
     * OrderSubscriptionLinkState, and any other type starts at OrderPurchaseState. States without
     * a case, such as Issued, Canceled or Failed, get an invalid-state error and go straight to
     * OrderFailState.
     */
    void process(final ProcessCallback processCallback) {
        ToyLog.d("==================================");
        // The callback is stored before the first setOrderState so that the completion check in
        // that call can already see it.
        this.processCallback = processCallback;
        switch (this.transaction.getState()) {
            case Initialized: {
                setOrderState(new OrderVendorCheckState());
                break;
            }
            case PromotionInitialized: {
                setOrderState(new OrderPromotionVendorCheckState());
                break;
            }
            case VendorPurchased: {
                if (this.transaction.getProductType() == Transaction.Type.Subscription) {
                    setOrderState(new OrderSubscriptionLinkState());
                } else {
                    setOrderState(new OrderPurchaseState());
                }
                break;
            }
            case Purchased: {
                setOrderState(new OrderVendorPreConsumeState());
                break;
            }
            case PaymentCompleted: {
                setOrderState(new OrderRefreshTokenState());
                break;
            }
            case Verified: {
                setOrderState(new OrderFinishState());
                break;
            }
            default: {
                ToyLog.e("In process, transaction state not matched. state:" + this.transaction.getState());
                this.transaction.setError(Error.createError(Constants.ErrorCode.BillingInvalidTransactionStateError));
                setOrderState(new OrderFailState());
            }
        }
    }

    void setActivity(Activity activity) {
        this.activity = activity;
    }

    void setOrderState(final OrderState orderState) {
        BreakPoint.checkContinue(orderState.getClass().getSimpleName(), isSkipBreakPoint(orderState), new BreakPoint.ActionCallback() {

            @Override
            public void onContinued(Error error) {
                OrderState nextOrderState = orderState;
                // An error from the break point replaces the requested state: the transaction is
                // marked Canceled and OrderCompleteState runs instead.
                if (error != null) {
                    Order.this.transaction.setError(error);
                    Order.this.transaction.setState(Transaction.State.Canceled);
                    nextOrderState = new OrderCompleteState();
                }

                Order.this.processOrderState(nextOrderState);
                // States call setOrderState again from inside process, so this check can run in
                // several nested frames. Clearing the callback after the first call keeps
                // onCompleted from firing more than once.
                if (Order.this.isCompletedTransactionState(Order.this.transaction) && Order.this.processCallback != null) {
                    Order.this.processCallback.onCompleted(Order.this.transaction);
                    Order.this.processCallback = null;
                }
            }
        });
    }
}
