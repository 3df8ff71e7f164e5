/*
 * Result object for the connection request. The no-argument and two-argument constructors fill in
 * a success code or an empty detail, then the three-argument constructor tags the result with the
 * connect request tag and creates an empty ResultSet. Callers fill accessToken, memberKey,
 * playerId and npsn afterwards, and npsn starts at 0.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPKakaoConnectionResult extends NXToyResult {
    public ResultSet result;

    public static class ResultSet extends NXClassInfo
    {
        public String accessToken;
        public String memberKey;
        public String playerId;
        public long npsn;
    }

    public NXPKakaoConnectionResult(){
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPKakaoConnectionResult(int errorCode, String errorMessage){
        this(errorCode, errorMessage, "");
    }

    public NXPKakaoConnectionResult(int errorCode, String errorMessage, String errorDetail){
        super(errorCode, errorMessage, errorDetail, NXToyRequestTag.ConnectKakao.getValue());
        result = new ResultSet();
    }
}
