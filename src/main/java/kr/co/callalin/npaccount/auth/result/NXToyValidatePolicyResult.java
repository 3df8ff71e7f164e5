/*
 * Result for the ValidatePolicy request, tagged with ValidatePolicy and given a fresh ResultSet on
 * every constructor path.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyValidatePolicyResult extends NXToyResult
{
    public class ResultSet extends NXClassInfo
    {
        /**
         * Distinct from the code passed to the outer constructor; setting one does not set the
         * other.
         */
        public int code;
    }

    public ResultSet result;

    public NXToyValidatePolicyResult()
    {
        this(0, "", "");
    }

    public NXToyValidatePolicyResult(int code, String msg)
    {
        this(code, msg, "");
    }

    public NXToyValidatePolicyResult(int code, String msg, String json)
    {
        super(code, msg, json, NXToyRequestTag.ValidatePolicy.getValue());

        result = new ResultSet();
    }
}
