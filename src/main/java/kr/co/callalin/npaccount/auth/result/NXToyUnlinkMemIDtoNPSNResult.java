/*
 * A result with no payload of its own. The shorter constructors fill missing error fields with
 * empty strings, and the fullest passes them to the base result without a request tag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of unlinking a member id from the NPSN.
 */
public class NXToyUnlinkMemIDtoNPSNResult extends NXToyResult {
    public NXToyUnlinkMemIDtoNPSNResult() {
        this(0, "", "");
    }

    public NXToyUnlinkMemIDtoNPSNResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyUnlinkMemIDtoNPSNResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
