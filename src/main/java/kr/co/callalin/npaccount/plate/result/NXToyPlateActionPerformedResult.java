/*
 * All constructors chain to the three-argument form, which passes no request tag to the
 * superclass.
 */
package kr.co.callalin.npaccount.plate.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Reported when a base-plate item is clicked or the plate closes: result holds the item's meta as
 * JSON (or the URL to go to). The plate sets the request tag.
 */
public class NXToyPlateActionPerformedResult extends NXToyResult {
    /**
     * Null until the plate sets it. The default constructor gives code 0 with empty error text and
     * detail.
     */
    public String result;

    public NXToyPlateActionPerformedResult() {
        this(0, "", "");
    }

    public NXToyPlateActionPerformedResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyPlateActionPerformedResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
