package com.callalin.platform.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.store.billing.Billing;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.internal.Validate;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

/**
 * This class is the entry point to the nexon-store api, provides overall features.
 */

public class NexonStore {
    private static final String TICKET_PREFIX = "ttc.ne1.";
    private static WeakReference<Activity> activityForDebug;
    public static final String MARKET_TYPE_GOOGLE_STORE = "gps";
    public static final String MARKET_TYPE_SAMSUNG_STORE = "sgs";
    public static final String MARKET_TYPE_ONE_STORE = "one";
    public static final String USER_TYPE = "toy";
    private static Context applicationContext;
    private static volatile String marketType;
    private static volatile String clientId;
    private static volatile String packageName;
    private static volatile String ticket;
    private static volatile Executor executor;
    private static InitializeCallback initializeCallback;
    private static final Object LOCK = new Object();
    /**
     * Clears the cached context, identifiers and debug activity reference; ticket, executor and
     * any pending initialize callback are left as they are.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            applicationContext = null;
            marketType = null;
            clientId = null;
            packageName = null;

            if (activityForDebug != null) {
                activityForDebug.clear();
                activityForDebug = null;
            }
        }
    };

    /**
     * This method disposes the store vendor.
     */
    public static void dispose() {
        VendorHolder.get().dispose();
    }

    /**
     * This method is only for debugging purposes
     * @return debugging activity
     */
    @Nullable
    public static Activity getActivityForDebug() {
        if (activityForDebug != null) {
            return activityForDebug.get();
        }

        return null;
    }

    /**
     * This method return application context
     * @return a reference to the context an applicationContext
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * This method return _clientId
     * @return _clientId
     */
    public static String getClientId() {
        return clientId;
    }

    /**
     * This method return executor
     * @return the set executor, or AsyncTask.THREAD_POOL_EXECUTOR by default
     */
    public static java.util.concurrent.Executor getExecutor() {
        // The default is filled in lazily under LOCK so a concurrent setExecutor cannot be
        // overwritten by the default.
        synchronized (LOCK) {
            if (executor == null) {
                executor = AsyncTask.THREAD_POOL_EXECUTOR;
            }
            return executor;
        }
    }

    /**
     * This method return marketType
     * @return _marketType
     */
    public static String getMarketType() {
        return marketType;
    }

    /**
     * This method return _package name
     * @return _package name
     */
    public static String getPackageName() {
        return packageName;
    }

    /**
     * This method return _ticket
     * @return _ticket
     */
    public static String getTicket() {
        return ticket;
    }

    /**
     * Get the Version of SDK
     * @return sdk version
     */
    public static String getSdkVersion() {
        // This SDK version is separate from the store module version constants and can differ from
        // them.
        return "1.4.6";
    }

    /**
     * Notify Result of startIntentSenderForResult()
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data intent
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Billing.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * This method initializes NXPStore with the given communication client ID
     * Must call this method to use other all method.
     * @param clientId client ID
     * @param context Context
     * @param callback InitializeCallback
     */
    public static synchronized void initialize(@NonNull final String clientId, final Context context, @NonNull final InitializeCallback callback) {

        // A repeat call after a successful initialize reports success (null error) at once rather
        // than initializing the vendor again.
        if (isInitialized()) {
            ToyLog.d("nexon-store has already been initialized.");
            callback.onInitialized(null);
            return;
        }

        // A non-null initializeCallback means a vendor connection is still pending; a second
        // caller gets an in-progress error and the first callback is kept.
        if (initializeCallback != null) {
            Constants.ErrorCode errorCode = Constants.ErrorCode.BillingIabInProgressError;
            Error error = new Error(errorCode.getValue(), errorCode.getMessage(), "Already in the process of connecting to billing service.");

            ToyLog.e("in initialize, error:" + error);
            callback.onInitialized(error);
            return;
        }

        // The callback is stored before validation, so if a Validate check throws, the field stays
        // set and later calls get the in-progress error.
        initializeCallback = callback;

        ToyLog.d("nexon-store initialize called initialized:" + isInitialized());
        ToyLog.d("nexon-store sdk version: [" + NexonStore.getSdkVersion() + "]");

        setClientId(clientId);
        Validate.notNull(context, "ApplicationContext");
        Validate.hasInternetPermissions(context);
        Validate.hasBillingPermission(context);
        // Only the application context is kept, so a passed Activity is not held past its
        // lifetime.
        applicationContext = context.getApplicationContext();
        // Each initialize attempt generates a fresh ticket with the fixed prefix followed by a
        // UUID.
        setTicket(TICKET_PREFIX + Utility.getUUID());
        packageName = context.getPackageName();

        VendorInterface vendor = VendorHolder.get();
        // The market type is taken from whichever vendor VendorHolder supplies, not from the
        // MARKET_TYPE constants.
        marketType = vendor.getStoreType();
        vendor.initializeIAB(context, clientId, new VendorInterface.IABInitCallback() {
            @Override
            public void onFailedToRequest(int errorCode, String errorDescription) {
                // The vendor's description is used as both message and description of the error.
                Error error = new Error(errorCode, errorDescription, errorDescription);
                ToyLog.e("in onFailedToRequest, error:" + error);
                invokeFailedIabInitResult(error);
            }

            @Override
            public void onSuccess() {
                invokeSuccessIabInitResult();
            }
        });
    }

