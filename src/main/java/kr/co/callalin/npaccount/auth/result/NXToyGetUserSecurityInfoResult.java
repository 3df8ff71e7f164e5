/*
 * Result of the GetUserSecurityInfo request, carrying member and security fields in a ResultSet.
 * The three-argument constructor creates that ResultSet empty, and the shorter constructors reach
 * it with 0 and empty strings. The SECURITY_STATE constants name the values that securityState can
 * be compared against.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyGetUserSecurityInfoResult extends NXToyResult {

    /**
     * Four distinct int codes, 0 to 3. Code that checks securityState should compare it with these
     * names rather than with raw numbers.
     */
    public static final int SECURITY_STATE_NOT_OTP_USER = 0;
    public static final int SECURITY_STATE_JPPC_OTP_USER = 1;
    public static final int SECURITY_STATE_NEXON_OTP_USER = 2;
    public static final int SECURITY_STATE_REGISTERED_DEVICE_USER = 3;

    public class ResultSet extends NXClassInfo {
        public int memberType;
        public long npSN;
        public String memberId;
        public String securityId;
        /**
         * Defaults to 0, which equals SECURITY_STATE_NOT_OTP_USER, so a ResultSet that was never
         * filled reads as that state.
         */
        public int securityState;
    }

    public ResultSet result;

    public NXToyGetUserSecurityInfoResult()
    {
        this(0, "","");
    }

    public NXToyGetUserSecurityInfoResult(int _resultCode, String _resultMessage)
    {
        this(_resultCode, _resultMessage, "");
    }

    public NXToyGetUserSecurityInfoResult(int _resultCode, String _resultMessage, String _resultData)
    {
        super(_resultCode, _resultMessage, _resultData, NXToyRequestTag.GetUserSecurityInfo.getValue());
        result = new ResultSet();
    }
}
