/*
 * Carries the OnPush request tag and the server's createdAt and status for a push-on request; its
 * shape matches the push-off result.
 */
package kr.co.callalin.npaccount.push.result.v1;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the v1 turn-push-on request.
 */
public class NXToyOnPushResult extends NXToyResult {
    public class ResultSet extends NXClassInfo {
        public String createdAt;
        public int status;
    }

    public ResultSet result;

    /**
     * Defaults to error code 0 with empty texts; result is created by every constructor.
     */
    public NXToyOnPushResult() {
        this(0, "", "");
    }

    public NXToyOnPushResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyOnPushResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.OnPush.getValue());
        result = new ResultSet();
    }
}
