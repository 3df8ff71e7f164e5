/*
 * Subclass of NexonStore.Error that exposes its code, message and description through getters,
 * with factories that build it from a Constants.ErrorCode or from raw values; the billing states
 * use both kinds when a step fails.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.NexonStore;

/**
 * The billing flow's error: the same code, message and description as NexonStore.Error, which it
 * is, with getters and factories from the store's error codes.
 */
public class Error extends NexonStore.Error {

    public Error(int code, String message, String description) {
        super(code, message, description);
    }

    /**
     * The code's message is used as both message and description.
     */
    public static Error createError(Constants.ErrorCode errorCode) {
        return new Error(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage());
    }

    /**
     * The billing states use this factory for server failures: the mapped store code, with the
     * server's text and detail.
     */
    public static Error createError(int code, String message, String description) {
        return new Error(code, message, description);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDescription() {
        return description;
    }
}
