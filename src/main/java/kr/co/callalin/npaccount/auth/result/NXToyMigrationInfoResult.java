/*
 * Result of the GetMigrationInfo request, holding two NXToyMigrationDataInfo values named current
 * and stored. Constructors chain to the three-argument one, which sets that tag and makes a
 * ResultSet. Both fields stay null until filled.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXToyMigrationDataInfo;

public class NXToyMigrationInfoResult extends NXToyResult{
    public class ResultSet extends NXClassInfo {
        /**
         * Either field may be null, so check each one before use.
         */
        public NXToyMigrationDataInfo current;
        public NXToyMigrationDataInfo stored;

        ResultSet() {}
    }

    public ResultSet result;

    public NXToyMigrationInfoResult()
    {
        this(0, "");
    }

    public NXToyMigrationInfoResult(int _resultCode, String _resultMessage)
    {
        this(_resultCode, _resultMessage, "");
    }

    public NXToyMigrationInfoResult(int _resultCode, String _resultMessage, String _resultData)
    {
        super(_resultCode, _resultMessage, _resultData, NXToyRequestTag.GetMigrationInfo.getValue());
        result = new ResultSet();
    }
}
