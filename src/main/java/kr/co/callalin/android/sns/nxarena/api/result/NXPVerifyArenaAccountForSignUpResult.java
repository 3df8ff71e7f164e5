/*
 * Carries the outcome of verifying a sign-up code, stamped with that request's tag; all
 * constructors end in the three-argument one.
 */
package kr.co.callalin.android.sns.nxarena.api.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of verifying the sign-up code of an Arena account.
 */
public class NXPVerifyArenaAccountForSignUpResult extends NXToyResult {
    /**
     * Error code 0 with empty text and detail.
     */
    public NXPVerifyArenaAccountForSignUpResult() {
        this(0, "", "");
    }

    public NXPVerifyArenaAccountForSignUpResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    /**
     * The tag is fixed here; only code, text and detail come from the caller.
     */
    public NXPVerifyArenaAccountForSignUpResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.ArenaVerifyCodeForSignUp.getValue());
    }
}
