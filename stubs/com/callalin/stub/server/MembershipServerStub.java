/*
 * Stand-in (stubs/) for the SDK's account-menu, membership and second-password servers, which
 * cannot be had: their paths on SdkServerStub, answered for the signed-in users that
 * AuthServerStub keeps. The Nexon SN of a member's account, and a token of it for the membership
 * pages (withdrawal, real-name check). A user withdraws from the service. Migration codes: a
 * user's code is issued, checked and used once to move that account to the device that types it.
 * Second password: registered with an email, confirmed through the email's link (confirmEmail,
 * what the user does in the mailbox), verified with a limited number of tries, reset, set again
 * and removed.
 */
package com.callalin.stub.server;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.stub.server.AuthServerStub.User;
import com.callalin.stub.server.SdkServerStub.Request;
import com.callalin.stub.server.SdkServerStub.Response;
import com.callalin.stub.signin.DeviceAccounts;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class MembershipServerStub {
    public static final int MAX_TRIES = 5;
    static final long FIRST_NEXON_SN = 90000001L;

    static final int UNREGISTERED = 0;
    static final int RESET = 1;
    static final int PROCESSING = 2;
    static final int REGISTERED = 3;
    static final int LOCKED = 4;

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern PASSWORD = Pattern.compile("^[0-9]{6}$");
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /** A user's second password as the server keeps it. */
    public static final class SecondPassword {
        public volatile int status = UNREGISTERED;
        public volatile String email;
        public volatile String password;
        public volatile int failures;
        public volatile int emailsSent;
    }

    private static final class ServerError extends Exception {
        final int code;
        final JSONObject result;

        ServerError(NXToyErrorCode code, String text, JSONObject result) {
            super(text);
            this.code = code.getCode();
            this.result = result;
        }
    }

    private interface Handler {
        JSONObject handle(User user, Request request) throws Exception;
    }

    private final AuthServerStub auth;
    private final Map<String, Long> migrationCodes = new HashMap<>();
    private final Map<Long, SecondPassword> secondPasswords = new HashMap<>();
    private final Map<Long, Long> nexonSNs = new HashMap<>();
    private final Map<String, Long> encryptTokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile boolean secondPasswordRequired;

    public MembershipServerStub(SdkServerStub server, AuthServerStub auth) {
        this.auth = auth;
        auth.membership(this);
        path(server, "/sdk/createMGToken.nx", NXToyCryptoType.COMMON, (user, request) -> createMGToken(user, NXToyLoginType.LoginTypeGuest));
        path(server, "/sdk/createMGTokenForGcid.nx", NXToyCryptoType.COMMON, (user, request) -> createMGToken(user, NXToyLoginType.LoginTypeGameCenter));
        path(server, "/sdk/validateMGToken.nx", NXToyCryptoType.COMMON, this::validateMGToken);
        path(server, "/sdk/migration.nx", NXToyCryptoType.COMMON, this::migration);
        path(server, "/sdk/migrationForGcid.nx", NXToyCryptoType.COMMON, this::migration);
        path(server, "/sdk/getNexonSNByNXKLogin.nx", NXToyCryptoType.COMMON, this::getNexonSNByNXKLogin);
        // The NXK login check (NPAccount.NXLogin) takes the same body and answers the same member.
        path(server, "/sdk/validateNXKLogin.nx", NXToyCryptoType.COMMON, this::getNexonSNByNXKLogin);
        path(server, "/sdk/getNexonSNByMembershipId.nx", NXToyCryptoType.COMMON, this::getNexonSNByMembershipId);
        path(server, "/sdk/getNexonSNByNaverChannel.nx", NXToyCryptoType.COMMON, this::getNexonSNByNaverChannel);
        path(server, "/sdk/getEncryptTokenByNexonSN.nx", NXToyCryptoType.NPSN, this::getEncryptTokenByNexonSN);
        path(server, "/sdk/encryptForNXKRealNameAuthenticationByMemberSN.nx", NXToyCryptoType.NPSN, this::encryptForRealName);
        path(server, "/sdk/unregisterSVC.nx", NXToyCryptoType.NPSN, this::unregisterSVC);
        path(server, "/sdk/get2ndPasswordInfo.nx", NXToyCryptoType.NPSN, this::get2ndPasswordInfo);
        path(server, "/sdk/register2ndPassword.nx", NXToyCryptoType.NPSN, this::register2ndPassword);
        path(server, "/sdk/send2ndPasswordRegisteredEmail.nx", NXToyCryptoType.NPSN, this::send2ndPasswordRegisteredEmail);
        path(server, "/sdk/set2ndPassword.nx", NXToyCryptoType.NPSN, this::set2ndPassword);
        path(server, "/sdk/verify2ndPassword.nx", NXToyCryptoType.NPSN, this::verify2ndPassword);
        path(server, "/sdk/reset2ndPassword.nx", NXToyCryptoType.NPSN, this::reset2ndPassword);
        path(server, "/sdk/unregister2ndPassword.nx", NXToyCryptoType.NPSN, this::unregister2ndPassword);
    }

    /** Whether the service asks every user for a second password. */
    public MembershipServerStub requireSecondPassword(boolean required) {
        secondPasswordRequired = required;
        return this;
    }

    public synchronized SecondPassword secondPassword(long npsn) {
        return secondPasswords.computeIfAbsent(npsn, k -> new SecondPassword());
    }

    /** The user opens the link of the registration email: the second password is in use. */
    public synchronized void confirmEmail(long npsn) {
        SecondPassword secondPassword = secondPassword(npsn);
        if (secondPassword.status == PROCESSING) {
            secondPassword.status = REGISTERED;
        }
    }

    private void path(SdkServerStub server, String path, NXToyCryptoType crypto, Handler handler) {
        server.handle(path, crypto, crypto, request -> {
            // The account server's lock first: its sign-in answers ask this server for Nexon SNs.
            synchronized (auth) {
                synchronized (MembershipServerStub.this) {
                    JSONObject answer = new JSONObject();
                    try {
                        User user = auth.userOf(request, crypto);
                        if (user == null) {
                            throw new ServerError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "not signed in", null);
                        }
                        answer.put("result", handler.handle(user, request)).put("errorCode", 0).put("errorText", "").put("errorDetail", "");
                    } catch (ServerError e) {
                        answer.put("errorCode", e.code).put("errorText", e.getMessage()).put("errorDetail", e.getMessage());
                        if (e.result != null) {
                            answer.put("result", e.result);
                        }
                    }
                    return Response.ok(answer);
                }
            }
        });
    }

    /**
     * The code of a guest's (backup) or a Game Center account's (another device) account, 16
     * letters and digits, that another device types to take the account over.
     */
    private JSONObject createMGToken(User user, NXToyLoginType memType) throws Exception {
        if (user.memType != memType.getValue()) {
            throw new ServerError(NXToyErrorCode.ERROR_CODE_CAN_NOT_ISSUED, "no migration code here for a member of type " + user.memType, null);
        }
        migrationCodes.values().remove(user.npsn);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        }
        migrationCodes.put(code.toString(), user.npsn);
        return new JSONObject().put("mgToken", code.toString());
    }

    /** The account a migration code stands for, null when no code is out under it. */
    public synchronized Long npsnOfMigrationCode(String code) {
        return migrationCodes.get(code);
    }

    private JSONObject validateMGToken(User user, Request request) throws Exception {
        migratedAccount(user, request);
        return new JSONObject();
    }

    /** The code's account signs in here with a new token; the code is used up. */
    private JSONObject migration(User user, Request request) throws Exception {
        User account = migratedAccount(user, request);
        migrationCodes.remove(request.param("mgToken"));
        account.npToken = UUID.randomUUID().toString();
        return new JSONObject().put("npsn", account.npsn).put("npToken", account.npToken);
    }

    private User migratedAccount(User user, Request request) throws ServerError {
        Long npsn = migrationCodes.get(String.valueOf(request.param("mgToken")));
        if (npsn == null || auth.user(npsn) == null) {
            throw new ServerError(NXToyErrorCode.NPSN_NOT_FOUND, "no account has this migration code", null);
        }
        if (npsn == user.npsn) {
            throw new ServerError(NXToyErrorCode.ERROR_CODE_ALRADY_MIGRATION_NPSN, "this account is already signed in here", null);
        }
        return auth.user(npsn);
    }

    /**
     * The Nexon SN of a member's account, given when the account is first asked for; the members
     * of Nexon's own membership sign in with their id and password.
     */
    public synchronized long nexonSN(User member) {
        return nexonSNs.computeIfAbsent(member.npsn, npsn -> FIRST_NEXON_SN + nexonSNs.size());
    }

    /** The Nexon SN that a token given for the membership pages stands for, null for none. */
    public synchronized Long nexonSNOfToken(String token) {
        return encryptTokens.get(token);
    }

    private JSONObject getNexonSNByNXKLogin(User user, Request request) throws Exception {
        User member = member(NXToyLoginType.LoginTypeNXCom.getValue(), request.param("userID"));
        if (member.password == null || !member.password.equals(request.param("passwd"))) {
            throw new ServerError(NXToyErrorCode.EMAIL_LOGIN_PASSWORD_INVALID, "wrong id or password", null);
        }
        return new JSONObject().put("nexonSN", nexonSN(member)).put("npSN", member.npsn).put("memberId", member.memId)
                .put("memberType", member.memType);
    }

    private JSONObject getNexonSNByMembershipId(User user, Request request) throws Exception {
        User member = member(Integer.parseInt(String.valueOf(request.param("memType"))), request.param("memID"));
        return new JSONObject().put("nexonSN", String.valueOf(nexonSN(member))).put("npSN", member.npsn).put("memberId", member.memId)
                .put("memberType", member.memType);
    }

    /** A Naver channel member, whose sign-in token Naver confirms. */
    private JSONObject getNexonSNByNaverChannel(User user, Request request) throws Exception {
        // The token comes as the Naver login hands it on, an authorization value ("Bearer ...").
        String token = String.valueOf(request.param("passwd")).replaceFirst("^Bearer ", "");
        if (!DeviceAccounts.isValid(DeviceAccounts.NAVER, token)) {
            throw new ServerError(NXToyErrorCode.TOYSERVER_EXTERNAL_TOKEN_EXPIRED, "Naver does not know the token", null);
        }
        long nexonSN = nexonSN(member(NXToyLoginType.LoginTypeNaverChannel.getValue(), request.param("memID")));
        return new JSONObject().put("nexonSN", nexonSN).put("nexonSNString", String.valueOf(nexonSN));
    }

    private User member(int memType, String memId) throws ServerError {
        for (User member : auth.users()) {
            if (member.memType == memType && member.memId.equals(memId)) {
                return member;
            }
        }
        throw new ServerError(NXToyErrorCode.MEMBERSHIP_INFO_NOT_FOUND, "no member " + memId, null);
    }

    /** The withdrawal page's token for the signed-in user's Nexon SN. */
    private JSONObject getEncryptTokenByNexonSN(User user, Request request) throws Exception {
        return encryptToken(user, nexonSN(user));
    }

    /** The real-name page's token for the member SN the request names, the user's own. */
    private JSONObject encryptForRealName(User user, Request request) throws Exception {
        return encryptToken(user, Long.valueOf(String.valueOf(request.param("memberSN"))));
    }

    private JSONObject encryptToken(User user, Long nexonSN) throws Exception {
        if (nexonSN == null || !nexonSN.equals(nexonSNs.get(user.npsn))) {
            throw new ServerError(NXToyErrorCode.MEMBERSHIP_INFO_NOT_FOUND, "no Nexon SN " + nexonSN + " for user " + user.npsn, null);
        }
        String token = UUID.randomUUID().toString();
        encryptTokens.put(token, nexonSN);
        return new JSONObject().put("encrypt", token);
    }

    /** The user leaves the service: signing in again finds the withdrawal under way. */
    private JSONObject unregisterSVC(User user, Request request) throws Exception {
        user.withdrawing = true;
        user.npToken = null;
        return new JSONObject();
    }

    private JSONObject get2ndPasswordInfo(User user, Request request) throws Exception {
        SecondPassword secondPassword = secondPassword(user.npsn);
        return status(secondPassword).put("email", secondPassword.email != null ? secondPassword.email : user.email)
                .put("isRequired", secondPasswordRequired ? 1 : 0).put("isReleased", 1);
    }

    /** Waits for the email's link before it is in use. */
    private JSONObject register2ndPassword(User user, Request request) throws Exception {
        SecondPassword secondPassword = secondPassword(user.npsn);
        if (secondPassword.status != UNREGISTERED) {
            throw new ServerError(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_CAN_NOT_REGISTER, "a second password is already registered", null);
        }
        String email = String.valueOf(request.param("email"));
        if (!EMAIL.matcher(email).matches()) {
            throw new ServerError(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVLIAD_EMAIL, "not an email address", null);
        }
        secondPassword.password = validPassword(request);
        secondPassword.email = email;
        secondPassword.status = PROCESSING;
        secondPassword.failures = 0;
        secondPassword.emailsSent = 1;
        return status(secondPassword);
    }

    private JSONObject send2ndPasswordRegisteredEmail(User user, Request request) throws Exception {
        SecondPassword secondPassword = inState(user, PROCESSING);
        secondPassword.emailsSent++;
        return status(secondPassword);
    }

    /** A new password after a reset, or in place of the registered one. */
    private JSONObject set2ndPassword(User user, Request request) throws Exception {
        SecondPassword secondPassword = secondPassword(user.npsn);
        if (secondPassword.status != RESET && secondPassword.status != REGISTERED) {
            throw new ServerError(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INFO_NOT_FOUND, "no second password to set", null);
        }
        secondPassword.password = validPassword(request);
        secondPassword.status = REGISTERED;
        secondPassword.failures = 0;
        return status(secondPassword);
    }

    /** Each wrong password uses up a try; the last one locks the password until it is reset. */
    private JSONObject verify2ndPassword(User user, Request request) throws Exception {
        SecondPassword secondPassword = secondPassword(user.npsn);
        if (secondPassword.status == LOCKED) {
            throw new ServerError(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_LOCKED, "the second password is locked", status(secondPassword));
        }
        if (secondPassword.status != REGISTERED) {
            throw new ServerError(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_PASSWORD_NOT_FOUDN, "no second password is in use", status(secondPassword));
        }
        if (!secondPassword.password.equals(request.param("password"))) {
            secondPassword.failures++;
            if (secondPassword.failures >= MAX_TRIES) {
                secondPassword.status = LOCKED;
                throw new ServerError(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_LOCKED, "the second password is locked", status(secondPassword));
            }
            throw new ServerError(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVALID_PASSWORD, "wrong second password", status(secondPassword));
        }
        secondPassword.failures = 0;
        return status(secondPassword);
    }

    private JSONObject reset2ndPassword(User user, Request request) throws Exception {
        SecondPassword secondPassword = secondPassword(user.npsn);
        if (secondPassword.status != REGISTERED && secondPassword.status != LOCKED) {
            throw new ServerError(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INFO_NOT_FOUND, "no second password to reset", null);
        }
        secondPassword.status = RESET;
        secondPassword.failures = 0;
        return status(secondPassword);
    }

    private JSONObject unregister2ndPassword(User user, Request request) throws Exception {
        SecondPassword secondPassword = inState(user, REGISTERED);
        secondPassword.status = UNREGISTERED;
        secondPassword.password = null;
        secondPassword.failures = 0;
        return status(secondPassword);
    }

    private SecondPassword inState(User user, int status) throws ServerError {
        SecondPassword secondPassword = secondPassword(user.npsn);
        if (secondPassword.status != status) {
            throw new ServerError(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INFO_NOT_FOUND, "the second password is in state " + secondPassword.status, null);
        }
        return secondPassword;
    }

    private static String validPassword(Request request) throws ServerError {
        String password = String.valueOf(request.param("password"));
        if (!PASSWORD.matcher(password).matches()) {
            throw new ServerError(NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVALID_PASSWORD, "a second password is 6 digits", null);
        }
        return password;
    }

    private static JSONObject status(SecondPassword secondPassword) throws Exception {
        return new JSONObject().put("authStatus", secondPassword.status).put("remainedCount", MAX_TRIES - secondPassword.failures);
    }
}
