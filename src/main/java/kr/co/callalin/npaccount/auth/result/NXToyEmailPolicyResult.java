/*
 * Wraps one policy in an inner ResultSet, which the three-argument constructor always creates so
 * result is never null. No request tag is passed here, so the caller must set it.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;

/**
 * Result of the get, put and delete email-policy calls; the policy manager sets the request tag.
 */
public class NXToyEmailPolicyResult extends NXToyResult {
    public class ResultSet extends NXClassInfo {
        /**
         * Null until a reply fills it. After a default construction, result exists but
         * result.policy is still null.
         */
        public NXPPolicy policy;
    }

    public ResultSet result;

    public NXToyEmailPolicyResult() {
        this(0, "", "");
    }

    public NXToyEmailPolicyResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyEmailPolicyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
        result = new ResultSet();
    }
}
