/*
 * Puts a step behind a YES/NO dialog shown on the debugging activity that NexonStore holds. The
 * callback receives null to go on with the step, or an error to stop it. When the caller asks to
 * skip the dialog, or no debugging activity is available, the step continues at once. Otherwise
 * the dialog is built and shown on the main thread, and the answer arrives later through the
 * button or cancel listeners.
 */
package com.callalin.platform.store.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.Constants.ErrorCode;

public class BreakPoint {

    /**
     * The callback interface to perform the next action
     */
    interface ActionCallback {
        /**
         * The method to perform the next action.
         * @param error error
         */
        void onContinued(Error error);
    }

    /**
     * This method asks, through a dialog on the debugging activity, whether to continue the given action.
     * @param action action, shown as the dialog title
     * @param isConfirmWithoutDialog continue immediately without showing a dialog
     * @param callback callback
     */
    public static void checkContinue(final String action, boolean isConfirmWithoutDialog, final ActionCallback callback) {
        // Skipping the dialog calls back synchronously on the caller's thread, while the dialog
        // path calls back later from the main thread.
        if (isConfirmWithoutDialog) {
            // Every call to the callback is guarded, so a null callback only shows the dialog and
            // reports nothing.
            if (null != callback) {
                callback.onContinued(null);
            }
        } else {
            // Android UI must be built on the main thread, so the dialog work is always posted to
            // the main looper, even when the caller is already on it.
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The weak reference may be unset or already cleared; either way the step
                    // continues as if YES had been pressed.
                    Activity activity = NexonStore.getActivityForDebug();
                    if (null == activity) {
                        if (null != callback) {
                            callback.onContinued(null);
                        }
                        return;
                    }

                    // NO and cancel both report BillingInvalidTransactionStateError, so the
                    // callback can only tell continue from stop.
                    AlertDialog alertDialog = new AlertDialog.Builder(activity)
                            .setTitle(action)
                            .setMessage("Continue?")
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (null != callback) {
                                        callback.onContinued(null);
                                    }
                                }
                            })

                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (null != callback) {
                                        Error error = Error.createError(ErrorCode.BillingInvalidTransactionStateError);
                                        callback.onContinued(error);
                                    }
                                }
                            })

                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    if (null != callback) {
                                        Error error = Error.createError(ErrorCode.BillingInvalidTransactionStateError);
                                        callback.onContinued(error);
                                    }
                                }
                            })
                            .create();

                    // Touches outside do not dismiss the dialog, so only YES, NO or a cancel such
                    // as the back key ends it.
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            });
        }
    }
}
