/*
 * Carries the outcome of the request that e-mails a user the means to unprotect the account,
 * stamped with that request's tag; every constructor ends in the three-argument one.
 */
package kr.co.callalin.android.sns.nxarena.api.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of sending the email that unprotects a user.
 */
public class NXPSendEmailForUnprotectNUserResult extends NXToyResult {
    /**
     * Error code 0 with empty text and detail.
     */
    public NXPSendEmailForUnprotectNUserResult() {
        this(0, "", "");
    }

    public NXPSendEmailForUnprotectNUserResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    /**
     * Only code, text and detail vary; the request tag is always this request's.
     */
    public NXPSendEmailForUnprotectNUserResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.ArenaSendEmailForUnprotectNUser.getValue());
    }
}
