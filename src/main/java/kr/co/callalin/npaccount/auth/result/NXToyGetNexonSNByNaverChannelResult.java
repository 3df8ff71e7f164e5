/*
 * Holds the response of the GetNexonSNByNaverChannel request. Each constructor ends in the
 * three-argument one, which passes code, message, data and that request's tag value to
 * NXToyResult. It then attaches an empty ResultSet for callers to fill or read.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyGetNexonSNByNaverChannelResult extends NXToyResult {

    /**
     * Non-static inner class, so each instance is tied to its enclosing result. nexonSN starts at
     * 0 and nexonSNString at null until they are filled.
     */
    public class ResultSet extends NXClassInfo {
        public long nexonSN;
        public String nexonSNString;
    }

    public ResultSet result;

    public NXToyGetNexonSNByNaverChannelResult()
    {
        this(0, "", "");
    }

    public NXToyGetNexonSNByNaverChannelResult(int _resultCode, String _resultMessage)
    {
        this(_resultCode, _resultMessage, "");
    }

    public NXToyGetNexonSNByNaverChannelResult(int _resultCode, String _resultMessage, String _resultData)
    {
        super(_resultCode, _resultMessage, _resultData, NXToyRequestTag.GetNexonSNByNaverChannel.getValue());
        this.result = new ResultSet();
    }

}
