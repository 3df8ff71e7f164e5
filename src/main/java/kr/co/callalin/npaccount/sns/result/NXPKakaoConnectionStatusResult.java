/*
 * Result of the connection status query, tagged with the status request tag. Constructors chain
 * down to the three-argument form, which always creates the ResultSet, so isConnected reads false
 * until a caller sets it. Unlike the other results in this package, this ResultSet does not extend
 * NXClassInfo.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPKakaoConnectionStatusResult extends NXToyResult {
    public ResultSet result;

    public static class ResultSet {
        public boolean isConnected;
    }

    public NXPKakaoConnectionStatusResult(){
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPKakaoConnectionStatusResult(int errorCode, String errorMessage){
        this(errorCode, errorMessage, "");
    }

    public NXPKakaoConnectionStatusResult(int errorCode, String errorMessage, String errorDetail){
        super(errorCode, errorMessage, errorDetail, NXToyRequestTag.GetKakaoConnectionStatus.getValue());
        result = new ResultSet();
    }
}
