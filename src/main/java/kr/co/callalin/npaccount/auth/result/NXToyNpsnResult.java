/*
 * Result holding a single npsn. The three-argument constructor passes the GetNPSN tag to
 * NXToyResult. The four-argument one instead calls the untagged super constructor and then writes
 * the tag field itself.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyNpsnResult extends NXToyResult{

    public class ResultSet extends NXClassInfo{
        public long npsn;
    }

    public ResultSet result;

    public NXToyNpsnResult()
    {
        this(0, "", "");
    }

    public NXToyNpsnResult(int _resultCode, String _resultMessage)
    {
        this(_resultCode, _resultMessage, "");
    }

    public NXToyNpsnResult(int _resultCode, String _resultMessage, String _resultData, int requestTag)
    {
        super(_resultCode, _resultMessage, _resultData);
        // Assigned after super returns, so the field ends up holding the caller's tag. This works
        // because requestTag is accessible from this subclass.
        this.requestTag = requestTag;
        result = new ResultSet();
    }

    public NXToyNpsnResult(int _resultCode, String _resultMessage, String _resultData)
    {
        super(_resultCode, _resultMessage, _resultData, NXToyRequestTag.GetNPSN.getValue());
        result = new ResultSet();
    }
}
