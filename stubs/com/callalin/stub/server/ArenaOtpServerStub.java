/*
 * Stand-in (stubs/) for the Nexon OTP and Arena account servers, which cannot be had: their pages
 * and paths on SdkServerStub, for the users AuthServerStub keeps. Nexon OTP: a user's OTP device
 * shows a one-time code (otpCode, what the user reads off the device); the OTP page checks the
 * code typed on it and hands the SDK a completion token, which the SDK trades for the security
 * token that the user's sign-in must carry. Arena: an account signed up on the sign-up page (or
 * signUp.nx) gets a verification code by e-mail (mail, what the user reads in the mailbox) and
 * signs in with its password once verified; its password is reset, and a protected account
 * unprotected, with a code sent to its e-mail.
 */
package com.callalin.stub.server;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.stub.server.AuthServerStub.AuthError;
import com.callalin.stub.server.AuthServerStub.User;
import com.callalin.stub.server.SdkServerStub.Request;
import com.callalin.stub.server.SdkServerStub.Response;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class ArenaOtpServerStub {
    private static final int ARENA = NXToyLoginType.LoginTypeNXArena.getValue();
    /** The security state of a user who signs in with Nexon OTP. */
    private static final int NEXON_OTP_USER = 2;
    private static final String OTP_COMPLETE = "nxptoy://toylogin.example/otpcomplete";
    private static final String[] LANGUAGES = {"de", "en", "es", "fr", "it", "nl", "pl", "pt", "ru", "th", "tr", "zh"};
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    /** An Arena account as the Arena server keeps it beside its user. */
    public static final class ArenaAccount {
        public volatile boolean verified;
        /** Protected (a test's mark): it signs in again only once unprotected. */
        public volatile boolean reactivationRequired;
        volatile String code;
    }

    private interface Handler {
        JSONObject handle(Request request) throws Exception;
    }

    private final AuthServerStub auth;
    private final Map<String, ArenaAccount> arena = new HashMap<>();
    /** Completion tokens the OTP page gave: token to "memberSN authIdentifier". */
    private final Map<String, String> completeTokens = new HashMap<>();
    private final Map<String, Long> securityTokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public ArenaOtpServerStub(SdkServerStub server, AuthServerStub auth) {
        this.auth = auth;
        auth.arenaOtp = this;
        server.handle("/otp/nexon", this::otpPage);
        path(server, "/sdk/validateSecurityInfoWithNexonOTP.nx", NXToyCryptoType.COMMON, this::validateSecurityInfo);
        for (String language : LANGUAGES) {
            path(server, "/account/" + language + "/global/signup", NXToyCryptoType.NONE, this::signUp);
        }
        path(server, "/sdk/arena/signUp.nx", NXToyCryptoType.COMMON, this::signUp);
        path(server, "/sdk/arena/sendEmailForSignUp.nx", NXToyCryptoType.COMMON, this::sendEmailForSignUp);
        path(server, "/sdk/arena/verifySignUp.nx", NXToyCryptoType.COMMON, this::verifySignUp);
        path(server, "/sdk/arena/sendEmailForResetPassword.nx", NXToyCryptoType.COMMON, this::sendEmail);
        path(server, "/sdk/arena/verifyResetPassword.nx", NXToyCryptoType.COMMON, this::resetPassword);
        path(server, "/sdk/arena/sendEmailForUnprotectNUser.nx", NXToyCryptoType.COMMON, this::sendEmail);
        path(server, "/sdk/arena/verifyUnprotectNUser.nx", NXToyCryptoType.COMMON, this::resetPassword);
    }

    /**
     * The code the user's Nexon OTP device shows now; the first call gives the user the device, so
     * that the user signs in with Nexon OTP from then on.
     */
    public String otpCode(User user) {
        synchronized (auth) {
            user.securityState = NEXON_OTP_USER;
            if (user.otpCode == null) {
                user.otpCode = newCode();
            }
            return user.otpCode;
        }
    }

    public ArenaAccount arenaAccount(String email) {
        synchronized (auth) {
            return arena.get(email);
        }
    }

    /** The verification code last e-mailed to the Arena account's address. */
    public String mail(String email) {
        synchronized (auth) {
            return arena.get(email).code;
        }
    }

    /** The Arena account that the sign-in names, if the password is its own and it may sign in. */
    User arenaUser(Request request) throws Exception {
        String id = request.param("userID");
        User user = auth.accountOf(ARENA, id);
        ArenaAccount account = arena.get(id);
        if (user == null || account == null) {
            throw new AuthError(NXToyErrorCode.ARENA_AUTH_NOT_AVAILABLE_ID, "no Arena account " + id);
        }
        if (!user.password.equals(request.param("passwd"))) {
            throw new AuthError(NXToyErrorCode.ARENA_AUTH_WRONG_PASSWORD, "wrong password");
        }
        if (account.reactivationRequired) {
            throw new AuthError(NXToyErrorCode.ARENA_AUTH_REACTIVATION_REQUIRED, "account " + id + " is protected");
        }
        if (!account.verified) {
            throw new AuthError(NXToyErrorCode.ARENA_AUTH_NEED_ARENA_VERIFICATION, "account " + id + " is not verified");
        }
        return user;
    }

    /**
     * The Nexon OTP user that a sign-in with no account id names by the member SN (the OTP step
     * after enterToy), or null; its security token is checked as every OTP user's.
     */
    User otpMember(Request request) throws Exception {
        String optional = request.param("optional");
        long memberSN = request.param("userID") != null || optional == null ? 0L : new JSONObject(optional).optLong("memberSN");
        if (memberSN == 0) {
            return null;
        }
        User user = auth.user(memberSN);
        if (user == null || user.securityState != NEXON_OTP_USER) {
            throw new AuthError(NXToyErrorCode.NEED_OTP_AUTHENTICATION, "member " + memberSN + " does not sign in with Nexon OTP");
        }
        return user;
    }

    /** A Nexon OTP user's sign-in carries a security token given for that user, used once. */
    void checkOtp(User user, Request request) throws Exception {
        if (user.securityState != NEXON_OTP_USER) {
            return;
        }
        String optional = request.param("optional");
        Long npsn = securityTokens.remove(optional == null ? "" : new JSONObject(optional).optString("toySecurityToken"));
        if (npsn == null || npsn != user.npsn) {
            throw new AuthError(NXToyErrorCode.NEED_OTP_AUTHENTICATION, "user " + user.npsn + " needs Nexon OTP");
        }
    }

    private void path(SdkServerStub server, String path, NXToyCryptoType crypto, Handler handler) {
        server.handle(path, crypto, crypto, request -> {
            synchronized (auth) {
                JSONObject answer = new JSONObject();
                try {
                    answer.put("result", handler.handle(request)).put("errorCode", 0).put("errorText", "").put("errorDetail", "");
                } catch (AuthError e) {
                    answer.put("errorCode", e.code).put("errorText", e.getMessage()).put("errorDetail", e.getMessage());
                }
                return Response.ok(answer);
            }
        });
    }

    /**
     * The OTP page's form (memberSN and authIdentifier in the page's address, the code typed as
     * otp): a right code answers the address the page goes to next, with its completion token.
     */
    private Response otpPage(Request request) throws Exception {
        synchronized (auth) {
            String memberSN = request.param("memberSN");
            User user = auth.user(memberSN == null ? 0L : Long.parseLong(memberSN));
            if (user == null || user.otpCode == null || !user.otpCode.equals(request.param("otp"))) {
                return Response.error(403, SdkServerStub.errorJson(403, "wrong one-time code", "member " + memberSN));
            }
            // A code is good once: the device goes on to the next.
            user.otpCode = newCode();
            String token = UUID.randomUUID().toString();
            completeTokens.put(token, memberSN + " " + request.param("authIdentifier"));
            return Response.ok(new JSONObject().put("location", OTP_COMPLETE + "?completeToken=" + token));
        }
    }

    private JSONObject validateSecurityInfo(Request request) throws Exception {
        String memberSN = request.param("memberSN");
        String page = completeTokens.remove(String.valueOf(request.param("completeToken")));
        if (page == null || !page.equals(memberSN + " " + request.param("authIdentifier"))) {
            throw new AuthError(NXToyErrorCode.NEXON_OTP_COMPLETION_TOKEN_DECRYPT_FAILED, "no such completion token");
        }
        String token = UUID.randomUUID().toString();
        securityTokens.put(token, Long.parseLong(memberSN));
        return new JSONObject().put("toySecurityToken", token);
    }

    /** The address (userID) and the password's SHA-512 (passwd) of a new account. */
    private JSONObject signUp(Request request) throws Exception {
        String id = request.param("userID");
        String password = request.param("passwd");
        if (id == null || !EMAIL.matcher(id).matches()) {
            throw new AuthError(NXToyErrorCode.ARENA_AUTH_INVALID_ID_FORMAT, "not an e-mail address: " + id);
        }
        if (arena.containsKey(id)) {
            throw new AuthError(NXToyErrorCode.ARENA_AUTH_ALREADY_EXIST_ID, id + " is taken");
        }
        if (password == null || password.isEmpty()) {
            throw new AuthError(NXToyErrorCode.INVALID_ARGS, "passwd is missing");
        }
        auth.register(ARENA, id, password).email = id;
        ArenaAccount account = new ArenaAccount();
        account.code = newCode();
        arena.put(id, account);
        return new JSONObject();
    }

    private JSONObject sendEmailForSignUp(Request request) throws Exception {
        ArenaAccount account = account(request);
        if (account.verified) {
            throw new AuthError(NXToyErrorCode.ARENA_AUTH_INVALID_VERIFICATION_CODE, "account already verified");
        }
        account.code = newCode();
        return new JSONObject();
    }

    private JSONObject verifySignUp(Request request) throws Exception {
        checkCode(account(request), request).verified = true;
        return new JSONObject();
    }

    private JSONObject sendEmail(Request request) throws Exception {
        account(request).code = newCode();
        return new JSONObject();
    }

    /** A new password (its SHA-512) with the code sent: the account is then verified and unprotected. */
    private JSONObject resetPassword(Request request) throws Exception {
        ArenaAccount account = checkCode(account(request), request);
        auth.accountOf(ARENA, request.param("email")).password = request.param("passwd");
        account.verified = true;
        account.reactivationRequired = false;
        return new JSONObject();
    }

    private ArenaAccount account(Request request) throws AuthError {
        ArenaAccount account = arena.get(request.param("email"));
        if (account == null) {
            throw new AuthError(NXToyErrorCode.ARENA_AUTH_NOT_AVAILABLE_ID, "no Arena account " + request.param("email"));
        }
        return account;
    }

    /** The code sent is used once. */
    private static ArenaAccount checkCode(ArenaAccount account, Request request) throws AuthError {
        if (account.code == null) {
            throw new AuthError(NXToyErrorCode.ARENA_AUTH_INVALID_VERIFICATION_CODE, "no code sent");
        }
        if (!account.code.equals(request.param("verificationCode"))) {
            throw new AuthError(NXToyErrorCode.ARENA_AUTH_WRONG_VERIFICATION_CODE, "wrong verification code");
        }
        account.code = null;
        return account;
    }

    private String newCode() {
        return String.format("%06d", random.nextInt(1_000_000));
    }
}
