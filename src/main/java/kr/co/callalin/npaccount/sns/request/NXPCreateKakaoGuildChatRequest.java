/*
 * Packs eight caller strings into a message body for creating a Kakao guild chat, alongside the
 * session's auth credential. The request is set up entirely in its constructor, which is its only
 * member.
 */
package kr.co.callalin.npaccount.sns.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

/**
 * POST request to "/sdk/createKakaoGuildChat.nx" with NPSN crypto that creates a Kakao guild chat.
 * The arguments go into the body under their own names; the reply is read as a plain NXToyResult.
 */
public class NXPCreateKakaoGuildChatRequest extends NXToyBoltRequest {
    /**
     * Every argument is put in the body as given, with no null or empty check, so a null argument
     * is still stored as a null value under its key.
     */
    public NXPCreateKakaoGuildChatRequest(String guildName, String worldId, String nickname, String profileImageUrl, String topic, String description, String memo, String extra) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/createKakaoGuildChat.nx");

        // HashMap iteration order is unspecified, so nothing may depend on the order of keys in
        // the body.
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("guildName", guildName);
        body.put("worldId", worldId);
        body.put("nickname", nickname);
        body.put("profileImageUrl", profileImageUrl);
        body.put("topic", topic);
        body.put("description", description);
        body.put("memo", memo);
        body.put("extra", extra);
        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
