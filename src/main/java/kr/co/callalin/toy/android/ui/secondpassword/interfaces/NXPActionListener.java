/*
 * Three outcome callbacks, each carrying the step's NXToyResult; NXPSecondPasswordDialog
 * implements them and stamps its request tag on every result.
 */
package kr.co.callalin.toy.android.ui.secondpassword.interfaces;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Tells the second-password dialog how a screen's step ended: succeeded, failed or cancelled.
 */
public interface NXPActionListener {
    void onSuccess(NXToyResult result);

    void onFail(NXToyResult result);

    void onCancel(NXToyResult result);
}
