/*
 * Result of the message settings request, tagged with the show-settings request tag. The default
 * and two-argument constructors supply a success code or an empty detail and delegate to the
 * three-argument one, which creates the ResultSet. isAllowedMessage stays false until it is set.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPKakaoMessageSettingsResult extends NXToyResult {
    public ResultSet result;

    public static class ResultSet extends NXClassInfo {
        public boolean isAllowedMessage;
    }

    public NXPKakaoMessageSettingsResult(){
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPKakaoMessageSettingsResult(int errorCode, String errorMessage){
        this(errorCode, errorMessage, "");
    }

    public NXPKakaoMessageSettingsResult(int errorCode, String errorMessage, String errorDetail){
        super(errorCode, errorMessage, errorDetail, NXToyRequestTag.ShowKakaoMessageSettings.getValue());
        result = new ResultSet();
    }
}
