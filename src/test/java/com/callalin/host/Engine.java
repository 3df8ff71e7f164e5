/*
 * Robolectric shadows stand in for the SDK's native methods so that tests can see what the SDK
 * hands to the engine. Each shadow method records a Call with the name "Class.method" and its
 * arguments. The calls go into one static list, which calls() filters by exact name in arrival
 * order. Because the list is static, it lasts across tests until reset() clears it. A test only
 * sees a shadow's calls if it names that shadow in its @Config.
 */
package com.callalin.host;

import com.callalin.patcher.JavaNXPatcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.co.callalin.npaccount.jnisupport.NXPToyResultListenerJNISupport;
import kr.co.callalin.npaccount.jnisupport.NXPTwitchPrimeOffersListenerJNISupport;
import kr.co.callalin.npaccount.jnisupport.NXPUnreal;

/**
 * The game engine's native side as the tests play it: Robolectric shadows of the SDK's native
 * methods receive what the SDK hands to the engine, and each call is kept for reading back
 * (a test names the shadows it needs in its @Config).
 */
public final class Engine {
    /** One call of a native method: "Class.method" and its arguments. */
    public static final class Call {
        /**
         * The name is the shadowed class's simple name, a dot and the method name, for example
         * "NXPUnreal.OnReceivePushNotification".
         */
        public final String method;
        public final List<Object> args;

        Call(String method, Object[] args) {
            this.method = method;
            // Primitive arguments arrive boxed. The list is fixed in size and backed by the
            // varargs array.
            this.args = Arrays.asList(args);
        }
    }

    /**
     * Copy-on-write, so native calls from background threads can be added while a test reads the
     * list in calls().
     */
    private static final List<Call> calls = new CopyOnWriteArrayList<>();

    private Engine() {
    }

    /**
     * Shared by every shadow method below.
     */
    private static void received(String method, Object... args) {
        calls.add(new Call(method, args));
    }

    /** The calls of one native method so far, in order. */
    public static List<Call> calls(String method) {
        // Returns a new list, so later calls do not change what the caller holds.
        List<Call> found = new ArrayList<>();
        for (Call call : calls) {
            // Exact string match; the name must include the class part.
            if (call.method.equals(method)) {
                found.add(call);
            }
        }
        return found;
    }

    public static void reset() {
        // Tests should call this between runs, since the static list would otherwise keep earlier
        // tests' calls.
        calls.clear();
    }

    /**
     * Robolectric swaps this static method in for the native one of the same name and signature.
     */
    @Implements(NXPUnreal.class)
    public static class Unreal {
        @Implementation
        protected static void OnReceivePushNotification(String json) {
            received("NXPUnreal.OnReceivePushNotification", json);
        }
    }

    @Implements(NXPToyResultListenerJNISupport.class)
    public static class ToyResultListener {
        @Implementation
        protected static void OnResult(long nativePtr, int resultType, String resultJson) {
            received("NXPToyResultListenerJNISupport.OnResult", nativePtr, resultType, resultJson);
        }

        @Implementation
        protected static void Finalize(long nativePtr) {
            received("NXPToyResultListenerJNISupport.Finalize", nativePtr);
        }
    }

    @Implements(NXPTwitchPrimeOffersListenerJNISupport.class)
    public static class TwitchPrimeOffersListener {
        @Implementation
        protected static void OnResult(long nativePtr, String resultJson) {
            received("NXPTwitchPrimeOffersListenerJNISupport.OnResult", nativePtr, resultJson);
        }

        @Implementation
        protected static void Finalize(long nativePtr) {
            received("NXPTwitchPrimeOffersListenerJNISupport.Finalize", nativePtr);
        }
    }

    @Implements(JavaNXPatcher.class)
    public static class Patcher {
        @Implementation
        protected static void nativePatcherInitResult(boolean status, int code, String message) {
            received("JavaNXPatcher.nativePatcherInitResult", status, code, message);
        }

        @Implementation
        protected static void nativeValidateResourceResult(int code, String errorMsg) {
            received("JavaNXPatcher.nativeValidateResourceResult", code, errorMsg);
        }

        @Implementation
        protected static void nativeCheckVersionOnError(int errorCode, String errorMsg) {
            received("JavaNXPatcher.nativeCheckVersionOnError", errorCode, errorMsg);
        }

        @Implementation
        protected static void nativeCheckVersionOnProgress(int progress, int total) {
            received("JavaNXPatcher.nativeCheckVersionOnProgress", progress, total);
        }

        @Implementation
        protected static void nativeCheckVersionOnResult(long totalSize, long downloadedSize, int totalCount,
                int downloadedCount, long totalCurrentGroupSize, long downloadedCurrentGroupSize, int totalCurrentGroupCount,
                int downloadedCurrentGroupCount, int buildStatus, int patchStatus) {
            received("JavaNXPatcher.nativeCheckVersionOnResult", totalSize, downloadedSize, totalCount, downloadedCount,
                    totalCurrentGroupSize, downloadedCurrentGroupSize, totalCurrentGroupCount, downloadedCurrentGroupCount,
                    buildStatus, patchStatus);
        }
    }
}
