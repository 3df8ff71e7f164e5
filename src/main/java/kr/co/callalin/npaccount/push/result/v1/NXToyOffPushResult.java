/*
 * Carries the OffPush request tag and the server's createdAt and status for a push-off request.
 */
package kr.co.callalin.npaccount.push.result.v1;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the v1 turn-push-off request.
 */
public class NXToyOffPushResult extends NXToyResult {
    public class ResultSet extends NXClassInfo {
        public String createdAt;
        public int status;
    }

    public ResultSet result;

    /**
     * Defaults to error code 0 with empty texts; every constructor creates result, so it is never
     * null right after construction.
     */
    public NXToyOffPushResult() {
        this(0, "", "");
    }

    public NXToyOffPushResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyOffPushResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.OffPush.getValue());
        result = new ResultSet();
    }
}
