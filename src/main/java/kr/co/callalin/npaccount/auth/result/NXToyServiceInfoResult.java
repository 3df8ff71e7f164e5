/*
 * Holds the reply to the service-info request. The code, message and JSON go to NXToyResult along
 * with the GetSvcInfo request tag, and the payload lives in result.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXToyServiceInfo;

public class NXToyServiceInfoResult extends NXToyResult
{
    /**
     * Non-static inner class, so each ResultSet is bound to the enclosing result object that
     * creates it in the constructor.
     */
    public class ResultSet extends NXToyServiceInfo
    {
    }

    public ResultSet result;

    public NXToyServiceInfoResult()
    {
        this(0, "", "");
    }

    public NXToyServiceInfoResult(int code, String msg)
    {
        this(code, msg, "");
    }

    public NXToyServiceInfoResult(int code, String msg, String json)
    {
        super(code, msg, json, NXToyRequestTag.GetSvcInfo.getValue());

        result = new ResultSet();
    }
}
