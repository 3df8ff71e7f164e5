/*
 * Stand-in (stubs/) for Firebase Crashlytics, which no registry serves: the members NXPCrashlytics
 * calls. It sends nothing anywhere; it keeps what it is given (log lines, custom keys, the user id,
 * recorded exceptions) for reading back.
 */
package com.google.firebase.crashlytics;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private final List<String> logs = new ArrayList<>();
    private final Map<String, Object> customKeys = new LinkedHashMap<>();
    private final List<Throwable> exceptions = new ArrayList<>();
    private String userId;

    @NonNull
    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public synchronized void log(@NonNull String message) {
        // Every line is kept with no size cap, unlike Crashlytics, which holds only a bounded log
        // per session.
        logs.add(message);
    }

    public synchronized void recordException(@NonNull Throwable throwable) {
        exceptions.add(throwable);
    }

    public synchronized void setUserId(@NonNull String identifier) {
        userId = identifier;
    }

    public void setCustomKey(@NonNull String key, @NonNull String value) {
        putCustomKey(key, value);
    }

    public void setCustomKey(@NonNull String key, boolean value) {
        putCustomKey(key, value);
    }

    public void setCustomKey(@NonNull String key, int value) {
        putCustomKey(key, value);
    }

    public void setCustomKey(@NonNull String key, long value) {
        putCustomKey(key, value);
    }

    public void setCustomKey(@NonNull String key, float value) {
        putCustomKey(key, value);
    }

    public void setCustomKey(@NonNull String key, double value) {
        putCustomKey(key, value);
    }

    private synchronized void putCustomKey(String key, Object value) {
        // Any number of keys is kept here, unlike Crashlytics, which keeps at most 64 custom keys.
        customKeys.put(key, value);
    }

    /** The log lines kept, oldest first. */
    public synchronized List<String> getLogs() {
        return new ArrayList<>(logs);
    }

    public synchronized Map<String, Object> getCustomKeys() {
        return new LinkedHashMap<>(customKeys);
    }

    public synchronized List<Throwable> getRecordedExceptions() {
        return new ArrayList<>(exceptions);
    }

    public synchronized String getUserId() {
        return userId;
    }
}
