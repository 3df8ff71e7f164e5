/*
 * An immutable location record; the line number is kept as text, so the logcat logger appends it
 * exactly as given.
 */
package com.callalin.core.toylog.model;

/**
 * Where a log line was written: class, method and line number.
 */
public class NXToyStackTraceInfo {
    private final String className;
    private final String methodName;
    /**
     * A String, not an int, so any text, or null, can be stored.
     */
    private final String lineNumber;

    public NXToyStackTraceInfo(String className, String methodName, String lineNumber) {
        this.className = className;
        this.methodName = methodName;
        this.lineNumber = lineNumber;
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getLineNumber() {
        return lineNumber;
    }
}
