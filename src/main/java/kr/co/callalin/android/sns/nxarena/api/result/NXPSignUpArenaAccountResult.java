/*
 * Carries the outcome of the sign-up request, stamped with the sign-up tag; both shorter
 * constructors end in the three-argument one.
 */
package kr.co.callalin.android.sns.nxarena.api.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of signing up an Arena account.
 */
public class NXPSignUpArenaAccountResult extends NXToyResult {
    /**
     * Error code 0 with empty text and detail.
     */
    public NXPSignUpArenaAccountResult() {
        this(0, "", "");
    }

    public NXPSignUpArenaAccountResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    /**
     * Only code, text and detail vary; the tag never does.
     */
    public NXPSignUpArenaAccountResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.ArenaSignUp.getValue());
    }
}
