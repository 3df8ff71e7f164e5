/*
 * Provides the result type for sending a feed message to a Kakao guild chat. All constructors end
 * in the three-argument one, so the SendKakaoGuildChatFeedMessage tag is always set.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of sending a feed message to a Kakao guild chat. The no-argument constructor reports success; every constructor tags the
 * result with the SendKakaoGuildChatFeedMessage request tag.
 */
public class NXPSendKakaoGuildChatFeedMessageResult extends NXToyResult {

    public NXPSendKakaoGuildChatFeedMessageResult(){
        // The success result holds empty strings, not null, for message and detail.
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPSendKakaoGuildChatFeedMessageResult(int errorCode, String errorMessage){
        // The detail defaults to an empty string.
        this(errorCode, errorMessage, "");
    }

    public NXPSendKakaoGuildChatFeedMessageResult(int errorCode, String errorMessage, String errorDetail){
        super(errorCode, errorMessage, errorDetail, NXToyRequestTag.SendKakaoGuildChatFeedMessage.getValue());
    }
}
