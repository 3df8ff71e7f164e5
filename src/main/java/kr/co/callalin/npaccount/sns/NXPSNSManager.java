/*
 * Routes social-network work for the account layer to provider plugins from NXPProviderManager and
 * turns their callbacks into NXToy result objects delivered through an NPListener; that work
 * covers connecting and disconnecting, friend lists, tokens, user info, sharing, inviting and
 * Facebook analytics. Most methods take the same path: pick a provider by login type, check the
 * session from NXToySessionManager, call the provider asynchronously, and sometimes post a server
 * request through NXToyRequestPostman before answering. Connect and disconnect set the per-SNS
 * enabled flag in the session, and queryAllConnectionStatus later reads that flag. Friend lookups
 * send the SNS member ids to the server and pair the returned npsn list with the friends by index.
 */
package kr.co.callalin.npaccount.sns;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.constants.NXToyShareType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyUserInfo;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.NPAuthUser;
import kr.co.callalin.android.sns.facebook.NPFacebook;
import kr.co.callalin.android.sns.kakao.NXPKakao;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.mdev.android.util.NXActivityUtil;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.request.NXToyGetNPSNsRequest;
import kr.co.callalin.npaccount.auth.request.NXToyLinkMemIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyUnlinkMemIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.result.NXAuthConnectionStatusListResult;
import kr.co.callalin.npaccount.auth.result.NXAuthResult;
import kr.co.callalin.npaccount.auth.result.NXAuthTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyAppLinkDataResult;
import kr.co.callalin.npaccount.auth.result.NXToyFriendsResult;
import kr.co.callalin.npaccount.auth.result.NXToyMapResult;
import kr.co.callalin.npaccount.auth.result.NXToyNPSNsResult;
import kr.co.callalin.npaccount.auth.result.NXToyShareResult;
import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.model.NXAuthConnectionStatus;
import kr.co.callalin.npaccount.auth.result.model.NXAuthToken;
import kr.co.callalin.toy.android.ui.etc.NPShareDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Holds no instance fields, so the single shared instance carries no state between calls; all
 * shared state lives in the session manager, the provider manager and the activity result manager.
 */
public class NXPSNSManager {
    /**
     * Filter value for friends who already have an npsn; the three-argument getFriends compares it
     * ignoring case, the five-argument one compares it exactly.
     */
    public static final String FRIEND_FILTER_TYPE_FRIENDS = "friends";
    /**
     * Filter value for SNS friends without an npsn, meaning people who can be invited; the
     * five-argument getFriends compares it with the literal "invites" using case-sensitive equals.
     */
    public static final String FRIEND_FILTER_TYPE_INVITES = "invites";

    /**
     * Holder class: the JVM creates the instance when getInstance first touches this class, and
     * class initialization makes that creation happen once even with concurrent callers.
     */
    private static class Singleton {
        private static final NXPSNSManager instance = new NXPSNSManager();

        private Singleton() {
        }
    }

