/*
 * Carries the outcome of the request that sends the verification code for a password reset,
 * stamped with that request's tag; the shorter constructors pass empty strings for what they omit.
 */
package kr.co.callalin.android.sns.nxarena.api.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of sending the verification code for an Arena password reset.
 */
public class NXPSendVerificationCodeForArenaAccountResetPasswordResult extends NXToyResult {
    /**
     * Error code 0 with empty text and detail, through the full constructor.
     */
    public NXPSendVerificationCodeForArenaAccountResetPasswordResult() {
        this(0, "", "");
    }

    public NXPSendVerificationCodeForArenaAccountResetPasswordResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    /**
     * The request tag is fixed here and is never taken from the caller.
     */
    public NXPSendVerificationCodeForArenaAccountResetPasswordResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.ArenaSendVerificationCodeForResetPassword.getValue());
    }
}
