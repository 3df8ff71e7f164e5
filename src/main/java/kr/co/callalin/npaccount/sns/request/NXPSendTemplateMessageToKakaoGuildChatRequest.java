/*
 * Sends a template id with its arguments to a Kakao guild chat, plus player, guild and world ids
 * and the session's auth credential. It is the only Kakao guild chat request whose body holds a
 * nested map.
 */
package kr.co.callalin.npaccount.sns.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * POST request to "/sdk/sendTemplateMessageToKakaoGuildChat.nx" with NPSN crypto that sends a template message, with its arguments, to a Kakao guild chat.
 * The arguments go into the body under their own names; the reply is read as a plain NXToyResult.
 */
public class NXPSendTemplateMessageToKakaoGuildChatRequest extends NXToyBoltRequest {
    /**
     * templateArgs is put in the body as the caller's own Map object, not as separate entries, so
     * it stays nested under the templateArgs key. A null map is stored as a null value.
     */
    public NXPSendTemplateMessageToKakaoGuildChatRequest(String playerId, String guildId, String templateId, Map<String, String> templateArgs, String worldId) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/sendTemplateMessageToKakaoGuildChat.nx");

        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("playerId", playerId);
        body.put("guildId", guildId);
        body.put("templateId", templateId);
        body.put("templateArgs", templateArgs);
        body.put("worldId", worldId);
        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
