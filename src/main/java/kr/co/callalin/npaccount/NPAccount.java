/*
 * The game's single entry point to the SDK: one lazily made instance that keeps the last activity
 * the game handed in, with methods that mostly forward to a manager singleton, post a server
 * request through NXToyRequestPostman, or open a dialog or web page. Answers reach the game
 * through listener callbacks, often with the request tag rewritten to name the call that was made.
 * A session observer, registered once when the instance is made, keeps logging, NXPCrashlytics,
 * NXPNXAds, the session web socket and the mailbox in step with sign-in and sign-out.
 * getInstance(Activity) must come first, since methods without an activity parameter use the
 * stored one.
 */
package kr.co.callalin.npaccount;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.Settings;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXPToySessionObserver;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.store.NexonStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.android.sns.nxcom.NPNexonCom;
import kr.co.callalin.android.sns.nxcom.ui.NPGetNexonSNDialog;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.mdev.android.permission.NXPRequestPermissionInfo;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.mdev.android.util.NXAdsUtil;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.network.session.socket.NXPWebSocket;
import kr.co.callalin.npaccount.auth.NXPAuthenticationEnvironment;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.request.NXPEncryptForNXKRealNameAuthenticationByMemberSNRequest;
import kr.co.callalin.npaccount.auth.request.NXPGetEncryptTokenByNexonSNRequest;
import kr.co.callalin.npaccount.auth.request.NXPValidateNXLoginRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetCountryRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByNaverChannelRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetPublicIPRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetServiceInfoRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetTermsListRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetTwitchPrimeOffersRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetUserInfoRequest;
import kr.co.callalin.npaccount.auth.request.NXToyNotifyTwitchPrimeRewardRequest;
import kr.co.callalin.npaccount.auth.request.NXToyUnregisterPushRequest;
import kr.co.callalin.npaccount.auth.request.NXToyUnregisterSVCRequest;
import kr.co.callalin.npaccount.auth.request.NXToyVerifyTwitchPrimeMembershipRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetEncryptTokenByNexonSNResult;
import kr.co.callalin.npaccount.auth.result.NXPToyTwitchPrimeMembershipResult;
import kr.co.callalin.npaccount.auth.result.NXPToyTwitchPrimeOffersResult;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.NXToyNXKEncryptResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;
import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyNexonUserInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyOfferwall;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.auth.result.model.NXToyBannerPromotion;
import kr.co.callalin.npaccount.auth.result.model.NXToyConditionalBannerButton;
import kr.co.callalin.npaccount.billing.NXPBilling;
import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.billing.NXPRestoreInfo;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.board.NXPCommunityManager;
import kr.co.callalin.npaccount.board.NXPCustomWebViewManager;
import kr.co.callalin.npaccount.crashlytics.NXPCrashlytics;
import kr.co.callalin.npaccount.eve.NXPEveInfo;
import kr.co.callalin.npaccount.eve.NXPEveManager;
import kr.co.callalin.npaccount.games.NXPGames;
import kr.co.callalin.npaccount.gcm.NPFcmUtil;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.listener.NPGCMListener;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.listener.NPRuntimePermissionListener;
import kr.co.callalin.npaccount.listener.NPTodayListener;
import kr.co.callalin.npaccount.listener.NXPBillingCheckPurchasableItemListener;
import kr.co.callalin.npaccount.listener.NXPCreateKakaoGuildChatListener;
import kr.co.callalin.npaccount.listener.NXPDeviceNotificationStatusListener;
import kr.co.callalin.npaccount.listener.NXPEveListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener;
import kr.co.callalin.npaccount.listener.NXPKakaoFriendsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoMessageSettingsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoUserInfoListener;
import kr.co.callalin.npaccount.listener.NXPPromotionDisplayListener;
import kr.co.callalin.npaccount.listener.NXPPushTokenListener;
import kr.co.callalin.npaccount.listener.NXPTwitchPrimeMembershipListener;
import kr.co.callalin.npaccount.listener.NXPTwitchPrimeOffersListener;
import kr.co.callalin.npaccount.mailbox.NXPMailbox;
import kr.co.callalin.npaccount.mailbox.NXPMailboxInitialInfo;
import kr.co.callalin.npaccount.mailbox.NXPMailboxListener;
import kr.co.callalin.npaccount.mailbox.NXPMailboxQueryInfo;
import kr.co.callalin.npaccount.mailbox.NXPMailboxSettingListener;
import kr.co.callalin.npaccount.mailbox.internal.model.MailboxInitialInfo;
import kr.co.callalin.npaccount.mailbox.internal.model.MailboxQueryInfo;
import kr.co.callalin.npaccount.mailbox.internal.model.MailboxUser;
import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxResult;
import kr.co.callalin.npaccount.nxads.NXPNXAds;
import kr.co.callalin.npaccount.plate.NXToyPlateManager;
import kr.co.callalin.npaccount.plate.request.NXToyGetGameInfoRequest;
import kr.co.callalin.npaccount.plate.result.NXToyGameInfoResult;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.npaccount.promotion.request.NXToyGetPromotionRequest;
import kr.co.callalin.npaccount.promotion.result.NXPToyDisplayPromotionResult;
import kr.co.callalin.npaccount.promotion.result.NXToyPromotionResult;
import kr.co.callalin.npaccount.push.NXPDeviceNotificationStatus;
import kr.co.callalin.npaccount.push.NXPPush;
import kr.co.callalin.npaccount.push.NXPPushErrorCode;
import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.npaccount.secondpassword.NXPSecondPasswordManager;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.npaccount.services.NXPYoutubeRewardHandler;
import kr.co.callalin.npaccount.setting.NPOptionManager;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.npaccount.sns.NXPGameCenterManager;
import kr.co.callalin.npaccount.sns.NXPKakaoOptions;
import kr.co.callalin.npaccount.sns.NXPKakaoSocialManager;
import kr.co.callalin.npaccount.sns.NXPSNSManager;
import kr.co.callalin.npaccount.stats.NXLog;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.auth.NXPLoginSelectDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.auth.otp.NXPNexonOtpProvider;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;
import kr.co.callalin.toy.android.ui.backup.NXPDataBackupDialog;
import kr.co.callalin.toy.android.ui.backup.NXPDataRestoreDialog;
import kr.co.callalin.toy.android.ui.baseplate.NPTermsListDialog;
import kr.co.callalin.toy.android.ui.baseplate.NPUserInfoDialog;
import kr.co.callalin.toy.android.ui.baseplate.NXPGameInfoDialog;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The façade that a game calls (engine code through NPAccountJNISupport): one instance, which keeps
 * the game's current activity and hands each job on to its manager.
 */
public class NPAccount {

    /**
     * The integer values of the login type enum, so the game can pass them to login(activity,
     * loginType, listener) and compare them with getLoginType.
     */
    public static final int LoginTypeGuest = NXToyLoginType.LoginTypeGuest.getValue();
    public static final int LoginTypeGameCenter = NXToyLoginType.LoginTypeGameCenter.getValue();

    /**
     * Made once by getInstance(Activity) and never reset in this class, so getInstance() gives
     * null only before that first call.
     */
    private static NPAccount instance;

    /**
     * Replaced by each getInstance(Activity) call with a non-null activity. Methods without an
     * activity parameter (logout, getBanners, the push and billing calls, several SNS calls) use
     * it, so it is whatever activity the game last handed in.
     */
    private Activity activity;

    /**
     * Per placement id, the last successful promotion answer. It is filled from the request's
     * completion callback and nothing here removes entries, so an answer stays until the same
     * placement gets a newer successful one.
     */
    private final Map<String, NXToyPromotionResult> cachedPromotions = new HashMap<>();

    /**
     * The parts that follow the signed-in user hear of each sign-in and sign-out.
     */
    private final NXPToySessionObserver sessionObserver = new NXPToySessionObserver() {
        // A null session means sign-out and clears the log's user; a session means sign-in and
        // sets the log, NXPCrashlytics and NXPNXAds user to its npsn. Both cases then refresh the
        // web socket's user and the mailbox user.
        @Override
        public void onChange(@Nullable NXToySession session) {
            if (session == null) {
                NXLog.getInstance().clearUserInfo();
            } else {
                NXLog.getInstance().setUserInfo();
                // false marks this as the SDK's own sign-in id, as opposed to the true that
                // setCrashlyticsUserID passes for the game's id.
                NXPCrashlytics.getInstance().setUserID(String.valueOf(session.getNpsn()), false);
                NXPNXAds.setUserId(String.valueOf(session.getNpsn()));
            }
            NXPWebSocket.getInstance().updateUserInfo();
            updateMailboxUser(session);
        }

        // The same user with changed details, such as a member SN set through setSessionNexonSN.
        // The log user, socket and mailbox are refreshed, but the NXPCrashlytics and NXPNXAds ids
        // set at sign-in stay.
        @Override
        public void onUpdate(NXToySession session) {
            NXLog.getInstance().setUserInfo();
            NXPWebSocket.getInstance().updateUserInfo();
            updateMailboxUser(session);
        }
    };

    /**
     * Private: the only way to an instance is getInstance(Activity).
     */
    private NPAccount(Activity activity) {
        this.activity = activity;
    }

