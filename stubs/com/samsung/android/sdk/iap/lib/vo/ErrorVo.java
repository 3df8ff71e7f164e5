/*
 * Stand-in (stubs/) for the Samsung IAP library, which no registry serves: the members that
 * BillingSamsungStoreManager and the Samsung vendor classes call, working on DeviceStore.
 */
package com.samsung.android.sdk.iap.lib.vo;

public class ErrorVo {
    private final int errorCode;
    private final String errorString;

    public ErrorVo(int errorCode, String errorString) {
        this.errorCode = errorCode;
        this.errorString = errorString;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorString() {
        return errorString;
    }
}
