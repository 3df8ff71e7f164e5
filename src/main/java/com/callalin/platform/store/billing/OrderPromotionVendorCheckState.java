/*
 * First step of a promotion order. It asks the current vendor whether the product can be bought,
 * copies the product's price and currency into the transaction's stamp parameters, marks the
 * transaction VendorChecked and moves on to OrderPromotionIssueState. A vendor error code or a
 * missing product fails the order.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;

import org.json.JSONException;
import org.json.JSONObject;

class OrderPromotionVendorCheckState extends OrderState {

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        ToyLog.d("[Billing#" + order.getLoggerSerialNumber() + "] Checking the product is available.");
        VendorHolder.get().checkPurchasableProduct(transaction.getProductId() , new VendorInterface.IABPurchasableProductCallback() {
            @Override
            public void onResult(ProductInterface productInfo, Constants.ErrorCode code) {
                // A non-null code takes priority over productInfo, so a product returned together
                // with an error is ignored.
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

                JSONObject jsonObject = transaction.getStampParameters();
                try {
                    // The price is stored as the decimal string of the micros amount, so 1990000
                    // becomes "1990000". A JSONException is only printed, and the order continues
                    // with whatever was already put.
                    jsonObject.put("price", String.valueOf(productInfo.getPriceAmountMicros()));
                    jsonObject.put("currency", productInfo.getPriceCurrencyCode());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                transaction.setStampParameters(jsonObject);

                transaction.setState(Transaction.State.VendorChecked);
                order.setOrderState(new OrderPromotionIssueState());
            }
        });
    }
}
