/*
 * Result for GetNexonSN and other requests that share its shape. It holds memberType, nexonSN in
 * numeric and string form, npSN, memberId and memSNUuid. The zero- and two-argument constructors
 * reach the three-argument one, which fixes the GetNexonSN tag; the four-argument one lets callers
 * supply another tag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyNexonSNResult extends NXToyResult {

    public class ResultSet extends NXClassInfo {
        public int memberType;
        public long nexonSN;
        public String nexonSNString;
        public long npSN;
        public String memberId;
        public String memSNUuid;
    }

    public ResultSet result;

    public NXToyNexonSNResult() {
        this(0, "", "");
    }

    public NXToyNexonSNResult(int _resultCode, String _resultMessage) {
        this(_resultCode, _resultMessage, "");
    }

    /**
     * Takes the tag from the caller, so one class can serve several requests. It calls super
     * directly rather than chaining to another constructor.
     */
    public NXToyNexonSNResult(int _resultCode, String _resultMessage, String _resultData, int requestTag) {
        super(_resultCode, _resultMessage, _resultData, requestTag);
        this.result = new ResultSet();
    }

    public NXToyNexonSNResult(int _resultCode, String _resultMessage, String _resultData) {
        super(_resultCode, _resultMessage, _resultData, NXToyRequestTag.GetNexonSN.getValue());
        this.result = new ResultSet();
    }

}
