/*
 * Keeps the exposure reply in an inner ResultSet that the three-argument constructor always
 * creates, so result is never null after construction. The shorter constructors fill in 0 and
 * empty strings.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Whether the login history is shown: exposure above 0 means shown.
 */
public class NXPGetExposureLoginHistoryResult extends NXToyResult {
    public class ResultSet extends NXClassInfo {
        /**
         * An int field, so it reads 0 until the reply sets it.
         */
        public int exposure;
    }

    public ResultSet result;

    /**
     * Chains as this(0, "", "") and then super(0, "", ""); no request tag is passed here.
     */
    public NXPGetExposureLoginHistoryResult() {
        this(0, "", "");
    }

    public NXPGetExposureLoginHistoryResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXPGetExposureLoginHistoryResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
        result = new ResultSet();
    }
}
