/*
 * Sends player, guild and world ids to leave a Kakao guild chat, with the session's auth
 * credential. It has the same parameters and body keys as NXPDeleteKakaoGuildChatRequest and
 * differs only in the path.
 */
package kr.co.callalin.npaccount.sns.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

/**
 * POST request to "/sdk/leaveKakaoGuildChat.nx" with NPSN crypto that leaves a Kakao guild chat.
 * The arguments go into the body under their own names; the reply is read as a plain NXToyResult.
 */
public class NXPLeaveKakaoGuildChatRequest extends NXToyBoltRequest {
    /**
     * Values are put in the body unchecked; a null argument is stored as a null value rather than
     * left out.
     */
    public NXPLeaveKakaoGuildChatRequest(String playerId, String guildId, String worldId) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/leaveKakaoGuildChat.nx");

        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("playerId", playerId);
        body.put("guildId", guildId);
        body.put("worldId", worldId);
        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
