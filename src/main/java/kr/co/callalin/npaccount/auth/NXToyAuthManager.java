/*
 * Runs every sign-in along one path. signIn picks the provider plug-in and gets its credentials,
 * either through the NXPSignIn interface or through the plug-in's login callback.
 * signInWithAuthenticationInfo posts them to the account server, and onSignInResult turns the
 * reply into the session user or a pending authentication before calling the listener. The session
 * manager is the shared state: its login type decides which provider logout and changeAccount sign
 * out, and signInWithPendingAuthenticationInfo consumes and clears its pending info. Game-platform
 * sign-ins take a separate two-request path, while the security-info, Facebook and terms methods
 * wrap single requests or managers.
 */
package kr.co.callalin.npaccount.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.List;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.auth.request.NXPReactivateAccountRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetUserSecurityInfoRequest;
import kr.co.callalin.npaccount.auth.request.NXToyIsNewGCIDRequest;
import kr.co.callalin.npaccount.auth.request.NXToyRecoverUserRequest;
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest;
import kr.co.callalin.npaccount.auth.request.NXToySignInWithGCIDRequest;
import kr.co.callalin.npaccount.auth.request.model.NXPKrpcUserSecurityInfoBody;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyIsNewGCIDResult;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyLoginWithGCIDResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.auth.util.NXPIdentifierUtil;
import kr.co.callalin.npaccount.setting.NPOptionManager;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Signs users in and out: a provider's sign-in (its plug-in from NXPProviderManager, decorated for
 * the authentication environment) is handed to the account server, and the server's answer becomes
 * the session. A sign-in the server holds back (withdrawal under way, inactive account, ...) is
 * kept as the pending authentication, which signInWithPendingAuthenticationInfo resumes.
 */
public class NXToyAuthManager {

    /**
     * The holder class defers creating the instance until getInstance is first called.
     */
    private static class LazyHolder {
        private static final NXToyAuthManager INSTANCE = new NXToyAuthManager();
    }

    public static NXToyAuthManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private NXToyAuthManager() {
    }

    /**
     * Signs in with the provider of loginType; the listener gets an NXToyLoginResult.
     */
    public void loginWithType(@NonNull Activity activity, int loginType, @NonNull NPListener listener) {
        signIn(activity, loginType, listener);
    }

