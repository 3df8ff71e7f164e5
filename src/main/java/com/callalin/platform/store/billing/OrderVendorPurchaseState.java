/*
 * Starts the vendor purchase with the order's activity and routes the result in the callback. On
 * success it stores the purchase data and consume token and marks the transaction VendorPurchased;
 * subscriptions then go to OrderSubscriptionLinkState and all other products to
 * OrderPurchaseState. On failure the vendor's error is stored first, then a cancel request is
 * posted unless the purchase is pending, and the order ends only after the server has answered.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.request.NXToyCancelRequest;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;

/**
 * Buys the issued stamp's product at the vendor, with the issued payload and encrypted user id.
 * A purchase that fails cancels its stamp on the server; a user cancel ends the flow as Canceled,
 * any other failure as Failed. A pending purchase keeps its stamp, since it may still be paid and
 * is then completed by restore.
 */
class OrderVendorPurchaseState extends OrderState {
    /**
     * Sent as the cancel type: user_cancel when the vendor reports a user cancel, and vendor_fail
     * for any other failure that is not pending.
     */
    private static final String CANCEL_TYPE_USER = "user_cancel";
    private static final String CANCEL_TYPE_VENDOR = "vendor_fail";

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        ToyLog.d("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to purchase at vendor");

        VendorHolder.get().purchaseProduct(order.getActivity(), transaction.getProductId(), transaction.getPayload(),
                transaction.getEncryptedUserId(), new VendorInterface.IABPurchaseCallback() {
            @Override
            public void onSuccess(PurchaseInterface purchase) {
                transaction.setPurchaseData(purchase.getPurchaseData());
                transaction.setConsumeToken(purchase.getConsumeToken());
                transaction.setState(Transaction.State.VendorPurchased);

                // Only a transaction typed Subscription takes the link path; every other type,
                // Inapp included, goes to OrderPurchaseState to be checked by the server.
                if (transaction.getProductType() == Transaction.Type.Subscription) {
                    order.setOrderState(new OrderSubscriptionLinkState());
                } else {
                    order.setOrderState(new OrderPurchaseState());
                }
            }

            @Override
            public void onFailed(final Constants.ErrorCode errorCode) {
                transaction.setError(Error.createError(errorCode));
                // A pending purchase skips the cancel request and goes straight to OrderFailState,
                // keeping the error stored above.
                if (errorCode == Constants.ErrorCode.BillingVendorPurchasePendingTransaction) {
                    order.setOrderState(new OrderFailState());
                    return;
                }

                final boolean userCanceled = errorCode == Constants.ErrorCode.BillingVendorPurchaseUserCancel;
                // The message of the vendor's error is sent as the reason for the cancel.
                NXToyCancelRequest cancelRequest = new NXToyCancelRequest(transaction.getStampId(),
                        userCanceled ? CANCEL_TYPE_USER : CANCEL_TYPE_VENDOR, errorCode.getMessage());
                NXToyRequestPostman.getInstance().postRequest(cancelRequest, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        // The vendor's error is what the caller gets, whatever the cancel's result.
                        ToyLog.d("[Billing#" + order.getLoggerSerialNumber() + "] cancel result:" + result);
                        // Example: a user cancel posts user_cancel and then ends as Canceled
                        // through OrderCompleteState, so OrderFailState never runs; a vendor_fail
                        // cancel ends as Failed with the vendor's error.
                        if (userCanceled) {
                            transaction.setState(Transaction.State.Canceled);
                            order.setOrderState(new OrderCompleteState());
                        } else {
                            order.setOrderState(new OrderFailState());
                        }
                    }
                });
            }
        });
    }
}
