/*
 * Provides the result type for sending a template message to a Kakao guild chat. Every constructor
 * reaches the three-argument one, so the SendKakaoGuildChatTemplateMessage tag is set whichever
 * one is used.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of sending a template message to a Kakao guild chat. The no-argument constructor reports success; every constructor tags the
 * result with the SendKakaoGuildChatTemplateMessage request tag.
 */
public class NXPSendKakaoGuildChatTemplateMessageResult extends NXToyResult {

    public NXPSendKakaoGuildChatTemplateMessageResult(){
        // Success means the SUCCESS code with an empty message and an empty detail.
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPSendKakaoGuildChatTemplateMessageResult(int errorCode, String errorMessage){
        // An error without a detail gets an empty detail string.
        this(errorCode, errorMessage, "");
    }

    public NXPSendKakaoGuildChatTemplateMessageResult(int errorCode, String errorMessage, String errorDetail){
        super(errorCode, errorMessage, errorDetail, NXToyRequestTag.SendKakaoGuildChatTemplateMessage.getValue());
    }
}
