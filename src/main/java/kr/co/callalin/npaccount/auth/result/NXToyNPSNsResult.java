/*
 * Result of the GetNPSNs request. Constructors chain to the three-argument one, which sets that
 * tag and creates a ResultSet. The ResultSet holds a flat list of npSN values and a map of lists
 * keyed by string.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;
import java.util.Map;

public class NXToyNPSNsResult extends NXToyResult{
    public class ResultSet extends NXClassInfo {
        public List<Long> npSNs;
        /**
         * Each key maps to its own list of Long values. The map and its lists are null until
         * filled.
         */
        public Map<String, List<Long>> linkWithSNS;
    }

    public ResultSet result;

    public NXToyNPSNsResult()
    {
        this(0, "","");
    }

    public NXToyNPSNsResult(int _resultCode, String _resultMessage)
    {
        this(_resultCode, _resultMessage, "");
    }

    public NXToyNPSNsResult(int _resultCode, String _resultMessage, String _resultData)
    {
        super(_resultCode, _resultMessage, _resultData, NXToyRequestTag.GetNPSNs.getValue());
        result = new ResultSet();
    }
}
