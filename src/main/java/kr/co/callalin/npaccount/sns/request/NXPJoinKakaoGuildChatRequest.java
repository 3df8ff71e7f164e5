/*
 * Sends player, guild, nickname, world and profile image values to join a Kakao guild chat, with
 * the session's auth credential. It takes the same parameters and body keys as
 * NXPUpdateKakaoGuildChatProfileRequest and differs only in the path.
 */
package kr.co.callalin.npaccount.sns.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

/**
 * POST request to "/sdk/joinKakaoGuildChat.nx" with NPSN crypto that joins a Kakao guild chat.
 * The arguments go into the body under their own names; the reply is read as a plain NXToyResult.
 */
public class NXPJoinKakaoGuildChatRequest extends NXToyBoltRequest {
    /**
     * All five parameters are Strings, so passing nickname and worldId in swapped order still
     * compiles and sends the wrong values. Each value is stored unchecked, nulls included.
     */
    public NXPJoinKakaoGuildChatRequest(String playerId, String guildId, String nickname, String worldId, String profileImageUrl) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/joinKakaoGuildChat.nx");

        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("playerId", playerId);
        body.put("guildId", guildId);
        body.put("nickname", nickname);
        body.put("worldId", worldId);
        body.put("profileImageUrl", profileImageUrl);
        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