    /**
     * Synchronized, so two threads making the first call still share one instance. The first call
     * makes it, initializes the provider manager with that activity and registers the session
     * observer; later calls only swap in a non-null activity, and a null one keeps the stored
     * activity.
     */
    public static synchronized NPAccount getInstance(Activity activity) {
        if (instance == null) {
            instance = new NPAccount(activity);
            NXPProviderManager.getInstance().initialize(activity);
            // Registered only here, on first creation, so the observer is never added twice.
            NXToySessionManager.getInstance().addToySessionObserver(instance.sessionObserver);
        } else if (activity != null) {
            instance.activity = activity;
        }
        // The session socket is started at the game's start (once); the session observer links it to the user.
        NXPWebSocket.getInstance().initialize();
        return instance;
    }

    /**
     * The instance once the game has called getInstance(Activity); null before that.
     */
    public static NPAccount getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The game hands on its activity's results: the sign-in plug-ins and the store wait for theirs here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ToyLog.d("NPAccount onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode);
        // No filtering by request code here: both the activity result manager and the store get
        // every result the game passes on.
        NPActivityResultManager.getInstance().onActivityResult(requestCode, resultCode, data);
        NexonStore.handleActivityResult(requestCode, resultCode, data);
    }

    // Service, and country, locale and device

    public void enterToy(Activity activity, NPListener listener) {
        // Its answer may be NEED_OTP_AUTHENTICATION, which authenticateOtp continues; the
        // offerwall settings it stores decide isAvailableOfferwall.
        NXPService.getInstance().enterToy(activity, listener);
    }

    public NXPAuthenticationEnvironment getAuthenticationEnvironment() {
        return NXPService.getInstance().getAuthenticationEnvironment();
    }

    public void setOptions(NPOptions options) {
        NPOptionManager.getInstance().setOptions(options);
    }

    public NPOptions getOptions() {
        return NPOptionManager.getInstance().getOptions();
    }

    public String getServiceId() {
        return NXPApplicationConfigManager.getInstance().getServiceId();
    }

    public String getServiceKey() {
        return NXPApplicationConfigManager.getInstance().getServiceKey();
    }

    /**
     * Applies a service key (serviceId.clientId.gameId[...]) as the SDK's config, which is kept; a key
     * that doesn't parse is refused and the config in use stays.
     */
    public boolean setServiceKey(String serviceKey) {
        // The config is built on the application manager but not yet applied; only a successful
        // parse below makes it the config in use.
        NXPToyApplicationConfig config = new NXPToyApplicationConfig(NXPApplicationManager.getInstance());
        // A null key is refused before any parsing.
        if (serviceKey == null || !config.setServiceKey(serviceKey)) {
            return false;
        }
        NXPApplicationConfigManager.getInstance().setApplicationConfig(config);
        return true;
    }

    /**
     * The service's settings as the servers hold them (an NXToyServiceInfoResult).
     */
    public void getServiceInfo(NPListener listener) {
        // Goes through postRequest, so the answer reaches the listener unchanged.
        postRequest(new NXToyGetServiceInfoRequest(), listener);
    }

    /**
     * Whether an error code says that the session's sign-in is no longer valid (the servers refused
     * its authorization, or its own or its provider's token expired).
     */
    public boolean isAuthCrashError(int errorCode) {
        // Exactly these three codes count; any other code, success included, gives false.
        return errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode()
                || errorCode == NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()
                || errorCode == NXToyErrorCode.TOYSERVER_EXTERNAL_TOKEN_EXPIRED.getCode();
    }

    public String getUUID() {
        return NXToyCommonPreferenceController.getInstance().getUUID();
    }

    public void setCountry(NXLocale.COUNTRY country) {
        // A null country is logged and ignored, leaving the stored country code as it was.
        if (country == null) {
            ToyLog.d("setCountry: unknown country");
            return;
        }
        // Only the country's code is stored in the common preferences.
        NXToyCommonPreferenceController.getInstance().setCountry(country.getCountryCode());
    }

    public NXLocale.COUNTRY getCountry() {
        return NXToyLocaleManager.getInstance(activity).getCountry();
    }

    public String getCountryLetterCode() {
        // Letter code of whatever country getCountry gives, the stored one or another.
        return getCountry().getCountryCode();
    }

    public void setLocale(NXLocale.LOCALE locale) {
        // A null locale is logged and ignored, leaving the stored locale code as it was.
        if (locale == null) {
            ToyLog.d("setLocale: unknown locale");
            return;
        }
        NXToyCommonPreferenceController.getInstance().setLocale(locale.getLocaleCode());
    }

    public NXLocale.LOCALE getLocale() {
        return NXToyLocaleManager.getInstance(activity).getLocale();
    }

    public String getLocaleLetterCode() {
        return getLocale().getLocaleCode();
    }

    /**
     * The country the servers locate the device in, by its address.
     */
    public void loadLocatedCountry(NPListener listener) {
        // Asks the servers, not the device's settings; compare getCountry.
        postRequest(new NXToyGetCountryRequest(), listener);
    }

    public void getPublicIP(NPListener listener) {
        postRequest(new NXToyGetPublicIPRequest(), listener);
    }

    public void getAdvertisingId(NPListener listener) {
        // Uses the stored activity; the id is cached for later synchronous reads, and with a null
        // listener the call only caches.
        NXAdsUtil.getAdvertisingIdAfterCaching(activity, listener);
    }

    /**
     * Adapts the postman's listener to NPListener. A null listener lets the request run with its
     * answer dropped; the answer goes on unchanged, so its request tag is whatever the request's
     * answer carries.
     */
    private static void postRequest(NXToyRequest request, final NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    // Sign-in, Play Games

    /**
     * The sign-in picker with the login types the game's options (else the service) name.
     */
    public void login(Activity activity, NPListener listener) {
        // The kept list of default login types, null read as empty, is copied before NPLoginUIUtil
        // filters it to the types that can be shown; the filtered list fills the picker.
        List<Integer> loginTypes = NXToyCommonPreferenceController.getInstance().getDefaultLoginTypeList();
        List<Integer> membershipList = NPLoginUIUtil.filterDisplayableMembershipList(loginTypes == null ? new ArrayList<>() : new ArrayList<>(loginTypes));
        NXPLoginSelectDialog dialog = NXPLoginSelectDialog.newInstance(activity, membershipList);
        // NXPYoutubeRewardHandler stands between the dialog and the game's listener, as in the
        // typed login below.
        dialog.setResultListener(new NXPYoutubeRewardHandler(activity, listener));
        dialog.showDialog(activity, NXPLoginSelectDialog.TAG);
    }

    /**
     * A sign-in is followed by the YouTube reward event when the service runs one.
     */
    public void login(Activity activity, int loginType, NPListener listener) {
        NXToyAuthManager.getInstance().loginWithType(activity, loginType, new NXPYoutubeRewardHandler(activity, listener));
    }

    /**
     * Checks a game-company membership id and password with the account server.
     */
    public void NXLogin(Activity activity, String id, String password, NPListener listener) {
        // The password goes to the request as a char array; this only validates with the server,
        // and the answer reaches the listener unchanged.
        postRequest(new NXPValidateNXLoginRequest(id, password.toCharArray()), listener);
    }

    /**
     * Signs in with a Kakao account the game signed in itself (its player id and token).
     */
    public void loginForKakao(Activity activity, String platformId, String platformToken, NPListener listener) {
        // Built as a provider sign-in info of the Kakao login type with the game's id and token
        // (as chars), so the auth manager signs in as with any other provider's info.
        NXToyAuthManager.getInstance().signInWithAuthenticationInfo(
                new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeKakao.getValue(), platformId, platformToken.toCharArray()), listener);
    }

    public int getLoginType() {
        // The type of the current session; getNexonSN hands it to its dialog.
        return NXToySessionManager.getInstance().getSession().getType();
    }

    public void logout(NPListener listener) {
        NXToyAuthManager.getInstance().logout(activity, listener);
    }

    /**
     * resolveAlreadyLoginedUser, recoverUser and reactivateAccount all make this same call: they
     * finish the sign-in the auth manager holds pending, whichever answer led the game to call
     * them.
     */
    public void resolveAlreadyLoginedUser(Activity activity, NPListener listener) {
        NXToyAuthManager.getInstance().signInWithPendingAuthenticationInfo(activity, listener);
    }

    public void recoverUser(Activity activity, NPListener listener) {
        NXToyAuthManager.getInstance().signInWithPendingAuthenticationInfo(activity, listener);
    }

    public void reactivateAccount(Activity activity, NPListener listener) {
        NXToyAuthManager.getInstance().signInWithPendingAuthenticationInfo(activity, listener);
    }

    /**
     * Signs in the member whose sign-in waits for a one-time code (enterToy answered
     * NEED_OTP_AUTHENTICATION) once the OTP provider has it.
     */
    public void authenticateOtp(Activity activity, final NPListener listener) {
        // The pending member's login type and member SN for auto sign-in fill the provider info;
        // its other two arguments are left null and empty for the OTP provider to complete.
        NXToySession otpUser = NXToySessionManager.getInstance().getOtpUserSession();
        NXPProviderAuthenticationInfo info = new NXPKrpcProviderAuthenticationInfo(otpUser.getType(), null, "", otpUser.getMemberSNForAutoSignIn());
        // On success the info the OTP provider returns signs in; on failure the provider's error
        // becomes an NXToyResult tagged OtpAuthentication. The failure path calls the listener
        // directly, so it must not be null.
        new NXPNexonOtpProvider().authenticateWithOtp(activity, info, new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(NXPProviderAuthenticationInfo authenticated) {
                NXToyAuthManager.getInstance().signInWithAuthenticationInfo(authenticated, listener);
            }

            @Override
            public void onFailure(NXPAuthError error) {
                listener.onResult(new NXToyResult(error.errorCode, error.errorText, error.errorDetail, NXToyRequestTag.OtpAuthentication.getValue()));
            }
        });
    }

    /**
     * The signed-in user's info; a Nexon member's Nexon SN becomes the session's.
     */
    public void getUserInfo(final NPListener listener) {
        // The first argument is left null; the session's token identifies the user.
        postRequest(new NXToyGetUserInfoRequest(null, NXToySessionManager.getInstance().getSession().getSessionToken()), new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // When the answer holds a member info, its nexonSN is written into the session
                // before the listener hears the answer.
                NXToyNexonUserInfo nkUserInfo = ((NXToyUserInfoResult) result).result.nkUserInfo;
                if (nkUserInfo != null) {
                    setSessionNexonSN(nkUserInfo.nexonSN);
                }
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * An updated user with only nexonSN set, handed to the session manager's onUpdateUser.
     */
    private static void setSessionNexonSN(long nexonSN) {
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setNexonSN(nexonSN).build());
    }

    public void connectGamePlatform(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().connect(activity, listener);
    }

    public boolean isEnableGamePlatform() {
        // True while the game platform manager reports a connection; no request is made.
        return NXPGameCenterManager.getInstance().isConnected();
    }

    public void logoutGamePlatform(NPListener listener) {
        // Uses the stored activity.
        NXPGameCenterManager.getInstance().logout(activity, listener);
    }

    public void disconnectGamePlatform(Activity activity, NPListener listener) {
        // The activity argument is not passed on here.
        NXPGameCenterManager.getInstance().disconnect(listener);
    }

    /**
     * No listener: the plain achievement and score calls give no answer, while the Immediate
     * variants take one.
     */
    public void unlockAchievement(Activity activity, String achievementId) {
        NXPGameCenterManager.getInstance().unlockAchievement(activity, achievementId);
    }

    public void unlockAchievementImmediate(Activity activity, String achievementId, NPListener listener) {
        NXPGameCenterManager.getInstance().unlockAchievementImmediate(activity, achievementId, listener);
    }

    public void incrementAchievement(Activity activity, String achievementId, int steps) {
        NXPGameCenterManager.getInstance().incrementAchievement(activity, achievementId, steps);
    }

    public void incrementAchievementImmediate(Activity activity, String achievementId, int steps, NPListener listener) {
        NXPGameCenterManager.getInstance().incrementAchievementImmediate(activity, achievementId, steps, listener);
    }

    public void setStepsAchievement(Activity activity, String achievementId, int steps) {
        NXPGameCenterManager.getInstance().setStepsAchievement(activity, achievementId, steps);
    }

    public void setStepsAchievementImmediate(Activity activity, String achievementId, int steps, NPListener listener) {
        NXPGameCenterManager.getInstance().setStepsAchievementImmediate(activity, achievementId, steps, listener);
    }

    public void showAchievement(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().showAchievement(activity, listener);
    }

    public void loadAchievementData(Activity activity, boolean forceReloadFromServer, NPListener listener) {
        NXPGameCenterManager.getInstance().loadAchievementData(activity, forceReloadFromServer, listener);
    }

    public void showLeaderBoard(Activity activity, String leaderboardId, NPListener listener) {
        NXPGameCenterManager.getInstance().showLeaderBoard(activity, leaderboardId, listener);
    }

    public void showAllLeaderBoard(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().showAllLeaderBoard(activity, listener);
    }

    public void submitScore(Activity activity, String leaderboardId, long score) {
        NXPGameCenterManager.getInstance().submitScore(activity, leaderboardId, score);
    }

    public void submitScoreImmediate(Activity activity, String leaderboardId, long score, NPListener listener) {
        NXPGameCenterManager.getInstance().submitScoreImmediate(activity, leaderboardId, score, listener);
    }

    /**
     * timeSpan and collection go to the manager as the game's ints, unchanged.
     */
    public void loadCurrentPlayerLeaderboardScore(Activity activity, String leaderboardId, int timeSpan, int collection, NPListener listener) {
        NXPGameCenterManager.getInstance().loadCurrentPlayerLeaderboardScore(activity, leaderboardId, timeSpan, collection, listener);
    }

    public void getPlayerStats(boolean withPIDs, NPListener listener) {
        NXPGameCenterManager.getInstance().getPlayerStats(withPIDs, listener);
    }

    public void screenCapture(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().screenCapture(activity, listener);
    }

    // Account menu, backup and restore, membership, second password

    public void showAccountMenu(Activity activity, NPListener listener) {
        // Same list as the sign-in picker: kept default login types, null read as empty, filtered
        // for display, then copied into a new ArrayList for the dialog.
        List<Integer> loginTypes = NXToyCommonPreferenceController.getInstance().getDefaultLoginTypeList();
        ArrayList<Integer> membershipList = new ArrayList<>(NPLoginUIUtil.filterDisplayableMembershipList(loginTypes == null ? new ArrayList<>() : new ArrayList<>(loginTypes)));
        NXPAccountMenuDialog.newInstance(activity, membershipList, listener).showDialog(activity, NXPAccountMenuDialog.TAG);
    }

    public void showDataBackup(Activity activity, NPListener listener) {
        // A null title goes to the dialog.
        showDataBackup(activity, null, listener);
    }

    public void showDataBackup(Activity activity, String title, NPListener listener) {
        // Both backup and restore go through showDataDialog with their own dialog and tag.
        showDataDialog(activity, NXPDataBackupDialog.newInstance(activity, title), NXPDataBackupDialog.TAG, listener);
    }

    public void showDataRestore(Activity activity, NPListener listener) {
        showDataRestore(activity, null, listener);
    }

    public void showDataRestore(Activity activity, String title, NPListener listener) {
        showDataDialog(activity, NXPDataRestoreDialog.newInstance(activity, title), NXPDataRestoreDialog.TAG, listener);
    }

    /**
     * Typed as NXPDataBackupDialog, so the restore dialog passed by showDataRestore is one as
     * well. The listener is set before the dialog is shown.
     */
    private void showDataDialog(Activity activity, NXPDataBackupDialog dialog, String tag, NPListener listener) {
        dialog.setResultListener(listener);
        dialog.showDialog(activity, tag);
    }

    public void getNexonSN(Activity activity, boolean useNative, NPListener listener) {
        // Null title and description go to the dialog.
        getNexonSN(activity, null, null, useNative, listener);
    }

    /**
     * The Nexon SN of the membership account the user signs in with on the dialog; the session's
     * when the account is the signed-in user's.
     */
    public void getNexonSN(Activity activity, String title, String description, boolean useNative, final NPListener listener) {
        // The dialog is given the current session's login type.
        NPGetNexonSNDialog dialog = NPGetNexonSNDialog.newInstance(activity, title, description, useNative, getLoginType());
        dialog.setResultListener(new NPGetNexonSNDialog.NXPGetNexonSNListener() {
            @Override
            public void onSuccess(NXToyNexonSNResult result, NXPProviderAuthenticationInfo authenticationInfo) {
                // Only an account whose npSN matches the session's npsn updates the session. With
                // session npsn 100 and an answer for npSN 200, the session is untouched and the
                // answer still goes to the listener.
                if (result.result.npSN == NXToySessionManager.getInstance().getSession().getNpsn()) {
                    setSessionNexonSN(result.result.nexonSN);
                }
                // Rewritten so the game sees GetNexonSN whatever the dialog's request tagged.
                result.requestTag = NXToyRequestTag.GetNexonSN.getValue();
                listener.onResult(result);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // The failure message fills both the error text and the detail.
                listener.onResult(new NXToyNexonSNResult(errorCode, message, message, NXToyRequestTag.GetNexonSN.getValue()));
            }
        });
        dialog.showDialog(activity, NPGetNexonSNDialog.TAG);
    }

    /**
     * The Nexon SN of the Naver channel member the user signs in as.
     */
    public void getNexonSNByNaverChannel(Activity activity, final NPListener listener) {
        final int requestTag = NXToyRequestTag.GetNexonSNByNaverChannel.getValue();
        // The provider registered for the Naver channel login type, used here only for its
        // sign-in.
        NXPSignIn naverChannel = (NXPSignIn) NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypeNaverChannel.getValue());
        naverChannel.signIn(activity, new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(NXPProviderAuthenticationInfo info) {
                // The provider's id and password (turned back into a String) go to the server; its
                // answer reaches the listener unchanged through postRequest.
                postRequest(new NXToyGetNexonSNByNaverChannelRequest(info.getId(), new String(info.getPasswordChars())), listener);
            }

            @Override
            public void onFailure(NXPAuthError error) {
                // A sign-in failure is tagged GetNexonSNByNaverChannel, as the server answer's tag
                // is not available.
                listener.onResult(new NXToyResult(error.errorCode, error.errorText, error.errorDetail, requestTag));
            }
        });
    }

    /**
     * Opens the membership's withdrawal page for the signed-in user's Nexon SN.
     */
    public void unregisterNexonMembership(final Activity activity, final NPListener listener) {
        final int requestTag = NXToyRequestTag.UnregisterNexonMembership.getValue();
        // Two steps: the server first encrypts a token for the signed-in user; only then does the
        // membership provider open the withdrawal.
        postRequest(new NXPGetEncryptTokenByNexonSNRequest(), new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // A failed first step ends here with the tag set to UnregisterNexonMembership.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    result.requestTag = requestTag;
                    listener.onResult(result);
                    return;
                }
                NPNexonCom nexonCom = (NPNexonCom) NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypeNXCom.getValue());
                // The encrypted token and the member access code kept in the common preferences go
                // to the provider's withdrawal page.
                nexonCom.unregisterNexonMembership(activity, ((NXPGetEncryptTokenByNexonSNResult) result).result.encrypt,
                        NXToyCommonPreferenceController.getInstance().getNkMemberAccessCode(), new NPListener() {
                            @Override
                            public void onResult(NXToyResult closed) {
                                // The provider's result is tagged like the failure path, so the
                                // game sees one tag for both.
                                closed.requestTag = requestTag;
                                listener.onResult(closed);
                            }
                        });
            }
        });
    }

    /**
     * Opens the real-name check of the signed-in user's Nexon membership, for the token the
     * server encrypts for its Nexon SN.
     */
    public void verifyRealNameForNexonMembership(final Activity activity, final NPListener listener) {
        // Kept as the enum, since showPage takes the enum and sets its value on the close result.
        final NXToyRequestTag requestTag = NXToyRequestTag.VerifyRealNameForNexonMembership;
        NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        // The request carries the session manager's auth credential and the session's member SN.
        postRequest(new NXPEncryptForNXKRealNameAuthenticationByMemberSNRequest(sessionManager.getAuthRequestCredential(), sessionManager.getSession().getNexonSn()), new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // A failed encryption ends here, tagged VerifyRealNameForNexonMembership; no page
                // opens.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    result.requestTag = requestTag.getValue();
                    listener.onResult(result);
                    return;
                }
                String encrypt = ((NXToyNXKEncryptResult) result).result.encrypt;
                // Uri.encode escapes every character outside the unreserved set, so characters
                // such as +, / and = of the token survive as one query value.
                showPage(activity, getPageServerURL() + "/realname/nexon?encrypt=" + Uri.encode(encrypt), requestTag, new NPCloseListener() {
                    @Override
                    public void onClose(NXToyCloseResult closed) {
                        listener.onResult(closed);
                    }
                });
            }
        });
    }

    /**
     * Withdraws the signed-in user from the service; the session ends with it.
     */
    public void unregisterService(final NPListener listener) {
        // Posted directly, not through postRequest, so the answer can be checked before the
        // listener hears it.
        NXToyRequestPostman.getInstance().postRequest(new NXToyUnregisterSVCRequest(), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // Only a success clears the session user; a failure leaves the user signed in.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToySessionManager.getInstance().onUpdateUser(null);
                }
                // Tagged UnregisterSVC either way. The listener is called without a null check, so
                // it is required.
                result.requestTag = NXToyRequestTag.UnregisterSVC.getValue();
                listener.onResult(result);
            }
        });
    }

    public void setupSecondPassword(Activity activity, NPListener listener) {
        NXPSecondPasswordManager.getInstance().setupSecondPassword(activity, listener);
    }

    public void verifySecondPassword(Activity activity, NPListener listener) {
        NXPSecondPasswordManager.getInstance().verifySecondPassword(activity, listener);
    }

    // Terms and policies, promotions, banners and today, plate

    public void showTermsOfAgree(Activity activity, NPListener listener) {
        NXPTermsManager.getInstance().showTermsOfAgree(activity, listener);
    }

    /**
     * The plate's terms list (every term of the service, titled as the server has them now); a
     * term opens its text.
     */
    public void showTermsList(final Activity activity, final String title) {
        // METHOD_BASEPLATE asks for the plate's list; showAnswer deals with errors, so the
        // callback only builds the dialog.
        showAnswer(activity, new NXToyGetTermsListRequest(NXToyGetTermsListRequest.METHOD_BASEPLATE), new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                NPTermsListDialog dialog = NPTermsListDialog.newInstance(activity, title);
                dialog.setTermsList(((NXToyTermsListResult) result).result.terms);
                dialog.showDialog(activity, NPTermsListDialog.TAG);
            }
        });
    }

    /**
     * Sends a plate screen's request; on the UI thread its answer goes to screen, or its error is
     * shown in an alert.
     */
    private static void showAnswer(final Activity activity, NXToyRequest request, final NPListener screen) {
        // The completion may come off the UI thread; runOnUiThread moves the dialog work onto it.
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(final NXToyResult result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed answer shows its errorText in an alert and never reaches
                        // screen.
                        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            new NXPAlertDialog.Builder(activity).setMessage(result.errorText).show();
                            return;
                        }
                        screen.onResult(result);
                    }
                });
            }
        });
    }

    public void getSmsEnabled(Activity activity, NPListener listener) {
        NXPPolicyManager.getInstance().getSmsEnabled(activity, listener);
    }

    public void showSettlementFund(Activity activity, String itemName, String itemPrice, NPListener listener) {
        // No user group id.
        showSettlementFund(activity, itemName, itemPrice, null, listener);
    }

    /**
     * The funds-settlement notice before a purchase; the result carries the item and the given
     * user group id (as the result's product id).
     */
    public void showSettlementFund(Activity activity, String itemName, String itemPrice, String userGroupId, NPListener listener) {
        // Forwarded to the policy manager's showFundsSettlement.
        NXPPolicyManager.getInstance().showFundsSettlement(activity, itemName, itemPrice, userGroupId, listener);
    }

    public void getPromotion(Activity activity, String placementId, NPListener listener) {
        // isCache false: always a fresh request.
        getPromotion(activity, placementId, false, listener);
    }

    /**
     * The promotions of a placement. With isCache the answer kept from an earlier request for the
     * placement is given when there is one; a successful answer is kept either way.
     */
    public void getPromotion(Activity activity, final String placementId, boolean isCache, final NPListener listener) {
        // The cache is read before any request; a null placement id is a valid key of the HashMap.
        NXToyPromotionResult cached = cachedPromotions.get(placementId);
        // Only with isCache and a stored answer is the request skipped. First call (p, true):
        // nothing stored, so a request is sent and a success is kept; a second call (p, true) gets
        // that answer at once, on the caller's thread.
        if (isCache && cached != null) {
            if (listener != null) {
                listener.onResult(cached);
            }
            return;
        }
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetPromotionRequest(placementId), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // Failures are not stored, so an earlier success for the placement stays in the
                // cache.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    cachedPromotions.put(placementId, (NXToyPromotionResult) result);
                }
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * The placement's first promotion on the banner screen (its first image; a META or URL button
     * lands as a banner's would). The banner screen takes its full-screen form from the
     * activity's window, so useFullscreen is not used. displayListener hears the shown promotion;
     * listener hears the request's error, the META click (its link as errorDetail) or the close.
     */
    public void showPromotion(final Activity activity, String placementId, boolean useFullscreen, final NXPPromotionDisplayListener displayListener,
                              final NPListener listener) {
        // Through getPromotion without cache, so a fresh request is sent each time.
        getPromotion(activity, placementId, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // Promotions are null for a failed answer. A successful answer with an empty list
                // is turned into NOT_REGISTERED_BANNER with the localized text, so both cases go
                // to the listener as an error below.
                List<NXToyBannerPromotion> promotions = result.errorCode == NXToyErrorCode.SUCCESS.getCode() ? ((NXToyPromotionResult) result).result.bannerList : null;
                if (promotions != null && promotions.isEmpty()) {
                    result = new NXToyPromotionResult(NXToyErrorCode.NOT_REGISTERED_BANNER.getCode(), NXToyLocaleManager.getInstance(activity).getString(R.string.npres_banner_not_registered));
                }
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(result);
                    return;
                }
                // Only the first promotion is shown, as a one-banner list starting at index 0.
                NXToyBannerPromotion promotion = promotions.get(0);
                NXBannerManager.getInstance(activity).showBanners(activity, Collections.singletonList(promotionBanner(promotion)), 0, new NPBannerListener() {
                    @Override
                    public void onBannerClick(Activity bannerActivity, String landInfo) {
                        // A META click reaches the listener as a success tagged ShowPromotion,
                        // with the link in errorDetail.
                        listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", landInfo, NXToyRequestTag.ShowPromotion.getValue()));
                    }

                    @Override
                    public void onDismissBanner() {
                        // Closing the banner screen reaches the listener as a close result tagged
                        // ShowPromotion.
                        NXToyCloseResult closeResult = new NXToyCloseResult();
                        closeResult.requestTag = NXToyRequestTag.ShowPromotion.getValue();
                        listener.onResult(closeResult);
                    }

                    @Override
                    public void onFailed(NXToyResult failed) {
                        listener.onResult(failed);
                    }
                });
                // The display listener hears the promotion once showBanners has been called with
                // it.
                if (displayListener != null) {
                    NXPToyDisplayPromotionResult displayResult = new NXPToyDisplayPromotionResult();
                    displayResult.result.bannerData = promotion;
                    displayListener.onResult(displayResult);
                }
            }
        });
    }

    /**
     * A promotion as a banner of the banner screen: its first image, and its META or URL button's
     * link as what a click lands on.
     */
    private static NXToyBanner promotionBanner(NXToyBannerPromotion promotion) {
        // The banner keeps the promotion's id and name under the banner's names.
        NXToyBanner banner = new NXToyBanner();
        banner.sn = promotion.bannerId;
        banner.bannerName = promotion.bannerName;
        banner.imgURL = promotion.imgList.get(0).url;
        // NONE unless a META or URL button sets it; other button types leave the banner as it is.
        banner.landType = NXToyBanner.NXToyBannerLandType.NONE.getValue();
        // A later META or URL button overwrites the type set by an earlier one, so the last
        // decides. META then URL leaves landInfo set but landType OPEN_URL.
        for (NXToyConditionalBannerButton button : promotion.buttonList) {
            NXToyBannerPromotion.NXToyPromotionBannerButtonType type = NXToyBannerPromotion.NXToyPromotionBannerButtonType.valueOf(button.type);
            if (type == NXToyBannerPromotion.NXToyPromotionBannerButtonType.META) {
                banner.landType = NXToyBanner.NXToyBannerLandType.META.getValue();
                banner.landInfo = button.link;
            } else if (type == NXToyBannerPromotion.NXToyPromotionBannerButtonType.URL) {
                banner.landType = NXToyBanner.NXToyBannerLandType.OPEN_URL.getValue();
                banner.landURL = button.link;
            }
        }
        return banner;
    }

    public void showBanner(Activity activity, int groupCode, NPBannerListener listener) {
        NXBannerManager.getInstance(activity).showBanner(activity, groupCode, listener);
    }

    public void showEndingBanner(Activity activity, NPEndingBannerListener listener) {
        NXBannerManager.getInstance(activity).showEndingBanner(activity, listener);
    }

    public void getBanners(int groupCode, NPListener listener) {
        // Uses the stored activity for the banner manager.
        NXBannerManager.getInstance(activity).getBanners(groupCode, listener);
    }

    public void showToday(Activity activity, int groupCode) {
        // useDontShowToday on and no listener.
        showToday(activity, groupCode, true, null);
    }

    /**
     * The "today" popup: the banners of the group on the banner screen. With useDontShowToday a
     * group whose banners the user hid for today ("don't show today") is not asked for again that
     * day. The listener hears the clicked banner's land info and the popup's closing (with the
     * error when nothing was shown).
     */
    public void showToday(Activity activity, final int groupCode, final boolean useDontShowToday, final NPTodayListener listener) {
        final NXToyCommonPreferenceController preferences = NXToyCommonPreferenceController.getInstance();
        // The day as a yyyyMMdd string; a stored date from the same day matches it exactly.
        final String today = NXDateUtil.getCurrentTimeFormat("yyyyMMdd");
        // A group marked for today is not requested at all: the listener gets HAVENT_SHOW_BANNER
        // with the localized "not registered" text as a close result.
        if (useDontShowToday && today.equals(preferences.getNotShowDateForShowToday(groupCode))) {
            String text = NXToyLocaleManager.getInstance(activity).getString(R.string.npres_banner_not_registered);
            closeToday(listener, new NXToyResult(NXToyErrorCode.HAVENT_SHOW_BANNER.getCode(), text, text));
            return;
        }
        NXBannerManager.getInstance(activity).showBanner(activity, groupCode, new NPBannerListener() {
            @Override
            public void onBannerClick(Activity bannerActivity, String landInfo) {
                if (listener != null) {
                    listener.onClick(landInfo);
                }
            }

            @Override
            public void onDismissBanner() {
                // A dismissed popup closes with success and empty text.
                closeToday(listener, new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", ""));
            }

            @Override
            public void onFailed(NXToyResult result) {
                // Only a HAVENT_SHOW_BANNER failure, with useDontShowToday on, records today for
                // the group, so the check above skips the next call that day; other failures don't
                // mark it.
                if (useDontShowToday && result.errorCode == NXToyErrorCode.HAVENT_SHOW_BANNER.getCode()) {
                    preferences.setNotShowDateForShowToday(groupCode, today);
                }
                closeToday(listener, result);
            }
        });
    }

    /**
     * Every outcome ends as a close result with the given code, text and detail, tagged ShowToday;
     * a null listener hears nothing.
     */
    private static void closeToday(NPTodayListener listener, NXToyResult result) {
        if (listener != null) {
            NXToyCloseResult closeResult = new NXToyCloseResult(result.errorCode, result.errorText, result.errorDetail);
            closeResult.requestTag = NXToyRequestTag.ShowToday.getValue();
            listener.onClose(closeResult);
        }
    }

    public void showPlate(Activity activity, int group, Map<String, Object> params, NPPlateListener plateListener) {
        // Forwarded to the plate manager's showPlate with only the plate listener.
        NXToyPlateManager.getInstance().showPlate(activity, group, params, plateListener);
    }

    public void showPlate(Activity activity, int group, Map<String, Object> params, NPCloseListener closeListener, NPListener dataBackupListener,
                          NPListener dataRestoreListener, NPListener nexonMembershipListener, NPPlateListener plateListener) {
        // The listeners go to the plate manager in the same order.
        NXToyPlateManager.getInstance().showPlate(activity, group, params, closeListener, dataBackupListener, dataRestoreListener,
                nexonMembershipListener, plateListener);
    }

    /**
     * The plate's account item: the signed-in user's account screen.
     */
    public void showMyAccount(Activity activity, String title) {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        // The dialog is given the session's login type and display name.
        NPUserInfoDialog.newInstance(activity, title, session.getType(), session.getDisplayName()).showDialog(activity, NPUserInfoDialog.TAG);
    }

    /**
     * The plate's game info item: the game's rating and company, from the server.
     */
    public void showGameInfo(final Activity activity) {
        // Through showAnswer, so an error shows an alert and the dialog opens only with a
        // successful answer.
        showAnswer(activity, new NXToyGetGameInfoRequest(), new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                NXPGameInfoDialog.newInstance(activity, ((NXToyGameInfoResult) result).result).showDialog(activity, NXPGameInfoDialog.TAG);
            }
        });
    }

    // Push, mailbox

    public void gcmInit(Activity activity, NPGCMListener listener, boolean runActivity, String senderId) {
        // No token listener.
        gcmInit(activity, null, listener, runActivity, senderId);
    }

    /**
     * Sets up Firebase messaging; once the device has a push token, it is handed to the push
     * service (registered with the server) and to the token listener.
     */
    public void gcmInit(final Activity activity, final NXPPushTokenListener pushTokenListener, final NPGCMListener listener,
                        boolean runActivity, String senderId) {
        // NXPPush is initialized before the messaging setup starts.
        NXPPush.initialize(activity);
        new NPFcmUtil().initializeFCM(activity, new NPGCMListener() {
            @Override
            public void onResult(int resultCode) {
                // Only on success is the token read, registered with NXPPush and given to the
                // token listener; a failure skips all three.
                if (resultCode == NXToyErrorCode.SUCCESS.getCode()) {
                    String token = new NPFcmUtil().getRegistrationToken(activity);
                    NXPPush.registerPush(activity, token);
                    if (pushTokenListener != null) {
                        pushTokenListener.onResult(token);
                    }
                }
                // The game's listener gets the result code in both cases, after the token steps.
                if (listener != null) {
                    listener.onResult(resultCode);
                }
            }
        }, runActivity, senderId);
    }

    /**
     * Push service V1: turns ad pushes on (1) or off for the device's push key.
     */
    public void setPushAgreement(int pushAgreement, NPListener listener) {
        // Uses the stored activity, like the other push policy calls.
        NXPPolicyManager.getInstance().setPushPolicy(activity, pushAgreement, listener);
    }

    /**
     * Push service V2: the user's ad, night and game push policies.
     */
    public void setPushPolicy(NXPPushPolicies pushPolicies, NPListener listener) {
        NXPPolicyManager.getInstance().setPushPolicy(activity, pushPolicies, listener);
    }

    public void getPushPolicy(NPListener listener) {
        NXPPolicyManager.getInstance().getPushPolicy(activity, listener);
    }

    /**
     * Push service V1's push setting screen.
     */
    public void showPushNSmsSetting(Activity activity, NPListener listener) {
        NXPPolicyManager.getInstance().showPushNSmsSetting(activity, listener);
    }

    /**
     * Push service V2's push setting screen.
     */
    public void showPushMenu(Activity activity, NPListener listener) {
        NXPPolicyManager.getInstance().showPolicySettings(activity, listener);
    }

    /**
     * Hands the device's push token to the push service, which registers it with the server; fails
     * when the device has no token yet (gcmInit not done).
     */
    public void registerPush(NPListener listener) {
        // The token is read at call time, so this fails until the device has one.
        String token = new NPFcmUtil().getRegistrationToken(activity);
        NXToyResult result = pushTokenResult(token, NXToyRequestTag.RegisterPush);
        // NXPPush is called only with a token. The listener's success comes back at once and only
        // means the token was handed over, not that a server answered.
        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
            NXPPush.registerPush(activity, token);
        }
        if (listener != null) {
            listener.onResult(result);
        }
    }

    public void unregisterPush(final NPListener listener) {
        // Without a token the listener gets DeviceTokenNotExist and no request is sent.
        String token = new NPFcmUtil().getRegistrationToken(activity);
        NXToyResult result = pushTokenResult(token, NXToyRequestTag.UnregisterPush);
        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null) {
                listener.onResult(result);
            }
            return;
        }
        // With a token, the listener gets the server's answer to the unregister request.
        NXToyRequestPostman.getInstance().postRequest(new NXToyUnregisterPushRequest(token), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    private static NXToyResult pushTokenResult(String token, NXToyRequestTag requestTag) {
        // Null or empty both count as no token: the push error code's value, and its message as
        // text and detail.
        if (NXStringUtil.isNullOrEmpty(token)) {
            NXPPushErrorCode errorCode = NXPPushErrorCode.DeviceTokenNotExist;
            return new NXToyResult(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage(), requestTag.getValue());
        }
        // A success with empty text, only carrying the call's tag.
        return new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", requestTag.getValue());
    }

    /**
     * Whether the user lets the game show notifications.
     */
    public void getDeviceNotificationStatus(Activity activity, NXPDeviceNotificationStatusListener listener) {
        // The app-level switch that NotificationManagerCompat reads, mapped to Authorized or
        // Denied.
        boolean enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        listener.onResult(enabled ? NXPDeviceNotificationStatus.Authorized : NXPDeviceNotificationStatus.Denied);
    }

    /**
     * Opens the system's notification settings of the game; the status is reported when the game's
     * activity is back (Unknown when there is no such screen).
     */
    public void openDeviceNotificationSettings(final Activity activity, final NXPDeviceNotificationStatusListener listener) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // EXTRA_APP_PACKAGE names this app, so the screen opens on its own notification settings.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            listener.onResult(NXPDeviceNotificationStatus.Unknown);
            return;
        }
        // Waits for the same activity to resume; unregistering first makes the status report run
        // once, after the user comes back.
        activity.getApplication().registerActivityLifecycleCallbacks(new NXPActivityLifecycleCallbackAdapter() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == activity) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    getDeviceNotificationStatus(activity, listener);
                }
            }
        });
    }

    /**
     * Opens the mailbox of the game's service for the signed-in user (and the character, if one is
     * given); the mailbox follows the user as they sign in and out (the session observer).
     */
    public void initializeMailbox(NXPMailboxInitialInfo initialInfo) {
        // A null info is logged and nothing is set up.
        if (initialInfo == null) {
            ToyLog.e("initializeMailbox: no initial info");
            return;
        }
        // The mailbox user is set from the current session before initialization, so the mailbox
        // starts with it.
        updateMailboxUser(NXToySessionManager.getInstance().getSession());

        // The service id must be decimal digits; Integer.parseInt throws NumberFormatException for
        // any other text.
        int serviceId = Integer.parseInt(NXPApplicationConfigManager.getInstance().getServiceId());
        NXPMailbox.getInstance().initialize(new MailboxInitialInfo(serviceId, initialInfo.getCharacterId()),
                initialInfo.getMailboxEventObserver());
    }

    /**
     * Signed in means a session whose type is not LoginTypeNotLogined; then the mailbox user is
     * its npsn and nptoken, else null. Both the session observer and initializeMailbox use it.
     */
    private static void updateMailboxUser(NXToySession session) {
        boolean signedIn = session != null && session.getType() != NXToyLoginType.LoginTypeNotLogined.getValue();
        NXPMailbox.getInstance().setCurrentMailboxUser(signedIn ? new MailboxUser(session.getNpsn(), session.getNptoken()) : null);
    }

    public void queryMailbox(NXPMailboxQueryInfo queryInfo, NXPMailboxListener listener) {
        // A null query is answered at once with MAILBOX_INVALID_PARAMETER; the listener must not
        // be null.
        if (queryInfo == null) {
            listener.onResult(new NXToyMailboxResult(NXToyErrorCode.MAILBOX_INVALID_PARAMETER.getCode(), "parameter is invalid", "parameter is invalid"));
            return;
        }
        // The game's query is wrapped into the internal MailboxQueryInfo.
        NXPMailbox.getInstance().queryMailbox(new MailboxQueryInfo(queryInfo), listener);
    }

    public void queryNextMailbox(String nextToken, NXPMailboxListener listener) {
        NXPMailbox.getInstance().queryNextMailbox(nextToken, listener);
    }

    public void checkMailbox() {
        NXPMailbox.getInstance().checkMailbox();
    }

    public void changeCharacterLinkedMailbox(String characterId) {
        NXPMailbox.getInstance().changeCharacterLinkedMailbox(characterId);
    }

    public void getMailboxSettingInfo(NXPMailboxSettingListener listener) {
        NXPMailbox.getInstance().getMailboxSettingInfo(listener);
    }

    // Purchases, Eve

    public void billingRequestProducts(List<String> productIds, NPListener listener) {
        // Uses the stored activity.
        NXPBilling.getInstance().requestProductsInSerialTask(activity, productIds, listener);
    }

    /**
     * A purchase's result also goes to the ad tracker, when the game carries one.
     */
    public void billingPayment(NXPPaymentInfo paymentInfo, final Activity activity, final NPListener listener) {
        NXPBilling.getInstance().paymentInSerialTask(activity, paymentInfo, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // The ad tracker sees every result, failed ones too, before the game's listener,
                // which must not be null.
                NXPNXAds.trackingAdsPurchase(activity, result);
                listener.onResult(result);
            }
        });
    }

    /**
     * The restored transactions carry their stamp tokens whatever getReceiptData says: the store
     * has no other receipt to hand on.
     */
    public void billingRestore(NXPRestoreInfo restoreInfo, boolean getReceiptData, Activity activity, NPListener listener) {
        // true is passed whatever getReceiptData says.
        NXPBilling.getInstance().restoreInSerialTask(activity, restoreInfo, true, listener);
    }

    public void setOutOfAppPurchasesObserver(NXPBillingOutOfAppPurchasesObserver observer) {
        // Uses the stored activity.
        NXPBilling.getInstance().setOutOfAppPurchaseObserver(activity, observer);
    }

    public void checkPurchasableItem(String itemId, NXPBillingCheckPurchasableItemListener listener) {
        NXPBilling.getInstance().checkPurchasableItem(itemId, listener);
    }

    public void billingFinishForServerless(String stampToken, NPListener listener) {
        NXPBilling.getInstance().finishForServerless(stampToken, listener);
    }

    public void openSubscriptionManagement(Activity activity, String productId) {
        NXPBilling.getInstance().openSubscriptionManagement(activity, productId);
    }

    public void openPaymentMethodsManagement(Activity activity) {
        NXPBilling.getInstance().openPaymentMethodsManagement(activity);
    }

    public void showEve(Activity activity, NXPEveInfo eveInfo, NXPEveListener listener) {
        NXPEveManager.getInstance().showEve(activity, eveInfo, listener);
    }

    // Web screens

    @Deprecated
    public void showWeb(Activity activity, String title, String url) {
        // No post data.
        showWeb(activity, title, url, null);
    }

    @Deprecated
    public void showWeb(Activity activity, String title, String url, String postData) {
        // The deprecated form builds an NXPWebInfo with the title and post data and shows it with
        // no close listener.
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitle(title);
        webInfo.setPostData(postData);
        showWeb(activity, webInfo, null);
    }

    public void showWeb(Activity activity, NXPWebInfo webInfo, NPCloseListener closeListener) {
        // All web-info pages go to the board manager.
        NXBoardManager.getInstance(activity).showWeb(activity, webInfo, closeListener);
    }

    public void closeWeb() {
        NXBoardManager.getInstance(activity).closeWeb();
    }

    public void showCustomWeb(Activity activity, Rect margin, NPListener listener) {
        NXPCustomWebViewManager.getInstance().show(activity, margin, listener);
    }

    public void goCustomWebUrl(String url, String postData, NPListener listener) {
        NXPCustomWebViewManager.getInstance().goUrl(url, postData, listener);
    }

    public void closeCustomWeb(NPListener listener) {
        NXPCustomWebViewManager.getInstance().close(listener);
    }

    public void showEventWeb(Activity activity, String url) {
        // Full screen and marked as an event web; no close listener.
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setFullScreen(true);
        webInfo.setEventWeb(true);
        showWeb(activity, webInfo, null);
    }

    /**
     * The web shop's page; the listener hears when the shop closes.
     */
    public void webShop(Activity activity, int pageNumber, final NPListener listener) {
        // The page number is appended as the page query: page 3 gives the web shop server's URL
        // plus "?page=3".
        String url = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.WebShop) + "?page=" + pageNumber;
        // A null listener gives showPage no close listener, so nothing is tagged or called on
        // close.
        showPage(activity, url, NXToyRequestTag.WebShop, listener == null ? null : new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult result) {
                listener.onResult(result);
            }
        });
    }

    public void showNotice(Activity activity) {
        // No close listener.
        showNotice(activity, null);
    }

    public void showNotice(Activity activity, NPCloseListener closeListener) {
        showPage(activity, getPageServerURL() + "/notice", NXToyRequestTag.ShowNotice, closeListener);
    }

    public void showFAQ(Activity activity) {
        // With no close listener, the CloseWeb tag here and in showItemProbability is never
        // applied.
        showPage(activity, getPageServerURL() + "/faq", NXToyRequestTag.CloseWeb, null);
    }

    public void showItemProbability(Activity activity) {
        showPage(activity, getPageServerURL() + "/probability", NXToyRequestTag.CloseWeb, null);
    }

    public void showForum(Activity activity, int group) {
        // -1 and null go to the board manager as they stand.
        NXBoardManager.getInstance(activity).showForum(activity, group, -1, null);
    }

    public void showHelpCenter(Activity activity, Map params) {
        NXBoardManager.getInstance(activity).showHelpCenter(activity, params);
    }

    public void showCommunity(Activity activity, NPBannerClickListener bannerClickListener, NPCloseListener closeListener, NPListener communityListener) {
        NXPCommunityManager.getInstance().showCommunity(activity, bannerClickListener, closeListener, communityListener);
    }

    /**
     * The offerwall is there when enterToy stored its settings.
     */
    public boolean isAvailableOfferwall() {
        // Only whether the stored offerwall string has text; it is not parsed here.
        return NXStringUtil.isNotEmpty(NXToyCommonPreferenceController.getInstance().getOfferwall());
    }

    public void showOfferwall(Activity activity, NPCloseListener closeListener) {
        // The stored JSON is parsed into an NXPToyOfferwall; when it is null the page gets a null
        // title.
        NXPToyOfferwall offerwall = NXJsonUtil.fromObject(NXToyCommonPreferenceController.getInstance().getOfferwall(), NXPToyOfferwall.class);
        NXPWebInfo webInfo = new NXPWebInfo(getPageServerURL() + "/offerwall");
        NXBoardManager.getInstance(activity).showOfferwall(activity, webInfo, offerwall == null ? null : offerwall.title, closeListener);
    }

    private String getPageServerURL() {
        // Base URL of the Page server type from the application config, which the notice, FAQ,
        // probability, offerwall and real-name pages extend.
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page);
    }

    /**
     * A page of the SDK's servers in the full-screen web dialog; its close result carries the
     * job's request tag.
     */
    private void showPage(Activity activity, String url, final NXToyRequestTag requestTag, final NPCloseListener closeListener) {
        // Every page opens full screen.
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setFullScreen(true);
        // The close listener is wrapped only when given; a null one stays null.
        showWeb(activity, webInfo, closeListener == null ? null : new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult result) {
                // Overwrites the close result's tag with the job's, e.g. ShowNotice.
                result.requestTag = requestTag.getValue();
                closeListener.onClose(result);
            }
        });
    }

    // Game metadata, logs, Crashlytics, Twitch Prime, permissions

    /**
     * The game's title and content are the world and the character the metadata belongs to.
     */
    public void setGameMetaInfo(Activity activity, String title, String content, Map<String, Object> metaData, NXPGameMetaInfoListener listener) {
        // The metadata goes through toStringMap, so each value reaches the manager as text.
        NXPGames.getInstance().setMetaInfo(activity, title, content, toStringMap(metaData), listener);
    }

    public void getGameMetaInfo(Activity activity, String title, String content, NXPGameMetaInfoListener listener) {
        NXPGames.getInstance().getMetaInfo(activity, title, content, listener);
    }

    public void deleteGameMetaInfo(Activity activity, String title, String content, NPListener listener) {
        NXPGames.getInstance().deleteMetaInfo(activity, title, content, listener);
    }

    /**
     * sendDevLog, sendNXLog and sendFunnel go to NXLog's send methods, while sendErrorLog,
     * sendOnlyOnceLog, sendLog, sendSystemInfoLog and sendStageLog go to its enqueue methods; each
     * returns NXLog's boolean as it is.
     */
    public boolean sendDevLog(int level, String log) {
        return NXLog.getInstance().sendDevLog(level, log);
    }

    public boolean sendErrorLog(int level, String log) {
        return NXLog.getInstance().enqueueErrorLog(level, log);
    }

    public boolean sendOnlyOnceLog(String category, String log) {
        return NXLog.getInstance().enqueueLogOnlyOnce(category, log);
    }

    public boolean sendLog(String category, String log) {
        return NXLog.getInstance().enqueueLog(category, log);
    }

    public boolean sendNXLog(String category, String log) {
        return NXLog.getInstance().sendNXLog(category, log);
    }

    public boolean sendFunnel(String funnelName) {
        // No params.
        return sendFunnel(funnelName, null);
    }

    public boolean sendFunnel(String funnelName, String params) {
        return NXLog.getInstance().sendFunnel(funnelName, params);
    }

    public boolean sendSystemInfoLog(String category) {
        return NXLog.getInstance().enqueueSystemInfoLog(category);
    }

    public boolean sendStageLog(int stagingType, String params) {
        return NXLog.getInstance().enqueueStageLog(stagingType, params);
    }

    public boolean setNexonAnalyticsUserExtraInfo(String key, String value) {
        return NXLog.getInstance().setUserExtraInfo(key, value);
    }

    public void setNexonAnalyticsUserInfo(String key, String pid) {
        NXLog.getInstance().setUserInfo(key, pid);
    }

    public boolean setNexonAnalyticsDevLogLevel(int level) {
        return NXLog.getInstance().setNexonAnalyticsDevLogLevel(level);
    }

    public boolean sendAssignInfoUser(String key, String value) {
        return NXLog.getInstance().assignInfoUser(key, value);
    }

    public String getCommonField(String key) {
        return NXLog.getInstance().getCommonField(key);
    }

    public boolean addCrashlyticsLog(String logText) {
        // Each NXPCrashlytics call returns its own boolean unchanged.
        return NXPCrashlytics.getInstance().log(logText);
    }

    /**
     * The game's own user id stays over the one the SDK sets at sign-in.
     */
    public boolean setCrashlyticsUserID(String userName) {
        return NXPCrashlytics.getInstance().setUserID(userName, true);
    }

    public boolean recordCrashlyticsException(Throwable throwable) {
        return NXPCrashlytics.getInstance().recordException(throwable);
    }

    public boolean setCrashlyticsCustomKey(String key, String value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    /**
     * The overloads differ only in the value's type; each goes to the matching setCustomKey.
     */
    public boolean setCrashlyticsCustomKey(String key, boolean value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean setCrashlyticsCustomKey(String key, int value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean setCrashlyticsCustomKey(String key, long value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean setCrashlyticsCustomKey(String key, float value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean setCrashlyticsCustomKey(String key, double value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    /**
     * Twitch Prime: the signed-in user's token goes with each request.
     */
    public void verifyTwitchPrimeMembership(Activity activity, final NXPTwitchPrimeMembershipListener listener) {
        // The session's token and the OS kept in the common preferences go with the request.
        String token = NXToySessionManager.getInstance().getSession().getNptoken();
        String deviceType = NXToyCommonPreferenceController.getInstance().getOs();
        NXToyRequestPostman.getInstance().postRequest(new NXToyVerifyTwitchPrimeMembershipRequest(token, deviceType), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (listener != null) {
                    // The answer is cast to the membership result; a null listener drops it.
                    listener.onResult((NXPToyTwitchPrimeMembershipResult) result);
                }
            }
        });
    }

    public void getTwitchPrimeOffers(final NXPTwitchPrimeOffersListener listener) {
        // The game id from the application config picks the offers.
        String gameId = NXPApplicationConfigManager.getInstance().getGameId();
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetTwitchPrimeOffersRequest(gameId), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (listener != null) {
                    // The answer is cast to the offers result; a null listener drops it.
                    listener.onResult((NXPToyTwitchPrimeOffersResult) result);
                }
            }
        });
    }

    public void notifyTwitchPrimeReward(Activity activity, String offerId, final NPListener listener) {
        String token = NXToySessionManager.getInstance().getSession().getNptoken();
        postRequest(new NXToyNotifyTwitchPrimeRewardRequest(token, offerId), new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // The tag is set before the null check, on the answer object itself.
                result.requestTag = NXToyRequestTag.NotifyTwitchPrimeReward.getValue();
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    public void requestPermissions(Activity activity, NXPRequestPermissionInfo requestPermissionInfo, int requestCode, NPRuntimePermissionListener listener) {
        NXRuntimePermissionManager.getInstance().requestPermissionsInternal(activity, requestPermissionInfo, requestCode, listener);
    }

    /**
     * The rationale, when given, is shown before the system asks.
     */
    public void requestPermissions(Activity activity, String[] permissions, int requestCode, String rationale, NPRuntimePermissionListener listener) {
        // The rationale becomes the builder's caution text.
        NXPRequestPermissionInfo.Builder builder = new NXPRequestPermissionInfo.Builder().setCautionText(rationale);
        // A null array adds no permissions; the request is still built and sent.
        if (permissions != null) {
            for (String permission : permissions) {
                builder.addPermission(permission);
            }
        }
        requestPermissions(activity, builder.build(), requestCode, listener);
    }

    /**
     * The game hands on its activity's permission results, as it does its activity results.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded to the permission manager, which matches requestCode.
        NXRuntimePermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Kakao, Kakao guild chat, Facebook, friends and sharing, the account menu's SNS links

    public void setKakaoOptions(NXPKakaoOptions options) {
        NXPKakaoSocialManager.getInstance().setOptions(options);
    }

    public NXPKakaoOptions getKakaoOptions() {
        return NXPKakaoSocialManager.getInstance().getOptions();
    }

    public boolean isKakaoConnectionSupported() {
        return NXPKakaoSocialManager.getInstance().isConnectionSupported();
    }

    public void getKakaoConnectionStatus(Activity activity, NXPKakaoConnectionStatusListener listener) {
        NXPKakaoSocialManager.getInstance().getConnectionStatus(activity, listener);
    }

    /**
     * Like setGameMetaInfo, the game's title and content are the world and the character whose
     * metadata is saved once Kakao is connected.
     */
    public void connectKakao(Activity activity, String title, String content, Map<String, Object> metaData, NXPGameMetaInfoListener metaDataListener, NXPKakaoConnectionListener connectionListener) {
        NXPKakaoSocialManager.getInstance().connect(activity, title, content, toStringMap(metaData), metaDataListener, connectionListener);
    }

    public void disconnectKakao(Activity activity, NPListener listener) {
        NXPKakaoSocialManager.getInstance().disconnect(activity, listener);
    }

    public void getKakaoUserInfo(Activity activity, NXPKakaoUserInfoListener listener) {
        NXPKakaoSocialManager.getInstance().getUserInfo(activity, listener);
    }

    public void getKakaoFriends(NXPKakaoFriendsListener listener) {
        // Uses the stored activity.
        NXPKakaoSocialManager.getInstance().getFriends(activity, listener);
    }

    public void getKakaoInvitableFriends(int offset, int limit, NXPKakaoFriendsListener listener) {
        // Uses the stored activity; offset and limit go on unchanged.
        NXPKakaoSocialManager.getInstance().getInvitableFriends(activity, offset, limit, listener);
    }

    /**
     * featureName names the friend invited (the member key of an invitable friend).
     */
    public void sendKakaoInviteMessage(Activity activity, String templateId, String featureName, Map<String, Object> templateArgs, NPListener listener) {
        // The manager takes featureName before templateId, so the two swap places here; the
        // template arguments go through toStringMap.
        NXPKakaoSocialManager.getInstance().sendInviteMessage(activity, featureName, templateId, toStringMap(templateArgs), listener);
    }

    public void showKakaoMessageSettings(Activity activity, NXPKakaoMessageSettingsListener listener) {
        NXPKakaoSocialManager.getInstance().showKakaoMessageSettings(activity, listener);
    }

    public void openKakaoTalkChattingTab(Activity activity, NPListener listener) {
        NXPKakaoSocialManager.getInstance().openKakaoTalkChattingTab(activity, listener);
    }

    /**
     * The game's arguments go to the manager's by position: the guild image is the topic and the
     * game's guild id the memo.
     */
    public void createKakaoGuildChat(Activity activity, String guildId, String guildName, String nickname, String worldId, String guildImageUrl, String guildDescription, String profileImageUrl, NXPCreateKakaoGuildChatListener listener) {
        NXPKakaoSocialManager.getInstance().createGuildChat(activity, guildName, nickname, worldId, profileImageUrl, guildImageUrl, guildDescription, guildId, listener);
    }

    /**
     * From here on the game's arguments go to the manager's by position (a guild chat call's last
     * string, called landingUrl by the game, is the world).
     */
    public void joinKakaoGuildChat(Activity activity, String guildId, String nickname, String worldId, String profileImageUrl, NPListener listener) {
        NXPKakaoSocialManager.getInstance().joinGuildChat(activity, guildId, nickname, worldId, profileImageUrl, listener);
    }

    public void leaveKakaoGuildChat(Activity activity, String guildId, String worldId, NPListener listener) {
        NXPKakaoSocialManager.getInstance().leaveGuildChat(activity, guildId, worldId, listener);
    }

    public void deleteKakaoGuildChat(Activity activity, String guildId, String worldId, NPListener listener) {
        NXPKakaoSocialManager.getInstance().deleteGuildChat(activity, guildId, worldId, listener);
    }

    public void removeKakaoGuildChatUser(Activity activity, String npsn, String guildId, String worldId, NPListener listener) {
        NXPKakaoSocialManager.getInstance().removeGuildChatUser(activity, npsn, guildId, worldId, listener);
    }

    public void sendKakaoGuildChatFeedMessage(Activity activity, String guildId, String message, String iconImageUrl, String worldId, NPListener listener) {
        NXPKakaoSocialManager.getInstance().sendGuildChatFeedMessage(activity, guildId, message, iconImageUrl, worldId, listener);
    }

    public void sendKakaoGuildChatTemplateMessage(Activity activity, String guildId, String templateId, Map<String, Object> templateArgs, String worldId, NPListener listener) {
        // The template arguments go through toStringMap.
        NXPKakaoSocialManager.getInstance().sendGuildChatTemplateMessage(activity, guildId, templateId, toStringMap(templateArgs), worldId, listener);
    }

    public void updateKakaoGuildChatProfile(Activity activity, String guildId, String nickname, String worldId, String profileImageUrl, NPListener listener) {
        NXPKakaoSocialManager.getInstance().updateGuildChatProfile(activity, guildId, nickname, worldId, profileImageUrl, listener);
    }

    public void fbSetIsDebugEnabled(boolean enabled) {
        NXPSNSManager.getInstance().fbSetIsDebugEnabled(enabled);
    }

    public void fbActivateApp(Application application) {
        NXPSNSManager.getInstance().fbActivateApp(application);
    }

    /**
     * The game's argument is the friends' page offset (0 for the first page).
     */
    public void fbGetFriends(int offset, NPListener listener) {
        // Uses the stored activity.
        NXPSNSManager.getInstance().fbGetFriends(activity, offset, listener);
    }

    public void fbAddPermission(Activity activity, List<String> permissions, int permissionRequestId, NPListener listener) {
        NXPSNSManager.getInstance().fbAddPermission(activity, permissions, permissionRequestId, listener);
    }

    public void fbShare(Activity activity, String title, String message, String landingUrl, String imageUrl, NPListener listener) {
        NXPSNSManager.getInstance().fbShare(activity, title, message, landingUrl, imageUrl, listener);
    }

    public void fbLogEvent(String eventName) {
        NXPSNSManager.getInstance().fbLogEvent(eventName);
    }

    public void fbLogEvent(String eventName, String parameters) {
        NXPSNSManager.getInstance().fbLogEvent(eventName, parameters);
    }

    public void fbLogEvent(String eventName, double valueToSum) {
        NXPSNSManager.getInstance().fbLogEvent(eventName, valueToSum);
    }

    public void fbLogEvent(String eventName, double valueToSum, String parameters) {
        NXPSNSManager.getInstance().fbLogEvent(eventName, valueToSum, parameters);
    }

    public void fbLogPurchase(double purchaseAmount, String currency, String productName) {
        NXPSNSManager.getInstance().fbLogPurchase(purchaseAmount, currency, productName);
    }

    public void fbFetchDeferredAppLink(Activity activity, NPListener listener) {
        NXPSNSManager.getInstance().fbFetchDeferredAppLink(activity, listener);
    }

    /**
     * Friends of the SNS the user signed in with ("friends" or "invites"); the manager takes the
     * network from the session, the game's snsType is that network.
     */
    public void getFriends(int snsType, String filterType, NPListener listener) {
        NXPSNSManager.getInstance().getFriends(activity, filterType, listener);
    }

    public void getFriends(int snsType, int offset, String filterType, NPListener listener) {
        // This overload passes snsType and the offset on.
        NXPSNSManager.getInstance().getFriends(activity, snsType, offset, filterType, listener);
    }

    public void commonShare(Activity activity, int type, String body, String link, String imageUrl) {
        commonShare(activity, type, body, link, imageUrl, null);
    }

    /**
     * The body is the share's title line, the image's address its message, the link its address.
     */
    public void commonShare(Activity activity, int type, String body, String link, String imageUrl, NPListener listener) {
        NXPSNSManager.getInstance().share(activity, type, body, imageUrl, link, listener);
    }

    public void getSnsConnectionStatus(Activity activity, NPListener listener) {
        // Asks the SNS manager for every network's connection status at once.
        NXPSNSManager.getInstance().queryAllConnectionStatus(activity, listener);
    }

    public void snsConnect(Activity activity, int snsType, NPListener listener) {
        NXPSNSManager.getInstance().connectToNpsn(activity, snsType, listener);
    }

    public void snsDisconnect(Activity activity, int snsType, NPListener listener) {
        NXPSNSManager.getInstance().disconnectFromNpsn(activity, snsType, listener);
    }

    public void getSnsTokenList(Activity activity, NPListener listener) {
        NXPSNSManager.getInstance().getTokenList(activity, listener);
    }

    public void getSnsUserInfo(int snsType, Activity activity, NPListener listener) {
        NXPSNSManager.getInstance().getUserInfo(snsType, activity, listener);
    }

    /**
     * The game's maps (parsed from JSON) as the managers take them: each value as text.
     */
    private static Map<String, String> toStringMap(Map<String, Object> map) {
        // A null map stays null.
        if (map == null) {
            return null;
        }
        // A new map each call, so the game's map is left unchanged.
        Map<String, String> strings = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Each value becomes String.valueOf's text and a null value stays null: {"level": 12,
            // "vip": true} gives {"level": "12", "vip": "true"}.
            strings.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return strings;
    }
}
