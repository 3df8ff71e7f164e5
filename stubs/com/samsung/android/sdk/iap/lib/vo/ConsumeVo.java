/*
 * Stand-in (stubs/) for the Samsung IAP library, which no registry serves: the members that
 * BillingSamsungStoreManager and the Samsung vendor classes call, working on DeviceStore.
 */
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;

public class ConsumeVo extends BaseVo {

    public ConsumeVo(String jsonString) throws JSONException {
        super(jsonString);
    }
}
