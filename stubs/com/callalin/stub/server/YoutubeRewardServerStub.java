/*
 * Stand-in (stubs/) for the SDK server's YouTube reward paths, which cannot be had: the Google Play
 * Games player linked to each user of AuthServerStub (read; linked with an access token that
 * GoogleOAuthServerStub issued for that player, one user per player; unlinked) and the reward
 * events a test gives for an app's package, with their product ids.
 */
package com.callalin.stub.server;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.stub.server.SdkServerStub.Request;
import com.callalin.stub.server.SdkServerStub.Response;
import com.callalin.stub.signin.DeviceAccounts;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class YoutubeRewardServerStub {

    private static final class RewardError extends Exception {
        final int code;

        RewardError(NXToyErrorCode code, String text) {
            super(text);
            this.code = code.getCode();
        }
    }

    private interface RewardHandler {
        JSONObject handle(Request request, NXToyCryptoType crypto) throws Exception;
    }

    private final AuthServerStub auth;
    private final GoogleOAuthServerStub oauth;
    private final Map<Long, JSONObject> players = new HashMap<>();
    private final Map<String, JSONArray> events = new HashMap<>();

    public YoutubeRewardServerStub(SdkServerStub server, AuthServerStub auth, GoogleOAuthServerStub oauth) {
        this.auth = auth;
        this.oauth = oauth;
        handle(server, "/toy/sdk/getGooglePlayerInfo", NXToyCryptoType.NPSN, this::getPlayer);
        handle(server, "/toy/sdk/linkGooglePlayerInfo", NXToyCryptoType.NPSN, this::link);
        handle(server, "/toy/sdk/unlinkGooglePlayerInfo", NXToyCryptoType.NPSN, this::unlink);
        handle(server, "/toy/sdk/getYoutubeRewardEventInfos", NXToyCryptoType.COMMON, this::getEvents);
    }

    /** A reward event of the app's package on the products. */
    public synchronized YoutubeRewardServerStub event(String pkgName, String uuid, String title, String... productIds) throws Exception {
        events.computeIfAbsent(pkgName, name -> new JSONArray())
                .put(new JSONObject().put("eUuid", uuid).put("eTitle", title).put("pdIds", new JSONArray(productIds)));
        return this;
    }

    /** The player linked to the user (playerId, displayName, pkgName), or null. */
    public synchronized JSONObject player(long npsn) {
        return players.get(npsn);
    }

    /** Bolt answers: 200 with errorCode 0 and the result, or the error code with its text. */
    private void handle(SdkServerStub server, String path, NXToyCryptoType crypto, RewardHandler handler) {
        server.handle(path, crypto, crypto, request -> {
            synchronized (YoutubeRewardServerStub.this) {
                JSONObject answer = new JSONObject();
                try {
                    answer.put("result", handler.handle(request, crypto)).put("errorCode", 0).put("errorText", "").put("errorDetail", "");
                } catch (RewardError e) {
                    answer.put("errorCode", e.code).put("errorText", e.getMessage()).put("errorDetail", e.getMessage());
                }
                return Response.ok(answer);
            }
        });
    }

    private JSONObject getPlayer(Request request, NXToyCryptoType crypto) throws Exception {
        JSONObject player = players.get(signedIn(request, crypto).npsn);
        if (player == null) {
            throw new RewardError(NXToyErrorCode.NOT_LINKED_PLAYERID_TO_NPSN, "no player linked");
        }
        return player;
    }

    /** The player of the Google account behind the access token, unless another user has it. */
    private JSONObject link(Request request, NXToyCryptoType crypto) throws Exception {
        AuthServerStub.User user = signedIn(request, crypto);
        String playerId = request.param("playerId");
        DeviceAccounts.Account google = oauth.accountOf(request.param("accessToken"));
        if (google == null || !google.id.equals(playerId)) {
            throw new RewardError(NXToyErrorCode.INVALID_GOOGLE_PLAY_GAME_ACCOUNT, "the access token is not player " + playerId + "'s");
        }
        for (Map.Entry<Long, JSONObject> linked : players.entrySet()) {
            if (linked.getKey() != user.npsn && playerId.equals(linked.getValue().getString("playerId"))) {
                throw new RewardError(NXToyErrorCode.ALREADY_REGISTERED_GPGID, "player " + playerId + " is linked to another user");
            }
        }
        JSONObject player = new JSONObject().put("playerId", playerId).put("displayName", google.name).put("pkgName", request.param("pkgName"));
        players.put(user.npsn, player);
        return player;
    }

    private JSONObject unlink(Request request, NXToyCryptoType crypto) throws Exception {
        AuthServerStub.User user = signedIn(request, crypto);
        JSONObject player = players.get(user.npsn);
        if (player == null || !player.getString("playerId").equals(request.param("playerId"))) {
            throw new RewardError(NXToyErrorCode.NOT_LINKED_PLAYERID_TO_NPSN, "player " + request.param("playerId") + " is not linked");
        }
        players.remove(user.npsn);
        return new JSONObject();
    }

    private JSONObject getEvents(Request request, NXToyCryptoType crypto) throws Exception {
        return new JSONObject().put("event", events.getOrDefault(request.param("pkgName"), new JSONArray()));
    }

    private AuthServerStub.User signedIn(Request request, NXToyCryptoType crypto) throws RewardError {
        AuthServerStub.User user = auth.userOf(request, crypto);
        if (user == null) {
            throw new RewardError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "not signed in");
        }
        return user;
    }
}
