/*
 * Unlike the on and off results, its constructors pass no request tag to NXToyResult.
 */
package kr.co.callalin.npaccount.push.result.v1;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Push status for the engines, made from an on or off result: pushStatus is 1 (on), 0 (off) or
 * -1 (unknown), with the on or off result's createdAt and status.
 */
public class NXToyPushStatusResult extends NXToyResult {
    public class ResultSet extends NXClassInfo {
        public int pushStatus;
        public String createdAt;
        public int status;
    }

    public ResultSet result;

    /**
     * Defaults to error code 0 and empty texts; result is always created, with pushStatus 0 until
     * it is set.
     */
    public NXToyPushStatusResult() {
        this(0, "", "");
    }

    public NXToyPushStatusResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyPushStatusResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
        result = new ResultSet();
    }
}
