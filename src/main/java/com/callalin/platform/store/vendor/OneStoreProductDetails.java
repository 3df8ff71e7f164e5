/*
 * Maps a ONE store ProductDetail onto the app's product interface, supplying values the SDK does
 * not carry: the currency is fixed to KRW and the description is empty. The price string from the
 * SDK feeds both getPrice and getPriceAmountMicros, and toJson assembles all getters into one
 * object.
 */
package com.callalin.platform.store.vendor;

import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.onestore.iap.api.ProductDetail;

import org.json.JSONException;
import org.json.JSONObject;

public final class OneStoreProductDetails implements ProductInterface {
    private final ProductDetail productDetails;

    public OneStoreProductDetails(ProductDetail productDetails) {
        this.productDetails = productDetails;
    }

    @Override
    public String getPrice() {
        // Prepends a fixed one-character symbol to the raw price string, e.g. "1200" becomes that
        // symbol followed by "1200".
        return "\uffe6"+productDetails.getPrice();
    }

    @Override
    public long getPriceAmountMicros() {
        // 100만분의 1(마이크로)단위로 나타낸 가격
        return Long.parseLong(productDetails.getPrice()) * (long)(1E6);
    }

    @Override
    public String getPriceCurrencyCode() {
        return "KRW";
    }

    @Override
    public String getProductId() {
        return productDetails.getProductId();
    }

    @Override
    public String getTitle() {
        return productDetails.getTitle();
    }

    @Override
    public String getType() {
        return productDetails.getType();
    }

    /**
     * Only JSONException is caught here, so a NumberFormatException from getPriceAmountMicros
     * propagates out of toJson.
     */
    @Override
    public JSONObject toJson() {
        final JSONObject result = new JSONObject();
        try {
            result.put("productId", getProductId());
            result.put("type", getType());
            result.put("price", getPrice());
            result.put("price_amount_micros", getPriceAmountMicros());
            result.put("price_currency_code", getPriceCurrencyCode());
            result.put("title", getTitle());
            result.put("description", getDescription());
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JSONObject();
    }

    @Override
    public String toString() {
        return OneStoreProductDetails.class.getName()+"[" + productDetails + "]";
    }

    @Override
    public String getDescription() {
        return "";
    }
}
