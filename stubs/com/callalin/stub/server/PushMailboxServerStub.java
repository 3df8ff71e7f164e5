/*
 * Stand-in (stubs/) for the push and mailbox servers, which cannot be had: their paths on
 * SdkServerStub. Push V1 (SDK server): a user's push key is registered, turned on or off and
 * unregistered. Push V2 (push server): the device's token, the user's policies (read back when a
 * policy request carries none) and clicks on pushes; a button's upstream report. Mailbox: the
 * mails given to it, paged by the last keys it hands out, the service's mailbox settings, and the
 * new-mail flags (mails sent after the user last entered the mailbox). Users are the account
 * server's (AuthServerStub): a request is answered for the user its npsn and token name. All from
 * what it was sent and holds.
 */
package com.callalin.stub.server;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.stub.server.SdkServerStub.Request;
import com.callalin.stub.server.SdkServerStub.Response;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PushMailboxServerStub {
    public static final String ON = "on";
    public static final String OFF = "off";

    static final int NOT_REGISTERED_PUSH_KEY = 4001;
    static final int NOT_REGISTERED_NPSN = 30000;

    /** A device's V2 registration: the token and who and where it belongs to. */
    public static final class Device {
        public final String pushToken;
        public final String npToken;
        public final String country;
        public final String language;

        Device(String pushToken, String npToken, String country, String language) {
            this.pushToken = pushToken;
            this.npToken = npToken;
            this.country = country;
            this.language = language;
        }
    }

    private static final class Mail {
        final JSONObject json;
        final String mailboxType;
        final String characterId;
        final long sendDateMs;
        final long expireDateMs;

        Mail(JSONObject json, String mailboxType, String characterId, long sendDateMs, long expireDateMs) {
            this.json = json;
            this.mailboxType = mailboxType;
            this.characterId = characterId;
            this.sendDateMs = sendDateMs;
            this.expireDateMs = expireDateMs;
        }
    }

    private static final class PushError extends Exception {
        final int status;
        final int code;

        PushError(int status, int code, String description) {
            super(description);
            this.status = status;
            this.code = code;
        }
    }

    private interface PushHandler {
        JSONObject handle(Request request) throws Exception;
    }

    private final AuthServerStub auth;
    /** V1: npsn (0 before sign-in) -> push key, and push key -> on or off. */
    private final Map<String, String> pushKeys = new HashMap<>();
    private final Map<String, String> pushStates = new HashMap<>();
    /** V2: udid -> device, npsn -> policies ({"push":…, "kind":…}), the clicks. */
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<Long, JSONObject> policies = new HashMap<>();
    private final List<JSONObject> clicks = new ArrayList<>();
    private final List<JSONObject> upstreams = new ArrayList<>();
    /** Mailbox: npsn -> mails, npsn -> last time the user entered it, the service's settings. */
    private final Map<Long, List<Mail>> mails = new HashMap<>();
    private final Map<Long, Long> enteredAt = new HashMap<>();
    private JSONObject mailboxSetting = new JSONObject();
    private int serial;

    public PushMailboxServerStub(SdkServerStub server, AuthServerStub auth) {
        this.auth = auth;
        server.handle("/sdk/registerPush.nx", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON, bolt(this::registerPush))
                .handle("/sdk/onPush.nx", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, bolt(request -> turnPush(request, ON)))
                .handle("/sdk/offPush.nx", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, bolt(request -> turnPush(request, OFF)))
                .handle("/sdk/unregisterPush.nx", NXToyCryptoType.COMMON, NXToyCryptoType.NONE, bolt(this::unregisterPush))
                .handle("/sdk/push/token", push(this::token))
                .handle("/sdk/push/policy", push(this::policy))
                .handle("/sdk/push/click", push(this::click))
                .handle("/push/upstream", push(this::upstream))
                .handle("/api/sdk/v1/mails", push(this::mails))
                .handle("/api/sdk/v1/setting", push(this::setting))
                .handle("/api/sdk/v1/newMessage", push(this::newMessage))
                .handle("/api/sdk/v1/enterMail", push(this::enterMail));
    }

    /** The V1 push key registered for the user, or null. */
    public synchronized String pushKey(long npsn) {
        return pushKeys.get(String.valueOf(npsn));
    }

    /** ON or OFF as the user last turned the push key, or null. */
    public synchronized String pushState(String pushKey) {
        return pushStates.get(pushKey);
    }

    public synchronized List<Device> devices() {
        return new ArrayList<>(devices.values());
    }

    public synchronized List<JSONObject> clicks() {
        return new ArrayList<>(clicks);
    }

    public synchronized List<JSONObject> upstreams() {
        return new ArrayList<>(upstreams);
    }

    /** The service's mailboxes: which are used, their names, and whose the note mailbox is. */
    public synchronized PushMailboxServerStub mailboxSetting(JSONObject setting) {
        mailboxSetting = setting;
        return this;
    }

    /** A mail sent to the user's mailbox (ACCOUNT, CHARACTER or NOTE; characterId for a character's). */
    public synchronized String sendMail(long npsn, String mailboxType, String characterId, String title, long sendDateMs, long expireDateMs) throws Exception {
        String mailId = "mail-" + (++serial);
        JSONObject json = new JSONObject()
                .put("mailId", mailId)
                .put("mailboxType", mailboxType)
                .put("user", new JSONObject().put("npsn", npsn).put("characterId", characterId == null ? "" : characterId))
                .put("title", title)
                .put("sendDateMs", sendDateMs)
                .put("expireDateMs", expireDateMs);
        mails.computeIfAbsent(npsn, k -> new ArrayList<>()).add(new Mail(json, mailboxType, characterId, sendDateMs, expireDateMs));
        return mailId;
    }

    /** Bolt answers: the result in "result", errors as errorCode, errorText, errorDetail. */
    private SdkServerStub.Handler bolt(PushHandler handler) {
        return request -> {
            synchronized (PushMailboxServerStub.this) {
                try {
                    return Response.ok(new JSONObject().put("errorCode", 0).put("result", handler.handle(request)));
                } catch (PushError e) {
                    return Response.error(e.status, new JSONObject().put("errorCode", e.code)
                            .put("errorText", "push error").put("errorDetail", e.getMessage()));
                }
            }
        };
    }

    /** Push and mailbox server answers: the body itself, errors as errorCode, error, errorDescription. */
    private SdkServerStub.Handler push(PushHandler handler) {
        return request -> {
            synchronized (PushMailboxServerStub.this) {
                try {
                    return Response.ok(handler.handle(request));
                } catch (PushError e) {
                    return Response.error(e.status, new JSONObject().put("errorCode", e.code)
                            .put("error", "server error").put("errorDescription", e.getMessage()));
                }
            }
        };
    }

    private static String required(Request request, String name) throws PushError {
        String value = request.param(name);
        if (value == null || value.isEmpty()) {
            throw new PushError(400, 400, "missing " + name);
        }
        return value;
    }

    private static PushError notSignedIn() {
        return new PushError(401, NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "not a signed-in user");
    }

    /** The signed-in user of a Bolt request (npsn and the token in npparams). */
    private String boltUser(Request request, NXToyCryptoType crypto) throws PushError {
        AuthServerStub.User user = auth.userOf(request, crypto);
        if (user == null) {
            throw notSignedIn();
        }
        return String.valueOf(user.npsn);
    }

    /** The user the token belongs to (and, when npsn is given, who is that user). */
    private AuthServerStub.User tokenUser(String npToken, Long npsn) throws PushError {
        for (AuthServerStub.User user : auth.users()) {
            if (npToken != null && npToken.equals(user.npToken) && (npsn == null || npsn == user.npsn)) {
                return user;
            }
        }
        throw notSignedIn();
    }

    /** The device's push key is the signed-in user's, or the device's own (0) before sign-in. */
    private JSONObject registerPush(Request request) throws Exception {
        AuthServerStub.User user = auth.userOf(request, NXToyCryptoType.COMMON);
        String pushKey = required(request, "pushKey");
        pushKeys.put(user == null ? "0" : String.valueOf(user.npsn), pushKey);
        pushStates.putIfAbsent(pushKey, ON);
        return new JSONObject();
    }

    private JSONObject turnPush(Request request, String state) throws Exception {
        String pushKey = required(request, "pushKey");
        if (!pushKey.equals(pushKeys.get(boltUser(request, NXToyCryptoType.NPSN)))) {
            throw new PushError(400, NOT_REGISTERED_PUSH_KEY, "push key not registered for the user");
        }
        pushStates.put(pushKey, state);
        return new JSONObject().put("createdAt", String.valueOf(System.currentTimeMillis())).put("status", ON.equals(state) ? 1 : 0);
    }

    private JSONObject unregisterPush(Request request) throws Exception {
        AuthServerStub.User user = auth.userOf(request, NXToyCryptoType.COMMON);
        String npsn = user == null ? "0" : String.valueOf(user.npsn);
        String pushKey = required(request, "pushKey");
        if (!pushKey.equals(pushKeys.get(npsn))) {
            throw new PushError(400, NOT_REGISTERED_PUSH_KEY, "push key not registered for the user");
        }
        pushKeys.remove(npsn);
        pushStates.remove(pushKey);
        return new JSONObject();
    }

    private JSONObject token(Request request) throws Exception {
        devices.put(String.valueOf(request.param("udid")), new Device(required(request, "pushToken"), request.param("npToken"),
                request.param("country"), request.param("loc")));
        return new JSONObject();
    }

    /**
     * With "push" or "kind" the user's policies are stored; without, the stored ones are answered
     * as the SDK's policies (ad, night and the game's).
     */
    private JSONObject policy(Request request) throws Exception {
        long npsn = tokenUser(request.param("npToken"), null).npsn;
        if (request.param("push") != null || request.param("kind") != null) {
            JSONObject stored = policies.containsKey(npsn) ? policies.get(npsn) : new JSONObject();
            if (request.param("push") != null) {
                stored.put("push", new JSONObject(request.param("push")));
            }
            if (request.param("kind") != null) {
                stored.put("kind", new JSONObject(request.param("kind")));
            }
            policies.put(npsn, stored);
            return new JSONObject();
        }

        JSONObject stored = policies.get(npsn);
        if (stored == null) {
            throw new PushError(400, NOT_REGISTERED_NPSN, "no policies for the user");
        }
        JSONObject push = stored.optJSONObject("push") != null ? stored.optJSONObject("push") : new JSONObject();
        JSONObject kind = stored.optJSONObject("kind") != null ? stored.optJSONObject("kind") : new JSONObject();
        JSONArray gamePolicies = new JSONArray();
        for (Iterator<String> keys = kind.keys(); keys.hasNext(); ) {
            String key = keys.next();
            gamePolicies.put(new JSONObject().put("key", key).put("enabled", kind.getBoolean(key)));
        }
        return new JSONObject().put("result", new JSONObject().put("policies", new JSONObject()
                .put("enableAdPolicy", push.optBoolean("ad"))
                .put("enableNightPolicy", push.optBoolean("night"))
                .put("gamePolicyList", gamePolicies)));
    }

    private JSONObject click(Request request) throws Exception {
        clicks.add(new JSONObject().put("pushID", request.param("pushID")).put("messageId", request.param("messageId"))
                .put("udid", request.param("udid")));
        return new JSONObject();
    }

    private JSONObject upstream(Request request) throws Exception {
        upstreams.add(new JSONObject(request.params));
        return new JSONObject();
    }

    /** The user's mails of the mailbox (a character's for a character), one page after the last keys. */
    private JSONObject mails(Request request) throws Exception {
        JSONObject user = new JSONObject(required(request, "user"));
        long npsn = tokenUser(request.header("x-toy-nptoken"), user.getLong("npsn")).npsn;
        String characterId = user.optString("characterId", null);
        String mailboxType = required(request, "mailboxType");
        boolean byExpireDate = "EXPIRE_DATE".equals(request.param("sortType"));
        int pageSize = request.param("pageSize") != null ? Integer.parseInt(request.param("pageSize")) : 20;

        List<Mail> box = new ArrayList<>();
        for (Mail mail : mails.getOrDefault(npsn, new ArrayList<>())) {
            boolean characterMatches = !"CHARACTER".equals(mailboxType) || String.valueOf(characterId).equals(mail.characterId);
            if (mail.mailboxType.equals(mailboxType) && characterMatches) {
                box.add(mail);
            }
        }
        box.sort(byExpireDate ? Comparator.comparingLong((Mail m) -> m.expireDateMs)
                : Comparator.comparingLong((Mail m) -> m.sendDateMs).reversed());

        int start = 0;
        if (request.param("lastKeys") != null) {
            String lastMailId = new JSONObject(request.param("lastKeys")).getString("mailId");
            while (start < box.size() && !box.get(start).json.getString("mailId").equals(lastMailId)) {
                start++;
            }
            start++;
        }
        int end = Math.min(box.size(), start + pageSize);
        JSONArray page = new JSONArray();
        for (int i = start; i < end; i++) {
            page.put(box.get(i).json);
        }
        JSONObject lastKeys = new JSONObject();
        if (end < box.size()) {
            lastKeys.put("mailId", box.get(end - 1).json.getString("mailId"));
        }
        return new JSONObject().put("mails", page).put("lastKeys", lastKeys);
    }

    private JSONObject setting(Request request) throws Exception {
        tokenUser(request.header("x-toy-nptoken"), null);
        return new JSONObject(mailboxSetting.toString());
    }

    /** Which of the user's mailboxes got mail after the user last entered. */
    private JSONObject newMessage(Request request) throws Exception {
        long npsn = tokenUser(request.header("x-toy-nptoken"), Long.parseLong(required(request, "npsn"))).npsn;
        long since = enteredAt.getOrDefault(npsn, 0L);
        JSONObject flags = new JSONObject().put("ACCOUNT", false).put("CHARACTER", false).put("NOTE", false);
        for (Mail mail : mails.getOrDefault(npsn, new ArrayList<>())) {
            boolean characterMatches = mail.characterId == null || mail.characterId.equals(request.param("characterId"));
            if (mail.sendDateMs > since && characterMatches) {
                flags.put(mail.mailboxType, true);
            }
        }
        return flags;
    }

    private JSONObject enterMail(Request request) throws Exception {
        JSONObject flags = newMessage(request);
        enteredAt.put(Long.parseLong(request.param("npsn")), System.currentTimeMillis());
        return flags;
    }
}
