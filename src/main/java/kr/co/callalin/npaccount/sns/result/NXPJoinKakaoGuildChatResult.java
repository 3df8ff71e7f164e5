/*
 * Provides the join Kakao guild chat result. Every constructor chains into the three-argument one,
 * so the JoinKakaoGuildChat tag is always set.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of joining a Kakao guild chat. The no-argument constructor reports success; every constructor tags the
 * result with the JoinKakaoGuildChat request tag.
 */
public class NXPJoinKakaoGuildChatResult extends NXToyResult {

    public NXPJoinKakaoGuildChatResult(){
        // Success uses the SUCCESS code with empty, non-null message and detail.
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPJoinKakaoGuildChatResult(int errorCode, String errorMessage){
        this(errorCode, errorMessage, "");
    }

    public NXPJoinKakaoGuildChatResult(int errorCode, String errorMessage, String errorDetail){
        // The tag is the enum's value, passed as the base class's fourth argument.
        super(errorCode, errorMessage, errorDetail, NXToyRequestTag.JoinKakaoGuildChat.getValue());
    }
}