    /**
     * Shared by share() for both the direct send intent and the store-page fallback. The callback
     * is registered under the Share request tag first, so it is in place before the started
     * activity can return. It ignores resultCode and data and reports the errorCode and
     * errorMessage fixed at call time, tagged with the share app number.
     */
    private void commonShareActivityForResult(Activity activity, Intent intent, final int shareType, final int errorCode, final String errorMessage, final NPListener listener) {
        NPActivityResultManager.getInstance().registerActivityResultCallback(NXToyRequestTag.Share.getValue(), new NPActivityResultManager.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Empty string is the error detail; for the store fallback the caller passes
                // SHARE_NOT_INSTALLED here, so that outcome is reported even though the user may
                // have visited the store.
                NXToyShareResult shareResult = new NXToyShareResult(errorCode, errorMessage, "");
                shareResult.result.shareAppNo = shareType;
                if (listener != null) {
                    listener.onResult(shareResult);
                }
            }
        });
        // Uses the same request code the callback was registered with, which is how
        // NPActivityResultManager matches the result back to it.
        activity.startActivityForResult(intent, NXToyRequestTag.Share.getValue());
    }

    public static NXPSNSManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Used only by getUserInfo, which accepts a wider set than getSnsProvider: Google and
     * VKontakte also resolve to a provider here, and any other type yields null.
     */
    @Nullable
    private NPAuthPlugin getLegacySnsProvider(int type) {
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(type)) {
            case LoginTypeFaceBook:
            case LoginTypeTwitter:
            case LoginTypeAmazon:
            case LoginTypeLine:
            case LoginTypeGoogle:
            case LoginTypeVKontakte:
                return NXPProviderManager.getInstance().getProvider(type);
            default:
                return null;
        }
    }

    /**
     * Provider lookup for connect, disconnect and friend queries: Facebook, Twitter, Amazon and
     * Line resolve through NXPProviderManager, and Google or any unknown type gives null, which
     * callers report as unsupported or as a friends failure.
     */
    @Nullable
    private NPAuthPlugin getSnsProvider(int type) {
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(type)) {
            case LoginTypeFaceBook:
            case LoginTypeTwitter:
            case LoginTypeAmazon:
            case LoginTypeLine:
                return NXPProviderManager.getInstance().getProvider(type);
            // Google is listed next to default so it falls through to the null return on purpose,
            // keeping it out of these operations while getLegacySnsProvider still resolves it.
            case LoginTypeGoogle:
            default:
                return null;
        }
    }

    /**
     * Name placed in connect and disconnect results; Line and all other types get null even when
     * getSnsProvider supports them. These three strings match the service names
     * queryAllConnectionStatus maps back to login types.
     */
    @Nullable
    private String getSnsServiceName(int type) {
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(type)) {
            case LoginTypeFaceBook:
                return "facebook";
            case LoginTypeTwitter:
                return "twitter";
            case LoginTypeAmazon:
                return "amazon";
            default:
                return null;
        }
    }

    /**
     * Builds the per-friend entry used by both getFriends variants: subID and memID both take the
     * SNS member id, npsn is what the server returned for that friend (0 when not linked), and
     * memType records which SNS the friend came from.
     */
    private NXToyUserInfo makeFriendUserInfo(NPAuthUser authUser, long friendNpsn, int snsType) {
        NXToyUserInfo userInfo = new NXToyUserInfo();
        userInfo.npsn = friendNpsn;
        userInfo.subID = authUser.memID;
        userInfo.memID = authUser.memID;
        userInfo.name = authUser.name;
        userInfo.gender = authUser.gender;
        userInfo.pictureUrl = authUser.pictureURL;
        userInfo.age_range_max = authUser.agerangeMax;
        userInfo.age_range_min = authUser.agerangeMin;
        userInfo.birthDay = authUser.birthDay;
        userInfo.memType = snsType;
        userInfo.firstName = authUser.firstName;
        userInfo.lastName = authUser.lastName;
        return userInfo;
    }

    /**
     * Checks run in this order, and each failing check ends the call (answering the listener only
     * when it is non-null): the type must have a provider, the session login type must be valid, a
     * guest session needs guest connect allowed, and the session must not already be logged in
     * with this same type. Only then does the provider login run on the UI thread, followed by an
     * optional server link.
     */
    public void connectToNpsn(@NonNull final Activity activity, final int type, final NPListener listener) {
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        final NXAuthResult result = new NXAuthResult();
        // The type, name and request tag are filled in up front so that every answer, success or
        // failure, tells the caller which SNS and which request it belongs to.
        result.result.type = type;
        result.result.name = getSnsServiceName(type);
        result.requestTag = NXToyRequestTag.getSnsConnectCodeFromSnsType(type);
        final NPAuthPlugin snsProvider = getSnsProvider(type);
        // With a null listener the call still returns here, so no login is attempted for an
        // unsupported type.
        if (snsProvider == null) {
            ToyLog.d("Social Provider for type(" + type + ") is not supported.");
            if (listener != null) {
                result.errorCode = NXToyErrorCode.UNSUPPORTED.getCode();
                result.errorText = "Unsupported type";
                result.errorDetail = "Unsupported type";
                listener.onResult(result);
                return;
            }
            return;
        }
        // The session type is the account the user is signed in with; connecting adds a second SNS
        // to that account, which is why it must be valid first.
        int currentLoginType = NXToySessionManager.getInstance().getSession().getType();
        if (!NXToyLoginType.isValidLoginType(currentLoginType)) {
            if (listener != null) {
                String msg = localeManager.getString(R.string.npres_get_userinfo_fail);
                result.errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                result.errorText = msg;
                result.errorDetail = msg;
                listener.onResult(result);
                return;
            }
            return;
        }
        // Guest connect is allowed when either the provider itself or the application config
        // permits it; the config is consulted only if the provider says no.
        boolean isAllowSnsConnectWithGuest = snsProvider.supportSocialConnectWithGuest();
        if (!isAllowSnsConnectWithGuest) {
            isAllowSnsConnectWithGuest = NXPApplicationConfigManager.getInstance().isSupportSnsConnectWithGuest();
        }
        if (currentLoginType == NXToyLoginType.LoginTypeGuest.getValue() && !isAllowSnsConnectWithGuest) {
            result.errorCode = NXToyErrorCode.SNS_DONT_CONNECT_WITH_GUEST.getCode();
            result.errorText = localeManager.getString(R.string.npres_dont_connect_with_guest);
            result.errorDetail = "The guest account cannot use the SNS connection.";
            if (listener != null) {
                listener.onResult(result);
                return;
            }
            return;
        }
        // Connecting the same SNS the session is logged in with is rejected with SNS_ALREADY_LOGIN
        // rather than running a second login.
        if (currentLoginType == type) {
            result.errorCode = NXToyErrorCode.SNS_ALREADY_LOGIN.getCode();
            result.errorText = localeManager.getString(R.string.npres_already_login);
            result.errorDetail = "already login";
            if (listener != null) {
                listener.onResult(result);
                return;
            }
            return;
        }
        // The provider login is started on the UI thread because it is given the Activity and may
        // show its own screens.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                snsProvider.login(activity, new NPAuthListener() {
                    @Override
                    public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                        // This Twitter token error is checked before the generic failure branch;
                        // it is answered with code 89 and a fixed text instead of the provider's
                        // code and the localized login-failed message.
                        if (errorCode == NXToyErrorCode.TWITTER_INVALID_TOKEN.getCode()) {
                            if (listener != null) {
                                result.errorCode = 89;
                                result.errorText = "Invalid or expired token";
                                result.errorDetail = errorDetail;
                                listener.onResult(result);
                                return;
                            }
                            return;
                        }
                        // Any other non-success code is passed through unchanged as errorCode,
                        // with the localized login-failed text and the provider's detail.
                        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            if (listener != null) {
                                String msg = localeManager.getString(R.string.npres_loginfailed);
                                result.errorCode = errorCode;
                                result.errorText = msg;
                                result.errorDetail = errorDetail;
                                listener.onResult(result);
                                return;
                            }
                            return;
                        }
                        // Some providers need the SNS member id linked to the npsn on the server
                        // before the connection counts; the id is read from the login bundle under
                        // KEY_ID.
                        if (snsProvider.needToLinkMemIdToNpsn()) {
                            NXToyLinkMemIDtoNPSNRequest request = new NXToyLinkMemIDtoNPSNRequest(bundle.getString("KEY_ID"), type);
                            NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                                @Override
                                public void onComplete(NXToyResult linkResult) {
                                    // When linking fails, the provider session is logged out and
                                    // the SNS is marked disabled so local state matches the
                                    // server; the link request's error fields replace the
                                    // result's. On success only the enabled flag changes and the
                                    // result keeps the fields set earlier.
                                    if (linkResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                        snsProvider.logout(activity, null);
                                        result.errorCode = linkResult.errorCode;
                                        result.errorText = linkResult.errorText;
                                        result.errorDetail = linkResult.errorDetail;
                                        NXToySessionManager.getInstance().setSnsEnable(type, false);
                                    } else {
                                        NXToySessionManager.getInstance().setSnsEnable(type, true);
                                    }
                                    if (listener != null) {
                                        listener.onResult(result);
                                    }
                                }
                            });
                            return;
                        }
                        // Providers that need no server link count as connected as soon as login
                        // succeeds.
                        NXToySessionManager.getInstance().setSnsEnable(type, true);
                        if (listener != null) {
                            listener.onResult(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Logs out every provider in the SNS list and then the Kakao provider, which is fetched
     * separately; null listeners mean nothing waits for the logouts and no result is reported.
     */
    public void disconnectAll(@NonNull Context context) {
        Iterator<NPAuthPlugin> it = NXPProviderManager.getInstance().getAllSNSList().iterator();
        while (it.hasNext()) {
            NPAuthPlugin provider = it.next();
            provider.logout(context, null);
        }
        NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();
        if (kakaoProvider != null) {
            kakaoProvider.logout(context, null);
        }
    }

    /**
     * Same guard order as connectToNpsn for provider support and session validity, but instead of
     * a guest check it refuses to disconnect the SNS the session is logged in with. Then it logs
     * the provider out, clears the enabled flag, and for providers that need linking also unlinks
     * on the server before answering.
     */
    public void disconnectFromNpsn(final Context context, final int snsType, final NPListener listener) {
        final NXAuthResult snsResult = new NXAuthResult();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
        snsResult.result.type = snsType;
        snsResult.result.name = getSnsServiceName(snsType);
        snsResult.requestTag = NXToyRequestTag.getSNSDisconnectCodeFromSnsType(snsType);
        final NPAuthPlugin snsPlugin = getSnsProvider(snsType);
        if (snsPlugin == null) {
            ToyLog.d("Social Provider for type(" + snsType + ") is not supported.");
            if (listener != null) {
                snsResult.errorCode = NXToyErrorCode.UNSUPPORTED.getCode();
                snsResult.errorText = "Unsupported type";
                snsResult.errorDetail = "Unsupported type";
                listener.onResult(snsResult);
                return;
            }
            return;
        }
        int currentLoginType = NXToySessionManager.getInstance().getSession().getType();
        if (!NXToyLoginType.isValidLoginType(currentLoginType)) {
            if (listener != null) {
                String msg = localeManager.getString(R.string.npres_get_userinfo_fail);
                snsResult.errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                snsResult.errorText = msg;
                snsResult.errorDetail = msg;
                listener.onResult(snsResult);
                return;
            }
            return;
        }
        // Disconnecting the login SNS would leave the session without its own credential, so it is
        // answered with SNS_DONT_DISCONNECT_LOGINED_SNS and nothing is logged out.
        if (snsType == currentLoginType) {
            ToyLog.d("Disconnect With NPSN. CurrentLoginType :" + currentLoginType + ", snsType :" + snsType);
            if (listener != null) {
                snsResult.errorCode = NXToyErrorCode.SNS_DONT_DISCONNECT_LOGINED_SNS.getCode();
                snsResult.errorText = localeManager.getStringEx(R.string.npres_dont_disconnect_logined_sns, "");
                snsResult.errorDetail = "Do not logout logined sns";
                listener.onResult(snsResult);
                return;
            }
            return;
        }
        // The provider's errorText is copied into both errorText and errorDetail on failure, and
        // the enabled flag is left as it was.
        snsPlugin.logout(context, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorText, Bundle bundle) {
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    snsResult.errorCode = errorCode;
                    snsResult.errorText = errorText;
                    snsResult.errorDetail = errorText;
                    if (listener != null) {
                        listener.onResult(snsResult);
                        return;
                    }
                    return;
                }
                // The flag is cleared as soon as the provider logout succeeds, before and
                // independently of any server unlink.
                NXToySessionManager.getInstance().setSnsEnable(snsType, false);
                if (!snsPlugin.needToLinkMemIdToNpsn()) {
                    if (listener != null) {
                        listener.onResult(snsResult);
                        return;
                    }
                    return;
                }
                // The unlink request carries only the SNS type; the server side works out which
                // member id to remove.
                NXToyUnlinkMemIDtoNPSNRequest request = new NXToyUnlinkMemIDtoNPSNRequest(snsType);
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult unlinkResult) {
                        ToyLog.d("unlink result:" + unlinkResult);
                        // The listener gets snsResult whatever the unlink outcome; the unlink
                        // result is only logged, so an unlink failure still reports the disconnect
                        // with the fields set earlier.
                        if (listener != null) {
                            listener.onResult(snsResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * Like the other Facebook analytics helpers below, this does nothing but log when no Facebook
     * provider is configured, and gives no result back.
     */
    public void fbActivateApp(Application application) {
        NPFacebook facebookProvider = NXPProviderManager.getInstance().getFacebookProvider();
        if (facebookProvider == null) {
            ToyLog.d("Unsupported type. facebook provider not found.");
        } else {
            facebookProvider.activateApp(application);
        }
    }

    /**
     * Without a Facebook provider the caller gets UNSUPPORTED tagged RequestPermissions; otherwise
     * the provider's outcome is forwarded once it answers.
     */
    public void fbAddPermission(Activity activity, List<String> permissionList, int permissionRequestId, final NPListener listener) {
        NPFacebook facebookProvider = NXPProviderManager.getInstance().getFacebookProvider();
        if (facebookProvider == null) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "Unsupported type", "Unsupported type", NXToyRequestTag.RequestPermissions.getValue()));
                return;
            }
            return;
        }
        facebookProvider.addPermission(activity, permissionList, permissionRequestId, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorText, Bundle bundle) {
                if (listener == null) {
                    ToyLog.d("fbAddPermission listener param is null");
                    return;
                }
                String errMessage = "";
                // On failure a fixed "Please agree permission" message becomes errorText and the
                // provider's own text goes to errorDetail; on success errorText stays empty.
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    errMessage = "Please agree permission";
                }
                NXToyResult nxToyResult = new NXToyResult(errorCode, errMessage, errorText);
                nxToyResult.requestTag = NXToyRequestTag.RequestPermissions.getValue();
                listener.onResult(nxToyResult);
            }
        });
    }

    /**
     * Fetches the deferred app link through the Facebook provider and returns it in an
     * NXToyAppLinkDataResult tagged FetchDeferredAppLink.
     */
    public void fbFetchDeferredAppLink(@NonNull Context context, final NPListener listener) {
        NPFacebook facebookProvider = NXPProviderManager.getInstance().getFacebookProvider();
        if (facebookProvider == null) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "Unsupported type", "Unsupported type", NXToyRequestTag.FetchDeferredAppLink.getValue()));
                return;
            }
            return;
        }
        facebookProvider.fetchDeferredAppLinkData(context, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorText, Bundle bundle) {
                NXToyAppLinkDataResult result = new NXToyAppLinkDataResult(errorCode, errorText, errorText);
                result.requestTag = NXToyRequestTag.FetchDeferredAppLink.getValue();
                // The bundle is read only on success, so the url stays unset when the provider
                // reports an error.
                if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    String url = bundle.getString("KEY_URL");
                    result.result.url = url;
                }
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Pages Facebook friends directly from the provider without any server npsn lookup, unlike
     * getFriends, and returns them in a map result.
     */
    public void fbGetFriends(@NonNull final Context context, int offset, final NPListener listener) {
        NPFacebook facebookProvider = NXPProviderManager.getInstance().getFacebookProvider();
        if (facebookProvider == null) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "Unsupported type", "Unsupported type", NXToyRequestTag.GetFriends.getValue()));
                return;
            }
            return;
        }
        final Context applicationContext = context.getApplicationContext();
        // Only whether offset is positive reaches the provider, as a next-page flag; for example 0
        // asks for the first page and 50 asks for the page after the last one fetched, with the
        // number itself not used.
        facebookProvider.getFriends(applicationContext, offset > 0, new NPAuthFriendsListener() {
            @Override
            public void onResult(int errorCode, String errorText, boolean isMoreFriends, List<NPAuthUser> friends) {
                if (listener == null) {
                    ToyLog.d("fbGetFriends listener param is null");
                    return;
                }
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    String errorMsg = NXToyLocaleManager.getInstance(applicationContext).getStringEx(R.string.npres_get_friend_failed, "");
                    NXToyMapResult nxToyResult = new NXToyMapResult(errorCode, errorMsg, errorText);
                    nxToyResult.requestTag = NXToyRequestTag.GetFriends.getValue();
                    listener.onResult(nxToyResult);
                    return;
                }
                // The map holds the raw NPAuthUser list under "friends" and a 1 or 0 under
                // "hasNext", so callers must read these keys rather than NXToyFriendsResult
                // fields.
                NXToyMapResult friendsMapResult = new NXToyMapResult();
                friendsMapResult.requestTag = NXToyRequestTag.GetFriends.getValue();
                friendsMapResult.result.put("friends", friends);
                friendsMapResult.result.put("hasNext", Integer.valueOf(isMoreFriends ? 1 : 0));
                listener.onResult(friendsMapResult);
            }
        });
    }

    /**
     * Forwards a plain event name to the Facebook provider; the overloads below add a parameter
     * string, a value to sum, or both.
     */
    public void fbLogEvent(String eventName) {
        NPFacebook facebookProvider = NXPProviderManager.getInstance().getFacebookProvider();
        if (facebookProvider == null) {
            ToyLog.d("Unsupported type. facebook provider not found.");
        } else {
            facebookProvider.logEvent(eventName);
        }
    }

    /**
     * Purchase logging is passed straight through; totalPrice is a boxed Double handed on as
     * given.
     */
    public void fbLogPurchase(Double totalPrice, String currency, String receipt) {
        NPFacebook facebookProvider = NXPProviderManager.getInstance().getFacebookProvider();
        if (facebookProvider == null) {
            ToyLog.d("Unsupported type. facebook provider not found.");
        } else {
            facebookProvider.logPurchase(totalPrice, currency, receipt);
        }
    }

    /**
     * Toggles the Facebook provider's debug mode when one is configured; otherwise only logs.
     */
    public void fbSetIsDebugEnabled(boolean enable) {
        NPFacebook facebookProvider = NXPProviderManager.getInstance().getFacebookProvider();
        if (facebookProvider == null) {
            ToyLog.d("Unsupported type. Facebook provider not found.");
        } else {
            facebookProvider.setIsDebugEnabled(enable);
        }
    }

    /**
     * The result's shareAppNo is set to the Facebook share type on every path so a caller can tell
     * which app the answer is about.
     */
    public void fbShare(Activity activity, String contentTitle, String contentDescription, String contentUrl, String imageUrl, final NPListener listener) {
        NPFacebook facebookProvider = NXPProviderManager.getInstance().getFacebookProvider();
        if (facebookProvider == null) {
            if (listener != null) {
                NXToyShareResult nxToyResult = new NXToyShareResult(NXToyErrorCode.UNSUPPORTED.getCode(), "Unsupported type", "Unsupported type");
                nxToyResult.result.shareAppNo = NXToyShareType.FACEBOOK.getType();
                listener.onResult(nxToyResult);
                return;
            }
            return;
        }
        // The null argument is the second parameter of the provider's share; title, description,
        // url and image url are handed through unchanged.
        facebookProvider.share(activity, null, contentTitle, contentDescription, contentUrl, imageUrl, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorText, Bundle bundle) {
                if (listener != null) {
                    NXToyShareResult shareResult = new NXToyShareResult(errorCode, errorText, errorText);
                    shareResult.result.shareAppNo = NXToyShareType.FACEBOOK.getType();
                    listener.onResult(shareResult);
                }
            }
        });
    }

    /**
     * Shares a bitmap through the Facebook provider; without one the caller gets UNSUPPORTED
     * tagged ShareImageFacebook.
     */
    public void fbShareImage(Activity activity, Bitmap image, final NPListener listener) {
        NPFacebook facebookProvider = NXPProviderManager.getInstance().getFacebookProvider();
        if (facebookProvider == null) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "Unsupported type", "Unsupported type", NXToyRequestTag.ShareImageFacebook.getValue()));
                return;
            }
            return;
        }
        facebookProvider.shareImage(activity, image, new NPListener() {
            @Override
            public void onResult(NXToyResult toyResult) {
                if (listener != null) {
                    // The provider's own result object is forwarded, with only its request tag
                    // overwritten so callers see ShareImageFacebook.
                    toyResult.requestTag = NXToyRequestTag.ShareImageFacebook.getValue();
                    listener.onResult(toyResult);
                }
            }
        });
    }

    /**
     * Uses the current session's login type as the SNS, fetches all its friends at once, asks the
     * server for each friend's npsn, and splits the friends into friends and invites according to
     * filterType.
     */
    public void getFriends(@NonNull final Context context, final String filterType, final NPListener listener) {
        // Read once here; the nested callbacks below use this value, so a session change while the
        // calls are pending does not affect them.
        int snsType = NXToySessionManager.getInstance().getSession().getType();
        ToyLog.it(NXToyIntegrationTestCode.GetSNSFriendList, "Get SNS friend list.", "filterType", filterType, "SNSType", Integer.valueOf(snsType));
        // The integration-test log above is written even when the listener is null; the rest is
        // skipped because every outcome is reported only through the listener.
        if (listener == null) {
            ToyLog.d("getFriends(Context, String, NPListener) listener param is null!!");
            return;
        }
        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        // A session type with no provider, such as a guest session, gets GET_FRIENDS_FAILED with
        // "guest" as detail.
        NPAuthPlugin provider = getSnsProvider(snsType);
        if (provider == null) {
            listener.onResult(new NXToyFriendsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(), localeManager.getString(R.string.npres_get_friend_failed), "guest"));
        } else {
            // getFriendsAll fetches the whole list in one answer, so this variant has no paging
            // and its isMoreFriends value is not passed on.
            provider.getFriendsAll(applicationContext, new NPAuthFriendsListener() {
                @Override
                public void onResult(int errorCode, String errorText, boolean isMoreFriends, List<NPAuthUser> snsFriends) {
                    // Token errors for Facebook and Twitter are checked first so they keep their
                    // own codes and specific messages; any other failure is mapped to a generic
                    // friends-failed code, with Twitter getting its own.
                    if (errorCode == NXToyErrorCode.FACEBOOK_GET_ACCESSTOKEN_FAILED.getCode()) {
                        listener.onResult(new NXToyFriendsResult(errorCode, localeManager.getString(R.string.npres_fbgetting_access_token_failed), errorText));
                        return;
                    }
                    if (errorCode == NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL.getCode()) {
                        listener.onResult(new NXToyFriendsResult(errorCode, localeManager.getString(R.string.npres_twitter_getting_access_token_failed), errorText));
                        return;
                    }
                    if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        if (snsType == NXToyLoginType.LoginTypeTwitter.getValue()) {
                            listener.onResult(new NXToyFriendsResult(NXToyErrorCode.TWITTER_GET_FRIENDS_FAIL.getCode(), localeManager.getString(R.string.npres_get_friend_failed), errorText));
                            return;
                        } else {
                            listener.onResult(new NXToyFriendsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(), localeManager.getString(R.string.npres_get_friend_failed), errorText));
                            return;
                        }
                    }
                    // Member ids are collected in the provider's order because the server answers
                    // with an npsn list in the same order and the pairing below is by index.
                    List<String> memberIds = new ArrayList<>();
                    for (NPAuthUser authUser : snsFriends) {
                        memberIds.add(authUser.memID);
                    }
                    // The request carries the SNS type together with the ids so the server looks
                    // the ids up for that SNS.
                    NXToyGetNPSNsRequest request = new NXToyGetNPSNsRequest(snsType, memberIds);
                    NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                        @Override
                        public void onComplete(NXToyResult toyResult) {
                            ToyLog.d("GetNPSNs result:" + toyResult.toString());
                            if (toyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                NXToyFriendsResult friendsResult = new NXToyFriendsResult(toyResult.errorCode, toyResult.errorText, toyResult.errorDetail);
                                listener.onResult(friendsResult);
                                return;
                            }
                            // After a successful request the postman's result is expected to be an
                            // NXToyNPSNsResult; the cast relies on that.
                            NXToyNPSNsResult npSNsResult = (NXToyNPSNsResult) toyResult;
                            NXToyFriendsResult filteredFriendsResult = new NXToyFriendsResult();
                            filteredFriendsResult.result.friends = new ArrayList<>();
                            filteredFriendsResult.result.invites = new ArrayList<>();
                            List<Long> npSNs = npSNsResult.result.npSNs;
                            // The lists are paired by position, so differing lengths would
                            // misassign npsns or run past the friend list; the whole request fails
                            // with the mismatch message instead.
                            if (npSNs.size() != snsFriends.size()) {
                                ToyLog.e("mismatch friend size from server");
                                if (snsType == NXToyLoginType.LoginTypeTwitter.getValue()) {
                                    listener.onResult(new NXToyFriendsResult(NXToyErrorCode.TWITTER_GET_FRIENDS_FAIL.getCode(), localeManager.getString(R.string.npres_mismatch_friend_size), ""));
                                    return;
                                } else {
                                    listener.onResult(new NXToyFriendsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(), localeManager.getString(R.string.npres_mismatch_friend_size), ""));
                                    return;
                                }
                            }
                            // Each npsn i belongs to friend i; 0 means the friend has no npsn and
                            // can be invited.
                            for (int i = 0; i < npSNs.size(); i++) {
                                long friendNpsn = npSNs.get(i).longValue();
                                // A friend is kept unless the filter excludes it: "friends" (any
                                // case) drops entries with npsn 0, "invites" drops entries with
                                // positive npsn, and any other filter keeps all. Example with
                                // npsns [0, 42] under "friends": only the 42 entry is kept; under
                                // "invites" only the 0 entry; under "all" both.
                                if ((!"friends".equalsIgnoreCase(filterType) || friendNpsn != 0)
                                        && (!"invites".equalsIgnoreCase(filterType) || friendNpsn <= 0)) {
                                    NPAuthUser snsFriend = snsFriends.get(i);
                                    NXToyUserInfo userInfo = NXPSNSManager.this.makeFriendUserInfo(snsFriend, friendNpsn, snsType);
                                    // Kept entries are sorted by npsn: 0 goes to invites and
                                    // anything else to friends, so each list may be filled
                                    // whatever filter was given.
                                    if (friendNpsn == 0) {
                                        filteredFriendsResult.result.invites.add(userInfo);
                                    } else {
                                        filteredFriendsResult.result.friends.add(userInfo);
                                    }
                                }
                            }
                            listener.onResult(filteredFriendsResult);
                        }
                    });
                }
            });
        }
    }

    /**
     * Collects access tokens from every SNS provider in list order, one provider at a time, and
     * answers once after the last provider responds; if the list is empty the empty result is
     * returned at once.
     */
    public void getTokenList(@NonNull final Activity activity, final NPListener listener) {
        if (listener == null) {
            ToyLog.d("getTokenList listener param is null.");
            return;
        }
        final List<NPAuthPlugin> snsList = NXPProviderManager.getInstance().getAllSNSList();
        final NXAuthTokenResult nxToyResult = new NXAuthTokenResult();
        nxToyResult.requestTag = NXToyRequestTag.GetTokenList.getValue();
        nxToyResult.result.list = new ArrayList<>();
        // With no providers the result is sent straight away with an empty list, since there is no
        // callback to wait for.
        if (snsList.isEmpty()) {
            listener.onResult(nxToyResult);
        } else {
            // Queries the providers one after another, reusing this listener for the next one.
            snsList.get(0).getAccessToken(activity, new NPAuthListener() {
                // Position of the provider that is answering now; the same listener object is
                // passed to each following provider, so it counts across all of them.
                private int index = 0;

                @Override
                public void onResult(int errorCode, String errorText, Bundle bundle) {
                    // Failed providers are skipped without stopping the walk, so the list holds
                    // tokens only for providers that answered with success; the name and both
                    // tokens come from the bundle keys.
                    if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        NXAuthToken token = new NXAuthToken();
                        token.sns = bundle.getString("KEY_SNS_NAME");
                        token.accessToken = bundle.getString("KEY_ACCESSTOKEN");
                        token.secretToken = bundle.getString("KEY_SECRETTOKEN");
                        nxToyResult.result.list.add(token);
                    }
                    // Example with three providers: after answers one and two the index is 1 then
                    // 2 and the next provider is called; after the third it reaches 3, equals the
                    // size, and the listener is called once.
                    int i = this.index + 1;
                    this.index = i;
                    if (i != snsList.size()) {
                        ((NPAuthPlugin) snsList.get(this.index)).getAccessToken(activity, this);
                    } else {
                        listener.onResult(nxToyResult);
                    }
                }
            });
        }
    }

    /**
     * Fetches the SNS profile through getLegacySnsProvider, so Google and VKontakte are accepted
     * here too, and returns it as npsnUserInfo tagged with the per-SNS user-info request tag.
     */
    public void getUserInfo(final int snsType, Activity activity, final NPListener listener) {
        if (listener == null) {
            ToyLog.d("getUserInfo listener param is null.");
            return;
        }
        final Context applicationContext = activity.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXToyUserInfoResult result = new NXToyUserInfoResult();
        result.result.npsnUserInfo = new NXToyUserInfo();
        result.requestTag = NXToyRequestTag.getSnsUserInfoCodeFromSnsType(snsType);
        // Unsupported types get SNS_GET_USERINFO_FAILED with the localized message as both text
        // and detail.
        NPAuthPlugin legacySnsProvider = getLegacySnsProvider(snsType);
        if (legacySnsProvider == null) {
            result.errorCode = NXToyErrorCode.SNS_GET_USERINFO_FAILED.getCode();
            result.errorText = localeManager.getStringEx(R.string.npres_get_userinfo_fail, "");
            result.errorDetail = localeManager.getStringEx(R.string.npres_get_userinfo_fail, "");
            listener.onResult(result);
        } else {
            legacySnsProvider.getUserInfo(applicationContext, new NPAuthListener() {
                @Override
                public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                    ToyLog.d("getUserInfo(sns) result.", "errorCode", Integer.valueOf(errorCode), "errorDetail", errorDetail, "bundle", bundle);
                    // The generic user-info failure text is set first and then replaced for the
                    // known token and business errors below; other codes keep the generic text,
                    // and the provider's detail is kept in every case.
                    if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        result.errorCode = errorCode;
                        result.errorText = localeManager.getString(R.string.npres_get_userinfo_fail);
                        result.errorDetail = errorDetail;
                        switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(errorCode)) {
                            case FACEBOOK_NOT_ASSOCIATED_BUSINESS:
                                result.errorText = localeManager.getString(R.string.npres_fbnot_associated_business);
                                break;
                            case FACEBOOK_GET_ACCESSTOKEN_FAILED:
                                result.errorText = localeManager.getString(R.string.npres_fbgetting_access_token_failed);
                                break;
                            case TWITTER_GET_REQUEST_TOKEN_FAIL:
                                result.errorText = localeManager.getString(R.string.npres_twitter_getting_access_token_failed);
                                break;
                            case VKONTAKTE_GET_ACCESSTOKEN_FAILED:
                                result.errorText = localeManager.getString(R.string.npres_vkontakte_getting_access_token_failed);
                                break;
                            case AMAZON_GET_TOKEN_FAILED:
                                result.errorText = localeManager.getString(R.string.npres_amazon_getting_access_token_failed);
                                break;
                            default:
                                break;
                        }
                        listener.onResult(result);
                        return;
                    }
                    // The same NXToyUserInfo created before the provider call is filled in place,
                    // so the result object already holds it.
                    NXToyUserInfo userInfo = result.result.npsnUserInfo;
                    userInfo.memType = snsType;
                    userInfo.subID = bundle.getString("KEY_ID");
                    userInfo.name = bundle.getString("KEY_PERSON_NAME");
                    userInfo.pictureUrl = bundle.getString("KEY_PICTURE_URL");
                    // The npsn is the current session's, not something the provider supplies,
                    // because the profile belongs to the signed-in user.
                    userInfo.npsn = NXToySessionManager.getInstance().getSession().getNpsn();
                    userInfo.email = bundle.getString("KEY_EMAIL");
                    // Bundle.getInt gives 0 when a key is missing, so an absent gender or age
                    // range reads as 0.
                    userInfo.gender = bundle.getInt("KEY_GENDER");
                    userInfo.age_range_max = bundle.getInt("KEY_AGERANGE_MAX");
                    userInfo.age_range_min = bundle.getInt("KEY_AGERANGE_MIN");
                    userInfo.birthDay = bundle.getString("KEY_BIRTHDAY");
                    userInfo.firstName = bundle.getString("KEY_FIRSTNAME");
                    userInfo.middleName = bundle.getString("KEY_MIDDLENAME");
                    userInfo.lastName = bundle.getString("KEY_LASTNAME");
                    // Both tokens default to an empty string when the provider leaves them out,
                    // unlike the other string fields, which stay null.
                    userInfo.thirdPartyToken = bundle.getString("KEY_ACCESSTOKEN", "");
                    userInfo.fbBizToken = bundle.getString("KEY_FB_BIZ_TOKEN", "");
                    listener.onResult(result);
                }
            });
        }
    }

    /**
     * Invites go through the Facebook provider; without one the caller gets SNS_INVITE_FAILED with
     * the user-info failure message as text and detail.
     */
    public void invite(@NonNull final Activity activity, int snsType, List<String> friendIdList, String title, String message, final NPListener listener) {
        NPFacebook provider = NXPProviderManager.getInstance().getFacebookProvider();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        final NXToyResult nxToyResult = new NXToyResult();
        if (provider == null) {
            if (listener != null) {
                nxToyResult.errorCode = NXToyErrorCode.SNS_INVITE_FAILED.getCode();
                nxToyResult.errorText = localeManager.getString(R.string.npres_get_userinfo_fail);
                nxToyResult.errorDetail = localeManager.getString(R.string.npres_get_userinfo_fail);
                listener.onResult(nxToyResult);
                return;
            }
            return;
        }
        provider.invite(activity, friendIdList, title, message, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorText, Bundle bundle) {
                if (listener == null) {
                    ToyLog.d("sns invite listener param is null");
                    return;
                }
                // A new result is built for the answer and carries the provider's code, with its
                // text copied into both errorText and errorDetail.
                NXToyResult inviteResult = new NXToyResult();
                inviteResult.errorCode = errorCode;
                inviteResult.errorText = errorText;
                inviteResult.errorDetail = errorText;
                listener.onResult(inviteResult);
            }
        });
    }

    /**
     * Asks each SNS provider in turn whether it is connected, in the same one-at-a-time way as
     * getTokenList, and reports a status per recognized service.
     */
    public void queryAllConnectionStatus(@NonNull Activity activity, final NPListener listener) {
        if (listener == null) {
            ToyLog.d("getTokenList listener param is null.");
            return;
        }
        final List<NPAuthPlugin> snsList = NXPProviderManager.getInstance().getAllSNSList();
        final NXAuthConnectionStatusListResult nxToyResult = new NXAuthConnectionStatusListResult();
        nxToyResult.requestTag = NXToyRequestTag.GetSnsConnectionStatus.getValue();
        nxToyResult.result.list = new ArrayList<>();
        // No providers means an empty status list is returned immediately.
        if (snsList.isEmpty()) {
            listener.onResult(nxToyResult);
        } else {
            // isConnect is called for the first provider only; each answer triggers the next call,
            // so the index always points at the provider that is answering.
            snsList.get(0).isConnect(activity, new NPAuthListener() {
                private int index = 0;

                @Override
                public void onResult(int errorCode, String errorText, Bundle bundle) {
                    NXAuthConnectionStatus status = new NXAuthConnectionStatus();
                    // The answering provider is found by index, which holds because the providers
                    // are queried strictly one after another.
                    String serviceName = ((NPAuthPlugin) snsList.get(this.index)).getServiceName();
                    status.name = serviceName;
                    NXToyLoginType type = NXToyLoginType.LoginTypeDefault;
                    int snsType = type.getValue();
                    // The service name is mapped back to a login type; names other than amazon,
                    // twitter and facebook keep the default type and are left out of the list.
                    switch (serviceName) {
                        case "amazon":
                            snsType = NXToyLoginType.LoginTypeAmazon.getValue();
                            break;
                        case "twitter":
                            snsType = NXToyLoginType.LoginTypeTwitter.getValue();
                            break;
                        case "facebook":
                            snsType = NXToyLoginType.LoginTypeFaceBook.getValue();
                            break;
                        default:
                            break;
                    }
                    if (snsType != type.getValue()) {
                        status.type = snsType;
                        // A service counts as connected (1) only when the provider reports success
                        // and the session flag set by connect and disconnect is on; for example a
                        // provider that is logged in but was disconnected from the npsn reports 0.
                        if (errorCode == NXToyErrorCode.SUCCESS.getCode() && NXToySessionManager.getInstance().getSnsEnable(snsType)) {
                            status.isConnect = 1;
                        } else {
                            status.isConnect = 0;
                        }
                        nxToyResult.result.list.add(status);
                    }
                    // The index is advanced for skipped services as well, so an unrecognized
                    // provider does not stall the walk.
                    this.index++;
                    if (this.index < snsList.size()) {
                        ((NPAuthPlugin) snsList.get(this.index)).isConnect(activity, this);
                    } else {
                        listener.onResult(nxToyResult);
                    }
                }
            });
        }
    }

    /**
     * Shares text either through a chooser dialog for the ALL type or by sending it straight to
     * one app's package; if that app cannot take the intent, the store page for it is opened and
     * SHARE_NOT_INSTALLED is reported once the user returns.
     */
    public void share(Activity activity, int toyShareType, String title, String message, String url, NPListener listener) {
        NXToyShareType shareType = NXToyShareType.getShareTypeFromType(toyShareType);
        // For ALL the dialog takes over and reports through the listener when one was given;
        // nothing else runs here.
        if (shareType == NXToyShareType.ALL) {
            NPShareDialog dialog = NPShareDialog.newInstance(activity, title, message, url);
            if (listener != null) {
                dialog.setResultListener(listener);
            }
            dialog.showDialog(activity, "NPShareDialog");
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The shared text is the title in brackets, then the message and the url, each on its own
        // line; for example title "Hi", message "Join", url "u" become "[Hi]\nJoin\nu".
        String shareContent = "[" + title + "]\n" + message + "\n" + url;
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        // Restricting the intent to one package means the availability check below tests whether
        // that particular app is installed.
        shareIntent.setPackage(shareType.getPackageName());
        if (NXActivityUtil.isIntentAvailable(activity, shareIntent)) {
            int shareTypeOfSDK = shareType.getType();
            // Facebook is shared through its provider rather than the send intent, with no image
            // url, so the answer comes from fbShare.
            if (shareType == NXToyShareType.FACEBOOK) {
                fbShare(activity, title, message, url, null, listener);
                return;
            } else {
                // Other installed apps are started for result and reported as SUCCESS once the
                // activity returns, whatever the app did.
                commonShareActivityForResult(activity, shareIntent, shareTypeOfSDK, NXToyErrorCode.SUCCESS.getCode(), "", listener);
                return;
            }
        }
        // The store link is built from the same package name the send intent targeted.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + shareType.getPackageName()));
        // A store page already on top is reused.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int shareTypeOfSDK = shareType.getType();
        // The not-installed outcome is reported only after the store activity returns, through the
        // same result callback path as a real share.
        commonShareActivityForResult(activity, intent, shareTypeOfSDK, NXToyErrorCode.SHARE_NOT_INSTALLED.getCode(), "Application for share method is not installed", listener);
    }

    /**
     * Variant that passes a parameter string with the event; it also only logs when Facebook is
     * not configured.
     */
    public void fbLogEvent(String eventName, String parameters) {
        NPFacebook facebookProvider = NXPProviderManager.getInstance().getFacebookProvider();
        if (facebookProvider == null) {
            ToyLog.d("Unsupported type. facebook provider not found.");
        } else {
            facebookProvider.logEvent(eventName, parameters);
        }
    }

    /**
     * Variant that attaches a numeric value to sum for the event.
     */
    public void fbLogEvent(String eventName, double valueToSum) {
        NPFacebook facebookProvider = NXPProviderManager.getInstance().getFacebookProvider();
        if (facebookProvider == null) {
            ToyLog.d("Unsupported type. facebook provider not found.");
        } else {
            facebookProvider.logEvent(eventName, valueToSum);
        }
    }

    /**
     * Variant that sends both a value to sum and a parameter string.
     */
    public void fbLogEvent(String eventName, double valueToSum, String parameters) {
        NPFacebook facebookProvider = NXPProviderManager.getInstance().getFacebookProvider();
        if (facebookProvider == null) {
            ToyLog.d("Unsupported type. facebook provider not found.");
        } else {
            facebookProvider.logEvent(eventName, valueToSum, parameters);
        }
    }

    /**
     * Paged friend query for a given SNS. "invites" (exact case) returns SNS friends with no npsn
     * and no linked account, "friends" returns friends with an npsn plus one entry per linked
     * npsn, and any other filter is refused. Both filters look up npsns on the server and report
     * hasNext from the provider's paging flag.
     */
    public void getFriends(@NonNull final Context context, final int snsType, int offset, final String filterType, final NPListener listener) {
        ToyLog.it(NXToyIntegrationTestCode.GetSNSFriendList, "Get SNS friend list.", "filterType", filterType, "SNSType", Integer.valueOf(snsType));
        if (listener == null) {
            ToyLog.d("getFriends listener param is null!!");
            return;
        }
        // Unlike the three-argument variant, the SNS type comes from the caller instead of the
        // session.
        NPAuthPlugin provider = getSnsProvider(snsType);
        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        if (provider == null) {
            // A type with no provider fails with detail "guest" and the GetFriends tag.
            listener.onResult(new NXToyFriendsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(), localeManager.getString(R.string.npres_get_friend_failed), "guest", NXToyRequestTag.GetFriends.getValue()));
        } else if ("invites".equals(filterType)) {
            // Facebook cannot list invitable friends here, so it is refused with
            // FACEBOOK_NOT_SUPPORT before any provider call.
            if (snsType == NXToyLoginType.LoginTypeFaceBook.getValue()) {
                listener.onResult(new NXToyFriendsResult(NXToyErrorCode.FACEBOOK_NOT_SUPPORT.getCode(), localeManager.getString(R.string.npres_get_friend_failed)));
            } else {
                // As in fbGetFriends, only whether offset is positive is passed on, as a next-page
                // flag.
                provider.getFriends(applicationContext, offset > 0, new NPAuthFriendsListener() {
                    @Override
                    public void onResult(int errorCode, String errorText, boolean isMoreFriends, List<NPAuthUser> snsFriends) {
                        // The Twitter token error keeps its own code and message; other failures
                        // become the Twitter or the generic friends-failed code.
                        if (errorCode == NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL.getCode()) {
                            NXToyFriendsResult errorResult = new NXToyFriendsResult(errorCode, localeManager.getString(R.string.npres_twitter_getting_access_token_failed), errorText);
                            listener.onResult(errorResult);
                        } else if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            if (snsType == NXToyLoginType.LoginTypeTwitter.getValue()) {
                                listener.onResult(new NXToyFriendsResult(NXToyErrorCode.TWITTER_GET_FRIENDS_FAIL.getCode(), localeManager.getString(R.string.npres_get_friend_failed), errorText));
                            } else {
                                listener.onResult(new NXToyFriendsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(), localeManager.getString(R.string.npres_get_friend_failed), errorText));
                            }
                        } else {
                            // Ids are sent in provider order so the server's npsn list lines up
                            // with snsFriends by index.
                            List<String> memberIds = new ArrayList<>();
                            for (NPAuthUser authUser : snsFriends) {
                                memberIds.add(authUser.memID);
                            }
                            NXToyGetNPSNsRequest request = new NXToyGetNPSNsRequest(snsType, memberIds);
                            NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                                @Override
                                public void onComplete(NXToyResult toyResult) {
                                    ToyLog.d("GetNPSNs result:" + toyResult.toString());
                                    if (toyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                        NXToyFriendsResult errorResult = new NXToyFriendsResult(toyResult.errorCode, toyResult.errorText, toyResult.errorDetail);
                                        listener.onResult(errorResult);
                                        return;
                                    }
                                    NXToyNPSNsResult npSNsResult = (NXToyNPSNsResult) toyResult;
                                    Map<String, List<Long>> linkWithSNS = npSNsResult.result.linkWithSNS;
                                    List<Long> npSNs = npSNsResult.result.npSNs;
                                    NXToyFriendsResult invitesResult = new NXToyFriendsResult();
                                    invitesResult.requestTag = NXToyRequestTag.GetFriends.getValue();
                                    invitesResult.result.friends = new ArrayList<>();
                                    invitesResult.result.invites = new ArrayList<>();
                                    // A length mismatch fails the whole page instead of pairing
                                    // friends with the wrong npsns.
                                    if (npSNs.size() != snsFriends.size()) {
                                        ToyLog.e("mismatch friend size from server");
                                        if (snsType == NXToyLoginType.LoginTypeTwitter.getValue()) {
                                            listener.onResult(new NXToyFriendsResult(NXToyErrorCode.TWITTER_GET_FRIENDS_FAIL.getCode(), localeManager.getString(R.string.npres_mismatch_friend_size), ""));
                                            return;
                                        } else {
                                            listener.onResult(new NXToyFriendsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(), localeManager.getString(R.string.npres_mismatch_friend_size), ""));
                                            return;
                                        }
                                    }
                                    for (int i = 0; i < npSNs.size(); i++) {
                                        long friendNpsn = npSNs.get(i).longValue();
                                        // Only friends without a positive npsn can be invited;
                                        // linked accounts are checked next.
                                        if (friendNpsn <= 0) {
                                            NPAuthUser snsFriend = snsFriends.get(i);
                                            // The linkWithSNS map is keyed by SNS member id; a
                                            // friend listed there already has an account tied to
                                            // this SNS, so it is not offered as an invite.
                                            boolean isLinkedFriend = linkWithSNS != null && linkWithSNS.get(snsFriend.memID) != null;
                                            if (!isLinkedFriend) {
                                                NXToyUserInfo userInfo = NXPSNSManager.this.makeFriendUserInfo(snsFriend, friendNpsn, snsType);
                                                invitesResult.result.invites.add(userInfo);
                                            }
                                        }
                                    }
                                    // hasNext is 1 when the provider has another page, letting the
                                    // caller pass a positive offset for the next call.
                                    invitesResult.result.hasNext = isMoreFriends ? 1 : 0;
                                    listener.onResult(invitesResult);
                                }
                            });
                        }
                    }
                });
            }
        } else if (FRIEND_FILTER_TYPE_FRIENDS.equals(filterType)) {
            // Friends branch: same provider call and error mapping as the invites branch, except
            // that Facebook is allowed and its token error has its own message.
            provider.getFriends(applicationContext, offset > 0, new NPAuthFriendsListener() {
                @Override
                public void onResult(int errorCode, String errorText, boolean isMoreFriends, List<NPAuthUser> snsFriends) {
                    if (errorCode == NXToyErrorCode.FACEBOOK_GET_ACCESSTOKEN_FAILED.getCode()) {
                        listener.onResult(new NXToyFriendsResult(errorCode, localeManager.getString(R.string.npres_fbgetting_access_token_failed), errorText));
                    } else if (errorCode == NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL.getCode()) {
                        listener.onResult(new NXToyFriendsResult(errorCode, localeManager.getString(R.string.npres_twitter_getting_access_token_failed), errorText));
                    } else if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        if (snsType == NXToyLoginType.LoginTypeTwitter.getValue()) {
                            listener.onResult(new NXToyFriendsResult(NXToyErrorCode.TWITTER_GET_FRIENDS_FAIL.getCode(), localeManager.getString(R.string.npres_get_friend_failed), errorText));
                        } else {
                            listener.onResult(new NXToyFriendsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(), localeManager.getString(R.string.npres_get_friend_failed), errorText));
                        }
                    } else {
                        // Ids keep the provider order because the npsns returned are matched to
                        // friends by position.
                        List<String> memberIds = new ArrayList<>();
                        for (NPAuthUser authUser : snsFriends) {
                            memberIds.add(authUser.memID);
                        }
                        NXToyGetNPSNsRequest request = new NXToyGetNPSNsRequest(snsType, memberIds);
                        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                            @Override
                            public void onComplete(NXToyResult toyResult) {
                                ToyLog.d("GetNPSNs result:" + toyResult.toString());
                                if (toyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                    NXToyFriendsResult nxToyResult = new NXToyFriendsResult(toyResult.errorCode, toyResult.errorText, toyResult.errorDetail);
                                    listener.onResult(nxToyResult);
                                    return;
                                }
                                NXToyNPSNsResult npSNsResult = (NXToyNPSNsResult) toyResult;
                                Map<String, List<Long>> linkWithSNS = npSNsResult.result.linkWithSNS;
                                List<Long> npSNs = npSNsResult.result.npSNs;
                                NXToyFriendsResult filteredFriendsResult = new NXToyFriendsResult();
                                filteredFriendsResult.requestTag = NXToyRequestTag.GetFriends.getValue();
                                filteredFriendsResult.result.friends = new ArrayList<>();
                                filteredFriendsResult.result.invites = new ArrayList<>();
                                // A mismatched length fails the page, since the index pairing
                                // below would otherwise be wrong or go out of range.
                                if (npSNs.size() != snsFriends.size()) {
                                    ToyLog.e("mismatch friend size from server");
                                    if (snsType == NXToyLoginType.LoginTypeTwitter.getValue()) {
                                        listener.onResult(new NXToyFriendsResult(NXToyErrorCode.TWITTER_GET_FRIENDS_FAIL.getCode(), localeManager.getString(R.string.npres_mismatch_friend_size), ""));
                                        return;
                                    } else {
                                        listener.onResult(new NXToyFriendsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(), localeManager.getString(R.string.npres_mismatch_friend_size), ""));
                                        return;
                                    }
                                }
                                // Builds one entry per friend, though the entry is added only if
                                // the friend has an npsn or linked npsns.
                                for (int i = 0; i < npSNs.size(); i++) {
                                    long friendNpsn = npSNs.get(i).longValue();
                                    NPAuthUser snsFriend = snsFriends.get(i);
                                    NXToyUserInfo userInfo = NXPSNSManager.this.makeFriendUserInfo(snsFriend, friendNpsn, snsType);
                                    // A friend with npsn 0 is left out here but can still appear
                                    // through its linked npsns below.
                                    if (friendNpsn != 0) {
                                        filteredFriendsResult.result.friends.add(userInfo);
                                    }
                                    // Each linked npsn adds a copy of the friend's entry with that
                                    // npsn; for example a friend with npsn 0 linked to [11, 12]
                                    // gives two entries with npsn 11 and 12, and a friend with
                                    // npsn 5 and no links gives one entry.
                                    if (linkWithSNS != null && linkWithSNS.get(snsFriend.memID) != null) {
                                        for (Long linkedNpsn : linkWithSNS.get(snsFriend.memID)) {
                                            NXToyUserInfo linkedUserInfo = new NXToyUserInfo();
                                            linkedUserInfo.copyFrom(userInfo);
                                            linkedUserInfo.npsn = linkedNpsn.longValue();
                                            filteredFriendsResult.result.friends.add(linkedUserInfo);
                                        }
                                    }
                                }
                                // hasNext carries the provider's paging flag as 1 or 0.
                                filteredFriendsResult.result.hasNext = isMoreFriends ? 1 : 0;
                                listener.onResult(filteredFriendsResult);
                            }
                        });
                    }
                }
            });
        } else if (snsType == NXToyLoginType.LoginTypeTwitter.getValue()) {
            // Filters other than the two supported values end here; Twitter gets its own failure
            // code with "not supported filter type" as detail.
            listener.onResult(new NXToyFriendsResult(NXToyErrorCode.TWITTER_GET_FRIENDS_FAIL.getCode(), localeManager.getString(R.string.npres_get_friend_failed), "not supported filter type"));
        } else {
            // Every other SNS gets the generic GET_FRIENDS_FAILED for an unsupported filter.
            listener.onResult(new NXToyFriendsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(), localeManager.getString(R.string.npres_get_friend_failed), "not supported filter type"));
        }
    }
}
