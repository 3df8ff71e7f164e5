/*
 * Stand-in (stubs/) for the SDK's SNS server paths, which cannot be had: the links of SNS accounts
 * (Kakao and the other networks) to the users AuthServerStub keeps, their validation, the NPSNs of
 * SNS members, and Kakao guild chats. An SNS account is linked to one user at most; a guild chat
 * keeps its owner, its members with their nicknames and the messages sent to it.
 */
package com.callalin.stub.server;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.stub.server.SdkServerStub.Request;
import com.callalin.stub.server.SdkServerStub.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SnsServerStub {
    private static final int KAKAO = NXToyLoginType.LoginTypeKakao.getValue();

    public static final class GuildChat {
        public final String id;
        public final String name;
        public final String worldId;
        public final long owner;
        /** The members' nicknames by their NPSN. */
        public final Map<Long, String> members = new LinkedHashMap<>();
        public final List<String> messages = new ArrayList<>();

        GuildChat(String id, String name, String worldId, long owner) {
            this.id = id;
            this.name = name;
            this.worldId = worldId;
            this.owner = owner;
        }
    }

    private static final class SnsError extends Exception {
        final int code;

        SnsError(NXToyErrorCode code, String text) {
            super(text);
            this.code = code.getCode();
        }
    }

    private interface SnsHandler {
        /** The fields of the answer besides the error fields. */
        JSONObject handle(Request request, AuthServerStub.User user) throws Exception;
    }

    private final AuthServerStub auth;
    /** The user an SNS account (memType:memID) is linked to, and each user's linked ids by memType. */
    private final Map<String, Long> linkOwners = new HashMap<>();
    private final Map<Long, Map<Integer, String>> links = new HashMap<>();
    private final Map<String, GuildChat> guildChats = new LinkedHashMap<>();

    public SnsServerStub(SdkServerStub server, AuthServerStub auth) {
        this.auth = auth;
        handle(server, "/sdk/linkKakaoIDtoNPSN.nx", this::link);
        handle(server, "/sdk/linkMemIDtoNPSN.nx", this::link);
        handle(server, "/sdk/unlinkMemIDtoNPSN.nx", this::unlink);
        handle(server, "/sdk/validateNPSNtoLinkMemID.nx", this::validate);
        handle(server, "/sdk/getNPSNs.nx", this::getNPSNs);
        handle(server, "/sdk/createKakaoGuildChat.nx", this::createGuildChat);
        handle(server, "/sdk/joinKakaoGuildChat.nx", this::joinGuildChat);
        handle(server, "/sdk/leaveKakaoGuildChat.nx", this::leaveGuildChat);
        handle(server, "/sdk/deleteKakaoGuildChat.nx", this::deleteGuildChat);
        handle(server, "/sdk/kickFromKakaoGuildChat.nx", this::kickFromGuildChat);
        handle(server, "/sdk/sendFeedMessageToKakaoGuildChat.nx", this::sendMessage);
        handle(server, "/sdk/sendTemplateMessageToKakaoGuildChat.nx", this::sendMessage);
        handle(server, "/sdk/updateKakaoGuildChatProfile.nx", this::updateProfile);
    }

    /** The id of the user's linked account of the SNS, or null. */
    public synchronized String linkedId(long npsn, int memType) {
        return links.getOrDefault(npsn, new HashMap<>()).get(memType);
    }

    /** Links the SNS account to the user, as a link made on another device would. */
    public synchronized SnsServerStub link(long npsn, int memType, String memId) {
        linkOwners.put(memType + ":" + memId, npsn);
        links.computeIfAbsent(npsn, key -> new HashMap<>()).put(memType, memId);
        return this;
    }

    public synchronized GuildChat guildChat(String guildId) {
        return guildChats.get(guildId);
    }

    /** Bolt answers: 200 with errorCode 0 and the answer's fields, or the error code with its text. */
    private void handle(SdkServerStub server, String path, SnsHandler handler) {
        server.handle(path, NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, request -> {
            synchronized (SnsServerStub.this) {
                JSONObject answer;
                try {
                    AuthServerStub.User user = auth.userOf(request, NXToyCryptoType.NPSN);
                    if (user == null) {
                        throw new SnsError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "not signed in");
                    }
                    answer = handler.handle(request, user).put("errorCode", 0).put("errorText", "").put("errorDetail", "");
                } catch (SnsError e) {
                    answer = new JSONObject().put("errorCode", e.code).put("errorText", e.getMessage()).put("errorDetail", e.getMessage());
                }
                return Response.ok(answer);
            }
        });
    }

    /** An SNS account already linked to, or signed in as, another user is refused. */
    private JSONObject link(Request request, AuthServerStub.User user) throws Exception {
        int memType = Integer.parseInt(request.param("memType"));
        String memId = request.param("memID");
        Long owner = linkOwners.get(memType + ":" + memId);
        AuthServerStub.User signInOwner = auth.accountOf(memType, memId);
        if ((owner != null && owner != user.npsn) || (signInOwner != null && signInOwner != user)) {
            throw new SnsError(NXToyErrorCode.USING_NPSN_USER, "account " + memId + " is linked to another user");
        }
        String previous = linkedId(user.npsn, memType);
        if (previous != null) {
            linkOwners.remove(memType + ":" + previous);
        }
        link(user.npsn, memType, memId);
        return new JSONObject();
    }

    private JSONObject unlink(Request request, AuthServerStub.User user) throws Exception {
        int memType = Integer.parseInt(request.param("memType"));
        String memId = links.getOrDefault(user.npsn, new HashMap<>()).remove(memType);
        if (memId == null) {
            throw new SnsError(NXToyErrorCode.SNS_NOT_CONNECTED, "no account of " + memType + " linked");
        }
        linkOwners.remove(memType + ":" + memId);
        return new JSONObject();
    }

    /** Whether the SNS account is the one linked to the signed-in user. */
    private JSONObject validate(Request request, AuthServerStub.User user) throws Exception {
        String memId = request.param("memID");
        if (memId == null || !memId.equals(linkedId(user.npsn, Integer.parseInt(request.param("memType"))))) {
            throw new SnsError(NXToyErrorCode.INVALID_NPSN, "account " + memId + " is not linked to " + user.npsn);
        }
        return new JSONObject();
    }

    /**
     * For each SNS id: the NPSN of the user who signs in with it (0 for none), and in linkWithSNS
     * the users it is linked to.
     */
    private JSONObject getNPSNs(Request request, AuthServerStub.User user) throws Exception {
        int memType = Integer.parseInt(request.param("memType"));
        JSONArray ids = new JSONArray(request.param("memIDs"));
        JSONArray npsns = new JSONArray();
        JSONObject linkWithSNS = new JSONObject();
        for (int i = 0; i < ids.length(); i++) {
            AuthServerStub.User signInUser = auth.accountOf(memType, ids.getString(i));
            npsns.put(signInUser == null ? 0L : signInUser.npsn);
            Long owner = linkOwners.get(memType + ":" + ids.getString(i));
            if (owner != null) {
                linkWithSNS.put(ids.getString(i), new JSONArray().put(owner));
            }
        }
        return new JSONObject().put("result", new JSONObject().put("npSNs", npsns).put("linkWithSNS", linkWithSNS));
    }

    /** The user's chat gets a new id, answered in extraDictionary; the user joins it as owner. */
    private JSONObject createGuildChat(Request request, AuthServerStub.User user) throws Exception {
        kakaoPlayer(user);
        String name = request.param("guildName");
        String worldId = request.param("worldId");
        for (GuildChat chat : guildChats.values()) {
            if (chat.name.equals(name) && String.valueOf(chat.worldId).equals(String.valueOf(worldId))) {
                throw new SnsError(NXToyErrorCode.KAKAO_SERVER_EXISTS_SAME_GUILD, "guild chat " + name + " exists");
            }
        }
        GuildChat chat = new GuildChat("guild-" + (guildChats.size() + 1), name, worldId, user.npsn);
        chat.members.put(user.npsn, request.param("nickname"));
        guildChats.put(chat.id, chat);
        return new JSONObject().put("extraDictionary", new JSONObject().put("guildChatId", chat.id));
    }

    private JSONObject joinGuildChat(Request request, AuthServerStub.User user) throws Exception {
        player(request, user);
        guildChat(request).members.put(user.npsn, request.param("nickname"));
        return new JSONObject();
    }

    private JSONObject leaveGuildChat(Request request, AuthServerStub.User user) throws Exception {
        player(request, user);
        member(guildChat(request), user.npsn).members.remove(user.npsn);
        return new JSONObject();
    }

    private JSONObject deleteGuildChat(Request request, AuthServerStub.User user) throws Exception {
        player(request, user);
        guildChats.remove(owned(guildChat(request), user).id);
        return new JSONObject();
    }

    private JSONObject kickFromGuildChat(Request request, AuthServerStub.User user) throws Exception {
        player(request, user);
        long npsn = Long.parseLong(request.param("npsn"));
        member(owned(guildChat(request), user), npsn).members.remove(npsn);
        return new JSONObject();
    }

    /** A feed message, or a template's id with its arguments. */
    private JSONObject sendMessage(Request request, AuthServerStub.User user) throws Exception {
        player(request, user);
        String message = request.param("message") != null ? request.param("message")
                : request.param("templateId") + " " + request.param("templateArgs");
        member(guildChat(request), user.npsn).messages.add(message);
        return new JSONObject();
    }

    private JSONObject updateProfile(Request request, AuthServerStub.User user) throws Exception {
        player(request, user);
        member(guildChat(request), user.npsn).members.put(user.npsn, request.param("nickname"));
        return new JSONObject();
    }

    /** The user's linked Kakao player; users without one are not Kakao users here. */
    private String kakaoPlayer(AuthServerStub.User user) throws SnsError {
        String playerId = linkedId(user.npsn, KAKAO);
        if (playerId == null) {
            throw new SnsError(NXToyErrorCode.KAKAO_SERVER_NOT_KAKAO_USER, "user " + user.npsn + " has no Kakao link");
        }
        return playerId;
    }

    /** The request's player must be the user's linked Kakao player. */
    private void player(Request request, AuthServerStub.User user) throws SnsError {
        if (!kakaoPlayer(user).equals(request.param("playerId"))) {
            throw new SnsError(NXToyErrorCode.KAKAO_SERVER_AUTHENTICATION_ERROR, "player " + request.param("playerId") + " is not the user's");
        }
    }

    private GuildChat guildChat(Request request) throws SnsError {
        GuildChat chat = guildChats.get(request.param("guildId"));
        if (chat == null) {
            throw new SnsError(NXToyErrorCode.KAKAO_SERVER_NOT_EXISTS_GUILD, "no guild chat " + request.param("guildId"));
        }
        return chat;
    }

    private static GuildChat member(GuildChat chat, long npsn) throws SnsError {
        if (!chat.members.containsKey(npsn)) {
            throw new SnsError(NXToyErrorCode.KAKAO_SERVER_NOT_EXISTS_MEMBER, npsn + " is not in " + chat.id);
        }
        return chat;
    }

    private static GuildChat owned(GuildChat chat, AuthServerStub.User user) throws SnsError {
        if (chat.owner != user.npsn) {
            throw new SnsError(NXToyErrorCode.KAKAO_SERVER_HOST_NOT_MATCHED, user.npsn + " does not own " + chat.id);
        }
        return chat;
    }
}
