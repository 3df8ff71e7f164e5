/*
 * Static entry points that take strings, ints and booleans from their callers, turn them into the
 * typed objects the NPAccount API expects, and forward each call to the account they are handed.
 * Arguments arrive as JSON text, Base64 text, numeric codes or a space-separated rectangle, and
 * they are parsed, decoded or mapped here; most parse failures are printed and the call goes ahead
 * with null. Most methods that receive an Activity wrap the account call in runOnUiThread, so the
 * work runs on the main thread and usually after the method has returned, while the rest run on
 * the caller's thread. Several callbacks are wrapped so results reach the caller in a flatter
 * form, such as a status code, a permission result object or a single push status. No state is
 * kept between calls; apart from the account and activity passed in, shared objects are reached
 * only through static calls such as NXPWebSocket.getInstance() and NPNotification.
 */
package kr.co.callalin.npaccount.jnisupport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.store.internal.Utility;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.permission.NXPRequestPermissionInfo;
import kr.co.callalin.mdev.android.push.local.NPNotification;
import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.mdev.network.session.socket.NXPWebSocket;
import kr.co.callalin.mdev.network.session.socket.listener.NXPSessionMessageObserver;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyRuntimePermissionResultExt;
import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.billing.NXPRestoreInfo;
import kr.co.callalin.npaccount.eve.NXPEveInfo;
import kr.co.callalin.npaccount.jnisupport.listener.NXPDeviceNotificationStatusListenerForEngine;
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
import kr.co.callalin.npaccount.mailbox.NXPMailboxEventObserver;
import kr.co.callalin.npaccount.mailbox.NXPMailboxEventSet;
import kr.co.callalin.npaccount.mailbox.NXPMailboxInitialInfo;
import kr.co.callalin.npaccount.mailbox.NXPMailboxListener;
import kr.co.callalin.npaccount.mailbox.NXPMailboxQueryInfo;
import kr.co.callalin.npaccount.mailbox.NXPMailboxSettingListener;
import kr.co.callalin.npaccount.push.NXPDeviceNotificationStatus;
import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.npaccount.push.result.v1.NXToyOffPushResult;
import kr.co.callalin.npaccount.push.result.v1.NXToyOnPushResult;
import kr.co.callalin.npaccount.push.result.v1.NXToyPushStatusResult;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.npaccount.sns.NXPKakaoOptions;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Declares no fields, so methods that act on an account use only the instance passed in, and the
 * caller must pass the same account each time; methods without an account parameter reach
 * process-wide objects through static calls instead.
 */
