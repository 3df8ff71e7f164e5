/*
 * Stand-in (stubs/) for the SDK server's terms, policy, plate and banner paths, which cannot be
 * had: the terms a test gives and each user's answers to them; the policies the service offers
 * (SMS by phone number, e-mail, funds settlement) and what each user stored for them; the plates
 * of each group and the game's info; the banners of each group with their click counts; the
 * promotions of each placement. Users are told apart by the request's npsn header (0 before
 * sign-in). Every answer is built from what a test gave and what earlier requests stored.
 */
package com.callalin.stub.server;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.stub.server.SdkServerStub.Request;
import com.callalin.stub.server.SdkServerStub.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TermsServerStub {
    public static final int POLICY_PHONE_NUMBER = 1;
    public static final int POLICY_EMAIL = 2;
    public static final int POLICY_FUNDS_SETTLEMENT = 3;

    // Policy codes of the policy API v1 (getPolicy, validatePolicy).
    static final int CODE_NONE_TARGET_USER = 2501;
    static final int CODE_SETTLEMENT_YEARS = 2502;
    static final int CODE_SETTLEMENT_UNDER_AGE = 2503;
    static final int CODE_SETTLEMENT_OVER_AGE = 2504;
    static final int CODE_COLLECTION_PHONE_NUMBER = 2505;
    static final int ADULT_AGE = 20;

    private interface TermsHandler {
        JSONObject handle(Request request) throws Exception;
    }

    private final Map<Integer, JSONObject> terms = new LinkedHashMap<>();
    private final Map<Long, Map<Integer, Integer>> answers = new HashMap<>();
    private final Map<Integer, JSONObject> policies = new LinkedHashMap<>();
    private final Map<Long, Map<Integer, String>> policyValues = new HashMap<>();
    private final Map<Integer, JSONObject> plates = new HashMap<>();
    private final JSONObject gameInfo = new JSONObject();
    private final Map<Integer, List<JSONObject>> banners = new HashMap<>();
    private final Map<Integer, Integer> bannerClicks = new HashMap<>();
    private final Map<String, List<JSONObject>> promotions = new HashMap<>();

    public TermsServerStub(SdkServerStub server) {
        common(server, "/sdk/getTermsList.nx", this::getTermsList);
        npsn(server, "/sdk/agreeTerms.nx", this::agreeTerms);
        npsn(server, "/sdk/agreeTermsWithoutUpdateToyToken.nx", this::agreeTerms);
        npsn(server, "/sdk/getPolicyList.nx", this::getPolicyList);
        npsn(server, "/sdk/getPolicy.nx", this::getPolicy);
        npsn(server, "/sdk/validatePolicy.nx", this::validatePolicy);
        npsn(server, "/sdk/putPhoneNumberPolicy.nx", request -> putPolicy(request, POLICY_PHONE_NUMBER, "phoneNumber"));
        npsn(server, "/sdk/getPhoneNumberPolicy.nx", request -> new JSONObject()
                .put("isSubscription", value(request, POLICY_PHONE_NUMBER) != null ? 1 : 0));
        npsn(server, "/sdk/deletePhoneNumberPolicy.nx", request -> deletePolicy(request, POLICY_PHONE_NUMBER));
        npsn(server, "/sdk/putEmailPolicy.nx", request -> putPolicy(request, POLICY_EMAIL, "email"));
        npsn(server, "/sdk/getEmailPolicy.nx", request -> new JSONObject().put("policy", policy(request, POLICY_EMAIL)));
        npsn(server, "/sdk/deleteEmailPolicy.nx", request -> deletePolicy(request, POLICY_EMAIL));
        npsn(server, "/sdk/putFundsSettlementPolicy.nx", request -> putPolicy(request, POLICY_FUNDS_SETTLEMENT, "birth"));
        common(server, "/sdk/getPlate.nx", request -> new JSONObject()
                .put("basePlate", plates.get(Integer.parseInt(request.param("group")))));
        common(server, "/sdk/getGameInfo.nx", request -> new JSONObject(gameInfo.toString()));
        common(server, "/sdk/getBannerList.nx", request -> new JSONObject()
                .put("bannerList", new JSONArray(banners.getOrDefault(Integer.parseInt(request.param("groupCode")), new ArrayList<>()))));
        server.handle("/sdk/incrBannerClickCount.nx", NXToyCryptoType.COMMON, NXToyCryptoType.NONE, wrap(this::incrBannerClickCount));
        common(server, "/sdk/getPromotion.nx", request -> new JSONObject()
                .put("bannerList", new JSONArray(promotions.getOrDefault(request.param("placementId"), new ArrayList<>()))));
    }

    /** A term of the service; optional is 0 for a required term, 1 for an optional one. */
    public synchronized TermsServerStub term(int termID, String title, int optional) throws JSONException {
        terms.put(termID, new JSONObject().put("termID", termID).put("title", title).put("optional", optional)
                .put("isOptional", -1).put("contents", ""));
        return this;
    }

    /** The user's answer to a term (1 agreed, 2 declined, 0 none yet). */
    public synchronized int answer(long npsn, int termID) {
        return answers.getOrDefault(npsn, new HashMap<>()).getOrDefault(termID, 0);
    }

    /** The service offers a policy of the type (POLICY_*), linked to the given terms. */
    public synchronized TermsServerStub offerPolicy(int type, String title, int... termIDs) throws JSONException {
        JSONArray linked = new JSONArray();
        for (int termID : termIDs) {
            linked.put(new JSONObject(terms.get(termID).toString()));
        }
        policies.put(type, new JSONObject().put("type", type).put("title", title).put("termsList", linked));
        return this;
    }

    /** What the user stored for a policy (phone number, e-mail, birth month), null when nothing. */
    public synchronized String policyValue(long npsn, int type) {
        return policyValues.getOrDefault(npsn, new HashMap<>()).get(type);
    }

    /** The plate of a group, whose items a test adds to the "items" array it holds. */
    public synchronized JSONObject plate(int group, String title) throws JSONException {
        if (!plates.containsKey(group)) {
            plates.put(group, new JSONObject().put("group", group).put("title", title).put("items", new JSONArray()));
        }
        return plates.get(group);
    }

    /** The game's info (ageRating, serviceTitle, companyName, companyNo), filled by the caller. */
    public synchronized JSONObject gameInfo() {
        return gameInfo;
    }

    /** A banner of a group (landType as NXToyBanner.NXToyBannerLandType's values). */
    public synchronized JSONObject banner(int groupCode, int sn, String imgURL, int landType, String landURL, String landInfo) throws JSONException {
        JSONObject banner = new JSONObject().put("sn", sn).put("bannerName", "banner " + sn).put("imgURL", imgURL)
                .put("landType", landType).put("landURL", landURL).put("landInfo", landInfo);
        banners.computeIfAbsent(groupCode, g -> new ArrayList<>()).add(banner);
        return banner;
    }

    public synchronized int bannerClicks(int sn) {
        return bannerClicks.getOrDefault(sn, 0);
    }

    /** A promotion banner of a placement (fields of NXToyBannerPromotion), filled by the caller. */
    public synchronized JSONObject promotion(String placementId, int bannerId) throws JSONException {
        JSONObject promotion = new JSONObject().put("bannerId", bannerId).put("buttonList", new JSONArray()).put("imgList", new JSONArray());
        promotions.computeIfAbsent(placementId, p -> new ArrayList<>()).add(promotion);
        return promotion;
    }

    private void common(SdkServerStub server, String path, TermsHandler handler) {
        server.handle(path, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON, wrap(handler));
    }

    private void npsn(SdkServerStub server, String path, TermsHandler handler) {
        server.handle(path, NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, wrap(handler));
    }

    /** Bolt answers: errorCode 0 with the result. */
    private SdkServerStub.Handler wrap(TermsHandler handler) {
        return request -> {
            synchronized (TermsServerStub.this) {
                return Response.ok(new JSONObject().put("result", handler.handle(request))
                        .put("errorCode", 0).put("errorText", "").put("errorDetail", ""));
            }
        };
    }

    private static long npsnOf(Request request) {
        try {
            return Long.parseLong(request.header("npsn"));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** Every term, each with the user's answer as isAgree. */
    public synchronized JSONArray termsOf(long npsn) throws JSONException {
        Map<Integer, Integer> userAnswers = answers.getOrDefault(npsn, new HashMap<>());
        JSONArray list = new JSONArray();
        for (JSONObject term : terms.values()) {
            list.put(new JSONObject(term.toString()).put("isAgree", userAnswers.getOrDefault(term.getInt("termID"), 0)));
        }
        return list;
    }

    private JSONObject getTermsList(Request request) throws JSONException {
        return new JSONObject().put("terms", termsOf(npsnOf(request)));
    }

    private JSONObject agreeTerms(Request request) throws JSONException {
        Map<Integer, Integer> userAnswers = answers.computeIfAbsent(npsnOf(request), n -> new HashMap<>());
        JSONArray sent = new JSONArray(request.param("terms"));
        for (int i = 0; i < sent.length(); i++) {
            JSONObject term = sent.getJSONObject(i);
            userAnswers.put(term.getInt("termID"), term.getInt("isAgree"));
        }
        return new JSONObject().put("agreeAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
    }

    private String value(Request request, int type) {
        return policyValue(npsnOf(request), type);
    }

    /** An offered policy with the user's status: 1 when the user stored a value, else 2. */
    private JSONObject policy(Request request, int type) throws JSONException {
        JSONObject offered = policies.get(type);
        if (offered == null) {
            return null;
        }
        return new JSONObject(offered.toString()).put("status", value(request, type) != null ? 1 : 2);
    }

    private JSONObject getPolicyList(Request request) throws JSONException {
        JSONArray list = new JSONArray();
        for (int type : policies.keySet()) {
            list.put(policy(request, type));
        }
        return new JSONObject().put("policyList", list);
    }

    private JSONObject putPolicy(Request request, int type, String field) throws JSONException {
        policyValues.computeIfAbsent(npsnOf(request), n -> new HashMap<>()).put(type, request.param(field));
        return new JSONObject().put("policy", policy(request, type));
    }

    private JSONObject deletePolicy(Request request, int type) throws JSONException {
        policyValues.computeIfAbsent(npsnOf(request), n -> new HashMap<>()).remove(type);
        return new JSONObject();
    }

    /** Policy API v1: the offered policies of a kind ("terms" or "purchase") as codes. */
    private JSONObject getPolicy(Request request) throws JSONException {
        JSONArray list = new JSONArray();
        if ("terms".equals(request.param("type")) && policies.containsKey(POLICY_PHONE_NUMBER)) {
            list.put(new JSONObject().put("code", CODE_COLLECTION_PHONE_NUMBER)
                    .put("isTermsAgree", value(request, POLICY_PHONE_NUMBER) != null ? 1 : 0));
        }
        if ("purchase".equals(request.param("type")) && policies.containsKey(POLICY_FUNDS_SETTLEMENT)) {
            list.put(new JSONObject().put("code", settlementCode(value(request, POLICY_FUNDS_SETTLEMENT))).put("isTermsAgree", 1));
        }
        return new JSONObject().put("policy", list);
    }

    /** No birth month yet, or the user's age from the birth month (yyyyMM). */
    private static int settlementCode(String birth) {
        if (birth == null) {
            return CODE_SETTLEMENT_YEARS;
        }
        Calendar now = Calendar.getInstance();
        int months = (now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1)
                - (Integer.parseInt(birth.substring(0, 4)) * 12 + Integer.parseInt(birth.substring(4, 6)));
        return months / 12 < ADULT_AGE ? CODE_SETTLEMENT_UNDER_AGE : CODE_SETTLEMENT_OVER_AGE;
    }

    /** Policy API v1 phone number collection: put, delete or get the number in data. */
    private JSONObject validatePolicy(Request request) throws JSONException {
        JSONObject data = new JSONObject(request.param("data"));
        String method = data.optString("method");
        if ("put".equals(method) && data.optInt("isTermsAgree") == 1) {
            policyValues.computeIfAbsent(npsnOf(request), n -> new HashMap<>()).put(POLICY_PHONE_NUMBER, data.optString("phone"));
        } else if ("put".equals(method) || "delete".equals(method)) {
            deletePolicy(request, POLICY_PHONE_NUMBER);
        }
        return new JSONObject().put("code", value(request, POLICY_PHONE_NUMBER) != null ? CODE_NONE_TARGET_USER : CODE_COLLECTION_PHONE_NUMBER);
    }

    private JSONObject incrBannerClickCount(Request request) throws JSONException {
        int sn = Integer.parseInt(request.param("bannerSN"));
        bannerClicks.merge(sn, 1, Integer::sum);
        return new JSONObject();
    }
}
