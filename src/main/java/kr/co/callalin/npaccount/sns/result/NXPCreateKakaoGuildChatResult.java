/*
 * Result object for a guild chat creation request, tagged with the guild chat creation request
 * tag. Every constructor funnels into the three-argument one, which allocates the ResultSet, so
 * result is never null and later constructors can write fields into it. A success result carries
 * the chat id, while gameWorldId stays null until a caller sets it.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPCreateKakaoGuildChatResult extends NXToyResult {
    public ResultSet result;

    public static class ResultSet extends NXClassInfo{
        public String gameWorldId;
        public String guildChatId;
    }

    public NXPCreateKakaoGuildChatResult(){
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPCreateKakaoGuildChatResult(int errorCode, String errorMessage){
        this(errorCode, errorMessage, "");
    }

    public NXPCreateKakaoGuildChatResult(int errorCode, String errorMessage, String errorDetail){
        super(errorCode, errorMessage, errorDetail, NXToyRequestTag.CreateKakaoGuildChat.getValue());
        result = new ResultSet();
    }

    /**
     * Success result of a created guild chat, carrying its id.
     */
    public NXPCreateKakaoGuildChatResult(String guildChatId, String errorMessage, String errorDetail){
        this(NXToyErrorCode.SUCCESS.getCode(), errorMessage, errorDetail);
        // Assigning here works because the delegated constructor has already created result.
        result.guildChatId = guildChatId;
    }
}
