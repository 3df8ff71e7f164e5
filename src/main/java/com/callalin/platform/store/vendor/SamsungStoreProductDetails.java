/*
 * Maps a Samsung ProductVo onto the app's product interface. The constructor parses the VO's JSON
 * string once, and toJson and toString both use that single parsed object, while the other getters
 * read the VO directly. The micro-unit price is derived from the SDK's double price.
 */
package com.callalin.platform.store.vendor;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;

import org.json.JSONException;
import org.json.JSONObject;

public class SamsungStoreProductDetails implements ProductInterface {
    private final ProductVo productVo;
    /**
     * Never null: the parsed VO JSON, or an empty object if parsing fails.
     */
    private JSONObject productVoJsonObject;

    public SamsungStoreProductDetails(ProductVo productVo) {
        this.productVo = productVo;
        try {
            productVoJsonObject = new JSONObject(productVo.getJsonString());
        } catch (JSONException e) {
            e.printStackTrace();
            ToyLog.d("productVoJsonObject JSONException : " + e.getMessage());
            productVoJsonObject = new JSONObject();
        }
    }

    @Override
    public String getDescription() {
        return productVo.getItemDesc();
    }

    @Override
    public String getPrice() {
        return productVo.getItemPriceString();
    }

    @Override
    public long getPriceAmountMicros() {
        // Samsung Store SDK 에서는 Double 타입으로 제공
        return (long) (productVo.getItemPrice() * 1E6);
    }

    @Override
    public String getPriceCurrencyCode() {
        return productVo.getCurrencyCode();
    }

    @Override
    public String getProductId() {
        return productVo.getItemId();
    }

    @Override
    public String getTitle() {
        return productVo.getItemName();
    }

    @Override
    public String getType() {
        return productVo.getType();
    }

    /**
     * Returns the same cached instance on every call, so changes made by a caller also show up in
     * later toJson and toString results.
     */
    @Override
    public JSONObject toJson() {
        return productVoJsonObject;
    }

    @Override
    public String toString() {
        return getClass().getName() + "[" + productVoJsonObject.toString() + "]";
    }
}
