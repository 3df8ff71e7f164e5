/*
 * Chooses consume or acknowledge from the transaction's product type and passes both the same
 * callback with the consume token. On success the transaction is marked VendorPreConsumed and
 * moves to OrderConsumeState for in-app products or to OrderCompletePaymentState for
 * subscriptions; on failure the vendor's error code is stored and the order moves to
 * OrderFailState.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorSubscriptionInterface;

/**
 * Settles a purchase the server has accepted at the vendor: an in-app product is consumed, then
 * consumed on the server too; a subscription is acknowledged, and its payment is then complete.
 */
class OrderVendorPreConsumeState extends OrderState {

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        // Every type other than Subscription, Inapp included, takes the consume path.
        final boolean isSubscription = transaction.getProductType() == Transaction.Type.Subscription;
        ToyLog.d("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to " + (isSubscription ? "acknowledge" : "consume") + " at vendor");

        VendorInterface.IABConsumeCallback callback = new VendorInterface.IABConsumeCallback() {
            @Override
            public void onSuccess() {
                transaction.setState(Transaction.State.VendorPreConsumed);
                if (isSubscription) {
                    order.setOrderState(new OrderCompletePaymentState());
                } else {
                    order.setOrderState(new OrderConsumeState());
                }
            }

            @Override
            public void onFailed(Constants.ErrorCode errorCode) {
                transaction.setError(Error.createError(errorCode));
                order.setOrderState(new OrderFailState());
            }
        };

        VendorInterface vendor = VendorHolder.get();
        // A vendor that does not implement VendorSubscriptionInterface cannot acknowledge, so a
        // subscription fails at once with BillingVendorFeatureNotSupported through the same
        // callback, without calling the vendor.
        if (!isSubscription) {
            vendor.consumeProduct(transaction.getConsumeToken(), callback);
        } else if (vendor instanceof VendorSubscriptionInterface) {
            ((VendorSubscriptionInterface) vendor).acknowledgePurchase(transaction.getConsumeToken(), callback);
        } else {
            callback.onFailed(Constants.ErrorCode.BillingVendorFeatureNotSupported);
        }
    }
}
