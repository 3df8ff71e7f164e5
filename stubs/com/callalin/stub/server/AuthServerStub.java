/*
 * Stand-in (stubs/) for the SDK's account server, which cannot be had: the enter, sign-in, user
 * and login-history paths of SdkServerStub. It keeps the users it created (guests by device,
 * e-mail accounts a test registers, provider accounts by the provider's id and token), gives each
 * an NPSN and a token, and answers every request from the user that the request's npsn and
 * npToken name. The service settings and other fields that enter answers are the ones a test
 * gives for its service id. Other areas' server classes find the signed-in user of a request
 * through userOf.
 */
package com.callalin.stub.server;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.stub.server.SdkServerStub.Request;
import com.callalin.stub.server.SdkServerStub.Response;
import com.callalin.stub.signin.DeviceAccounts;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AuthServerStub {
    private static final int GUEST = NXToyLoginType.LoginTypeGuest.getValue();
    private static final int EMAIL = NXToyLoginType.LoginTypeEmail.getValue();
    private static final int NXCOM = NXToyLoginType.LoginTypeNXCom.getValue();
    private static final int GAME_CENTER = NXToyLoginType.LoginTypeGameCenter.getValue();
    private static final int NX_JAPAN = NXToyLoginType.LoginTypeNXJapan.getValue();
    private static final int ARENA = NXToyLoginType.LoginTypeNXArena.getValue();
    private static final int AMAZON = NXToyLoginType.LoginTypeAmazon.getValue();
    /** The sign-in's loginResultType when it replaces another signed-in account. */
    private static final int CHANGE = 2;

    public static final class User {
        public final long npsn;
        public final int memType;
        public final String memId;
        public volatile String npToken;
        public volatile String password;
        public volatile String email;
        public volatile String providerToken;
        public volatile boolean banned;
        public volatile boolean inactive;
        public volatile boolean withdrawing;
        public volatile int securityState;
        public volatile String otpCode;

        User(long npsn, int memType, String memId) {
            this.npsn = npsn;
            this.memType = memType;
            this.memId = memId;
        }
    }

    static final class AuthError extends Exception {
        final int code;
        JSONObject result;

        AuthError(NXToyErrorCode code, String text) {
            super(text);
            this.code = code.getCode();
        }

        /** An error that tells the client about the account it concerns. */
        AuthError with(JSONObject result) {
            this.result = result;
            return this;
        }
    }

    private interface AuthHandler {
        JSONObject handle(Request request) throws Exception;
    }

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, User> accounts = new HashMap<>();
    private final Map<String, JSONObject> services = new HashMap<>();
    private final Map<String, JSONObject> enterFields = new HashMap<>();
    private final Map<String, Boolean> maintenance = new HashMap<>();
    private final Map<String, List<User>> deviceHistory = new HashMap<>();
    private final Map<String, Integer> deviceExposure = new HashMap<>();
    private long lastNpsn = 10000L;
    private TermsServerStub terms;
    /** Arena accounts and Nexon OTP users sign in by its rules (it sets itself here). */
    ArenaOtpServerStub arenaOtp;
    private MembershipServerStub membership;

    public AuthServerStub(SdkServerStub server) {
        common(server, "/sdk/enterToy.nx", this::enterToy);
        common(server, "/sdk/getSvcInfo.nx", this::getServiceInfo);
        common(server, "/sdk/signIn.nx", this::signIn);
        common(server, "/sdk/recoverUser.nx", this::recoverUser);
        common(server, "/sdk/reactivateAccount.nx", this::reactivateAccount);
        common(server, "/sdk/getUserSecurityInfo.nx", this::getUserSecurityInfo);
        common(server, "/sdk/isNewGCID.nx", this::isNewGcid);
        common(server, "/sdk/signInWithGCID.nx", this::signInWithGcid);
        npsn(server, "/sdk/getUserInfo.nx", this::getUserInfo);
        npsn(server, "/sdk/createNPToken.nx", this::createNPToken);
        npsn(server, "/toy/sdk/getLoginHistory", this::getLoginHistory);
        npsn(server, "/toy/sdk/deleteLoginHistory", this::deleteLoginHistory);
        npsn(server, "/toy/sdk/getExposureLoginHistory", this::getExposureLoginHistory);
        npsn(server, "/toy/sdk/updateExposureLoginHistory", this::updateExposureLoginHistory);
    }

    /**
     * The service settings that enter answers for the service id (fields of the SDK's service:
     * title, useMemberships, useToyBanDialog, ...); the caller fills the object it gets.
     */
    public synchronized JSONObject service(String serviceId) {
        return services.computeIfAbsent(serviceId, id -> new JSONObject());
    }

    /**
     * The fields that enter answers for the service id beside its settings (eve, offerwall, ...);
     * the caller fills the object it gets.
     */
    public synchronized JSONObject enterFields(String serviceId) {
        return enterFields.computeIfAbsent(serviceId, id -> new JSONObject());
    }

    /** Enter answers the user's terms (with the user's answers) that this terms server holds. */
    public synchronized AuthServerStub terms(TermsServerStub terms) {
        this.terms = terms;
        return this;
    }

    /** Sign-in and user info answer a member's Nexon SN that this membership server gives. */
    synchronized void membership(MembershipServerStub membership) {
        this.membership = membership;
    }

    /** While on, enter answers the service's maintenance error. */
    public synchronized AuthServerStub maintenance(String serviceId, boolean on) {
        maintenance.put(serviceId, on);
        return this;
    }

    /** An account with an id and password (e-mail or the game company's own membership). */
    public synchronized User register(int memType, String id, String password) {
        User user = account(memType, id);
        user.password = password;
        user.email = memType == EMAIL ? id : user.email;
        return user;
    }

    public synchronized User user(long npsn) {
        return users.get(npsn);
    }

    /** The user who signs in with the account (memType and id), or null. */
    public synchronized User accountOf(int memType, String id) {
        return accounts.get(key(memType, id));
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    /**
     * The user whose npsn and token the request carries (npsn header, npToken in the npparams
     * header encrypted with the path's crypto type); null when none is signed in or the token is
     * not the user's current one.
     */
    public synchronized User userOf(Request request, NXToyCryptoType crypto) {
        User user = users.get(npsnOf(request));
        String token = npParams(request, crypto).optString("npToken", null);
        return user != null && user.npToken != null && user.npToken.equals(token) ? user : null;
    }

    /** The npparams header as the SDK's Bolt requests write it. */
    public static JSONObject npParams(Request request, NXToyCryptoType crypto) {
        String hex = request.header("npparams");
        if (hex == null || hex.isEmpty()) {
            return new JSONObject();
        }
        try {
            byte[] plain = new NXCrypto().decrypt(NXByteUtil.HexStringToBytes(hex), crypto, npsnOf(request));
            return new JSONObject(new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static long npsnOf(Request request) {
        try {
            return Long.parseLong(request.header("npsn"));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private void common(SdkServerStub server, String path, AuthHandler handler) {
        server.handle(path, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON, wrap(handler));
    }

    private void npsn(SdkServerStub server, String path, AuthHandler handler) {
        server.handle(path, NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, wrap(handler));
    }

    /** Bolt answers: 200 with errorCode 0 and the result, or the error code with its text. */
    private SdkServerStub.Handler wrap(AuthHandler handler) {
        return request -> {
            synchronized (AuthServerStub.this) {
                JSONObject answer = new JSONObject();
                try {
                    answer.put("result", handler.handle(request)).put("errorCode", 0).put("errorText", "").put("errorDetail", "");
                } catch (AuthError e) {
                    answer.put("errorCode", e.code).put("errorText", e.getMessage()).put("errorDetail", e.getMessage()).putOpt("result", e.result);
                }
                return Response.ok(answer);
            }
        };
    }

    private JSONObject enterToy(Request request) throws Exception {
        JSONObject params = npParams(request, NXToyCryptoType.COMMON);
        String serviceId = params.optString("svcID");
        if (Boolean.TRUE.equals(maintenance.get(serviceId))) {
            throw new AuthError(NXToyErrorCode.TOYSERVER_CONSOLE_MAINTENANCE, "service " + serviceId + " under maintenance");
        }
        if (npsnOf(request) != 0) {
            User user = signedIn(request, NXToyCryptoType.COMMON);
            if (user.banned) {
                throw new AuthError(NXToyErrorCode.AUTH_BANNED_USER, "user " + user.npsn + " is banned");
            }
        }
        JSONObject result = new JSONObject()
                .put("country", request.header("acceptCountry"))
                .put("termsAgree", terms == null ? new JSONArray() : terms.termsOf(npsnOf(request)));
        JSONObject service = services.get(serviceId);
        if (service != null) {
            JSONObject answered = new JSONObject(service.toString());
            result.put("service", answered.has("useMemberships") ? answered : answered.put("useMemberships", new JSONArray()));
        }
        JSONObject fields = enterFields.get(serviceId);
        if (fields != null) {
            for (Iterator<String> names = fields.keys(); names.hasNext(); ) {
                String name = names.next();
                result.put(name, fields.get(name));
            }
        }
        return result;
    }

    private synchronized JSONObject getServiceInfo(Request request) throws Exception {
        String serviceId = npParams(request, NXToyCryptoType.COMMON).optString("svcID");
        JSONObject service = services.get(serviceId);
        if (service == null) {
            throw new AuthError(NXToyErrorCode.SERVICE_INFORMATION_NOT_FOUND, "no service " + serviceId);
        }
        return new JSONObject().put("service", new JSONObject(service.toString()));
    }

    /**
     * Guests are found by their device's uuid, e-mail and membership accounts by id and password,
     * every provider's account by its id, which the provider's token must come with.
     */
    private JSONObject signIn(Request request) throws Exception {
        int memType = Integer.parseInt(required(request, "memType"));
        String uuid = required(request, "uuid");
        User user;
        boolean isNew;
        User otpMember = memType == GUEST || arenaOtp == null ? null : arenaOtp.otpMember(request);
        if (memType == GUEST) {
            isNew = !accounts.containsKey(key(GUEST, uuid));
            user = account(GUEST, uuid);
        } else if (otpMember != null) {
            user = otpMember;
            isNew = false;
        } else if (memType == EMAIL || memType == NXCOM) {
            user = accounts.get(key(memType, required(request, "userID")));
            if (user == null || user.password == null || !user.password.equals(request.param("passwd"))) {
                throw new AuthError(NXToyErrorCode.EMAIL_LOGIN_PASSWORD_INVALID, "wrong id or password");
            }
            isNew = false;
        } else if (memType == ARENA && arenaOtp != null) {
            user = arenaOtp.arenaUser(request);
            isNew = false;
        } else {
            String id = memType == AMAZON && request.param("userID") == null ? amazonId(request) : required(request, "userID");
            isNew = !accounts.containsKey(key(memType, id));
            user = account(memType, id);
            // Nexon Japan's page hands on its member SN alone, with no token.
            user.providerToken = memType == NX_JAPAN ? request.param("passwd") : required(request, "passwd");
        }
        checkState(user);
        if (arenaOtp != null) {
            arenaOtp.checkOtp(user, request);
        }
        User signedIn = userOf(request, NXToyCryptoType.COMMON);
        return login(user, uuid, isNew).put("loginResultType", signedIn != null && signedIn != user ? CHANGE : 0);
    }

    /** The NPSN of the game platform's player id, 0 for a player id no user has. */
    private JSONObject isNewGcid(Request request) throws Exception {
        User user = accounts.get(key(GAME_CENTER, required(request, "gcId")));
        return new JSONObject().put("npSN", user == null ? 0L : user.npsn);
    }

    /** The player's user (the npsn header names it; 0 makes a new one). */
    private JSONObject signInWithGcid(Request request) throws Exception {
        String gcid = required(request, "gcId");
        User user = accounts.get(key(GAME_CENTER, gcid));
        if (user != null && user.npsn != npsnOf(request)) {
            throw new AuthError(NXToyErrorCode.INVALID_NPSN, "npsn " + npsnOf(request) + " is not the player's");
        }
        boolean isNew = user == null;
        user = account(GAME_CENTER, gcid);
        checkState(user);
        return login(user, required(request, "uuid"), isNew).put("memType", user.memType);
    }

    /** Signs a user in whose withdrawal is under way and stops the withdrawal. */
    private JSONObject recoverUser(Request request) throws Exception {
        int memType = Integer.parseInt(required(request, "memType"));
        String id = memType == GUEST ? required(request, "uuid") : required(request, "userID");
        User user = accounts.get(key(memType, id));
        if (user == null || !user.withdrawing) {
            throw new AuthError(NXToyErrorCode.RECOVERY_USER_WRONG_ID_PW_ERROR, "no withdrawal to recover");
        }
        user.withdrawing = false;
        return login(user, required(request, "uuid"), false);
    }

    private JSONObject reactivateAccount(Request request) throws Exception {
        User user = users.get(npsnOf(request));
        if (user == null || !user.memId.equals(request.param("memberId"))) {
            throw new AuthError(NXToyErrorCode.NPSN_NOT_FOUND, "no such account");
        }
        user.inactive = false;
        return new JSONObject();
    }

    private JSONObject getUserSecurityInfo(Request request) throws Exception {
        User user = accounts.get(key(Integer.parseInt(required(request, "memType")), request.param("userID")));
        String optional = request.param("optional");
        if (user == null && optional != null) {
            user = users.get(Long.parseLong(new JSONObject(optional).optString("memberSN", "0")));
        }
        if (user == null) {
            throw new AuthError(NXToyErrorCode.NPSN_NOT_FOUND, "no such account");
        }
        return new JSONObject().put("npSN", user.npsn).put("memberId", user.memId).put("memberType", user.memType)
                .put("securityId", user.otpCode == null ? "" : "otp-" + user.npsn).put("securityState", user.securityState);
    }

    private JSONObject getUserInfo(Request request) throws Exception {
        User user = signedIn(request, NXToyCryptoType.NPSN);
        JSONObject info = new JSONObject().put("npsn", user.npsn).put("memID", user.memId).put("memType", user.memType)
                .put("email", user.email).put("thirdPartyToken", user.providerToken);
        return new JSONObject().put("npsn", user.npsn).put("npsnString", String.valueOf(user.npsn)).put("npToken", user.npToken)
                .put("email", user.email).put("npaCode", npaCode(user)).put("npsnUserInfo", info).putOpt("nkUserInfo", nkUserInfo(user));
    }

    /** A Nexon member's Nexon user info; null for other users. */
    private JSONObject nkUserInfo(User user) throws Exception {
        return user.memType == NXCOM && membership != null ? new JSONObject().put("nexonSN", membership.nexonSN(user)) : null;
    }

    /** Amazon sign-ins carry only the token: the account is the Amazon account it was issued for. */
    private static String amazonId(Request request) throws AuthError {
        if (!DeviceAccounts.isValid(DeviceAccounts.AMAZON, request.param("passwd"))) {
            throw new AuthError(NXToyErrorCode.TOYSERVER_EXTERNAL_TOKEN_EXPIRED, "Amazon does not know the token");
        }
        return DeviceAccounts.signedIn(DeviceAccounts.AMAZON).id;
    }

    private JSONObject createNPToken(Request request) throws Exception {
        User user = users.get(npsnOf(request));
        if (user == null || user.npToken == null) {
            throw new AuthError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "not signed in");
        }
        user.npToken = UUID.randomUUID().toString();
        return new JSONObject().put("npToken", user.npToken);
    }

    /** The accounts that signed in on this device (uuid header), one entry each. */
    private JSONObject getLoginHistory(Request request) throws Exception {
        List<User> history = deviceHistory.get(request.header("uuid"));
        if (history == null || history.isEmpty()) {
            throw new AuthError(NXToyErrorCode.LOGIN_HISTORY_NO_DATA, "no login history").with(new JSONObject().put("histories", new JSONArray()));
        }
        JSONArray list = new JSONArray();
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        for (User user : history) {
            list.put(new JSONObject().put("memTypes", new JSONArray().put(user.memType)).put("email", user.email).put("lastAccessDate", date));
        }
        return new JSONObject().put("histories", list);
    }

    private JSONObject deleteLoginHistory(Request request) throws Exception {
        deviceHistory.remove(request.header("uuid"));
        return new JSONObject();
    }

    private JSONObject getExposureLoginHistory(Request request) throws Exception {
        return new JSONObject().put("exposure", deviceExposure.getOrDefault(request.header("uuid"), 1));
    }

    private JSONObject updateExposureLoginHistory(Request request) throws Exception {
        deviceExposure.put(request.header("uuid"), Integer.parseInt(required(request, "exposure")));
        return new JSONObject();
    }

    private User signedIn(Request request, NXToyCryptoType crypto) throws AuthError {
        User user = userOf(request, crypto);
        if (user == null) {
            throw new AuthError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "not signed in");
        }
        return user;
    }

    private void checkState(User user) throws Exception {
        if (user.banned) {
            throw new AuthError(NXToyErrorCode.AUTH_BANNED_USER, "user " + user.npsn + " is banned");
        }
        if (user.inactive) {
            throw new AuthError(NXToyErrorCode.INACTIVE_ACCOUNT, "user " + user.npsn + " is inactive")
                    .with(new JSONObject().put("npSN", user.npsn).put("memberId", user.memId).put("memberType", user.memType));
        }
        if (user.withdrawing) {
            throw new AuthError(NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER, "user " + user.npsn + " is withdrawing");
        }
    }

    /** A new token for the user, and the device's login history updated. */
    private JSONObject login(User user, String uuid, boolean isNew) throws Exception {
        user.npToken = UUID.randomUUID().toString();
        List<User> history = deviceHistory.computeIfAbsent(uuid, id -> new ArrayList<>());
        history.remove(user);
        history.add(0, user);
        return new JSONObject().put("npSN", user.npsn).put("npToken", user.npToken).put("npaCode", npaCode(user))
                .put("umKey", "um-" + user.npsn).put("memberId", user.memId).put("memberType", user.memType)
                .put("isNewUser", isNew ? 1 : 0).put("loginResultType", 0).put("termsAgree", new JSONArray()).putOpt("nkUserInfo", nkUserInfo(user));
    }

    private User account(int memType, String id) {
        return accounts.computeIfAbsent(key(memType, id), k -> {
            User user = new User(++lastNpsn, memType, id);
            users.put(user.npsn, user);
            return user;
        });
    }

    private static String npaCode(User user) {
        return Long.toString(user.npsn, 36).toUpperCase(Locale.US);
    }

    private static String key(int memType, String id) {
        return memType + ":" + id;
    }

    private static String required(Request request, String name) throws AuthError {
        String value = request.param(name);
        if (value == null || value.isEmpty()) {
            throw new AuthError(NXToyErrorCode.INVALID_ARGS, name + " is missing");
        }
        return value;
    }
}
