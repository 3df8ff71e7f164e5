/*
 * Holds a single flag in an inner ResultSet created by the three-argument constructor, and always
 * stamps the GetSmsEnabled tag. For example, the no-argument form becomes super(0, "", "", tag)
 * with a new ResultSet.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Whether the user gets SMS, as worked out by the policy manager from the phone-number policy.
 */
public class NXToyGetSmsEnabledResult extends NXToyResult {
    public class ResultSet extends NXClassInfo {
        /**
         * A primitive boolean, so it defaults to false, and "not enabled" looks the same as "never
         * set".
         */
        public boolean isEnable;
    }

    public ResultSet result;

    public NXToyGetSmsEnabledResult() {
        this(0, "", "");
    }

    public NXToyGetSmsEnabledResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyGetSmsEnabledResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetSmsEnabled.getValue());
        result = new ResultSet();
    }
}
