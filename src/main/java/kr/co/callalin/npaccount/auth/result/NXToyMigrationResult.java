/*
 * Result of the Migration request. It has the same npToken and npsn fields as the MigrationForGcid
 * result, but its three-argument constructor passes the Migration tag. The other two constructors
 * reach that one with 0 and empty strings.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyMigrationResult extends NXToyResult{
    /**
     * Non-static inner class with a package-private constructor. npsn starts at 0 and npToken at
     * null.
     */
    public class ResultSet extends NXClassInfo {
        public String npToken;
        public long npsn;

        ResultSet() {}
    }

    public ResultSet result;

    public NXToyMigrationResult()
    {
        this(0, "");
    }

    public NXToyMigrationResult(int _resultCode, String _resultMessage)
    {
        this(_resultCode, _resultMessage, "");
    }

    public NXToyMigrationResult(int _resultCode, String _resultMessage, String _resultData)
    {
        super(_resultCode, _resultMessage, _resultData, NXToyRequestTag.Migration.getValue());
        result = new ResultSet();
    }
}
