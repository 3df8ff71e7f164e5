/*
 * A checked exception, so every caller of the store must handle failure.
 */
package com.callalin.nexonanalyticssdk.exception;

/**
 * A failure of the SDK's SQLite store (NxDatabase).
 */
public class NxDatabaseException extends Exception {
    public NxDatabaseException(String message) {
        super(message);
    }
}
