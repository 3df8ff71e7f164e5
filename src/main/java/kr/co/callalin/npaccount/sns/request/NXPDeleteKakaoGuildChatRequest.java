/*
 * Sends player, guild and world identifiers to delete a Kakao guild chat, with the session's auth
 * credential read when the constructor runs. The constructor is the class's only member.
 */
package kr.co.callalin.npaccount.sns.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

/**
 * POST request to "/sdk/deleteKakaoGuildChat.nx" with NPSN crypto that deletes a Kakao guild chat.
 * The arguments go into the body under their own names; the reply is read as a plain NXToyResult.
 */
public class NXPDeleteKakaoGuildChatRequest extends NXToyBoltRequest {
    /**
     * The three identifiers are stored unchecked, and a null is kept as a null value under its key
     * in the body.
     */
    public NXPDeleteKakaoGuildChatRequest(String playerId, String guildId, String worldId) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/deleteKakaoGuildChat.nx");

        // A fresh map is built for each request, so two requests never share one body map.
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("playerId", playerId);
        body.put("guildId", guildId);
        body.put("worldId", worldId);
        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
