/*
 * Carries no payload. Its constructors chain to the three-argument form, which passes no request
 * tag to the base; the shorter forms supply 0 and empty strings.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of linking a member id to the NPSN.
 */
public class NXToyLinkMemIDtoNPSNResult extends NXToyResult {
    public NXToyLinkMemIDtoNPSNResult() {
        this(0, "", "");
    }

    public NXToyLinkMemIDtoNPSNResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyLinkMemIDtoNPSNResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
