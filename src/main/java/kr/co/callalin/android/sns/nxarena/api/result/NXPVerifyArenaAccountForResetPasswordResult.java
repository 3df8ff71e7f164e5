/*
 * Carries the outcome of verifying a password-reset code, stamped with that request's tag; the
 * missing strings of the shorter constructors default to empty.
 */
package kr.co.callalin.android.sns.nxarena.api.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of verifying the code of an Arena password reset.
 */
public class NXPVerifyArenaAccountForResetPasswordResult extends NXToyResult {
    /**
     * Error code 0 with empty text and detail.
     */
    public NXPVerifyArenaAccountForResetPasswordResult() {
        this(0, "", "");
    }

    public NXPVerifyArenaAccountForResetPasswordResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    /**
     * The tag is always this request's, whatever the caller gives.
     */
    public NXPVerifyArenaAccountForResetPasswordResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.ArenaVerifyCodeForResetPassword.getValue());
    }
}
