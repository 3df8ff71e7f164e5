/*
 * NXToyPlateManager sends here every plate result that has no dedicated listener of its own.
 */
package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Receives the result of an action performed on a base plate (an item clicked, the plate closed).
 */
public interface NPPlateListener {
    void onActionPerformedResult(NXToyResult result);
}
