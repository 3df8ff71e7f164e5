/*
 * Asks the vendor whether the transaction's product can be bought and acts on the callback. A
 * non-null error code fails the order with that code, and a null product with no code fails it
 * with UnknownError; otherwise the transaction is typed as an in-app product, marked VendorChecked
 * and moved to OrderIssueState.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;

/**
 * First step of a normal purchase: the vendor must know and sell the product before the server is
 * asked to issue a stamp for it.
 */
class OrderVendorCheckState extends OrderState {

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        ToyLog.d("[Billing#" + order.getLoggerSerialNumber() + "] Checking the product is available.");
        VendorHolder.get().checkPurchasableProduct(transaction.getProductId(), new VendorInterface.IABPurchasableProductCallback() {
            @Override
            public void onResult(ProductInterface productInfo, Constants.ErrorCode code) {
                // The code is checked first, so a callback that carries both a product and a code
                // still fails.
                if (code != null) {
                    transaction.setError(Error.createError(code));
                    order.setOrderState(new OrderFailState());
                    return;
                }

                if (productInfo == null) {
                    ToyLog.d("In OrderVendorCheckState, productDetails is null!!! internal logic error.");
                    transaction.setError(Error.createError(Constants.ErrorCode.UnknownError));
                    order.setOrderState(new OrderFailState());
                    return;
                }

                // The type is always set to Inapp here, and later steps read it to choose the
                // in-app path.
                transaction.setProductType(Transaction.Type.Inapp);
                transaction.setState(Transaction.State.VendorChecked);
                order.setOrderState(new OrderIssueState());
            }
        });
    }
}
