/*
 * Provides the leave Kakao guild chat result. Each constructor delegates to the three-argument
 * one, which always passes the LeaveKakaoGuildChat tag to NXToyResult.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of leaving a Kakao guild chat. The no-argument constructor reports success; every constructor tags the
 * result with the LeaveKakaoGuildChat request tag.
 */
public class NXPLeaveKakaoGuildChatResult extends NXToyResult {

    public NXPLeaveKakaoGuildChatResult(){
        // Success is the SUCCESS code with empty message and detail, never null.
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPLeaveKakaoGuildChatResult(int errorCode, String errorMessage){
        // An omitted detail becomes an empty string.
        this(errorCode, errorMessage, "");
    }

    public NXPLeaveKakaoGuildChatResult(int errorCode, String errorMessage, String errorDetail){
        super(errorCode, errorMessage, errorDetail, NXToyRequestTag.LeaveKakaoGuildChat.getValue());
    }
}
