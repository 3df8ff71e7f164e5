/*
 * Provides the result type tagged RemoveKakaoGuildChatUser, with all constructors ending in the
 * three-argument one. Its tag name uses "remove", while the request class that takes a member out
 * of a chat is named with "kick".
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of removing a user from a Kakao guild chat. The no-argument constructor reports success; every constructor tags the
 * result with the RemoveKakaoGuildChatUser request tag.
 */
public class NXPRemoveKakaoGuildChatUserResult extends NXToyResult {

    public NXPRemoveKakaoGuildChatUserResult(){
        // Success uses the SUCCESS code and empty strings for message and detail.
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPRemoveKakaoGuildChatUserResult(int errorCode, String errorMessage){
        this(errorCode, errorMessage, "");
    }

    public NXPRemoveKakaoGuildChatUserResult(int errorCode, String errorMessage, String errorDetail){
        super(errorCode, errorMessage, errorDetail, NXToyRequestTag.RemoveKakaoGuildChatUser.getValue());
    }
}
