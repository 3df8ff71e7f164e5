/*
 * Carries the outcome of verifying an unprotect request, stamped with that request's tag; the
 * shorter constructors pass empty strings for what they omit.
 */
package kr.co.callalin.android.sns.nxarena.api.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of verifying the unprotection of a user.
 */
public class NXPVerifyUnprotectNUserResult extends NXToyResult {
    /**
     * Error code 0 with empty text and detail.
     */
    public NXPVerifyUnprotectNUserResult() {
        this(0, "", "");
    }

    public NXPVerifyUnprotectNUserResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    /**
     * The request tag is fixed and never taken from the caller.
     */
    public NXPVerifyUnprotectNUserResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.ArenaVerifyUnprotectNUser.getValue());
    }
}
