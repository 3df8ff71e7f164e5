/*
 * Holds the result of an OTP authentication, tagged OtpAuthentication, with the issued
 * toySecurityToken in ResultSet.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPValidateNexonOtpSecurityInfoResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPValidateNexonOtpSecurityInfoResult() {
        this(0, "", "");
    }

    public NXPValidateNexonOtpSecurityInfoResult(int result, String message) {
        this(result, message, "");
    }

    public NXPValidateNexonOtpSecurityInfoResult(int result, String message, String errorName) {

        // Also reached from the shorter constructors, which pass code 0 and empty strings as
        // defaults.
        super(result, message, errorName, NXToyRequestTag.OtpAuthentication.getValue());
    }

    public class ResultSet extends NXClassInfo {
        public String toySecurityToken;

        public ResultSet() {
        }
    }
}
