/*
 * Result of the IsNewGCID request, carrying one npSN value. Each constructor ends in the
 * three-argument one, which passes the IsNewGCID tag and creates the ResultSet.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyIsNewGCIDResult extends NXToyResult{
    public class ResultSet extends NXClassInfo {
        /**
         * Starts at 0 until it is filled.
         */
        public long npSN;

        /**
         * Package-private constructor, so outside this package a ResultSet comes only from the
         * result's own constructor.
         */
        ResultSet() {}
    }

    public ResultSet result;

    public NXToyIsNewGCIDResult()
    {
        this(0,"");
    }

    public NXToyIsNewGCIDResult(int _resultCode, String _resultMessage)
    {
        this(_resultCode, _resultMessage,"");
    }

    public NXToyIsNewGCIDResult(int _resultCode, String _resultMessage, String _resultData)
    {
        super(_resultCode, _resultMessage, _resultData, NXToyRequestTag.IsNewGCID.getValue());
        result = new ResultSet();
    }
}