    /**
     * Delivers the result once and clears the callback under LOCK; a second vendor result finds it
     * null and is dropped.
     */
    private static void invokeFailedIabInitResult(Error error) {
        synchronized (LOCK) {
            if (initializeCallback != null) {
                initializeCallback.onInitialized(error);
                initializeCallback = null;
            }
        }
    }

    /**
     * Same once-only delivery as the failure path, reporting success with a null error.
     */
    private static void invokeSuccessIabInitResult() {
        synchronized (LOCK) {
            if (initializeCallback != null) {
                initializeCallback.onInitialized(null);
                initializeCallback = null;
            }
        }
    }

    /**
     * This method checks whether nexon-store has been initialized or not.
     * @return whether the store has been initialized or not.
     */
    public synchronized static boolean isInitialized() {
        // Readiness is decided by the vendor alone; none of the fields set here are checked.
        VendorInterface vendorInterface = VendorHolder.get();
        return vendorInterface.isReadyVendor();
    }

    /**
     * This method is only for debugging purposes
     * @param activity debugging activity
     */
    public static void setActivityForDebug(@Nullable Activity activity) {
        //clear weak ref
        if (activityForDebug != null) {
            // The old reference is cleared before any replacement, so passing null removes the
            // debug activity.
            activityForDebug.clear();
            activityForDebug = null;
        }

        //set the weak ref
        if (activity != null) {
            activityForDebug = new WeakReference<>(activity);
        }
    }

    /**
     * This method sets the client ID
     * @param clientId _clientId
     */
    public static void setClientId(String clientId) {
        NexonStore.clientId = clientId;
    }

    /**
     * This method sets nexon-store's executor for all internal logic and for public API's callback.
     * If you don't set this up, it is executed with the default executor provided by Android.
     * @param executor the executor to replace the default executor
     */
    public static void setExecutor(java.util.concurrent.Executor executor) {
        // A null executor is rejected here, so getExecutor falls back to the default only when
        // none was ever set.
        Validate.notNull(executor, "executor");

        synchronized (LOCK) {
            NexonStore.executor = executor;
        }
    }

    /**
     * This method sets the ticket
     * @param ticket _ticket
     */
    public static void setTicket(String ticket) {
        NexonStore.ticket = ticket;
    }

    /**
     * The callback interface to receive initialized result
     */
    public interface InitializeCallback {
        /**
         * This method will be called back when the initialization is complete or failed.
         * @param error If not null is error
         */
        void onInitialized(Error error);
    }

    /**
     * This class is the Error class containing error code.
     */
    public static class Error {
        /**
         * Error code
         */
        public final int code;

        /**
         * Error message
         */
        public final String message;

        /**
         * Error description
         */
        public final String description;

        /**
         * Constructor
         * @param code code
         * @param message message
         * @param description description
         */
        public Error(int code, String message, String description) {
            this.code = code;
            this.message = message;
            this.description = description;
        }

        @NonNull
        @Override
        public String toString() {
            return "{code:" + code + ", message:" + message + ", description:" + description + "}";
        }
    }
}
