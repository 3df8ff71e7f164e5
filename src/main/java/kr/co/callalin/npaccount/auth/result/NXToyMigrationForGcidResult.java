/*
 * Result of the MigrationForGcid request, carrying npToken and npsn. The two shorter constructors
 * fill code, message and data with 0 and empty strings. They chain to the three-argument one,
 * which sets the MigrationForGcid tag and creates the ResultSet.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyMigrationForGcidResult extends NXToyResult{
    public class ResultSet extends NXClassInfo {
        public String npToken;
        /**
         * Spelled npsn here rather than npSN as in some sibling results, so field access must use
         * this exact name.
         */
        public long npsn;

        ResultSet() {}
    }

    public ResultSet result;

    public NXToyMigrationForGcidResult()
    {
        this(0, "");
    }

    public NXToyMigrationForGcidResult(int _resultCode, String _resultMessage)
    {
        this(_resultCode, _resultMessage, "");
    }

    public NXToyMigrationForGcidResult(int _resultCode, String _resultMessage, String _resultData)
    {
        super(_resultCode, _resultMessage, _resultData, NXToyRequestTag.MigrationForGcid.getValue());
        result = new ResultSet();
    }
}
