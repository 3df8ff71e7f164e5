/*
 * Stand-in (stubs/) for the SDK's service server, which cannot be had: the country, public address,
 * game metadata and Twitch Prime paths of SdkServerStub. It locates a request's address in the
 * countries a test gives it, answers the address a request came from, keeps each signed-in user's
 * metadata by world and character, and holds the Twitch Prime members, each game's offers and the
 * rewards claimed. The signed-in user of a request is the AuthServerStub's.
 */
package com.callalin.stub.server;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.stub.server.SdkServerStub.Request;
import com.callalin.stub.server.SdkServerStub.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers nine SDK service paths registered on an SdkServerStub: country lookup, public address,
 * per-user game metadata, and Twitch Prime membership, offers and reward claims. Each handler runs
 * under this object's lock inside handle's wrapper, which answers 200 with errorCode 0 and the
 * handler's result, or with a ServiceError's code and text; other exceptions are not caught here.
 * Tests seed state through locate, primeMember and offer. Metadata is keyed
 * npsn/worldId/characterId, so getMetaInfoListByNpsns finds a user's entries by prefix; Prime
 * paths also require the body's token to be the signed-in user's npToken.
 */
public final class ServiceServerStub {

    private static final class ServiceError extends Exception {
        final int code;

        ServiceError(NXToyErrorCode code, String text) {
            super(text);
            this.code = code.getCode();
        }
    }

    private interface ServiceHandler {
        JSONObject handle(Request request, NXToyCryptoType crypto) throws Exception;
    }

    private final AuthServerStub auth;
    private final Map<String, String> countries = new HashMap<>();
    private final Map<String, JSONObject> metaInfos = new LinkedHashMap<>();
    private final Set<Long> primeMembers = new HashSet<>();
    private final Map<String, List<String>> offers = new HashMap<>();
    private final Map<Long, Set<String>> rewards = new HashMap<>();

    public ServiceServerStub(SdkServerStub server, AuthServerStub auth) {
        this.auth = auth;
        handle(server, "/sdk/getCountry.nx", NXToyCryptoType.COMMON, this::getCountry);
        handle(server, "/sdk/getPublicIP.nx", NXToyCryptoType.COMMON, this::getPublicIP);
        handle(server, "/toy/sdk/games/createMetaInfo", NXToyCryptoType.NPSN, this::createMetaInfo);
        handle(server, "/toy/sdk/games/getMetaInfo", NXToyCryptoType.NPSN, this::getMetaInfo);
        handle(server, "/toy/sdk/games/deleteMetaInfo", NXToyCryptoType.NPSN, this::deleteMetaInfo);
        handle(server, "/toy/sdk/games/getMetaInfoListByNpsns", NXToyCryptoType.NPSN, this::getMetaInfoListByNpsns);
        handle(server, "/sdk/twitch/prime/verifyMembership.nx", NXToyCryptoType.NPSN, this::verifyMembership);
        handle(server, "/sdk/twitch/prime/getOffers.nx", NXToyCryptoType.COMMON, this::getOffers);
        handle(server, "/sdk/twitch/prime/notify.nx", NXToyCryptoType.NPSN, this::notifyReward);
    }

    /** Requests from the address are located in the country (ISO 3166 alpha-2). */
    public synchronized ServiceServerStub locate(String address, String country) {
        countries.put(address, country);
        return this;
    }

    public synchronized ServiceServerStub primeMember(long npsn) {
        primeMembers.add(npsn);
        return this;
    }

    public synchronized ServiceServerStub offer(String gameId, String offerId) {
        offers.computeIfAbsent(gameId, id -> new ArrayList<>()).add(offerId);
        return this;
    }

    /** The offers the user claimed. */
    public synchronized Set<String> rewards(long npsn) {
        return new LinkedHashSet<>(rewards.getOrDefault(npsn, new LinkedHashSet<>()));
    }

    /** Bolt answers: 200 with errorCode 0 and the result, or the error code with its text. */
    private void handle(SdkServerStub server, String path, NXToyCryptoType crypto, ServiceHandler handler) {
        server.handle(path, crypto, crypto, request -> {
            synchronized (ServiceServerStub.this) {
                JSONObject answer = new JSONObject();
                try {
                    answer.put("result", handler.handle(request, crypto)).put("errorCode", 0).put("errorText", "").put("errorDetail", "");
                } catch (ServiceError e) {
                    answer.put("errorCode", e.code).put("errorText", e.getMessage()).put("errorDetail", e.getMessage());
                }
                return Response.ok(answer);
            }
        });
    }

