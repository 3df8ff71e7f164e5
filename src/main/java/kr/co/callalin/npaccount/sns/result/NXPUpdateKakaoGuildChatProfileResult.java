/*
 * Provides the result type for updating a Kakao guild chat profile. The
 * UpdateKakaoGuildChatProfile tag is fixed by the three-argument constructor, which the other two
 * delegate to.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of updating the profile in a Kakao guild chat. The no-argument constructor reports success; every constructor tags the
 * result with the UpdateKakaoGuildChatProfile request tag.
 */
public class NXPUpdateKakaoGuildChatProfileResult extends NXToyResult {

    public NXPUpdateKakaoGuildChatProfileResult(){
        // Success uses the SUCCESS code with empty message and detail strings.
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPUpdateKakaoGuildChatProfileResult(int errorCode, String errorMessage){
        // The error detail defaults to an empty string when it is not given.
        this(errorCode, errorMessage, "");
    }

    public NXPUpdateKakaoGuildChatProfileResult(int errorCode, String errorMessage, String errorDetail){
        super(errorCode, errorMessage, errorDetail, NXToyRequestTag.UpdateKakaoGuildChatProfile.getValue());
    }
}
