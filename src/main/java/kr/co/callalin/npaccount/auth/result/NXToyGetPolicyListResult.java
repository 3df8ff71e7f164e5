/*
 * Wraps the policy list in an inner ResultSet and always stamps the GetPolicyList tag. For
 * example, new NXToyGetPolicyListResult(1, "e") becomes this(1, "e", "") and then super(1, "e",
 * "", tag), after which result is created.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;

/**
 * Result of the policy-list request.
 */
public class NXToyGetPolicyListResult extends NXToyResult {
    public class ResultSet extends NXClassInfo {
        /**
         * Starts null, so an empty reply and an unfilled one can be told apart only by checking
         * for null before size.
         */
        public List<NXPPolicy> policyList;
    }

    public ResultSet result;

    public NXToyGetPolicyListResult() {
        this(0, "", "");
    }

    public NXToyGetPolicyListResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyGetPolicyListResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetPolicyList.getValue());
        result = new ResultSet();
    }
}
