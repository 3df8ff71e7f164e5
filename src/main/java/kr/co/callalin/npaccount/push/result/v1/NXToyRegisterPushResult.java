/*
 * Holds only the error fields and the RegisterPush tag; it has no result set, so only success or
 * failure can be read from it.
 */
package kr.co.callalin.npaccount.push.result.v1;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the v1 register-push request.
 */
public class NXToyRegisterPushResult extends NXToyResult {
    public NXToyRegisterPushResult() {
        this(0, "", "");
    }

    public NXToyRegisterPushResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyRegisterPushResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.RegisterPush.getValue());
    }
}
