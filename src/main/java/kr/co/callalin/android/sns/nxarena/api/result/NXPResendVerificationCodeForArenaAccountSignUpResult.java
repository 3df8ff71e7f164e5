/*
 * Carries the outcome of the request that sends the sign-up verification code again, stamped with
 * that request's tag; the two shorter constructors fill in empty strings and hand on to the
 * three-argument one.
 */
package kr.co.callalin.android.sns.nxarena.api.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of sending the sign-up verification code again.
 */
public class NXPResendVerificationCodeForArenaAccountSignUpResult extends NXToyResult {
    /**
     * Builds a result with error code 0 and empty error text and detail.
     */
    public NXPResendVerificationCodeForArenaAccountSignUpResult() {
        this(0, "", "");
    }

    public NXPResendVerificationCodeForArenaAccountSignUpResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    /**
     * The tag is fixed here, so callers can only vary the code, text and detail.
     */
    public NXPResendVerificationCodeForArenaAccountSignUpResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.ArenaResendVerificationCodeForSignUp.getValue());
    }
}
