/*
 * Has no payload fields; its constructors chain down to the three-argument form, which always
 * passes the RegisterFbBizToken tag. For example, the no-argument constructor becomes super(0, "",
 * "", tag), so the tag is set even on a default result.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of registering a Facebook business token.
 */
public class NXPRegisterFbBizTokenResult extends NXToyResult {
    public NXPRegisterFbBizTokenResult() {
        this(0, "", "");
    }

    public NXPRegisterFbBizTokenResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXPRegisterFbBizTokenResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.RegisterFbBizToken.getValue());
    }
}
