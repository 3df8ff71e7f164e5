/*
 * Carries the outcome of the request that sends a password reset for a user, stamped with that
 * request's tag; the shorter constructors default the missing strings to empty.
 */
package kr.co.callalin.android.sns.nxarena.api.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of sending a password reset for a user.
 */
public class NXPSendResetPasswordForSUserResult extends NXToyResult {
    /**
     * Error code 0 with empty text and detail.
     */
    public NXPSendResetPasswordForSUserResult() {
        this(0, "", "");
    }

    public NXPSendResetPasswordForSUserResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    /**
     * The tag passed up is fixed, whatever the caller gives.
     */
    public NXPSendResetPasswordForSUserResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.ArenaSendResetPasswordForSUser.getValue());
    }
}
