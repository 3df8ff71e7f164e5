/*
 * Gives the delete Kakao guild chat flow a result type whose request tag is fixed. Its shorter
 * constructors fill in any missing error text with empty strings.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of deleting a Kakao guild chat. The no-argument constructor reports success; every constructor tags the
 * result with the DeleteKakaoGuildChat request tag.
 */
public class NXPDeleteKakaoGuildChatResult extends NXToyResult {

    public NXPDeleteKakaoGuildChatResult(){
        // Success carries empty message and detail strings, not null.
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPDeleteKakaoGuildChatResult(int errorCode, String errorMessage){
        // A two-argument error leaves the detail as an empty string.
        this(errorCode, errorMessage, "");
    }

    public NXPDeleteKakaoGuildChatResult(int errorCode, String errorMessage, String errorDetail){
        super(errorCode, errorMessage, errorDetail, NXToyRequestTag.DeleteKakaoGuildChat.getValue());
    }
}
