/*
 * Result object for the GetPublicIP request. Each constructor chains to the three-argument one,
 * which passes the GetPublicIP tag value to NXToyResult and creates an empty ResultSet.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyGetPublicIPResult extends NXToyResult {

    public class ResultSet {
        /**
         * Package-private and null until set, so only code in this package can read or write it
         * directly.
         */
        String ip = null;
    }

    public ResultSet result;

    public NXToyGetPublicIPResult()
    {
        this(0, "", "");
    }

    public NXToyGetPublicIPResult(int _resultCode, String _resultMessage)
    {
        this(_resultCode, _resultMessage, "");
    }

    public NXToyGetPublicIPResult(int _resultCode, String _resultMessage, String _resultData)
    {
        super(_resultCode, _resultMessage, _resultData, NXToyRequestTag.GetPublicIP.getValue());
        this.result = new ResultSet();
    }

}