    /**
     * Signs in with another account while one is signed in; on success the former account's
     * provider is signed out.
     */
    public void changeAccount(@NonNull final Activity activity, final int loginType, @NonNull final NPListener listener) {
        // Read before signing in, because a successful sign-in writes the new account's login type
        // into the session.
        final int previousLoginType = NXToySessionManager.getInstance().getSession().getType();
        signIn(activity, loginType, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                NPAuthPlugin previous = NXPProviderManager.getInstance().getProvider(previousLoginType);
                // The old provider stays signed in when the new sign-in failed, when no plug-in
                // exists for the old type, or when the type is unchanged. In the last case,
                // logging out would sign out the provider the new account just used.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode() || previous == null || previousLoginType == loginType) {
                    listener.onResult(result);
                    return;
                }
                // The logout outcome is ignored, so the listener always gets the sign-in result,
                // even if logout fails.
                previous.logout(activity.getApplicationContext(), new NPAuthListener() {
                    @Override
                    public void onResult(int errorCode, String errorText, Bundle extra) {
                        listener.onResult(result);
                    }
                });
            }
        });
    }

    /**
     * Signs the user out: the session is cleared and the provider that signed in is signed out.
     */
    public void logout(@NonNull Activity activity, @Nullable final NPListener listener) {
        // Type and plug-in are read first, while the session still holds the signed-in user.
        int loginType = NXToySessionManager.getInstance().getSession().getType();
        NPAuthPlugin plugin = NXPProviderManager.getInstance().getProvider(loginType);
        // The session user and the pending authentication are both cleared before the provider is
        // asked, so the SDK is signed out even if the provider's logout fails.
        NXToySessionManager.getInstance().onUpdateUser(null);
        NXToySessionManager.getInstance().onUpdatePendingAuthInfo(null);

        // Always reports success, and the provider's own error code is never passed on.
        final NXToyResult result = new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.Logout.getValue());
        if (plugin == null) {
            if (listener != null) {
                listener.onResult(result);
            }
            return;
        }
        plugin.logout(activity.getApplicationContext(), new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorText, Bundle extra) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Resumes the sign-in the server held back: a withdrawal under way is recovered, an inactive
     * account reactivated and signed in again.
     */
    public void signInWithPendingAuthenticationInfo(@NonNull final Activity activity, @NonNull final NPListener listener) {
        final NXPPendingAuthenticationInfo pending = NXToySessionManager.getInstance().getPendingAuthenticationInfo();
        // With no pending info there is nothing to resume, so the call ends with
        // PENDING_AUTH_NOT_FOUND and makes no request.
        if (pending == null) {
            listener.onResult(loginError(NXToyErrorCode.PENDING_AUTH_NOT_FOUND.getCode(), "Pending authentication not found.", NXToyRequestTag.Login.getValue()));
            return;
        }
        // Cleared before resuming so one pending info is used at most once. Only the recovery path
        // can store a new one, through onSignInResult. A failed reactivation leaves none, and the
        // user must sign in again.
        NXToySessionManager.getInstance().onUpdatePendingAuthInfo(null);
        final NXPProviderAuthenticationInfo info = pending.getProviderAuthenticationInfo();

        // The stored error code picks the path. Withdrawal-in-progress and inactive-account are
        // the only two cases finished here.
        switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(pending.getErrorCode())) {
            case WITHDRAWAL_PROCESSING_BY_THE_USER:
                // Recovery resends the credentials of the held-back sign-in. Its reply goes
                // through onSignInResult like a normal sign-in, but with the RecoverUser tag.
                NXToyRecoverUserRequest recoverRequest = new NXToyRecoverUserRequest(NXToySessionManager.getInstance().getAuthRequestCredential(),
                        info.getId(), passwordOf(info), info.getLoginType(), new NXToySignInRequestOptionalBody(info));
                NXToyRequestPostman.getInstance().postRequest(recoverRequest, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        onSignInResult(info, (ToyLoginResult) result, NXToyRequestTag.RecoverUser.getValue(), listener);
                    }
                });
                break;
            case INACTIVE_ACCOUNT:
                // Reactivation uses the member id, NPSN and member type the server sent with
                // INACTIVE_ACCOUNT. Only on success is the provider info signed in again, as a
                // fresh sign-in.
                NXPReactivateAccountRequest reactivateRequest = new NXPReactivateAccountRequest(pending.getMemberId(), pending.getNpsn(), pending.getMemberType());
                NXToyRequestPostman.getInstance().postRequest(reactivateRequest, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            listener.onResult(loginError(result.errorCode, result.errorText, NXToyRequestTag.Login.getValue()));
                            return;
                        }
                        signInWithAuthenticationInfo(info, listener);
                    }
                });
                break;
            default:
                // Resolving an account already in use or a further authentication needs the
                // server's own screens, which this SDK does not hold.
                listener.onResult(loginError(NXToyErrorCode.NEED_ADDITIONAL_ACTION.getCode(), "Sign-in needs an action the SDK cannot take (" + pending.getErrorCode() + ").", NXToyRequestTag.Login.getValue()));
                break;
        }
    }

    /**
     * The security state of the member who signs in automatically (NXPKrpcUserSecurityInfoBody's
     * auto sign-in form).
     */
    public void getUserSecurityInfo(@NonNull Context context, @NonNull String otpAuthIdentifier, long memberSN, @NonNull final NPListener listener) {
        // This form sends no login type or user id. The member SN and the OTP identifier the
        // caller passes identify the account, and preferences supply the device identifier.
        String deviceIdentifier = NXToyCommonPreferenceController.getInstance().getUUID2();
        postUserSecurityInfo(new NXPKrpcUserSecurityInfoBody(otpAuthIdentifier, deviceIdentifier, memberSN), listener);
    }

    /**
     * The security state of the provider's account userId.
     */
    public void getUserSecurityInfo(int loginType, @Nullable String userId, @NonNull final NPListener listener) {
        // A Facebook id goes in the fourth argument, and any other provider's id in the second.
        // The other slot is null, so exactly one slot carries userId, which may itself be null.
        boolean isFacebook = loginType == NXToyLoginType.LoginTypeFaceBook.getValue();
        postUserSecurityInfo(new NXPKrpcUserSecurityInfoBody(loginType, isFacebook ? null : userId, null, isFacebook ? userId : null,
                NXPIdentifierUtil.generateOtpAuthIdentifier(), NXToyCommonPreferenceController.getInstance().getUUID2()), listener);
    }

    private void postUserSecurityInfo(NXPKrpcUserSecurityInfoBody body, final NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetUserSecurityInfoRequest(body), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // The result is passed on unchanged, and no session state is touched.
                listener.onResult(result);
            }
        });
    }

    /**
     * A fast login is a Google sign-in that stands in for the game platform's (GCID) sign-in when
     * the game's options say so; entering then connects the game platform as for that sign-in.
     */
    public boolean isFastLogin(int loginType) {
        // Both conditions must hold. Only a Google sign-in can be fast, and only when the options
        // turn on Google in place of GCID login.
        return loginType == NXToyLoginType.LoginTypeGoogle.getValue() && NPOptionManager.getInstance().getOptions().isGoogleSignInInsteadOfGcidLogin();
    }

    /**
     * Asks the Facebook user again for the data access the sign-in granted (the Facebook
     * provider's login); the listener gets its outcome.
     */
    public void reauthorizeDataAccessUsingFacebook(@NonNull Activity activity, @NonNull final NPListener listener) {
        NPAuthPlugin facebook = NXPProviderManager.getInstance().getFacebookProvider();
        // The Facebook tag is computed up front, so the not-found result and the login result
        // carry the same tag.
        final int tag = NXToyRequestTag.convertLoginTypeToRequestTag(NXToyLoginType.LoginTypeFaceBook.getValue());
        if (facebook == null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.PROVIDER_NOT_FOUND.getCode(), "Facebook provider not found.", "", tag));
            return;
        }
        // The Facebook plug-in's login is simply run again. Its error code and text go into the
        // result unchanged, and neither the session nor the pending info is updated.
        facebook.login(activity, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorText, Bundle extra) {
                listener.onResult(new NXToyResult(errorCode, errorText, errorText, tag));
            }
        });
    }

    /**
     * The terms the server still wants agreed to on entering are shown (NXPTermsManager); a new
     * token that the agreement gives becomes the session's.
     */
    public void agreeTermsIfHasAdditionalTerms(@NonNull Activity activity, @Nullable List<NXToyTerm> termsList, int isPrivacyConsigned, @NonNull NPListener listener) {
        // The last argument stores any new token the agreement returns as the session's token.
        NXPTermsManager.getInstance().checkAdditionalTermsFromEnterToy(activity, termsList, isPrivacyConsigned, listener,
                npToken -> NXToySessionManager.getInstance().onUpdateToken(npToken));
    }

    private void signIn(@NonNull final Activity activity, final int loginType, @NonNull final NPListener listener) {
        // Guest sign-in needs no plug-in. An info with no id and an empty password goes straight
        // to the account server.
        if (loginType == NXToyLoginType.LoginTypeGuest.getValue()) {
            signInWithAuthenticationInfo(new NXPProviderAuthenticationInfo(loginType, null, "".toCharArray()), listener);
            return;
        }

        // The tag is derived once, so every error and result of this attempt carries the same
        // request tag.
        final int tag = NXToyRequestTag.convertLoginTypeToRequestTag(loginType);
        NXPProviderManager providerManager = NXPProviderManager.getInstance();
        NPAuthPlugin plugin = providerManager.getProvider(loginType);
        if (plugin == null) {
            listener.onResult(loginError(NXToyErrorCode.PROVIDER_NOT_FOUND.getCode(), "Provider not found: " + loginType, tag));
            return;
        }

        // The decorated plug-in is cast to NXPSignIn, so the decorator must implement NXPSignIn
        // whenever the plug-in does.
        if (plugin instanceof NXPSignIn) {
            ((NXPSignIn) providerManager.getDecoratedAuthPlugin(plugin)).signIn(activity, new NXPProviderAuthenticationListener() {
                @Override
                public void onSuccess(NXPProviderAuthenticationInfo info) {
                    signInWithAuthenticationInfo(info, listener);
                }

                @Override
                public void onFailure(NXPAuthError error) {
                    // A provider failure never reaches the server; its error code and text are
                    // reported with this attempt's tag.
                    listener.onResult(loginError(error.errorCode, error.errorText, tag));
                }
            });
            return;
        }

        // Plug-ins without NXPSignIn: their login gives the account's id and token (the game
        // platform's its player id), or (the e-mail and Arena screens) the server's sign-in answer.
        plugin.login(activity, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorText, Bundle extra) {
                // Checked before KEY_TOY_RESULT, so a successful game-platform login always takes
                // the GCID path, with the bundle's KEY_ID as the player id.
                if (errorCode == NXToyErrorCode.SUCCESS.getCode() && loginType == NXToyLoginType.LoginTypeGameCenter.getValue()) {
                    signInWithGcid(extra.getString(NPAuthPlugin.KEY_ID), tag, listener);
                    return;
                }
                // Here the server's reply in the bundle decides the outcome, and the errorCode the
                // plug-in reported is not consulted.
                if (extra != null && extra.containsKey(NPAuthPlugin.KEY_TOY_RESULT)) {
                    NXPPendingAuthenticationInfo pending = extra.getParcelable(NPAuthPlugin.KEY_LEGACY_AUTH_INFO);
                    ToyLoginResult result = NXJsonUtil.fromObject(extra.getString(NPAuthPlugin.KEY_TOY_RESULT), ToyLoginResult.class);
                    // Without pending info, the provider info holds only the login type, so the
                    // session gets no id, email or token from this sign-in.
                    NXPProviderAuthenticationInfo info = pending != null ? pending.getProviderAuthenticationInfo().copy()
                            : new NXPProviderAuthenticationInfo(loginType, null, null);
                    onSignInResult(info, result, tag, listener);
                    // Runs after onSignInResult, so for a failed reply the plug-in's own pending
                    // info replaces whatever onSignInResult stored.
                    if (pending != null && result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        NXToySessionManager.getInstance().onUpdatePendingAuthInfo(pending);
                    }
                    return;
                }
                // Below is the plain path: a successful login hands over the account's id and
                // access token, which are then sent to the account server.
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(loginError(errorCode, errorText, tag));
                    return;
                }
                // A missing access token becomes an empty password rather than null.
                String token = extra.getString(NPAuthPlugin.KEY_ACCESSTOKEN, "");
                signInWithAuthenticationInfo(new NXPProviderAuthenticationInfo(loginType, extra.getString(NPAuthPlugin.KEY_ID), token.toCharArray(),
                        extra.getString(NPAuthPlugin.KEY_EMAIL), extra.getString(NPAuthPlugin.KEY_FB_BIZ_TOKEN)), listener);
            }
        });
    }

    /**
     * Hands an account a provider signed in to the account server.
     */
    public void signInWithAuthenticationInfo(@NonNull final NXPProviderAuthenticationInfo info, @NonNull final NPListener listener) {
        NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();
        // The session credential and both device UUIDs are sent along with the provider's id and
        // password. A null password goes as an empty array, through passwordOf.
        NXToySignInRequest request = new NXToySignInRequest(NXToySessionManager.getInstance().getAuthRequestCredential(),
                info.getId(), passwordOf(info), preference.getUUID(), preference.getUUID2(), info.getLoginType(), new NXToySignInRequestOptionalBody(info));
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // The cast assumes the request parses its reply into a ToyLoginResult. The tag
                // comes from the info's login type, not from the caller's tag.
                onSignInResult(info, (ToyLoginResult) result, NXToyRequestTag.convertLoginTypeToRequestTag(info.getLoginType()), listener);
            }
        });
    }

    /**
     * The game platform's player signs in to the account the player id is linked to (a new one for
     * a new player id).
     */
    private void signInWithGcid(final String gcid, final int tag, @NonNull final NPListener listener) {
        // Two requests in sequence. The first returns the NPSN linked to the player id, and the
        // second signs in with that NPSN and the player id.
        NXToyRequestPostman.getInstance().postRequest(new NXToyIsNewGCIDRequest(gcid), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult isNewResult) {
                // A failed lookup ends the attempt, and no sign-in request is sent.
                if (isNewResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(loginError(isNewResult.errorCode, isNewResult.errorText, tag));
                    return;
                }
                NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();
                // The NPSN from the first reply is sent as a decimal string, with the
                // game-platform login type.
                NXToySignInWithGCIDRequest request = new NXToySignInWithGCIDRequest(NXToySessionManager.getInstance().getAuthRequestCredential(),
                        String.valueOf(((NXToyIsNewGCIDResult) isNewResult).result.npSN), gcid, preference.getUUID(), preference.getUUID2(),
                        NXToyLoginType.LoginTypeGameCenter.getValue());
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        NXToyLoginWithGCIDResult.ResultSet resultSet = ((NXToyLoginWithGCIDResult) result).result;
                        // Only a success updates the session. This path never stores pending info
                        // and never clears an earlier one.
                        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                                    .setNpsn(resultSet.npSN)
                                    .setNpToken(resultSet.npToken)
                                    .setNpaCode(resultSet.npaCode)
                                    .setLoginType(resultSet.memType != -1 ? resultSet.memType : NXToyLoginType.LoginTypeGameCenter.getValue())
                                    .setLoginTermsList(resultSet.termsAgree)
                                    .setGcId(gcid)
                                    .build());
                        }
                        // A JSON round trip copies the fields with matching names into an
                        // NXToyLoginResult. The tag is set afterwards so it overrides whatever the
                        // reply carried.
                        NXToyLoginResult loginResult = NXJsonUtil.fromObject(NXJsonUtil.toJsonString(result), NXToyLoginResult.class);
                        loginResult.requestTag = tag;
                        listener.onResult(loginResult);
                    }
                });
            }
        });
    }

    /**
     * A signed-in answer becomes the session; one the server holds back is kept as the pending
     * authentication.
     */
    private void onSignInResult(@NonNull NXPProviderAuthenticationInfo info, @NonNull ToyLoginResult result, int tag, @NonNull NPListener listener) {
        ToyLoginResult.ResultSet resultSet = result.result;
        NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode)) {
            case SUCCESS:
                // Only KRPC provider infos carry a member SN for automatic sign-in; for every
                // other provider the session gets null.
                Long memberSNForAutoSignIn = info instanceof NXPKrpcProviderAuthenticationInfo
                        ? ((NXPKrpcProviderAuthenticationInfo) info).getMemberSNForAutoSignIn() : null;
                // Pending info is cleared on success, so a later resume cannot act on a superseded
                // attempt.
                sessionManager.onUpdatePendingAuthInfo(null);
                sessionManager.onUpdateUser(new NXPUpdatedUser.Builder()
                        .setNpsn(resultSet.npSN)
                        .setNpToken(resultSet.npToken)
                        .setNpaCode(resultSet.npaCode)
                        .setUserMasterKey(resultSet.umKey)
                        .setLoginType(info.getLoginType())
                        .setLoginTermsList(resultSet.termsAgree)
                        .setEmail(info.getEmail())
                        .setExternalAuthId(info.getId())
                        .setExternalAuthToken(info.getExternalAuthToken())
                        .setName(info.getName())
                        .setDisplayName(info.getName())
                        .setNexonSN(resultSet.nkUserInfo != null ? resultSet.nkUserInfo.nexonSN : null)
                        .setSessionToken(resultSet.sessionToken)
                        .setMemberSNForAutoSignIn(memberSNForAutoSignIn)
                        .build());
                break;
            case WITHDRAWAL_PROCESSING_BY_THE_USER:
            case USING_NPSN_USER_NEED_RESOLVE:
            case NEED_AUTH:
                // A copy of the info is stored because the password of the info itself is cleared
                // below. The withdrawal expiry and the error code go with it.
                sessionManager.onUpdatePendingAuthInfo(new NXPPendingAuthenticationInfo(info.copy(), resultSet.withdrawExpiresIn, result.errorCode));
                break;
            case INACTIVE_ACCOUNT:
                // For an inactive account, the copy keeps the member id, NPSN and member type that
                // reactivation needs later.
                sessionManager.onUpdatePendingAuthInfo(new NXPPendingAuthenticationInfo(info.copy(), resultSet.memberId, resultSet.npSN, resultSet.memberType, result.errorCode));
                break;
            default:
                // Any other error leaves the session user and any earlier pending info as they
                // were.
                ToyLog.d("Sign-in failed. errorCode:" + result.errorCode);
                break;
        }
        // Runs for every outcome, after the copies above, so the info passed in holds no password
        // by the time the listener is called.
        info.clearPasswordChars();

        // The listener always gets a result here, with the caller's tag replacing the converted
        // one.
        NXToyLoginResult loginResult = result.convertToLoginResult();
        loginResult.requestTag = tag;
        listener.onResult(loginResult);
    }

    private static char[] passwordOf(NXPProviderAuthenticationInfo info) {
        char[] password = info.getPasswordChars();
        // Callers always get an array, never null: a missing password becomes an empty one.
        return password != null ? password : "".toCharArray();
    }

    private static NXToyLoginResult loginError(int errorCode, String errorText, int tag) {
        // errorText fills both text fields of the result.
        return new NXToyLoginResult(errorCode, errorText, errorText, tag);
    }
}
