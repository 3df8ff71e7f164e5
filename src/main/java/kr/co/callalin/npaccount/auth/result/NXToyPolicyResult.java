/*
 * Result of the GetPolicy request. Constructors chain to the three-argument one, which passes that
 * tag and creates a ResultSet holding a list of NXToyPolicy.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyPolicy;

public class NXToyPolicyResult extends NXToyResult{

    public class ResultSet extends NXClassInfo{
        /**
         * Named in the singular but holds a list, which is null rather than empty until filled.
         */
        public List<NXToyPolicy> policy;
    }


    public ResultSet result;

    public NXToyPolicyResult()
    {
        this(0, "", "");
    }

    public NXToyPolicyResult(int _resultCode, String _resultMessage)
    {
        this(_resultCode, _resultMessage, "");
    }

    public NXToyPolicyResult(int _resultCode, String _resultMessage, String _resultData)
    {
        super(_resultCode, _resultMessage, _resultData, NXToyRequestTag.GetPolicy.getValue());
        result = new ResultSet();
    }
}
