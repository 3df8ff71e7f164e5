/*
 * A result with no payload. The default constructor means error code 0 with empty texts, the
 * two-argument form defaults the detail to an empty string, and every path ends in the fullest
 * constructor, which adds the request tag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of unregistering the push token.
 */
public class NXToyUnregisterPushResult extends NXToyResult {
    public NXToyUnregisterPushResult() {
        this(0, "", "");
    }

    public NXToyUnregisterPushResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyUnregisterPushResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.UnregisterPush.getValue());
    }
}
