/*
 * Result of the user info request, tagged with the user info request tag. Unlike the other results
 * here, its payload is the shared NXPKakaoUserInfo model rather than a nested ResultSet. All
 * constructors chain to the three-argument one, which creates that model so result is non-null.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.sns.result.model.NXPKakaoUserInfo;

public class NXPKakaoUserInfoResult extends NXToyResult{
    public NXPKakaoUserInfo result;

    public NXPKakaoUserInfoResult(){
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPKakaoUserInfoResult(int errorCode, String errorMessage){
        this(errorCode, errorMessage, "");
    }

    public NXPKakaoUserInfoResult(int errorCode, String errorMessage, String errorDeail){
        super(errorCode, errorMessage, errorDeail, NXToyRequestTag.GetKakaoUserInfo.getValue());
        result = new NXPKakaoUserInfo();

    }
}
