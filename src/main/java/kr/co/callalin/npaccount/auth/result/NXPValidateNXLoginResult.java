/*
 * Holds the outcome of validating a Nexon login, tagged LoginWithNX by default; the four-argument
 * constructor lets a caller reuse the same member fields under another tag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPValidateNXLoginResult extends NXToyResult{

    public ResultSet result = new ResultSet();

    public NXPValidateNXLoginResult() {
        this(0, "", "");
    }

    public NXPValidateNXLoginResult(int result, String message) {
        this(result, message, "");
    }

    public NXPValidateNXLoginResult(int result, String message, String errorName) {
        // Passes the default tag through the four-argument constructor, the only one here that
        // calls super.
        this(result, message, errorName, NXToyRequestTag.LoginWithNX.getValue());
    }

    public NXPValidateNXLoginResult(int result, String message, String errorName, int requestTag) {
        super(result, message, errorName, requestTag);
    }


    public class ResultSet extends NXClassInfo {

        public int memberType;
        /**
         * nexonSN is kept as a long here and as a string in nexonSNString; the two are filled
         * separately and nothing here keeps them in step.
         */
        public long nexonSN;
        public String nexonSNString;
        public String memberId;
        public String memSNUuid;
        public long npSN;

        public ResultSet() {
        }
    }

}
