/*
 * Stand-in (stubs/) for the Samsung IAP library, which no registry serves: the members that
 * BillingSamsungStoreManager and the Samsung vendor classes call, working on DeviceStore.
 */
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;

public class ProductVo extends BaseVo {

    public ProductVo(String jsonString) throws JSONException {
        super(jsonString);
    }

    public String getItemName() {
        return json.optString("mItemName");
    }

    public String getItemDesc() {
        return json.optString("mItemDesc");
    }

    public Double getItemPrice() {
        return json.optDouble("mItemPrice");
    }

    public String getItemPriceString() {
        return json.optString("mItemPriceString");
    }

    public String getCurrencyCode() {
        return json.optString("mCurrencyCode");
    }
}