    private JSONObject getCountry(Request request, NXToyCryptoType crypto) throws Exception {
        NXLocale.COUNTRY country = NXLocale.getCountryCode(countries.get(request.remoteAddress));
        if (country == null) {
            throw new ServiceError(NXToyErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR, "no country known for " + request.remoteAddress);
        }
        return new JSONObject().put("country", country.getCountryCode()).put("countryCode", country.getCountryCodeNumber());
    }

    private JSONObject getPublicIP(Request request, NXToyCryptoType crypto) throws Exception {
        return new JSONObject().put("ip", request.remoteAddress);
    }

    private JSONObject createMetaInfo(Request request, NXToyCryptoType crypto) throws Exception {
        String key = metaKey(request, crypto);
        JSONObject info = new JSONObject()
                .put("npsn", request.param("npsn"))
                .put("worldId", request.param("worldId"))
                .put("characterId", request.param("characterId"));
        if (request.param("meta") != null) {
            info.put("meta", new JSONObject(request.param("meta")));
        }
        metaInfos.put(key, info);
        return info;
    }

    private JSONObject getMetaInfo(Request request, NXToyCryptoType crypto) throws Exception {
        JSONObject info = metaInfos.get(metaKey(request, crypto));
        if (info == null) {
            throw new ServiceError(NXToyErrorCode.GAMES_NOT_FOUND_META_INFO, "no meta info");
        }
        return info;
    }

    private JSONObject deleteMetaInfo(Request request, NXToyCryptoType crypto) throws Exception {
        if (metaInfos.remove(metaKey(request, crypto)) == null) {
            throw new ServiceError(NXToyErrorCode.GAMES_NOT_FOUND_META_INFO, "no meta info");
        }
        return new JSONObject();
    }

    /** Every world's and character's metadata of each of the users, by their npsn. */
    private JSONObject getMetaInfoListByNpsns(Request request, NXToyCryptoType crypto) throws Exception {
        signedIn(request, crypto);
        JSONArray npsns = new JSONArray(request.param("npsns"));
        JSONObject contents = new JSONObject();
        for (int i = 0; i < npsns.length(); i++) {
            JSONArray infos = new JSONArray();
            for (Map.Entry<String, JSONObject> entry : metaInfos.entrySet()) {
                if (entry.getKey().startsWith(npsns.getString(i) + "/")) {
                    infos.put(entry.getValue());
                }
            }
            contents.put(npsns.getString(i), infos);
        }
        return new JSONObject().put("contents", contents);
    }

    /** The signed-in user's own world and character. */
    private String metaKey(Request request, NXToyCryptoType crypto) throws ServiceError {
        AuthServerStub.User user = signedIn(request, crypto);
        if (!String.valueOf(user.npsn).equals(request.param("npsn"))) {
            throw new ServiceError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "not the signed-in user's npsn");
        }
        return user.npsn + "/" + request.param("worldId") + "/" + request.param("characterId");
    }

    private JSONObject verifyMembership(Request request, NXToyCryptoType crypto) throws Exception {
        return new JSONObject().put("isPrimeMember", primeMembers.contains(primeUser(request, crypto).npsn));
    }

    private JSONObject getOffers(Request request, NXToyCryptoType crypto) throws Exception {
        JSONArray list = new JSONArray();
        for (String offerId : offers.getOrDefault(request.param("gameId"), new ArrayList<>())) {
            list.put(new JSONObject().put("offerId", offerId));
        }
        return new JSONObject().put("offers", list);
    }

    private JSONObject notifyReward(Request request, NXToyCryptoType crypto) throws Exception {
        AuthServerStub.User user = primeUser(request, crypto);
        String gameId = AuthServerStub.npParams(request, crypto).optString("svcID");
        String offerId = request.param("offerId");
        boolean offered = false;
        for (List<String> gameOffers : offers.values()) {
            offered |= gameOffers.contains(offerId);
        }
        if (!offered || !primeMembers.contains(user.npsn)) {
            throw new ServiceError(NXToyErrorCode.TWITCH_PRIME_SERVER_UNAUTHORIZED_OFFER, "offer " + offerId + " not open to " + user.npsn + " in " + gameId);
        }
        rewards.computeIfAbsent(user.npsn, npsn -> new LinkedHashSet<>()).add(offerId);
        return new JSONObject();
    }

    /** The signed-in user, whose token the request also carries in its body. */
    private AuthServerStub.User primeUser(Request request, NXToyCryptoType crypto) throws ServiceError {
        AuthServerStub.User user = signedIn(request, crypto);
        if (!user.npToken.equals(request.param("token"))) {
            throw new ServiceError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "token is not the signed-in user's");
        }
        return user;
    }

    private AuthServerStub.User signedIn(Request request, NXToyCryptoType crypto) throws ServiceError {
        AuthServerStub.User user = auth.userOf(request, crypto);
        if (user == null) {
            throw new ServiceError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "not signed in");
        }
        return user;
    }
}
