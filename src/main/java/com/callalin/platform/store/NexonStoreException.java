package com.callalin.platform.store;

import androidx.annotation.NonNull;

/**
 * Unchecked exception, so callers are not forced to catch it.
 */
public class NexonStoreException extends RuntimeException {
    static final long serialVersionUID = 1L;

    /**
     * Constructor
     * @param message message
     */
    public NexonStoreException(String message) {
        super(message);
    }

    /**
     * Constructor
     */
    public NexonStoreException() {
    }

    /**
     * Constructor
     * @param message format string
     * @param args arguments
     */
    public NexonStoreException(String message, Object... args) {
        // The message is a String.format pattern; a pattern that does not match args throws from
        // String.format.
        this(String.format(message, args));
    }

    /**
     * Constructor
     * @param message message
     * @param cause cause
     */
    public NexonStoreException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor
     * @param cause cause
     */
    public NexonStoreException(Throwable cause) {
        super(cause);
    }

    @NonNull
    @Override
    public String toString() {
        // Returns only the message, without the class name the default toString adds; this may be
        // null when no message was given.
        return getMessage();
    }
}
