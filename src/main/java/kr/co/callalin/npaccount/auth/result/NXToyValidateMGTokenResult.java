/*
 * Result for the ValidateMGToken request: ResultSet declares no fields beyond NXClassInfo, so only
 * the code, message and JSON given to NXToyResult carry information.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyValidateMGTokenResult extends NXToyResult
{
    public class ResultSet extends NXClassInfo
    {
    }

    public ResultSet result;

    public NXToyValidateMGTokenResult()
    {
        this(0, "", "");
    }

    public NXToyValidateMGTokenResult(int code, String msg)
    {
        this(code, msg, "");
    }

    public NXToyValidateMGTokenResult(int code, String msg, String json)
    {
        super(code, msg, json, NXToyRequestTag.ValidateMGToken.getValue());

        result = new ResultSet();
    }
}
