/*
 * Wraps the push policies in an inner ResultSet created by the three-argument constructor, and
 * always stamps the GetPushPolicy request tag. The shorter constructors fill in 0 and empty
 * strings.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.push.NXPPushPolicies;

/**
 * Result of the get-push-policy call: the push policies.
 */
public class NXToyGetPushPolicyResult extends NXToyResult {
    public class ResultSet extends NXClassInfo {
        /**
         * A reference field of the push package's type; it stays null until something assigns it.
         */
        public NXPPushPolicies policies;
    }

    public ResultSet result;

    public NXToyGetPushPolicyResult() {
        this(0, "", "");
    }

    public NXToyGetPushPolicyResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyGetPushPolicyResult(int errorCode, String errorText, String errorDetail) {
        // The tag goes in through the base constructor before result is created, so both are set
        // by the time construction ends.
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetPushPolicy.getValue());
        result = new ResultSet();
    }
}