public class NPAccountJNISupport
{
    /**
     * The id and password are captured by the Runnable and handed on unchanged, with no empty
     * check here; account.NXLogin runs on the UI thread.
     */
    public static void NXLogin(final NPAccount account, final Activity activity, final String id, final String password, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs immediately if NXLogin was itself called on the UI thread, otherwise later
                // from the main looper, so the caller cannot rely on login having started when
                // NXLogin returns.
                account.NXLogin(activity, id, password, listener);
            }
        });
    }

    /**
     * Returns at once when called from a background thread; only when already on the UI thread
     * does account.login run before this method returns.
     */
    public static void login(final NPAccount account, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.login(activity, listener);
            }
        });
    }

    /**
     * loginType is an int code forwarded as is; this overload differs from the three-argument one
     * only in choosing the login type.
     */
    public static void login(final NPAccount account, final Activity activity, final int loginType, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.login(activity, loginType, listener);
            }
        });
    }

    /**
     * Deferred to the UI thread in the same way as login, with the listener captured for the
     * account to call.
     */
    public static void enterToy(final NPAccount account, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.enterToy(activity, listener);
            }
        });
    }

    /**
     * No Activity is taken, so there is no thread hop: account.getUserInfo runs on whatever thread
     * calls this.
     */
    public static void getUserInfo(NPAccount account, NPListener listener)
    {
        account.getUserInfo(listener);
    }

    /**
     * Synchronous read on the caller's thread; the string is returned exactly as the account gives
     * it.
     */
    public static String getUUID(NPAccount account)
    {
        return account.getUUID();
    }

    /**
     * Defaults useFullscreen to true by delegating to the five-argument overload, which in turn
     * adds a null display listener.
     */
    public static void showPromotion(final NPAccount account, final Activity activity, final String placementId, final NPListener listener)
    {
        showPromotion(account, activity, placementId, true, listener);
    }

    /**
     * Passes null for displayListener to the full overload, so only listener is wired up.
     */
    public static void showPromotion(final NPAccount account, final Activity activity, final String placementId, final boolean useFullscreen, final NPListener listener)
    {
        showPromotion(account, activity, placementId, useFullscreen, null, listener);
    }

    /**
     * Every showPromotion overload ends here, and this is the only one that posts to the UI
     * thread, so the thread hop happens exactly once per call.
     */
    public static void showPromotion(final NPAccount account, final Activity activity, final String placementId, final boolean useFullscreen, final NXPPromotionDisplayListener displayListener, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.showPromotion(activity, placementId, useFullscreen, displayListener, listener);
            }
        });
    }

    /**
     * Forwards placementId unchanged on the UI thread; the isCache choice is left to the account's
     * two-argument form.
     */
    public static void getPromotion(final NPAccount account, final Activity activity, final String placementId, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.getPromotion(activity, placementId, listener);
            }
        });
    }

    /**
     * Same as the overload above but lets the caller pass isCache explicitly.
     */
    public static void getPromotion(final NPAccount account, final Activity activity, final String placementId, final boolean isCache, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.getPromotion(activity, placementId, isCache, listener);
            }
        });
    }

    /**
     * Turns the numeric country code into a country object with NXLocale.getCountryFromCodeNumber;
     * how an unknown number is handled is decided there, not here.
     */
    public static void setCountry(NPAccount account, int countryCode)
    {
        account.setCountry(NXLocale.getCountryFromCodeNumber(countryCode));
    }

    /**
     * Reverses setCountry by reading getCountryCodeNumber from the stored country; the country
     * object is dereferenced directly, so the account must have one.
     */
    public static int getCountry(NPAccount account)
    {
        return account.getCountry().getCountryCodeNumber();
    }

    /**
     * Returns the letter code as text, for callers that want it instead of the numeric code from
     * getCountry.
     */
    public static String getCountryLetterCode(NPAccount account)
    {
        return account.getCountryLetterCode();
    }

    /**
     * Same numeric-code mapping as setCountry, but through NXLocale.getLocaleFromCodeNumber.
     */
    public static void setLocale(NPAccount account, int localeCode)
    {
        account.setLocale(NXLocale.getLocaleFromCodeNumber(localeCode));
    }

    /**
     * Dereferences the account's locale directly, so a locale must be set before this is called.
     */
    public static int getLocale(NPAccount account)
    {
        return account.getLocale().getLocaleCodeNumber();
    }

    /**
     * Text form of the locale, the counterpart of getLocale's number.
     */
    public static String getLocaleLetterCode(NPAccount account)
    {
        return account.getLocaleLetterCode();
    }

    /**
     * Synchronous read of the int login type, the same code family that login(account, activity,
     * loginType, listener) accepts.
     */
    public static int getLoginType(NPAccount account)
    {
        return account.getLoginType();
    }

    /**
     * Options arrive as JSON and are parsed into NPOptions on the caller's thread.
     */
    public static void setOptions(NPAccount account, String options)
    {
        NPOptions npOptions = null;
        try {
            npOptions = NXJsonUtil.fromObject(options, NPOptions.class);
        } catch (Exception e) {
            // A parse exception is only printed; execution falls through with npOptions still
            // null.
            e.printStackTrace();
        }
        // Called even after a failed parse, so the account then receives null rather than keeping
        // its previous options.
        account.setOptions(npOptions);
    }

    /**
     * Serialises the account's options to JSON, the same form setOptions accepts, so a value read
     * here can be passed back unchanged.
     */
    public static String getOptions(NPAccount account)
    {
        return NXJsonUtil.toJsonString(account.getOptions());
    }

    public static String getCommonField(NPAccount account, String key)
    {
        // Keys that NXStringUtil.isNull rejects short-circuit to null without asking the account.
        if (NXStringUtil.isNull(key)) {
            return null;
        }
        return account.getCommonField(key);
    }

    public static void setSessionDebugMode(boolean isDebugMode)
    {
        // The debug switch is not public on NXPWebSocket, so it is reached via reflection.
        try
        {
            // Everything from lookup to invoke sits in one try, so any step failing skips the
            // remaining steps.
            NXPWebSocket webSocket = NXPWebSocket.getInstance();
            // getDeclaredMethod searches only methods declared on the runtime class itself, not
            // inherited ones, and throws NoSuchMethodException if the name or the boolean
            // parameter type does not match.
            Method setDebugEnableMethod = webSocket.getClass().getDeclaredMethod("setDebugEnabled", boolean.class);
            // Without this, invoke on a non-public method throws IllegalAccessException.
            setDebugEnableMethod.setAccessible(true);

            // isDebugMode is autoboxed to Boolean for the reflective call and unboxed again on the
            // other side.
            setDebugEnableMethod.invoke(webSocket, isDebugMode);
        }
        catch (Exception e)
        {
            // Every failure, including an exception thrown inside setDebugEnabled itself (which
            // arrives wrapped as InvocationTargetException), is only logged at debug level, so the
            // call then has no effect.
            ToyLog.d("can't find WebSocket class. error:" + e);
        }
    }

    /**
     * pushAgreement is an int code forwarded unchanged on the caller's thread.
     */
    public static void setPushAgreement(NPAccount account, int pushAgreement, NPListener listener)
    {
        account.setPushAgreement(pushAgreement, listener);
    }

    /**
     * Posted to the UI thread, with the activity passed through to the account.
     */
    public static void getSmsEnabled(final NPAccount account, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.getSmsEnabled(activity,listener);
            }
        });
    }

    /**
     * Posted to the UI thread; the result reaches the caller only through listener.
     */
    public static void authenticateOtp(final NPAccount account, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.authenticateOtp(activity, listener);
            }
        });
    }

    public static void reactivateAccount(final NPAccount account, @NonNull final Activity activity, @NonNull final NPListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.reactivateAccount(activity, listener);
            }
        });
    }

    /**
     * Setup is posted to the UI thread together with the activity.
     */
    public static void setupSecondPassword(final NPAccount account, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.setupSecondPassword(activity, listener);
            }
        });
    }

    /**
     * Verification is posted to the UI thread together with the activity.
     */
    public static void verifySecondPassword(final NPAccount account, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.verifySecondPassword(activity, listener);
            }
        });
    }

    /**
     * Posted to the UI thread with the activity passed to the account.
     */
    public static void connectGamePlatform(final NPAccount account, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.connectGamePlatform(activity, listener);
            }
        });
    }

    /**
     * Synchronous boolean read on the caller's thread.
     */
    public static boolean isEnableGamePlatform(NPAccount account)
    {
        return account.isEnableGamePlatform();
    }

    /**
     * The activity is used only to reach the UI thread; account.logoutGamePlatform itself takes
     * just the listener.
     */
    public static void logoutGamePlatform(final NPAccount account, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.logoutGamePlatform(listener);
            }
        });
    }

    /**
     * Unlike logoutGamePlatform, this passes the activity on to the account.
     */
    public static void disconnectGamePlatform(final NPAccount account, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.disconnectGamePlatform(activity, listener);
            }
        });
    }

    /**
     * Posted to the UI thread with the activity passed to the account.
     */
    public static void unregisterNexonMembership(final NPAccount account, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.unregisterNexonMembership(activity, listener);
            }
        });
    }

    /**
     * Fixes useNative to false; callers who need the other mode use the four-argument overload.
     */
    public static void getNexonSN(final NPAccount account, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.getNexonSN(activity, false, listener);
            }
        });
    }

    /**
     * Same as the overload above, but the caller chooses useNative.
     */
    public static void getNexonSN(final NPAccount account, final Activity activity, final boolean useNative, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.getNexonSN(activity, useNative, listener);
            }
        });
    }

    /**
     * Adds a caller-supplied title and description, which are passed to the account unchanged.
     */
    public static void getNexonSN(final NPAccount account, final Activity activity, final String title, final String description, final boolean useNative, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.getNexonSN(activity, title, description, useNative, listener);
            }
        });
    }

    /**
     * Posted to the UI thread with the activity passed to the account.
     */
    public static void getNexonSNByNaverChannel(final NPAccount account, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.getNexonSNByNaverChannel(activity, listener);
            }
        });
    }

    /**
     * getValue converts the environment object to a plain int so it can be returned as a
     * primitive.
     */
    public static int getAuthenticationEnvironment(NPAccount account)
    {
        return account.getAuthenticationEnvironment().getValue();
    }

    public static void setPushPolicy(final NPAccount account, final String pushPoliciesString, final NPListener listener)
    {
        // Unlike most JSON entry points in this class, the parse is not wrapped in try/catch, so a
        // parse exception propagates to the caller and setPushPolicy is never reached; this runs
        // on the caller's thread.
        account.setPushPolicy(NXJsonUtil.fromObject(pushPoliciesString, NXPPushPolicies.class), listener);
    }

    /**
     * No thread hop; the policy comes back only through listener.
     */
    public static void getPushPolicy(final NPAccount account, final NPListener listener)
    {
        account.getPushPolicy(listener);
    }

    public static void changeCharacterLinkedMailbox(@NonNull final NPAccount account, @Nullable String characterId) {
        account.changeCharacterLinkedMailbox(characterId);
    }

    /**
     * The listener may be null per its annotation and is forwarded unchanged.
     */
    public static void getMailboxSettingInfo(@NonNull final NPAccount account, @Nullable final NXPMailboxSettingListener listener) {
        account.getMailboxSettingInfo(listener);
    }

    public static void queryMailbox(@NonNull final NPAccount account, @NonNull final String queryInfoString, @NonNull final NXPMailboxListener listener) {
        NXPMailboxQueryInfo queryInfo = null;
        try {
            // Parsed on the caller's thread; there is no UI-thread hop for any mailbox call in
            // this class.
            queryInfo = NXJsonUtil.fromObject(queryInfoString, NXPMailboxQueryInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached even after a failed parse, in which case queryInfo is null.
        account.queryMailbox(queryInfo, listener);
    }

    public static void checkMailbox(@NonNull final NPAccount account) {
        // Takes no arguments beyond the account and runs synchronously on the caller's thread.
        account.checkMailbox();
    }

    public static void queryNextMailbox(@NonNull final NPAccount account, @NonNull final String nextToken, @NonNull final NXPMailboxListener listener) {
        // nextToken is passed verbatim; unlike queryMailbox there is nothing to parse.
        account.queryNextMailbox(nextToken, listener);
    }

    public static void initializeMailbox(@NonNull final NPAccount account, @NonNull final String initialInfoString, final NXPMailboxEventObserver observer) {
        NXPMailboxInitialInfo initialInfo = null;
        try {
            initialInfo = NXJsonUtil.fromObject(initialInfoString, NXPMailboxInitialInfo.class);
            // The caller's observer is wrapped rather than set directly, so a null observer is
            // tolerated and new-mail events are then simply dropped.
            initialInfo.setMailboxEventObserver(new NXPMailboxEventObserver() {
                @Override
                public void onNewMail(NXPMailboxEventSet NXPMailboxEventSet)
                {
                    // Checked on every event, not once at setup, so a null observer costs nothing
                    // until a mail arrives.
                    if (observer != null)
                    {
                        observer.onNewMail(NXPMailboxEventSet);
                    }
                }
            });
        } catch (Exception exception) {
            // An exception from parsing or from attaching the observer is printed and not
            // rethrown; initializeMailbox is called regardless with whatever initialInfo holds,
            // null if the parse threw.
            exception.printStackTrace();
        }
        account.initializeMailbox(initialInfo);
    }

    /**
     * Posted to the UI thread with the activity passed to the account.
     */
    public static void showAccountMenu(final NPAccount account, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.showAccountMenu(activity, listener);
            }
        });
    }

    public static String getServiceId(NPAccount account)
    {
        // Synchronous read on the caller's thread.
        return account.getServiceId();
    }

    public static void unregisterService(NPAccount account, NPListener listener)
    {
        // No thread hop; the outcome arrives only through listener.
        account.unregisterService(listener);
    }

    public static String getServiceKey(NPAccount account)
    {
        // Synchronous read of the key string as the account holds it.
        return account.getServiceKey();
    }

    public static boolean setServiceKey(NPAccount account, String serviceKey)
    {
        // Returns the account's boolean answer unchanged, on the caller's thread.
        return account.setServiceKey(serviceKey);
    }

    public static boolean sendDevLog(NPAccount account, int level, String log)
    {
        // level is an int forwarded unchanged; the boolean result comes straight from the account.
        return account.sendDevLog(level, log);
    }

    public static boolean sendErrorLog(NPAccount account, int level, String log)
    {
        // Same shape as sendDevLog, but routed to the account's error log method.
        return account.sendErrorLog(level, log);
    }

    public static boolean sendOnlyOnceLog(NPAccount account, String category, String log)
    {
        // category and log pass through unchanged; the boolean result is the account's.
        return account.sendOnlyOnceLog(category, log);
    }

    public static boolean sendLog(NPAccount account, String category, String log)
    {
        // category and log pass through unchanged; the boolean result is the account's.
        return account.sendLog(category, log);
    }

    public static boolean sendNXLog(NPAccount account, String category, String log)
    {
        // Same argument shape as sendLog, routed to a different account method.
        return account.sendNXLog(category, log);
    }

    public static boolean sendFunnel(NPAccount account, String funnelName)
    {
        // The single-argument form; params are added only by the overload below.
        return account.sendFunnel(funnelName);
    }

    public static boolean sendFunnel(NPAccount account, String funnelName, String params)
    {
        // params is a plain string passed as is, with no JSON parsing in this class.
        return account.sendFunnel(funnelName, params);
    }

    public static boolean sendSystemInfoLog(NPAccount account, String category)
    {
        // Only a category is needed; the account decides what system information goes into the
        // log.
        return account.sendSystemInfoLog(category);
    }

    public static boolean sendStageLog(NPAccount account, int stagingType, String params)
    {
        // stagingType is an int code and params a raw string, both forwarded unchanged.
        return account.sendStageLog(stagingType, params);
    }

    public static void registerPush(NPAccount account, NPListener listener)
    {
        // Runs on the caller's thread; unlike pushInit there is no Activity and no thread hop.
        account.registerPush(listener);
    }

    public static void unregisterPush(NPAccount account, NPListener listener)
    {
        // Runs on the caller's thread with the outcome reported through listener.
        account.unregisterPush(listener);
    }

    /**
     * Maps onto account.gcmInit on the UI thread; runActivity and senderId are forwarded
     * unchanged.
     */
    public static void pushInit(final NPAccount account, final Activity activity, final  NPGCMListener nPGCMListener ,final boolean runActivity, final String senderId)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.gcmInit(activity, nPGCMListener, runActivity, senderId);
            }
        });
    }

    /**
     * Same as the overload above but also passes a token listener, which gcmInit receives before
     * nPGCMListener.
     */
    public static void pushInit(final NPAccount account, final Activity activity, final NXPPushTokenListener pushTokenListener, final  NPGCMListener nPGCMListener ,final boolean runActivity, final String senderId)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.gcmInit(activity, pushTokenListener, nPGCMListener, runActivity, senderId);
            }
        });
    }

    /**
     * Uses the account's form without a title.
     */
    public static void showDataBackup(final NPAccount account, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.showDataBackup(activity, listener);
            }
        });
    }

    /**
     * Adds a title string, passed to the account unchanged.
     */
    public static void showDataBackup(final NPAccount account, final Activity activity,  final String title, final NPListener listener) {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.showDataBackup(activity, title, listener);
            }
        });
    }

    /**
     * Uses the account's form without a title.
     */
    public static void showDataRestore(final NPAccount account, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.showDataRestore(activity, listener);
            }
        });
    }

    /**
     * Adds a title string, passed to the account unchanged.
     */
    public static void showDataRestore(final NPAccount account, final Activity activity,  final String title, final NPListener listener) {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.showDataRestore(activity, title, listener);
            }
        });
    }

    /**
     * Posted to the UI thread with the activity passed to the account.
     */
    public static void getSnsConnectionStatus(final NPAccount account, final Activity activity,  final NPListener listener) {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.getSnsConnectionStatus(activity, listener);
            }
        });
    }

    /**
     * snsType is an int code forwarded unchanged.
     */
    public static void snsConnect(final NPAccount account, final Activity activity, final int snsType,  final NPListener listener) {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.snsConnect(activity, snsType, listener);
            }
        });
    }

    /**
     * snsType is the same int code that snsConnect takes.
     */
    public static void snsDisconnect(final NPAccount account, final Activity activity, final int snsType,  final NPListener listener) {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.snsDisconnect(activity, snsType, listener);
            }
        });
    }

    /**
     * Posted to the UI thread with the activity passed to the account.
     */
    public static void getSnsTokenList(final NPAccount account, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.getSnsTokenList(activity, listener);
            }
        });
    }

    public static void getSnsUserInfo(final NPAccount account, final Activity activity, final int snsType,  final NPListener listener) {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The account method takes snsType before activity, the reverse of this method's
                // parameter order.
                account.getSnsUserInfo(snsType, activity, listener);
            }
        });
    }

    public static void getFriends(final NPAccount account, final int snsType, final String lastIndex,  final NPListener listener) {
        // No Activity and no thread hop; lastIndex is passed unchanged to the account.
        account.getFriends(snsType, lastIndex, listener);
    }

    /**
     * pageNumber is an int forwarded unchanged.
     */
    public static void webShop(final NPAccount account, final Activity activity, final int pageNumber,  final NPListener listener) {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.webShop(activity, pageNumber, listener);
            }
        });
    }

    /**
     * The activity only selects the thread; url and parameter go to the account without it.
     */
    public static void goCustomWebUrl(final NPAccount account, final Activity activity, final String url, final String parameter,  final NPListener listener) {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.goCustomWebUrl(url, parameter, listener);
            }
        });
    }

    public static void showCustomWeb(final NPAccount account, final Activity activity, final String marginParam, final NPListener listener) {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Logs the raw string before parsing, so a malformed margin can be seen in the
                // debug log.
                ToyLog.dd("marginParam :" + marginParam);
                // Rect.unflattenFromString expects the form written by Rect.flattenToString: four
                // integers separated by single spaces, so "10 20 30 40" gives left 10, top 20,
                // right 30, bottom 40.
                Rect margin = Rect.unflattenFromString(marginParam);

                // Any other form, for example "10,20,30,40", yields null, and the margin then
                // falls back to zero on all four sides.
                if(margin == null)
                {
                    margin = new Rect(0,0,0,0);
                }

                account.showCustomWeb(activity, margin, listener);
            }
        });
    }

    /**
     * The activity only selects the thread; account.closeCustomWeb takes just the listener.
     */
    public static void closeCustomWeb(final NPAccount account, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.closeCustomWeb(listener);
            }
        });
    }

    /**
     * No listener is involved; the activity is used only to reach the UI thread.
     */
    public static void closeWeb(final NPAccount account, final Activity activity) {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.closeWeb();
            }
        });
    }

    @Deprecated
    public static void showWeb(final NPAccount account, final Activity activity, final String title, final String url) {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.showWeb(activity, title, url);
            }
        });
    }

    @Deprecated
    public static void showWeb(final NPAccount account, final Activity activity, final String title, final String url, final String postData) {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                account.showWeb(activity, title, url, postData);
            }
        });
    }

    public static void showWeb(final NPAccount account, final Activity activity, final String webInfoJson, final NXPWebSchemeActionListener schemeActionListener, final NPCloseListener closeListener) {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                NXPWebInfo webInfo = null;
                try {
                    // Parsing happens inside the Runnable, so it runs on the UI thread.
                    webInfo = NXJsonUtil.fromObject(webInfoJson, NXPWebInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Scheme listeners are attached only when parsing succeeded, the info lists
                // actions and the caller supplied a listener; otherwise the actions go on
                // unchanged.
                if (webInfo != null && webInfo.getSchemeActions() != null && schemeActionListener != null) {
                    for (NXPSchemeAction schemeAction : webInfo.getSchemeActions()) {
                        // Each action gets its own wrapper, and every wrapper forwards scheme and
                        // value to the one caller listener, so all actions report to the same
                        // place.
                        schemeAction.setSchemeActionListener(new NXPWebSchemeActionListener() {
                            @Override
                            public void actionPerformed(String scheme, String value) {
                                schemeActionListener.actionPerformed(scheme, value);
                            }
                        });
                    }
                }
                // Called even when webInfo is null after a failed parse.
                account.showWeb(activity, webInfo, closeListener);
            }
        });
    }

    public static void getServiceInfo(NPAccount account, NPListener listener)
    {
        // Runs on the caller's thread; the result arrives through listener.
        account.getServiceInfo(listener);
    }

    public static boolean isAvailableOfferwall(NPAccount account)
    {
        // Synchronous boolean check on the caller's thread.
        return account.isAvailableOfferwall();
    }

    /**
     * Posted to the UI thread; closeListener is passed to the account unchanged.
     */
    public static void showOfferwall(final NPAccount account, final Activity activity, final NPCloseListener closeListener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                account.showOfferwall(activity, closeListener);
            }
        });
    }

    public static boolean isAuthCrashError(NPAccount account, int errorCode)
    {
        // errorCode is an int forwarded unchanged and the boolean answer is the account's.
        return account.isAuthCrashError(errorCode);
    }

    /**
     * group is an int forwarded unchanged on the UI thread.
     */
    public static void showForum(final NPAccount account, final Activity activity, final int group)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                account.showForum(activity, group);
            }
        });
    }

    /**
     * Form without a close listener.
     */
    public static void showNotice(final NPAccount account, final Activity activity)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                account.showNotice(activity);
            }
        });
    }

    /**
     * Same as above but with a close listener passed through.
     */
    public static void showNotice(final NPAccount account, final Activity activity, final NPCloseListener closeListener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                account.showNotice(activity, closeListener);
            }
        });
    }

    /**
     * Takes no listener; posted to the UI thread.
     */
    public static void showFAQ(final NPAccount account, final Activity activity)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                account.showFAQ(activity);
            }
        });
    }

    /**
     * Takes no listener; posted to the UI thread.
     */
    public static void showItemProbability(final NPAccount account, final Activity activity)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                account.showItemProbability(activity);
            }
        });
    }

    /**
     * Posted to the UI thread, with the result reported through listener.
     */
    public static void showTermsOfAgree(final NPAccount account, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                account.showTermsOfAgree(activity, listener);
            }
        });
    }
    /**
     * message is passed through as received; there is no listener.
     */
    public static void showTermsList(final NPAccount account, final Activity activity, final String message)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                account.showTermsList(activity, message);
            }
        });
    }

    /**
     * Posted to the UI thread with the activity passed to the account.
     */
    public static void showPushMenu(final NPAccount account, final Activity activity, final NPListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                account.showPushMenu(activity, listener);
            }
        });
    }

    public static void setGameMetaInfo(final NPAccount account, final Activity activity,
                                       final String title, final String content,
                                       final String metaDataString,
                                       final NXPGameMetaInfoListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                Map<String, Object> metaData = null;

                // A null or empty string skips parsing, so metaData stays null and the account
                // receives null.
                if (NXStringUtil.isNotEmpty(metaDataString)) {
                    try {
                        // Parsed as a raw Map inside the UI task; a parse failure is printed and
                        // metaData stays null.
                        metaData = NXJsonUtil.fromObject(metaDataString, Map.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Always called, with metaData null whenever the string was empty or failed to
                // parse.
                account.setGameMetaInfo(activity, title, content, metaData, listener);
            }
        });
    }

    /**
     * No metadata here; title and content are passed unchanged.
     */
    public static void getGameMetaInfo(final NPAccount account, final Activity activity,
                                       final String title,
                                       final String content,
                                       final NXPGameMetaInfoListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                account.getGameMetaInfo(activity, title, content, listener);
            }
        });
    }

    /**
     * Same arguments as getGameMetaInfo, but the result goes to a plain NPListener.
     */
    public static void deleteGameMetaInfo(final NPAccount account, final Activity activity,
                                          final String title,
                                          final String content,
                                          final NPListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                account.deleteGameMetaInfo(activity, title, content, listener);
            }
        });
    }

    public static boolean setNexonAnalyticsUserExtraInfo(NPAccount account, String key, String value) {
        // Synchronous; the boolean comes straight from the account.
        return account.setNexonAnalyticsUserExtraInfo(key, value);
    }

    public static void setNexonAnalyticsUserInfo(NPAccount account, String key, String pid) {
        // No return value; runs on the caller's thread.
        account.setNexonAnalyticsUserInfo(key, pid);
    }

    public static boolean setNexonAnalyticsDevLogLevel(NPAccount account, int level) {
        // level is an int forwarded unchanged; the boolean answer is the account's.
        return account.setNexonAnalyticsDevLogLevel(level);
    }

    /**
     * Registration is posted to the UI thread, so unless the caller is already on that thread the
     * observer is not yet in place when this returns.
     */
    public static void setOutOfAppPurchasesObserver(final NPAccount account, final Activity activity, final NXPBillingOutOfAppPurchasesObserver observer) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                account.setOutOfAppPurchasesObserver(observer);
            }
        });
    }

    public static void billingRequestProducts(final NPAccount account, String productIdsJson, final NPListener listener) {
        List<String> productIds = null;
        try {
            // Expects a JSON array of ids; parsing to raw List.class means the element types are
            // not checked here.
            productIds = NXJsonUtil.fromObject(productIdsJson, List.class);
        } catch (Exception e) {
            // A parse failure is printed and execution falls through.
            e.printStackTrace();
        }
        // Reached even after a failed parse, in which case productIds is null.
        account.billingRequestProducts(productIds, listener);
    }

    public static void billingRequestProducts(final NPAccount account, final Activity activity, final String productIdsJson, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Re-enters the overload without an Activity, so parsing and the request both
                // happen on the UI thread.
                NPAccountJNISupport.billingRequestProducts(account, productIdsJson, listener);
            }
        });
    }

    public static void getPlayerStats(final NPAccount account, boolean withPIDs, NPListener nPListener) {
        // Runs on the caller's thread; withPIDs is forwarded unchanged.
        account.getPlayerStats(withPIDs, nPListener);
    }

    /**
     * The activity only selects the thread; account.getPublicIP takes just the listener.
     */
    public static void getPublicIP(final NPAccount account, final Activity activity, final NPListener nPListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                account.getPublicIP(nPListener);
            }
        });
    }

    /**
     * account is not declared final but is never reassigned, so the anonymous Runnable may capture
     * it as effectively final.
     */
    public static void billingPayment(NPAccount account, final Activity activity, final String paymentInfoJson, final NPListener nPListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPPaymentInfo paymentInfo = null;
                try {
                    // Parsed inside the Runnable, so even the JSON work happens on the UI thread.
                    paymentInfo = NXJsonUtil.fromObject(paymentInfoJson, NXPPaymentInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached even after a failed parse, in which case paymentInfo is null.
                account.billingPayment(paymentInfo, activity, nPListener);
            }
        });
    }

    public static void billingRestore(final NPAccount account, final Activity activity, final String restoreInfoJson, final boolean getReceiptData,final NPListener nPListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPRestoreInfo restoreInfo = null;
                try {
                    // Parsed on the UI thread; a failure is printed and restoreInfo stays null.
                    restoreInfo = NXJsonUtil.fromObject(restoreInfoJson, NXPRestoreInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // getReceiptData is passed between restoreInfo and activity, matching the
                // account's parameter order.
                account.billingRestore(restoreInfo, getReceiptData, activity, nPListener);
            }
        });
    }

    public static void dispatchLocalPush(final NPAccount account, final Activity activity, final String pushDictionaryString) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Goes to NPNotification directly rather than through the account, with the
                // activity as context and true as the third argument, which the Base64 variants
                // leave out.
                NPNotification.dispatch(activity, pushDictionaryString, true);
            }
        });
    }

    public static void dispatchLocalPushList(final NPAccount account, final Activity activity, final String pushListDictionaryString) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // List counterpart of dispatchLocalPush, with the same true argument.
                NPNotification.dispatchList(activity, pushListDictionaryString, true);
            }
        });
    }

    // The whole notification payload arrives Base64-encoded and is decoded before dispatch.
    public static void dispatchLocalPushWithEncodedFullBase64(final NPAccount account, final Activity activity, final String encodedPushDictionaryString) {
        // Runs on the caller's thread, unlike dispatchLocalPush, and uses the two-argument form of
        // dispatch.
        NPNotification.dispatch(activity, Utility.base64DecodeStr(encodedPushDictionaryString));
    }

    public static void dispatchLocalPushListWithEncodedFullBase64(final NPAccount account, final Activity activity, final String encodedPushListDictionaryString) {
        // Same as the single-push Base64 variant but hands the decoded text to dispatchList.
        NPNotification.dispatchList(activity, Utility.base64DecodeStr(encodedPushListDictionaryString));
    }

    public static void cancelLocalPush(final NPAccount account, final Activity activity, final int notificationId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // notificationId is an int forwarded unchanged on the UI thread.
                NPNotification.cancel(activity, notificationId);
            }
        });
    }

    public static void cancelLocalPushList(final NPAccount account, final Activity activity, final String notificationIdListString) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logs the raw input first, so the text can be compared with the parsed list
                // logged below.
                ToyLog.d("notificationIDs : " + notificationIdListString);
                // TypeToken records ArrayList<Integer> as a full generic Type, which a class
                // literal cannot express, so the parser is told the elements are Integer, which
                // the unboxing below relies on.
                Type type = new TypeToken<ArrayList<Integer>>(){}.getType();
                // A malformed or empty list is printed and nothing is cancelled.
                List<Integer> notificationIdList = null;
                try {
                    notificationIdList = NXJsonUtil.fromObject(notificationIdListString, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A parse that throws or yields null ends the task here with nothing cancelled.
                if (notificationIdList == null) {
                    return;
                }
                ToyLog.d("notificationIDs : " + notificationIdList.toString());

                // Copied into a primitive int array for NPNotification.cancel; for example "[3,7]"
                // becomes {3, 7}, and an empty JSON array still reaches cancel as a zero-length
                // array.
                int[] cancelList = new int[notificationIdList.size()];
                for (int i = 0; i < notificationIdList.size(); i++) {
                    cancelList[i] = notificationIdList.get(i);
                }
                NPNotification.cancel(activity, cancelList);
            }
        });
    }

    public static void cancelAllLocalPush(final NPAccount account, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No ids are needed; posted to the UI thread.
                NPNotification.cancelAll(activity);
            }
        });
    }

    public static void fbSetIsDebugEnabled(final NPAccount account, boolean enabled) {
        // Synchronous on the caller's thread; enabled is forwarded unchanged.
        account.fbSetIsDebugEnabled(enabled);
    }

    public static void fbActivateApp(final NPAccount account, final Activity activity) {
        // Passes the Application rather than the Activity, and runs on the caller's thread.
        account.fbActivateApp(activity.getApplication());
    }

    public static void fbGetFriends(final NPAccount account, int snsType, NPListener listener) {
        account.fbGetFriends(snsType, listener);
    }

    public static void fbAddPermission(final NPAccount account, final Activity activity, final String permsJson, int authType, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> perms = null;
                try {
                    // The permission list is parsed inside the UI task; a failure is printed and
                    // perms stays null.
                    perms = NXJsonUtil.fromObject(permsJson, List.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // authType is an int forwarded unchanged, after perms.
                account.fbAddPermission(activity, perms, authType, listener);
            }
        });
    }

    public static void fbShare(final NPAccount account, final Activity activity, String title, String shareMessage, String landingUrl, String imageUrl, final NPListener nPListener) {
        // Runs on the calling thread even though it takes an Activity; the four share strings pass
        // through unchanged.
        account.fbShare(activity, title, shareMessage, landingUrl, imageUrl, nPListener);
    }

    public static void fbLogEvent(final NPAccount account, String eventTitle) {
        // Event with a title only.
        account.fbLogEvent(eventTitle);
    }

    public static void fbLogEvent(final NPAccount account, String eventTitle, String parameters) {
        // parameters is a raw string here, not parsed into a map.
        account.fbLogEvent(eventTitle, parameters);
    }

    public static void fbLogEvent(final NPAccount account, String eventTitle, double valueToSum) {
        // valueToSum is a double forwarded unchanged.
        account.fbLogEvent(eventTitle, valueToSum);
    }

    public static void fbLogEvent(final NPAccount account, String eventTitle, double valueToSum, String parameters) {
        // Combines valueToSum and a raw parameters string.
        account.fbLogEvent(eventTitle, valueToSum, parameters);
    }

    public static void fbLogPurchase(final NPAccount account, double purchaseAmount, String currencyUnit, String productName) {
        // The amount is a double, and currencyUnit and productName are plain strings, all
        // forwarded unchanged.
        account.fbLogPurchase(purchaseAmount, currencyUnit, productName);
    }

    public static void fbFetchDeferredAppLink(final NPAccount account, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread with the activity passed to the account.
                account.fbFetchDeferredAppLink(activity, listener);
            }
        });
    }

    public static void setKakaoOptions(final NPAccount account, final String optionsJson) {
        NXPKakaoOptions kakaoOptions = null;

        try {
            kakaoOptions = NXJsonUtil.fromObject(optionsJson, NXPKakaoOptions.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike setOptions, a failed or null parse leaves the current options untouched instead
        // of passing null.
        if (kakaoOptions != null) {
            account.setKakaoOptions(kakaoOptions);
        }
    }

    public static String getKakaoOptions(final NPAccount account) {
        NXPKakaoOptions kakaoOptions = account.getKakaoOptions();

        // The fallback returned if toJsonString throws.
        String optionsJson = "";

        try {
            optionsJson = NXJsonUtil.toJsonString(kakaoOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return optionsJson;
    }

    public static boolean isKakaoConnectionSupported(final NPAccount account) {
        // Synchronous boolean check on the caller's thread.
        return account.isKakaoConnectionSupported();
    }

    public static void getKakaoConnectionStatus(final NPAccount account, final Activity activity, final NXPKakaoConnectionStatusListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread with the activity passed to the account.
                account.getKakaoConnectionStatus(activity, listener);
            }
        });
    }

    public static void connectKakao(final NPAccount account, final Activity activity, final NXPKakaoConnectionListener connectionListener) {
        // Passes null for title, content, metadata string and metadata listener, which the full
        // overload turns into a null metaData map.
        connectKakao(account, activity, null, null, null, null, connectionListener);
    }

    public static void connectKakao(final NPAccount account, final Activity activity,
                                    final String title, final String content,
                                    final String metaDataString,
                                    final NXPGameMetaInfoListener metaDataListener,
                                    final NXPKakaoConnectionListener connectionListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> metaData = null;
                // A null or empty string skips parsing, leaving metaData null.
                if (NXStringUtil.isNotEmpty(metaDataString)) {
                    try {
                        // Parsed as a raw Map inside the UI task; a failure is printed and
                        // metaData stays null.
                        metaData = NXJsonUtil.fromObject(metaDataString, Map.class);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                // Both listeners are forwarded, so metadata results and connection results can
                // arrive separately.
                account.connectKakao(activity, title, content, metaData, metaDataListener, connectionListener);
            }
        });
    }

    public static void disconnectKakao(final NPAccount account, final Activity activity, final NPListener nPListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread with the activity passed to the account.
                account.disconnectKakao(activity, nPListener);
            }
        });
    }

    public static void loginForKakao(final NPAccount account, final Activity activity, final String platformId, final String platformToken, final NPListener nPListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // platformId and platformToken are plain strings passed unchanged.
                account.loginForKakao(activity, platformId, platformToken, nPListener);
            }
        });
    }

    public static void getKakaoUserInfo(final NPAccount account, final Activity activity, final NXPKakaoUserInfoListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread with the activity passed to the account.
                account.getKakaoUserInfo(activity, listener);
            }
        });
    }

    public static void getKakaoFriends(final NPAccount account, final Activity activity, final NXPKakaoFriendsListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity only selects the thread; the account call takes just the listener.
                account.getKakaoFriends(listener);
            }
        });
    }

    public static void getKakaoInvitableFriends(final NPAccount account, final Activity activity, final int offset, final int limit, final NXPKakaoFriendsListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // offset and limit are ints forwarded unchanged; the activity only selects the
                // thread.
                account.getKakaoInvitableFriends(offset, limit, listener);
            }
        });
    }

    public static void sendKakaoInviteMessage(final NPAccount account, final Activity activity, final String templateId, final String featureName, final  String customInfo, final  NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Map<String, Object> param;

                // Empty map used as the fallback when customInfo is empty or when decoding or
                // parsing throws.
                HashMap<String, Object> feed = new HashMap<>();

                if (NXStringUtil.isNotEmpty(customInfo)) {
                    try {
                        // customInfo is Base64 text wrapping a JSON object: it is decoded first
                        // and then parsed as a raw Map.
                        param = NXJsonUtil.fromObject(Utility.base64DecodeStr(customInfo), Map.class);
                    } catch (Exception exception) {
                        // Assigned before printing, so the account receives the empty map instead
                        // of an unassigned variable.
                        param = feed;

                        exception.printStackTrace();
                    }
                } else {
                    param = feed;
                }

                // templateId and featureName pass through unchanged; only customInfo is
                // transformed.
                account.sendKakaoInviteMessage(activity, templateId ,featureName ,param , listener);
            }
        });
    }

    public static void showKakaoMessageSettings(final NPAccount account, final Activity activity, final NXPKakaoMessageSettingsListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread with the activity passed to the account.
                account.showKakaoMessageSettings(activity, listener);
            }
        });
    }

    public static boolean addCrashlyticsLog(final NPAccount account, final String logText) {
        // Synchronous; the boolean comes straight from the account.
        return account.addCrashlyticsLog(logText);
    }

    public static boolean setCrashlyticsUserID(final NPAccount account, final String userName) {
        // Synchronous; userName is forwarded as the user id unchanged.
        return account.setCrashlyticsUserID(userName);
    }

    public static boolean recordCrashlyticsException(final NPAccount account, final Throwable throwable) {
        // Takes a Throwable built by the caller and returns the account's boolean.
        return account.recordCrashlyticsException(throwable);
    }

    public static boolean setCrashlyticsCustomKey(final NPAccount account, final String key, final String value) {
        // Java picks among these overloads by the static type of value; for example a literal 5L
        // selects the long version and 5 the int version.
        return account.setCrashlyticsCustomKey(key, value);
    }

    public static boolean setCrashlyticsCustomKey(final NPAccount account, final String key, final boolean value) {
        // Boolean form of the custom key setter.
        return account.setCrashlyticsCustomKey(key, value);
    }

    public static boolean setCrashlyticsCustomKey(final NPAccount account, final String key, final int value) {
        // int form; a long argument does not land here but in the long overload.
        return account.setCrashlyticsCustomKey(key, value);
    }

    public static boolean setCrashlyticsCustomKey(final NPAccount account, final String key, final long value) {
        // long form of the custom key setter.
        return account.setCrashlyticsCustomKey(key, value);
    }

    public static boolean setCrashlyticsCustomKey(final NPAccount account, final String key, final float value) {
        // float form; a double argument does not narrow to float but goes to the double overload.
        return account.setCrashlyticsCustomKey(key, value);
    }

    public static boolean setCrashlyticsCustomKey(final NPAccount account, final String key, final double value) {
        // double form of the custom key setter.
        return account.setCrashlyticsCustomKey(key, value);
    }

    /**
     * itemPrice arrives as a string and is not converted here; userGroupId is added only in this
     * overload.
     */
    public static void showSettlementFund(final NPAccount account, final Activity activity, final String itemName, final String itemPrice, final String userGroupId, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                account.showSettlementFund(activity, itemName, itemPrice ,userGroupId, listener);
            }
        });
    }

    /**
     * Same as above without a user group id.
     */
    public static void showSettlementFund(final NPAccount account, final Activity activity, final String itemName, final String itemPrice, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                account.showSettlementFund(activity, itemName, itemPrice, listener);
            }
        });
    }

    public static void unlockAchievement(final NPAccount account, final Activity activity, final String achievementIdentifier) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fire-and-forget form with no listener; the Immediate variant below reports
                // through one.
                account.unlockAchievement(activity, achievementIdentifier);
            }
        });
    }

    public static void unlockAchievementImmediate(final NPAccount account, final Activity activity, final String achievementIdentifier, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same as unlockAchievement but with a listener for the result.
                account.unlockAchievementImmediate(activity, achievementIdentifier, listener);
            }
        });
    }

    public static void incrementAchievement(final NPAccount account, final Activity activity, final String achievementIdentifier, final int value) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // value is an int increment forwarded unchanged.
                account.incrementAchievement(activity, achievementIdentifier, value);
            }
        });
    }

    public static void incrementAchievementImmediate(final NPAccount account, final Activity activity, final String achievementIdentifier, final int value, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Increment with a listener for the result.
                account.incrementAchievementImmediate(activity, achievementIdentifier, value, listener);
            }
        });
    }

    public static void setStepsAchievement(final NPAccount account, final Activity activity, final String achievementIdentifier, final int value) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // value is forwarded as the step count, unlike incrementAchievement where it is a
                // delta.
                account.setStepsAchievement(activity, achievementIdentifier, value);
            }
        });
    }

    public static void setStepsAchievementImmediate(final NPAccount account, final Activity activity, final String achievementIdentifier, final int value, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Step-setting form with a listener.
                account.setStepsAchievementImmediate(activity, achievementIdentifier, value, listener);
            }
        });
    }
    public static void showAchievement(final NPAccount account, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread with the activity passed to the account.
                account.showAchievement(activity, listener);
            }
        });
    }

    public static void showLeaderBoard(final NPAccount account, final Activity activity, final String leaderboardIdentifier, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows one leaderboard chosen by identifier.
                account.showLeaderBoard(activity, leaderboardIdentifier, listener);
            }
        });
    }

    public static void showAllLeaderBoard(final NPAccount account, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows all leaderboards; no identifier is needed.
                account.showAllLeaderBoard(activity, listener);
            }
        });
    }

    public static void submitScore(final NPAccount account, final Activity activity,
                                   final String leaderboardIdentifier, final long value) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // value is a long score forwarded unchanged, with no listener.
                account.submitScore(activity, leaderboardIdentifier, value);
            }
        });
    }

    public static void submitScoreImmediate(final NPAccount account, final Activity activity,
                                            final String leaderboardIdentifier, final long value,
                                            final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same as submitScore but reports through listener.
                account.submitScoreImmediate(activity, leaderboardIdentifier, value, listener);
            }
        });
    }

    public static void loadAchievementData(final NPAccount account, final Activity activity,
                                           final boolean forceReloadFromServer, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // forceReloadFromServer is forwarded unchanged.
                account.loadAchievementData(activity, forceReloadFromServer, listener);
            }
        });
    }

    public static void loadCurrentPlayerLeaderboardScore(final NPAccount account, final Activity activity,
                                                         final String leaderboardIdentifier,
                                                         final int timeSpan,
                                                         final int collection, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // timeSpan and collection are raw int codes, forwarded without validation.
                account.loadCurrentPlayerLeaderboardScore(activity, leaderboardIdentifier, timeSpan, collection, listener);
            }
        });
    }

    public static String getToySampleArenaSignUpUrl() {
        // Static lookup with no account involved.
        return NXPArenaUtil.getSignUpURL();
    }

    public static String getToySampleUserArenaRegion() {
        // String.valueOf turns the stored region into text, so 3 becomes "3"; if the value is an
        // object reference and null, the result is the text "null".
        return String.valueOf(NXToyCommonPreferenceController.getInstance().getUserArenaRegion());
    }

    public static String getToySampleUUID2() {
        // Read from the shared preference controller, not from an account.
        return NXToyCommonPreferenceController.getInstance().getUUID2();
    }

    public static String getToySampleMailboxReceiveUrl() {
        ToyLog.d("getToySampleMailboxReceiveUrl : ");
        // Reads the configured URL for the MailboxReceive server type.
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.MailboxReceive);
    }

    public static String getToySampleVerificationUrl() {
        ToyLog.d("getToySampleVerificationUrl : ");
        // Same lookup as above but for the StoreVerify server type.
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.StoreVerify);
    }

    public static void startEmptyTranslucentActivity(final Activity activity) {
        // The activity only exists in the sample app; elsewhere the lookup fails and is just logged.
        try
        {
            // forName needs the fully qualified name, and ClassNotFoundException is the only
            // exception caught here.
            Class clazz = Class.forName("com.callalin.platform.sdk.sample.ToyEmptyTranslucentActivity");
            // The intent is built from the Application context with an explicit class and started
            // from the activity.
            Intent onPauseTestIntent = new Intent(activity.getApplication(), clazz);
            activity.startActivity(onPauseTestIntent);
        }
        catch (ClassNotFoundException e)
        {
            ToyLog.d("can't find onPauseTest class.");
        }
    }

    public static void verifyTwitchPrimeMembership(final NPAccount account, final Activity activity, final NXPTwitchPrimeMembershipListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread with the activity passed to the account.
                account.verifyTwitchPrimeMembership(activity, listener);
            }
        });
    }
    public static void getTwitchPrimeOffers(NPAccount account, final NXPTwitchPrimeOffersListener listener)
    {
        // No Activity and no thread hop.
        account.getTwitchPrimeOffers(listener);
    }
    public static void notifyTwitchPrimeReward(final NPAccount account, final Activity activity, final String offerId, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // offerId is forwarded unchanged.
                account.notifyTwitchPrimeReward(activity, offerId, listener);
            }
        });
    }
    public static void checkPurchasableItem(final NPAccount account, final Activity activity, final String itemId, final  NXPBillingCheckPurchasableItemListener purchasableItemListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity only selects the thread; the account call takes just itemId and the
                // listener.
                account.checkPurchasableItem(itemId, purchasableItemListener);
            }
        });
    }

    public static boolean sendAssignInfoUser(final NPAccount account,final String key,final String value) {
        // Synchronous; key and value pass through and the boolean is the account's.
        return account.sendAssignInfoUser(key,value);
    }

    public static void share(final NPAccount account,final Activity activity,final int type,final String body,final String link,final String image_url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Maps to account.commonShare; type is an int code and the three strings pass
                // through unchanged.
                account.commonShare(activity, type, body, link, image_url);
            }
        });
    }

    public static void share(final NPAccount account,final Activity activity,final int type,final String body,final String link,final String image_url,final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same as above but with a listener for the result.
                account.commonShare(activity, type, body, link, image_url, listener);
            }
        });
    }
    public static void screenCapture(final NPAccount account, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread with the activity passed to the account.
                account.screenCapture(activity, listener);
            }
        });
    }

    public static void joinKakaoGuildChat(final NPAccount account, final Activity activity,
                                          final String title, final String content,
                                          final String metaDataString, final String mainImageUrl,
                                          final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // content arrives Base64-encoded and is decoded into the value passed in the
                // gameNpsn slot; title, metaDataString and mainImageUrl are passed as received.
                String gameNpsn = Utility.base64DecodeStr(content);
                account.joinKakaoGuildChat(activity, title, gameNpsn, metaDataString, mainImageUrl, listener);
            }
        });
    }

    public static void createKakaoGuildChat(final NPAccount account, final Activity activity,
                                            final String guildId, final String guildName,
                                            final String nickname, final String worldId,
                                            final String guildImageUrl, final String guildDescription,
                                            final String profileImageUrl,
                                            final NXPCreateKakaoGuildChatListener listener) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only guildName, nickname and guildDescription are Base64-decoded; the id and URL
                // fields arrive as plain strings.
                String guildNameDecoded = Utility.base64DecodeStr(guildName);
                String nicknameDecoded = Utility.base64DecodeStr(nickname);
                String guildDescriptionDecoded = Utility.base64DecodeStr(guildDescription);

                // The decoded strings take the places of the encoded ones in the same argument
                // order.
                account.createKakaoGuildChat(activity, guildId,
                        guildNameDecoded, nicknameDecoded,
                        worldId, guildImageUrl,
                        guildDescriptionDecoded, profileImageUrl, listener);
            }
        });
    }

    public static void removeKakaoGuildChatUser(final NPAccount account, final Activity activity,
                                                final String gameNpsn, final String guildName,
                                                final String metaDataName, final NPListener listener) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No decoding here; every string is passed as received.
                account.removeKakaoGuildChatUser(activity,gameNpsn, guildName, metaDataName, listener);
            }
        });
    }

    public static void openKakaoTalkChattingTab(final NPAccount account, final Activity activity,
                                                final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread with the activity passed to the account.
                account.openKakaoTalkChattingTab(activity, listener);
            }
        });
    }

    public static void getAdvertisingId(final NPAccount account, final NPListener listener) {
        // Runs on the caller's thread; the id comes back through listener.
        account.getAdvertisingId(listener);
    }

    public static void showEventWeb(final NPAccount account, final Activity activity, final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // url is passed unchanged on the UI thread.
                account.showEventWeb(activity, url);
            }
        });
    }

    public static void loggingNDKString(final String message)
    {
        // Writes the caller's message into the shared debug log behind a fixed prefix.
        ToyLog.d("From NDK : " + message);
    }

    public static void requestPermissions(final NPAccount account, final Activity activity, String requestPermissionsJson, int requestCode, final NPRuntimePermissionListenerJNISupport runtimePermissionListenerJNISupport) {
        // Built before the thread hop; it packs the three callback values into one
        // NXToyRuntimePermissionResultExt so runtimePermissionListenerJNISupport receives a single
        // object.
        final NPRuntimePermissionListener listener = new NPRuntimePermissionListener() {
            @Override
            public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                NXToyRuntimePermissionResultExt runtimePermissionResultExt = new NXToyRuntimePermissionResultExt();
                runtimePermissionResultExt.result.grantResults = grantResults;
                runtimePermissionResultExt.result.permissions = permissions;
                // This requestCode is the onResult parameter, which shadows the outer method's
                // requestCode, so the code reported is the one the callback received.
                runtimePermissionResultExt.result.requestCode = requestCode;
                runtimePermissionListenerJNISupport.onResult(runtimePermissionResultExt);
            }
        };

        NXPRequestPermissionInfo requestPermissionInfo = null;
        try {
            // Parsed on the caller's thread, before the hop, unlike most JSON parsing in this
            // class.
            requestPermissionInfo = NXJsonUtil.fromObject(requestPermissionsJson, NXPRequestPermissionInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Copied into a final local because the anonymous Runnable may only capture effectively
        // final variables, and requestPermissionInfo is assigned more than once.
        final NXPRequestPermissionInfo finalRequestPermissionInfo = requestPermissionInfo;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // requestCode is not declared final but is never reassigned, so it counts as
                // effectively final.
                account.requestPermissions(activity, finalRequestPermissionInfo, requestCode, listener);
            }
        });
    }

    public static void requestPermissions(final NPAccount account, final Activity activity, final String permissionsListJsonString, final int requestCode, String rationale, final NPRuntimePermissionListenerJNISupport runtimePermissionListenerJNISupport) {
        // Same wrapper as in the other requestPermissions overload.
        final NPRuntimePermissionListener listener = new NPRuntimePermissionListener() {
            @Override
            public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                NXToyRuntimePermissionResultExt runtimePermissionResultExt = new NXToyRuntimePermissionResultExt();
                runtimePermissionResultExt.result.grantResults = grantResults;
                runtimePermissionResultExt.result.permissions = permissions;
                runtimePermissionResultExt.result.requestCode = requestCode;
                runtimePermissionListenerJNISupport.onResult(runtimePermissionResultExt);
            }
        };

        List<String> permissionsList = null;
        String[] permissions = null;
        try {
            // Parsed as a raw List of permission names on the caller's thread.
            permissionsList = NXJsonUtil.fromObject(permissionsListJsonString, List.class);
            // Presized String array; a null list or a non-string element throws here, the
            // exception is caught below and permissions stays null. For example ["a","b"] becomes
            // a two-element array.
            permissions = permissionsList.toArray(new String[permissionsList.size()]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Final copy for capture; permissions itself is assigned twice.
        final String[] finalPermissions = permissions;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // rationale is captured without final and is never reassigned, so it counts as
                // effectively final.
                account.requestPermissions(activity, finalPermissions, requestCode, rationale, listener);
            }
        });
    }

    public static void getFriends(final NPAccount account, final int snsType, final int offset, final String marker, final NPListener listener) {
        // Paging form taking offset and marker, on the caller's thread.
        account.getFriends(snsType, offset, marker, listener);
    }

    public static void resolveAlreadyLoginedUser(final NPAccount account, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread with the activity passed to the account.
                account.resolveAlreadyLoginedUser(activity, listener);
            }
        });
    }

    public static void getDeviceNotificationStatus(final NPAccount account, final Activity activity, final NXPDeviceNotificationStatusListenerForEngine listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Wraps the listener so the status object is reduced to its getCode() value before
                // reaching the caller.
                account.getDeviceNotificationStatus(activity, new NXPDeviceNotificationStatusListener() {
                    @Override
                    public void onResult(NXPDeviceNotificationStatus nxpDeviceNotificationStatus) {
                        // Calls getCode() on the status directly, so the account must deliver a
                        // non-null status.
                        listener.onResult(nxpDeviceNotificationStatus.getCode());
                    }
                });
            }
        });
    }

    public static void openDeviceNotificationSettings(final NPAccount account, final Activity activity, final NXPDeviceNotificationStatusListenerForEngine listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same reduction to getCode() as getDeviceNotificationStatus.
                account.openDeviceNotificationSettings(activity, new NXPDeviceNotificationStatusListener() {
                    @Override
                    public void onResult(NXPDeviceNotificationStatus nxpDeviceNotificationStatus) {
                        listener.onResult(nxpDeviceNotificationStatus.getCode());
                    }
                });
            }
        });
    }

    public static void registerSessionMessageObserver(NXPSessionMessageObserver observer) {
        // No wrapping, so the exact observer instance reaches the socket, and the same instance
        // can later be passed to unregisterSessionMessageObserver.
        NXPWebSocket.getInstance().registerSessionMessageObserver(observer);
    }

    public static void unregisterSessionMessageObserver(NXPSessionMessageObserver observer) {
        // Takes the observer instance to remove, on the caller's thread.
        NXPWebSocket.getInstance().unregisterSessionMessageObserver(observer);
    }

    public static void skipServerAckProcessing(boolean skip) {
        try {
            NXPWebSocket webSocket = NXPWebSocket.getInstance();
            // Same reflective pattern as setSessionDebugMode, looking up
            // skipServerAckProcessing(boolean) declared on the runtime class.
            Method setSessionMeta = webSocket.getClass().getDeclaredMethod("skipServerAckProcessing", boolean.class);
            // Required to invoke a non-public method.
            setSessionMeta.setAccessible(true);

            setSessionMeta.invoke(webSocket, skip);
        } catch(Exception exception) {
            // Any lookup or invocation failure is only logged, and the setting is then left as it
            // was.
            ToyLog.d("can't find WebSocket class. error:" + exception);
        }
    }

    // Intentionally does nothing.
    public static void setDisableLoginTypes(final NPAccount account, final int[] disableLoginTypes) {
    }

    public static void sendKakaoGuildChatFeedMessage(final NPAccount account, final Activity activity,
                                                     final String guildID, final String message,
                                                     final String imageUrl, final String landingUrl,
                                                     final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the message is Base64-decoded; guildID and both URLs are plain strings.
                String messageDecoded = Utility.base64DecodeStr(message);
                account.sendKakaoGuildChatFeedMessage(activity, guildID, messageDecoded, imageUrl, landingUrl, listener);
            }
        });
    }

    public static void sendKakaoGuildChatTemplateMessage(final NPAccount account, final Activity activity,
                                                         final String guildID, final String templateId,
                                                         final String templateArgsJsonString, final String landingUrl,
                                                         final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> templateArgs = null;
                // An empty string skips decoding, leaving templateArgs null.
                if (NXStringUtil.isNotEmpty(templateArgsJsonString)) {
                    try {
                        // Base64-decoded and then parsed as a raw Map; a failure is printed and
                        // templateArgs stays null.
                        templateArgs = NXJsonUtil.fromObject(Utility.base64DecodeStr(templateArgsJsonString), Map.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                account.sendKakaoGuildChatTemplateMessage(activity, guildID, templateId, templateArgs, landingUrl, listener);
            }
        });
    }

    public static void updateKakaoGuildChatProfile(final NPAccount account, final Activity activity,
                                                   final String guildID, final String userProfileName,
                                                   final String landingUrl, final String guildProfileImageUrl,
                                                   final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the profile name is Base64-decoded.
                String userProfileNameDecoded = Utility.base64DecodeStr(userProfileName);
                account.updateKakaoGuildChatProfile(activity, guildID, userProfileNameDecoded, landingUrl, guildProfileImageUrl, listener);
            }
        });
    }

    public static void leaveKakaoGuildChat(final NPAccount account, final Activity activity,
                                           final String guildID, final String landingUrl,
                                           final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No decoding; guildID and landingUrl pass as received.
                account.leaveKakaoGuildChat(activity, guildID, landingUrl, listener);
            }
        });
    }

    public static void deleteKakaoGuildChat(final NPAccount account, final Activity activity,
                                            final String guildID, final String landingUrl,
                                            final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same arguments as leaveKakaoGuildChat, routed to deletion.
                account.deleteKakaoGuildChat(activity, guildID, landingUrl, listener);
            }
        });
    }

    public static void loadLocatedCountry(final NPAccount account, final NPListener listener) {
        // Runs on the caller's thread; the country comes back through listener.
        account.loadLocatedCountry(listener);
    }

    public static void showBanner(final NPAccount account, final Activity activity, final int groupCode, final NPBannerListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // groupCode is an int forwarded unchanged on the UI thread.
                account.showBanner(activity, groupCode, listener);
            }
        });
    }

    public static void showEndingBanner(final NPAccount account, final Activity activity, final NPEndingBannerListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread with the activity passed to the account.
                account.showEndingBanner(activity, listener);
            }
        });
    }

    public static void getBanners(final NPAccount account, final int groupCode, final NPListener listener) {
        // No Activity and no thread hop; groupCode is forwarded unchanged.
        account.getBanners(groupCode, listener);
    }

    public static void showCommunity(final NPAccount account, final Activity activity, final NPBannerClickListener bannerListener,final NPCloseListener closeListener,final NPListener communityListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The three listeners are forwarded unchanged in the account's order.
                account.showCommunity(activity, bannerListener, closeListener, communityListener);
            }
        });
    }

    public static void showToday(final NPAccount account, final Activity activity, final int groupCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Form without the useDontShowToday flag or a listener.
                account.showToday(activity, groupCode);
            }
        });
    }

    public static void showToday(final NPAccount account, final Activity activity, final int groupCode, final boolean useDontShowToday, final NPTodayListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Adds the useDontShowToday flag and a listener.
                account.showToday(activity, groupCode, useDontShowToday, listener);
            }
        });
    }

    public static void showEve(final NPAccount account, final Activity activity, final String infoJson, final NXPEveListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPEveInfo info;
                try {
                    info = NXJsonUtil.fromObject(infoJson, NXPEveInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Set explicitly in the catch because info has no initial value and must be
                    // definitely assigned before use.
                    info = null;
                }
                // Called even after a failed parse, with null info.
                account.showEve(activity, info, listener);
            }
        });
    }

    public static void showPushNSmsSetting(final NPAccount account,final Activity activity,final NPListener listener)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Wraps the listener so on and off results both reach the caller as one
                // NXToyPushStatusResult.
                NPListener internalListener = new NPListener() {
                    @Override
                    public void onResult(NXToyResult npToyResult) {
                        NXToyPushStatusResult result = new NXToyPushStatusResult();
                        // The error fields and request tag are copied for every result type, so
                        // errors still reach the caller.
                        result.errorCode = npToyResult.errorCode;
                        result.errorText = npToyResult.errorText;
                        result.errorDetail = npToyResult.errorDetail;
                        result.requestTag = npToyResult.requestTag;
                        // -1 is left in place when the result is neither an on nor an off result.
                        result.result.pushStatus = -1;
                        if (npToyResult instanceof NXToyOnPushResult)
                        {
                            // An on result gives pushStatus 1 plus its createdAt and status.
                            result.result.createdAt = ((NXToyOnPushResult)npToyResult).result.createdAt;
                            result.result.status = ((NXToyOnPushResult)npToyResult).result.status;
                            result.result.pushStatus = 1;
                        }
                        else if (npToyResult instanceof NXToyOffPushResult)
                        {
                            // An off result gives pushStatus 0; for example an NXToyOffPushResult
                            // arrives as pushStatus 0 with its createdAt and status copied.
                            result.result.createdAt = ((NXToyOffPushResult)npToyResult).result.createdAt;
                            result.result.status = ((NXToyOffPushResult)npToyResult).result.status;
                            result.result.pushStatus = 0;
                        }
                        // Called exactly once per wrapped result, whichever branch was taken.
                        listener.onResult(result);
                    }
                };
                account.showPushNSmsSetting(activity,internalListener);
            }
        });
    }

    public static void showPlate(final NPAccount account, final Activity activity, final int group, String data, final NPListener plateListener) {

        // Converted on the caller's thread before the hop, so the map is built once and captured
        // by the Runnable.
        Map<String, Object> finalMap = convertParamToMap(data);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Adapts NPPlateListener to NPListener: each onActionPerformedResult is forwarded
                // as plateListener.onResult.
                account.showPlate(activity, group, finalMap, new NPPlateListener() {
                    @Override
                    public void onActionPerformedResult(NXToyResult result) {
                        plateListener.onResult(result);
                    }
                });
            }
        });
    }

    public static void showPlate(final NPAccount account, final Activity activity, final int group, String data, final NPCloseListener closeListener, final NPListener dataBackupListener, final NPListener dataRestoreListener, final NPListener nexonMembershipListener, final NPPlateListener plateListener) {

        // Same conversion as the simpler showPlate, done before the thread hop.
        Map<String, Object> finalMap = convertParamToMap(data);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All five listeners pass through unwrapped, unlike the simpler overload.
                account.showPlate(activity, group, finalMap, closeListener, dataBackupListener, dataRestoreListener, nexonMembershipListener, plateListener);
            }
        });
    }

    public static void showHelpCenter(final NPAccount account, final Activity activity, String paramString) {

        // The same parameter format as showPlate, converted before the hop.
        Map<String, Object> finalMap = convertParamToMap(paramString);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                account.showHelpCenter(activity, finalMap);
            }
        });
    }

    // Accepts either a JSON object or a JSON array of two lists: [keys, values].
    // Keys without a matching value are mapped to an empty string.
    public static Map<String, Object> convertParamToMap(String data) {
        // Null or empty input returns null without parsing.
        if (NXStringUtil.isNullOrEmpty(data)) {
            return null;
        }

        Map finalMap = null;
        try {
            // Parsed first to a generic JsonElement so its shape can be tested before choosing a
            // conversion.
            JsonElement jsonElement = NXJsonUtil.fromObject(data, JsonElement.class);

            if (jsonElement == null) {
                return null;
            } else if (jsonElement.isJsonArray()) {

                List<List<Object>> parsedParamList = NXJsonUtil.fromObject(jsonElement, List.class);
                // Exactly two inner lists are required; for example [["a"],["x"],["y"]] has three
                // and returns null.
                if (parsedParamList == null || parsedParamList.size() != 2) {
                    return null;
                }

                List<Object> keyList = parsedParamList.get(0);
                List<Object> valueList = parsedParamList.get(1);

                // An empty key list returns null, while an empty value list is allowed and pads
                // every key.
                if (keyList == null || keyList.isEmpty() || valueList == null) {
                    return null;
                }

                // LinkedHashMap keeps keys in the order given.
                finalMap = new LinkedHashMap<>();
                // For example [["a","b","c"],["x"]] gives {a=x, b="", c=""}; values beyond the key
                // count are ignored, and a repeated key keeps its last value, so
                // [["a","a"],["x","y"]] gives {a=y}.
                for (int i = 0; i < keyList.size(); i++) {
                    if (i < valueList.size()) {
                        finalMap.put(keyList.get(i), valueList.get(i));
                    } else {
                        finalMap.put(keyList.get(i), "");
                    }
                }
            } else {
                // Object-shaped JSON is converted directly to a Map.
                finalMap = NXJsonUtil.fromObject(jsonElement, Map.class);
            }
        } catch (Exception e) {
            // Any exception, including a ClassCastException when an inner element is not a list,
            // is printed; finalMap is then returned as it stands, null if the failure came before
            // the map was created.
            e.printStackTrace();
        }
        return finalMap;
    }

    public static void recoverUser(final NPAccount account, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread with the activity passed to the account.
                account.recoverUser(activity, listener);
            }
        });
    }

    public static void verifyRealNameForNexonMembership(final NPAccount account, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread with the activity passed to the account.
                account.verifyRealNameForNexonMembership(activity, listener);
            }
        });
    }

    public static void logout(final NPAccount account,final NPListener listener)
    {
        // Runs on the caller's thread with no Activity involved.
        account.logout(listener);
    }

    public static void openSubscriptionManagement(final NPAccount account, final Activity activity, final String productId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // productId is forwarded unchanged.
                account.openSubscriptionManagement(activity, productId);
            }
        });
    }

    public static void openPaymentMethodsManagement(final NPAccount account, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread with the activity passed to the account.
                account.openPaymentMethodsManagement(activity);
            }
        });
    }

    public static void billingFinishForServerless(final NPAccount account, final Activity activity, final String stampToken, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity only selects the thread; the account call takes just stampToken and
                // the listener.
                account.billingFinishForServerless(stampToken, listener);
            }
        });

    }
}
