/*
 * Stand-in (stubs/) for the Samsung IAP library, which no registry serves: the members that
 * BillingSamsungStoreManager and the Samsung vendor classes call, working on DeviceStore.
 */
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields every value of the store has, read from its JSON.
 */
class BaseVo {
    final String jsonString;
    final JSONObject json;

    BaseVo(String jsonString) throws JSONException {
        this.jsonString = jsonString;
        this.json = new JSONObject(jsonString);
    }

    public String getItemId() {
        return json.optString("mItemId");
    }

    public String getType() {
        return json.optString("mType");
    }

    public String getJsonString() {
        return jsonString;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ": " + jsonString;
    }
}
