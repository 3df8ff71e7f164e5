/*
 * Wraps the NXPKakao provider from NXPProviderManager behind a single shared instance that game
 * code calls to do several things: link or unlink that account with the current session, read
 * friends and user info, send invites and run guild chat server requests. Most public methods
 * first reject a missing provider or an SDK level below 21, then reject a provider that lacks
 * connection support, and report back through the caller's listener with text from
 * NXToyLocaleManager. The typical path refreshes or reads the provider's player, confirms the
 * server link through validateKakaoConnection, then posts a request through NXToyRequestPostman.
 * Dialogs are built on the activity's UI thread, and connect/disconnect popup behaviour comes from
 * the options field, which is persisted as JSON in common preferences.
 */
package kr.co.callalin.npaccount.sns;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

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
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.store.billing.vendor.VendorHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.kakao.NXPKakao;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXPAPI;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.request.NXToyLinkKakaoIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateNPSNtoLinkMemIDRequest;
import kr.co.callalin.npaccount.auth.result.NXToyNPSNsResult;
import kr.co.callalin.npaccount.games.NXPGames;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoListResult;
import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;
import kr.co.callalin.npaccount.listener.NXPCreateKakaoGuildChatListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener;
import kr.co.callalin.npaccount.listener.NXPKakaoFriendsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoMessageSettingsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoUserInfoListener;
import kr.co.callalin.npaccount.sns.request.NXPCreateKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPDeleteKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPJoinKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPKickFromKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPLeaveKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPSendFeedMessageToKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPSendTemplateMessageToKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPUpdateKakaoGuildChatProfileRequest;
import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPDeleteKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPJoinKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoFriendsResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoMessageSettingsResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoUserInfoResult;
import kr.co.callalin.npaccount.sns.result.NXPLeaveKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPRemoveKakaoGuildChatUserResult;
import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatFeedMessageResult;
import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatTemplateMessageResult;
import kr.co.callalin.npaccount.sns.result.NXPUpdateKakaoGuildChatProfileResult;
import kr.co.callalin.npaccount.sns.result.model.NXPKakaoFriendInfo;
import kr.co.callalin.npaccount.sns.result.model.NXPKakaoUserInfo;
import kr.co.callalin.npaccount.stats.NXLog;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPKakaoSocialManager {

    /**
     * Log event name and map keys used only by sendInviteLog. The three member and player keys are
     * always written, and the market key is written only when a store is recognised.
     */
    private final String NXLOG_KEY_KAKAO_INVITE = "TOY_KakaoInvite";
    private final String NXLOG_MARKET_ID = "marketid";
    private final String NXLOG_RECEIVER_MEMBER_KEY = "receiverkakaomemberkey";
    private final String NXLOG_SENDER_MEMBER_KEY = "senderkakaomemberkey";
    private final String NXLOG_SENDER_PLAYER_ID = "senderkakaoplayerid";

    /**
     * Store codes returned by getMarketId. Two vendor types share the first code.
     */
    private final String NXLOG_STORE_TYPE_GOOGLE = "gps";
    private final String NXLOG_STORE_TYPE_ONE = "one";
    private final String NXLOG_STORE_TYPE_SAMSUNG = "sgs";

    /**
     * Popup configuration read by showConnectPopup and showDisconnectPopup when each dialog is
     * about to be shown. The constructor loads it from preferences and setOptions replaces it, so
     * a change takes effect on the next popup rather than on one already on screen.
     */
    private NXPKakaoOptions options;

    /**
     * Unlike the feature methods, this reports only whether a provider exists and reports
     * connection support. It does not apply the SDK level test from isKakaoNotSupported.
     */
    public boolean isConnectionSupported() {
		NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();
		if (kakaoProvider != null && kakaoProvider.isConnectionSupported()) {
			return true;
		}
		return false;
    }

    /**
     * Called only after a successful invite in sendInviteMessage. It pairs the receiver's member
     * key with the sender's current member key and player id, both read from the provider at log
     * time, and then sends the map as one JSON string.
     */
    private void sendInviteLog(@NonNull NXPKakao kakaoProvider, String receiverMemberKey) {
        String senderPlayerId = kakaoProvider.getCurrentPlayerId();
        String senderMemberKey = kakaoProvider.getCurrentMemberKey();

        // A fresh HashMap on each call, so no state carries between invite logs.
        Map<String, String> logMapData = new HashMap<>();
        logMapData.put(NXLOG_RECEIVER_MEMBER_KEY, receiverMemberKey);
        logMapData.put(NXLOG_SENDER_MEMBER_KEY, senderMemberKey);
        logMapData.put(NXLOG_SENDER_PLAYER_ID, senderPlayerId);
        // A null market id leaves the key out entirely, so the JSON never contains a null market
        // value.
        String marketId = getMarketId();
        if (marketId != null) {
            logMapData.put(NXLOG_MARKET_ID, marketId);
        }
        // The event is sent under the fixed invite key, and the payload is the serialized map.
        NXLog.getInstance().sendNXLog(NXLOG_KEY_KAKAO_INVITE, NXJsonUtil.toJsonString(logMapData));
    }

    /**
     * Maps the billing vendor type to a short store code, and returns null when no vendor type is
     * set or the type is not listed. For example, GOOGLE_LEGACY falls through to the GOOGLE case
     * and yields the same code.
     */
    private String getMarketId() {
        // A null type is checked before the switch, because switching on a null enum would throw.
        VendorHolder.VendorType vendorType = VendorHolder.getType();
        if (vendorType == null) {
            return null;
        }

        // Any vendor type added later lands in default and produces no market key.
        switch (vendorType) {
            case SAMSUNG:
                return NXLOG_STORE_TYPE_SAMSUNG;
            case ONE:
                return NXLOG_STORE_TYPE_ONE;
            case GOOGLE:
            case GOOGLE_LEGACY:
                return NXLOG_STORE_TYPE_GOOGLE;
            default:
                return null;
        }
    }

    /**
     * Holder class for the single instance. The JVM initializes it only when getInstance first
     * reads the field, and it does so once, so the constructor runs at most once per class loader.
     */
    private static class Singleton {
        /**
         * The private constructor below reads preferences, so creating the instance touches
         * NXToyCommonPreferenceController.
         */
        private static final NXPKakaoSocialManager instance = new NXPKakaoSocialManager();
    }

    /**
     * Every caller shares this one instance, including its options field.
     */
    public static NXPKakaoSocialManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Default options are assigned first, so the field holds an object even when the preference is
     * empty or the stored JSON fails to parse.
     */
    private NXPKakaoSocialManager() {
        options = new NXPKakaoOptions();
        // The JSON text written earlier by setOptions.
        String kakaoOptionsJsonStr = NXToyCommonPreferenceController.getInstance().getKakaoOptions();
        // For an empty or missing preference string, parsing is skipped and the defaults stay.
        if (NXStringUtil.isNotEmpty(kakaoOptionsJsonStr)) {
            try {
                // A parse exception is caught below and printed. The defaults assigned above then
                // remain in place.
                options = NXJsonUtil.fromObject(kakaoOptionsJsonStr, NXPKakaoOptions.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the live options object itself, not a copy, so changes to it show in later popups
     * without a call to setOptions. Such changes are not persisted, though.
     */
    @NonNull
    public NXPKakaoOptions getOptions() {
        return this.options;
    }

    /**
     * Replaces the in-memory options at once, then stores them as JSON so the next process start
     * restores them in the constructor.
     */
    public void setOptions(@NonNull NXPKakaoOptions options) {
        // The field is assigned before serialization, so a serialization failure still leaves the
        // new options active for this process.
        this.options = options;
        // If toJsonString throws, this initial empty string is what gets logged and written to
        // preferences.
        String jsonStr = "";
        try {
            jsonStr = NXJsonUtil.toJsonString(options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToyLog.d("setKakaoOptions", "options", jsonStr);
        // Overwrites any earlier stored options. No merge is done.
        NXToyCommonPreferenceController.getInstance().setKakaoOptions(jsonStr);
    }

    private boolean isKakaoNotSupported(NXPKakao kakaoProvider) {
        return kakaoProvider == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Short form with no world, character, meta map or meta listener. Because all four are null,
     * the wrapped listener in the full form never calls NXPGames.setMetaInfo.
     */
    public void connect(@NonNull Activity activity, NXPKakaoConnectionListener listener) {
        connect(activity, null, null, null, null, listener);
    }

    /**
     * Full connect flow: guards, then validateKakaoConnection with a refresh. An account that is
     * already linked succeeds at once. Otherwise the connect popup is shown, followed by the
     * provider login, the optional nickname agreement and finally the server link in
     * linkKakaoIDtoNPSN. Every outcome reaches the caller through wrappedListener.
     */
    @TargetApi(21)
    public void connect(@NonNull final Activity activity, final String worldId, final String characterId, final Map<String, String> meta, final NXPGameMetaInfoListener metaListener, final NXPKakaoConnectionListener listener) {
        // Localized strings come from the application context, so they do not depend on the
        // activity's lifetime. The activity itself is still needed for the dialogs and for the
        // login.
        final Context context = activity.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();
        // The first of four early exits. Each exit calls the listener only if one was given, and
        // returns before any provider call.
        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPKakaoConnectionResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        // A provider that exists but lacks connection support gets its own error code, yet it
        // reuses the same not-supported text.
        if (!kakaoProvider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPKakaoConnectionResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        // The session's login type decides whether linking is allowed. An invalid type is reported
        // as a server auth failure.
        int loginType = NXToySessionManager.getInstance().getSession().getType();
        if (!NXToyLoginType.isValidLoginType(loginType)) {
            if (listener != null) {
                listener.onResult(new NXPKakaoConnectionResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), localeManager.getString(R.string.npres_kakao_connect_failed)));
            }
            return;
        }

        // Guest sessions are refused with a fixed English errorDetail and localized errorText, so
        // that account is never linked.
        if (loginType == NXToyLoginType.LoginTypeGuest.getValue()) {
            if (listener != null) {
                NXPKakaoConnectionResult result = new NXPKakaoConnectionResult();
                result.errorCode = NXToyErrorCode.SNS_DONT_CONNECT_WITH_GUEST.getCode();
                result.errorText = localeManager.getString(R.string.npres_dont_connect_with_guest);
                result.errorDetail = "The guest account cannot use the SNS connection.";
                listener.onResult(result);
            }
            return;
        }

        // Every result funnels through here. The caller's listener is called first, and only then,
        // on success, is game meta info saved.
        final NXPKakaoConnectionListener wrappedListener = new NXPKakaoConnectionListener() {
            @Override
            public void onResult(NXPKakaoConnectionResult result) {
                if (listener != null) {
                    listener.onResult(result);
                }
                // Failures stop here, so meta info is only ever written after a successful
                // connection.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    return;
                }
                // Meta info is set when at least one of the four optional arguments is non-null.
                // For example, a metaListener with null ids and meta still triggers setMetaInfo.
                if (worldId != null || characterId != null || meta != null || metaListener != null) {
                    NXPGames.getInstance().setMetaInfo(activity, worldId, characterId, meta, metaListener);
                }
            }
        };

        // Handles the provider login result. Every failure path shows an alert first and reports
        // only after the user presses confirm, so the caller hears nothing while the dialog is
        // open.
        final NPAuthListener kakaoLoginListener = new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle extra) {
                // Non-success codes split into two groups: a user cancel, and every other failure.
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // A cancel keeps the provider's own error code and shows the canceled text.
                    if (errorCode == NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode()) {
                        showAlertDialog(activity, localeManager.getString(R.string.npres_kakao_connect_failed_title), localeManager.getString(R.string.npres_sns_canceled), new NPListener() {
                            @Override
                            public void onResult(NXToyResult result) {
                                wrappedListener.onResult(new NXPKakaoConnectionResult(errorCode, localeManager.getString(R.string.npres_sns_canceled), errorDetail));
                            }
                        });
                    } else {
                        // Any other login error is reported as KAKAO_LOGIN_FAILED, with the
                        // provider's errorDetail kept for diagnosis.
                        showAlertDialog(activity, localeManager.getString(R.string.npres_kakao_connect_failed_title), localeManager.getString(R.string.npres_kakao_connect_failed_message), new NPListener() {
                            @Override
                            public void onResult(NXToyResult result) {
                                wrappedListener.onResult(new NXPKakaoConnectionResult(NXToyErrorCode.KAKAO_LOGIN_FAILED.getCode(), localeManager.getString(R.string.npres_kakao_connect_failed_message), errorDetail));
                            }
                        });
                    }
                    return;
                }

                // A login that returns success but leaves no current player id is treated exactly
                // like a failed login.
                String playerId = kakaoProvider.getCurrentPlayerId();
                // Both null and empty ids fail here.
                if (!NXStringUtil.isNotNullOrEmpty(playerId)) {
                    showAlertDialog(activity, localeManager.getString(R.string.npres_kakao_connect_failed_title), localeManager.getString(R.string.npres_kakao_connect_failed_message), new NPListener() {
                        @Override
                        public void onResult(NXToyResult result) {
                            wrappedListener.onResult(new NXPKakaoConnectionResult(NXToyErrorCode.KAKAO_LOGIN_FAILED.getCode(), localeManager.getString(R.string.npres_kakao_connect_failed_message), errorDetail));
                        }
                    });
                    return;
                }

                // Nickname agreement is tracked per pair of session npsn and Kakao player id.
                // Changing either the session or the account asks again.
                long npsn = NXToySessionManager.getInstance().getSession().getNpsn();
                // This check duplicates the one inside showNicknameAgreementPopup. When agreement
                // already exists, the link runs directly in the else branch.
                if (!kakaoProvider.isNicknameUsageAgreed(npsn, playerId)) {
                    // Declining the nickname agreement ends the connect with
                    // KAKAO_NICKNAME_AGREEMENT_CANCELED, after a dialog. Accepting it continues to
                    // the link.
                    showNicknameAgreementPopup(activity, kakaoProvider, playerId, new NPAuthListener() {
                        @Override
                        public void onResult(int errorCode, String errorDetail, Bundle extra) {
                            // Any non-success from the popup maps to the nickname-canceled code,
                            // whatever the popup returned.
                            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                showAlertDialog(activity, localeManager.getString(R.string.npres_kakao_connect_failed_title), localeManager.getString(R.string.npres_kakao_nickname_agreement_canceled), new NPListener() {
                                    @Override
                                    public void onResult(NXToyResult result) {
                                        wrappedListener.onResult(new NXPKakaoConnectionResult(NXToyErrorCode.KAKAO_NICKNAME_AGREEMENT_CANCELED.getCode(), localeManager.getString(R.string.npres_kakao_nickname_agreement_failed), errorDetail));
                                    }
                                });
                                return;
                            }

                            // Player id, member key and token are read again from the provider at
                            // this point, rather than reusing the playerId captured above.
                            linkKakaoIDtoNPSN(activity, kakaoProvider, kakaoProvider.getCurrentPlayerId(), kakaoProvider.getCurrentMemberKey(), kakaoProvider.getAccessToken(), wrappedListener);
                        }
                    });
                } else {
                    // Already agreed: link the account straight away with the id just confirmed as
                    // non-empty.
                    linkKakaoIDtoNPSN(activity, kakaoProvider, playerId, kakaoProvider.getCurrentMemberKey(), kakaoProvider.getAccessToken(), wrappedListener);
                }
            }
        };

        // Refreshing the player here means a stale cached id cannot pass validation. When the
        // server confirms the link, the caller gets success with no popup and no login.
        validateKakaoConnection(context, kakaoProvider, true, new NXPKakaoConnectionListener() {
            @Override
            public void onResult(NXPKakaoConnectionResult loginResult) {
                // The validation result is passed on unchanged. It already carries npsn, player
                // id, member key and token.
                if (loginResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    wrappedListener.onResult(loginResult);
                    return;
                }

                // Any validation failure, including a server error, leads to the connect popup and
                // then a fresh login. The specific validation error is not reported to the caller.
                showConnectPopup(activity, new NPListener() {
                    @Override
                    public void onResult(NXToyResult popupResult) {
                        // A cancel on the popup, or any non-success it returns, is copied field by
                        // field into a connection result and ends the flow.
                        if (popupResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            NXPKakaoConnectionResult connectionResult = new NXPKakaoConnectionResult();
                            connectionResult.errorCode = popupResult.errorCode;
                            connectionResult.errorText = popupResult.errorText;
                            connectionResult.errorDetail = popupResult.errorDetail;
                            wrappedListener.onResult(connectionResult);
                            return;
                        }

                        // Login starts only after the popup confirms. When the popup is disabled
                        // in options, showConnectPopup confirms at once.
                        kakaoProvider.login(activity, kakaoLoginListener);
                    }
                });
            }
        });
    }

    /**
     * Posts the create request. On KAKAO_SERVER_NO_PERMISSION while showGuildChatAgreement is
     * true, it shows the provider's guild chat agreement and, if accepted, calls itself again with
     * the flag set to false. The agreement therefore appears at most once per create. Trace: first
     * call true, NO_PERMISSION, agreement accepted, retry with false, NO_PERMISSION again, which
     * then falls to the generic error dialog branch.
     */
    final void createGuildChat(final Activity activity, final NXPKakao kakaoProvider, final String guildName, final String nickname, final String worldId, final String profileImageUrl, final String topic, final String description, final String memo, final String extra, final boolean showGuildChatAgreement, final NXPCreateKakaoGuildChatListener listener) {
        // Strings are resolved once here and shared by every nested callback.
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());

        // The argument order here differs from this method's parameter order. The world id comes
        // before the nickname.
        NXPCreateKakaoGuildChatRequest request = new NXPCreateKakaoGuildChatRequest(guildName, worldId, nickname, profileImageUrl, topic, description, memo, extra);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // The agreement path is taken only for this one server code, and only on the first
                // attempt.
                if (showGuildChatAgreement && result.errorCode == NXToyErrorCode.KAKAO_SERVER_NO_PERMISSION.getCode()) {
                    kakaoProvider.showGuildChatAgreement(activity, new NPAuthListener() {
                        @Override
                        public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                // With no listener, a declined or failed agreement ends silently,
                                // with no dialog.
                                if (listener == null) {
                                    return;
                                }

                                String errorText;
                                // A user cancel of the agreement gets its own text. Any other
                                // agreement failure uses the generic create-failed text. Both keep
                                // the provider's error code.
                                if (errorCode == NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode()) {
                                    errorText = localeManager.getString(R.string.npres_kakao_guildchat_agreement_canceled);
                                } else {
                                    errorText = localeManager.getString(R.string.npres_kakao_create_guild_chat_failed);
                                }
                                listener.onResult(new NXPCreateKakaoGuildChatResult(errorCode, errorText, errorDetail));
                                return;
                            }

                            // The retry passes false, so a second missing permission cannot start
                            // a loop of agreement prompts.
                            createGuildChat(activity, kakaoProvider, guildName, nickname, worldId, profileImageUrl, topic, description, memo, extra, false, listener);
                        }
                    });
                } else if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // On success, the new chat's id is read from extraDictionary under
                    // "guildChatId" and handed over with the localized success text.
                    String guildChatId = (String) result.extraDictionary.get("guildChatId");
                    if (listener != null) {
                        listener.onResult(new NXPCreateKakaoGuildChatResult(guildChatId, localeManager.getString(R.string.npres_kakao_create_guild_chat_success), ""));
                    }
                } else {
                    // Failures show a dialog first. A creation-limit error uses the localized
                    // count-exceeded text, and any other error shows the server's own errorText.
                    String errorText;
                    if (result.errorCode == NXToyErrorCode.KAKAO_SERVER_CREATION_EXCEEDED.getCode()) {
                        errorText = localeManager.getString(R.string.npres_kakao_guild_chat_count_exceed);
                    } else {
                        errorText = result.errorText;
                    }
                    // The listener is called only after the user confirms the dialog.
                    showAlertDialog(activity, localeManager.getString(R.string.npres_kakao_common_error_popup_title), errorText, new NPListener() {
                        @Override
                        public void onResult(NXToyResult dialogResult) {
                            if (listener != null) {
                                // What the listener receives differs from what the dialog showed.
                                // A creation-limit error gets the count-exceeded text with an
                                // empty detail. Other errors get the generic create-failed text
                                // with the server's detail.
                                if (result.errorCode == NXToyErrorCode.KAKAO_SERVER_CREATION_EXCEEDED.getCode()) {
                                    listener.onResult(new NXPCreateKakaoGuildChatResult(NXToyErrorCode.KAKAO_SERVER_CREATION_EXCEEDED.getCode(), localeManager.getString(R.string.npres_kakao_guild_chat_count_exceed), ""));
                                } else {
                                    listener.onResult(new NXPCreateKakaoGuildChatResult(result.errorCode, localeManager.getString(R.string.npres_kakao_create_guild_chat_failed), result.errorDetail));
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts the join request with the same one-time agreement retry as createGuildChat.
     * INVALID_NPSN passes straight through with no dialog. Other errors show the server's
     * errorText, then pass on the raw result. Success clears errorText and errorDetail before
     * reporting.
     */
    private void joinGuildChat(final Activity activity, final NXPKakao kakaoProvider, final String guildId, final String playerId, final String nickname, final String worldId, final String profileImageUrl, final boolean showGuildChatAgreement, final NPListener listener) {
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());

        NXPJoinKakaoGuildChatRequest request = new NXPJoinKakaoGuildChatRequest(playerId, guildId, nickname, worldId, profileImageUrl);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // The raw server result is logged before any branching.
                ToyLog.d("/sdk/joinKakaoGuildChat.nx", "result", result.toString());

                // As in createGuildChat, only the first attempt may show the agreement.
                if (showGuildChatAgreement && result.errorCode == NXToyErrorCode.KAKAO_SERVER_NO_PERMISSION.getCode()) {
                    kakaoProvider.showGuildChatAgreement(activity, new NPAuthListener() {
                        @Override
                        public void onResult(int errorCode, String errorDetail, Bundle extra) {
                            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                if (listener == null) {
                                    return;
                                }

                                String errorText;
                                if (errorCode == NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode()) {
                                    errorText = localeManager.getString(R.string.npres_kakao_guildchat_agreement_canceled);
                                } else {
                                    errorText = localeManager.getString(R.string.npres_kakao_join_guild_chat_failed);
                                }
                                // The join result type is assigned to an NXToyResult reference,
                                // and the base fields are set directly.
                                NXToyResult joinGuildChatResult = new NXPJoinKakaoGuildChatResult();
                                joinGuildChatResult.errorCode = errorCode;
                                joinGuildChatResult.errorText = errorText;
                                joinGuildChatResult.errorDetail = errorDetail;
                                listener.onResult(joinGuildChatResult);
                                return;
                            }

                            // The retry with false keeps the player id and other arguments
                            // captured from the first call.
                            joinGuildChat(activity, kakaoProvider, guildId, playerId, nickname, worldId, profileImageUrl, false, listener);
                        }
                    });
                } else if (result.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
                    // INVALID_NPSN is returned untouched and without a dialog.
                    if (listener != null) {
                        listener.onResult(result);
                    }
                } else if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // Other failures show the server's own text under a common error title. The
                    // same result object then reaches the listener after confirm.
                    String title = localeManager.getString(R.string.npres_kakao_common_error_popup_title);
                    String message = result.errorText;
                    showAlertDialog(activity, title, message, new NPListener() {
                        @Override
                        public void onResult(NXToyResult dialogResult) {
                            if (listener != null) {
                                listener.onResult(result);
                            }
                        }
                    });
                } else {
                    // On success, the server's texts are blanked on the result object itself
                    // before it is passed on.
                    if (listener != null) {
                        // An empty errorText and errorDetail mark success for callers of this
                        // path.
                        result.errorText = "";
                        result.errorDetail = "";
                        listener.onResult(result);
                    }
                }
            }
        });
    }

    /**
     * Asks the server to link the Kakao player id and member key to the current session. The
     * access token is not sent; it is only echoed into the success result. A failure logs the
     * provider out and copies the server error. Success shows a toast and returns the session npsn
     * along with the ids and token passed in.
     */
    final void linkKakaoIDtoNPSN(@NonNull final Activity activity, @NonNull final NXPKakao kakaoProvider, final String playerId, final String memberKey, final String accessToken, final NXPKakaoConnectionListener listener) {
        // The login type comes from LoginTypeKakao, so this request always describes a Kakao link.
        NXToyLinkKakaoIDtoNPSNRequest request = new NXToyLinkKakaoIDtoNPSNRequest(NXToyLoginType.LoginTypeKakao.getValue(), playerId, memberKey);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult validateNpsnResult) {
                ToyLog.d("/sdk/linkKakaoIDtoNPSN.nx", "result", validateNpsnResult.toString());
                // Any non-success code from the link request is treated as a failed connect.
                if (validateNpsnResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // The provider session is ended so it does not stay logged in without a server
                    // link. No listener is passed, so the logout result is ignored.
                    kakaoProvider.logout(activity, null);
                    if (listener != null) {
                        NXPKakaoConnectionResult connectionResult = new NXPKakaoConnectionResult();
                        connectionResult.errorCode = validateNpsnResult.errorCode;
                        connectionResult.errorText = validateNpsnResult.errorText;
                        connectionResult.errorDetail = validateNpsnResult.errorDetail;
                        listener.onResult(connectionResult);
                    }
                    return;
                }

                // The success toast is shown before the listener is called, so it appears even
                // when no listener was given.
                Context context = activity.getApplicationContext();
                NXToastUtil.show(context, NXToyLocaleManager.getInstance(context).getString(R.string.npres_kakao_connect_success), Toast.LENGTH_SHORT);

                // The npsn comes from the local session, not from the server response.
                if (listener != null) {
                    NXPKakaoConnectionResult connectionResult = new NXPKakaoConnectionResult();
                    connectionResult.result.npsn = NXToySessionManager.getInstance().getSession().getNpsn();
                    connectionResult.result.playerId = playerId;
                    connectionResult.result.memberKey = memberKey;
                    connectionResult.result.accessToken = accessToken;
                    listener.onResult(connectionResult);
                }
            }
        });
    }

    /**
     * Unlinking flow. An account that is not connected counts as already disconnected and returns
     * success with no popup. Otherwise it asks through showDisconnectPopup, then logs the provider
     * out, and every result carries the DisconnectKakao request tag.
     */
    @TargetApi(21)
    public void disconnect(@NonNull Activity activity, NPListener listener) {
        final Context context = activity.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        // The same two support guards as connect, reported with the DisconnectKakao tag.
        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error), "", NXToyRequestTag.DisconnectKakao.getValue()));
            }
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error), "", NXToyRequestTag.DisconnectKakao.getValue()));
            }
            return;
        }

        // Already disconnected is reported as SUCCESS with empty texts, so calling disconnect
        // twice does not fail.
        if (!kakaoProvider.isConnected()) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.DisconnectKakao.getValue()));
            }
            return;
        }

        // When the disconnect popup is disabled in options, this continues straight to logout.
        showDisconnectPopup(activity, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // A cancel comes back as KAKAO_LOGOUT_CANCELED from the popup and is forwarded as
                // is.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(result);
                    }
                    return;
                }

                // Logout uses the application context captured above, not the activity.
                kakaoProvider.logout(context, new NPAuthListener() {
                    @Override
                    public void onResult(int errorCode, String errorDetail, Bundle extra) {
                        // Logout errors are mapped to a result for the caller.
                        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            if (listener != null) {
                                // KAKAO_NOT_CONNECTED keeps its code and gets the not-connected
                                // text. Any other error becomes KAKAO_LOGOUT_FAILED and keeps the
                                // provider's detail.
                                if (errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode()) {
                                    listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), localeManager.getString(R.string.npres_kakao_not_connected), "", NXToyRequestTag.DisconnectKakao.getValue()));
                                } else {
                                    listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_LOGOUT_FAILED.getCode(), localeManager.getString(R.string.npres_kakao_disconnect_failed), errorDetail, NXToyRequestTag.DisconnectKakao.getValue()));
                                }
                            }
                            return;
                        }

                        if (listener != null) {
                            listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.DisconnectKakao.getValue()));
                        }
                    }
                });
            }
        });
    }

    @TargetApi(21)
    public void getInvitableFriends(final @NonNull Context context, final int offset, final int limit, final @NonNull NXPKakaoFriendsListener listener) {
        // The application context is used for both the provider calls and the strings.
        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            listener.onResult(new NXPKakaoFriendsResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error), "", NXToyRequestTag.GetKakaoInvitableFriends.getValue()));
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            listener.onResult(new NXPKakaoFriendsResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error), "", NXToyRequestTag.GetKakaoInvitableFriends.getValue()));
            return;
        }

        // The provider does the paging, using offset and limit as given. No bounds check is made
        // here.
        kakaoProvider.getInvitableFriends(applicationContext, offset, limit, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, final Bundle extra) {
                // On failure, the fetch error is reported before any validation is done.
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    String errorText;
                    // Only the non-KakaoTalk-user case gets a specific text. Every other fetch
                    // error uses the generic friend-failed text.
                    if (errorCode == NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode()) {
                        errorText = localeManager.getString(R.string.npres_kakao_not_kakaotalk_user_error);
                    } else {
                        errorText = localeManager.getString(R.string.npres_get_friend_failed);
                    }
                    NXPKakaoFriendsResult result = new NXPKakaoFriendsResult(errorCode, errorText, errorDetail, NXToyRequestTag.GetKakaoInvitableFriends.getValue());
                    listener.onResult(result);
                    return;
                }

                // Validation uses the cached player id with no refresh. The server still has to
                // confirm the link before the friends are returned.
                validateKakaoConnection(applicationContext, kakaoProvider, false, new NXPKakaoConnectionListener() {
                    @Override
                    public void onResult(NXPKakaoConnectionResult validateResult) {
                        // A failed validation discards the friends already fetched.
                        if (validateResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            NXPKakaoFriendsResult result = new NXPKakaoFriendsResult();
                            result.errorCode = validateResult.errorCode;
                            result.errorDetail = validateResult.errorDetail;
                            result.requestTag = NXToyRequestTag.GetKakaoInvitableFriends.getValue();

                            String errorText;
                            // KAKAO_NOT_CONNECTED is shown with the friend-failed text. Other
                            // validation errors keep the validation text.
                            if (validateResult.errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode()) {
                                errorText = localeManager.getString(R.string.npres_get_friend_failed);
                            } else {
                                errorText = validateResult.errorText;
                            }
                            result.errorText = errorText;
                            listener.onResult(result);
                            return;
                        }

                        // The extra bundle from the provider callback is read only after
                        // validation succeeds.
                        ArrayList<Bundle> friendBundles = extra.getParcelableArrayList("KEY_FRIEND_LIST");
                        NXPKakaoFriendsResult result = new NXPKakaoFriendsResult();
                        result.requestTag = NXToyRequestTag.GetKakaoInvitableFriends.getValue();
                        // A missing count key yields 0.
                        result.result.totalCount = extra.getInt("KEY_INVITABLE_FRIENDS_COUNT", 0);
                        // Whether another page exists is computed locally from the count. With
                        // offset 0, limit 20 and total 45, 20 < 45 gives true. With offset 40 and
                        // limit 20, 60 < 45 gives false.
                        result.result.hasNext = ((offset + limit) < result.result.totalCount);
                        // The list starts empty, so a null or empty bundle list yields an empty,
                        // non-null friends list.
                        result.result.friends = new ArrayList<>();
                        // Each bundle becomes an NXPKakaoFriendInfo with npsn 0, since no server
                        // mapping is done in this flow.
                        if (friendBundles != null && !friendBundles.isEmpty()) {
                            for (Bundle bundle : friendBundles) {
                                result.result.friends.add(makeKakaoFriendInfo(bundle, 0));
                            }
                        }
                        listener.onResult(result);
                    }
                });
            }
        });
    }

    /**
     * Returns friends who play this game. The provider's friend list is fetched, the link is
     * validated without a refresh, and then the server maps each friend to linked npsns through
     * getLinkWithAllSNS. Finally, processFriendsResult keeps the linked friends and attaches game
     * meta info.
     */
    @TargetApi(21)
    public void getFriends(@NonNull Context context, @NonNull final NXPKakaoFriendsListener listener) {
        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            listener.onResult(new NXPKakaoFriendsResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error), "", NXToyRequestTag.GetKakaoFriends.getValue()));
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            listener.onResult(new NXPKakaoFriendsResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error), "", NXToyRequestTag.GetKakaoFriends.getValue()));
            return;
        }

        // A friend list fetch failure is reported with the friend-failed text, and nothing further
        // runs.
        kakaoProvider.getFriends(applicationContext, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle extra) {
                // Any non-success code from the provider ends the flow here.
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(new NXPKakaoFriendsResult(errorCode, localeManager.getString(R.string.npres_get_friend_failed), errorDetail, NXToyRequestTag.GetKakaoFriends.getValue()));
                    return;
                }

                // The bundles are captured before validation so the server mapping and
                // processFriendsResult use the same list.
                final ArrayList<Bundle> friendBundles = extra.getParcelableArrayList("KEY_FRIEND_LIST");
                // Validation uses the cached player id. A missing id fails as not connected
                // without a provider round trip.
                validateKakaoConnection(applicationContext, kakaoProvider, false, new NXPKakaoConnectionListener() {
                    @Override
                    public void onResult(NXPKakaoConnectionResult connectionResult) {
                        if (connectionResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            NXPKakaoFriendsResult friendsResult = new NXPKakaoFriendsResult();
                            friendsResult.errorCode = connectionResult.errorCode;
                            friendsResult.errorText = connectionResult.errorText;
                            friendsResult.errorDetail = connectionResult.errorDetail;
                            listener.onResult(friendsResult);
                            return;
                        }

                        // All friend bundles are sent to the server in one request, tagged with
                        // the Kakao login type.
                        NXPAPI.getInstance().getLinkWithAllSNS(applicationContext, NXToyLoginType.LoginTypeKakao.getValue(), friendBundles, new NXToyRequestListener() {
                            @Override
                            public void onComplete(NXToyResult result) {
                                // Server errors are forwarded with their own text and the
                                // GetKakaoFriends tag.
                                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                    listener.onResult(new NXPKakaoFriendsResult(result.errorCode, result.errorText, result.errorDetail, NXToyRequestTag.GetKakaoFriends.getValue()));
                                    return;
                                }
                                // On success, the result is treated as NXToyNPSNsResult to reach
                                // its link map and npsn list.
                                NXToyNPSNsResult npsnResult = (NXToyNPSNsResult) result;
                                processFriendsResult(applicationContext, friendBundles, npsnResult, listener);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Opens the provider's chatting tab. It needs an existing connection, checked through
     * isConnected with no server validation. Failures always carry the open-failed text, while
     * success leaves errorText unset.
     */
    @TargetApi(21)
    public void openKakaoTalkChattingTab(@NonNull Activity activity, @Nullable final NPListener listener) {
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error), "", NXToyRequestTag.OpenKakaoTalkChattingTab.getValue()));
            }
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error), "", NXToyRequestTag.OpenKakaoTalkChattingTab.getValue()));
            }
            return;
        }

        // Not connected is reported as KAKAO_NOT_CONNECTED without calling the provider.
        if (!kakaoProvider.isConnected()) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), localeManager.getString(R.string.npres_kakao_open_chatting_tab_failed), "", NXToyRequestTag.OpenKakaoTalkChattingTab.getValue()));
            }
            return;
        }

        // The activity is passed because the provider shows its own screen.
        kakaoProvider.openKakaoTalkChattingTab(activity, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle extra) {
                // With no listener, the outcome is dropped after the provider finishes.
                if (listener == null) {
                    return;
                }

                // The provider's code and detail are copied unchanged. Only the text is localized,
                // and only on failure.
                NXToyResult result = new NXToyResult();
                result.errorCode = errorCode;
                result.errorDetail = errorDetail;
                result.requestTag = NXToyRequestTag.OpenKakaoTalkChattingTab.getValue();
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    result.errorText = localeManager.getString(R.string.npres_kakao_open_chatting_tab_failed);
                }
                listener.onResult(result);
            }
        });
    }

    /**
     * Sends an invite to one member key using a template. The link is validated with a refresh,
     * then the provider sends. Success logs the invite, shows a toast naming the recipient, and
     * reports SUCCESS. A failure shows a dialog chosen by error code and reports after confirm,
     * with the errorText picked by a second switch.
     */
    @TargetApi(21)
    public void sendInviteMessage(@NonNull final Activity activity, @NonNull final String memberKey, @NonNull final String templateId, @NonNull final Map<String, String> templateArgs, final NPListener listener) {
        final Context applicationContext = activity.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error), "", NXToyRequestTag.SendKakaoInviteMessage.getValue()));
            }
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error), "", NXToyRequestTag.SendKakaoInviteMessage.getValue()));
            }
            return;
        }

        // The refresh means the sender's current player and member key are up to date before
        // sendInviteLog reads them.
        validateKakaoConnection(applicationContext, kakaoProvider, true, new NXPKakaoConnectionListener() {
            @Override
            public void onResult(NXPKakaoConnectionResult validateResult) {
                // With no listener, validation failures end silently with no dialog.
                if (validateResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener == null) {
                        return;
                    }

                    // Both not-connected and user-info failures get the invite-failed text with an
                    // empty detail, and keep their own codes.
                    if (validateResult.errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode() || validateResult.errorCode == NXToyErrorCode.KAKAO_GET_USERINFO_FAILED.getCode()) {
                        listener.onResult(new NXToyResult(validateResult.errorCode, localeManager.getString(R.string.npres_kakao_send_invite_message_failed), "", NXToyRequestTag.SendKakaoInviteMessage.getValue()));
                    } else {
                        // Other validation errors are forwarded as the same object, retagged as
                        // SendKakaoInviteMessage.
                        validateResult.requestTag = NXToyRequestTag.SendKakaoInviteMessage.getValue();
                        listener.onResult(validateResult);
                    }
                    return;
                }

                // The template arguments map is handed to the provider as is.
                kakaoProvider.sendInviteMessage(memberKey, templateId, templateArgs, new NPAuthListener() {
                    @Override
                    public void onResult(final int errorCode, String errorDetail, Bundle extra) {
                        // The recipient name comes from KEY_PERSON_NAME when a bundle is returned,
                        // and "" otherwise. It fills the %s in the success and message-setting
                        // texts.
                        final String recipient;
                        if (extra != null) {
                            recipient = extra.getString("KEY_PERSON_NAME");
                        } else {
                            recipient = "";
                        }

                        String title;
                        String message;
                        // Only success logs the invite and shows the toast, and the early return
                        // skips the dialog.
                        if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            // The log runs before the toast and the listener, using the member key
                            // of the receiver given to this method.
                            sendInviteLog(kakaoProvider, memberKey);

                            // The success text is formatted with the recipient name, so an empty
                            // name leaves that slot blank.
                            String successMessage = String.format(localeManager.getString(R.string.npres_kakao_send_invite_message_success), recipient);
                            NXToastUtil.show(applicationContext, successMessage, Toast.LENGTH_SHORT);
                            if (listener != null) {
                                listener.onResult(new NXToyResult(errorCode, "", "", NXToyRequestTag.SendKakaoInviteMessage.getValue()));
                            }
                            return;
                        } else {
                            // The int code is converted to its enum so the switch can name the
                            // known cases.
                            NXToyErrorCode errorCodeEnum = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(errorCode);
                            // Picks the dialog title and message. The message-setting case names
                            // the recipient, the two usage limits have their own texts, and every
                            // other code, including not-a-KakaoTalk-user, uses the generic failure
                            // texts.
                            switch (errorCodeEnum) {
                                case KAKAO_MESSAGE_SETTING_DISABLE:
                                    title = localeManager.getString(R.string.npres_kakao_message_setting_disable_title);
                                    message = String.format(localeManager.getString(R.string.npres_kakao_message_setting_disable_message), recipient);
                                    break;
                                case KAKAO_EXCEED_DAILY_USAGE:
                                    title = localeManager.getString(R.string.npres_kakao_exceed_daily_usage_title);
                                    message = localeManager.getString(R.string.npres_kakao_exceed_daily_usage_message);
                                    break;
                                case KAKAO_EXCEED_MONTHLY_USAGE:
                                    title = localeManager.getString(R.string.npres_kakao_exceed_monthly_usage_title);
                                    message = localeManager.getString(R.string.npres_kakao_exceed_monthly_usage_message);
                                    break;
                                default:
                                    title = localeManager.getString(R.string.npres_kakao_send_invite_message_failed_title);
                                    message = localeManager.getString(R.string.npres_kakao_send_invite_message_failed_message);
                                    break;
                            }
                        }

                        // The caller hears nothing until the user confirms the dialog.
                        showAlertDialog(activity, title, message, new NPListener() {
                            @Override
                            public void onResult(NXToyResult dialogResult) {
                                String buttonText;
                                // The text sent to the listener is chosen separately from the
                                // dialog. For example, KAKAO_EXCEED_MONTHLY_USAGE shows the
                                // monthly title and message in the dialog, but the listener gets
                                // the shared exceed-invite-usage text that
                                // KAKAO_EXCEED_DAILY_USAGE also receives.
                                switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(errorCode)) {
                                    case KAKAO_MESSAGE_SETTING_DISABLE:
                                        buttonText = localeManager.getString(R.string.npres_kakao_message_setting_disable);
                                        break;
                                    case KAKAO_NOT_KAKAOTALK_USER:
                                        buttonText = localeManager.getString(R.string.npres_kakao_not_kakaotalk_user_error);
                                        break;
                                    case KAKAO_EXCEED_DAILY_USAGE:
                                    case KAKAO_EXCEED_MONTHLY_USAGE:
                                        buttonText = localeManager.getString(R.string.npres_kakao_exceed_invite_usage);
                                        break;
                                    default:
                                        buttonText = localeManager.getString(R.string.npres_kakao_send_invite_message_failed);
                                        break;
                                }

                                // The provider's code and detail pass through, with the
                                // button-case text as errorText.
                                if (listener != null) {
                                    listener.onResult(new NXToyResult(errorCode, buttonText, errorDetail, NXToyRequestTag.SendKakaoInviteMessage.getValue()));
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Public entry point for creating a guild chat. It refreshes the local player, then runs the
     * private createGuildChat with an empty extra and the agreement flag set to true, so one
     * agreement prompt may appear. No nickname agreement is asked here, unlike joinGuildChat.
     */
    @TargetApi(21)
    public void createGuildChat(@NonNull final Activity activity, @NonNull final String guildName, @NonNull final String nickname, @NonNull final String worldId, @Nullable final String profileImageUrl, @Nullable final String topic, @Nullable final String description, @Nullable final String memo, @Nullable final NXPCreateKakaoGuildChatListener listener) {
        final Context applicationContext = activity.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPCreateKakaoGuildChatResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPCreateKakaoGuildChatResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }

            return;
        }

        // Refreshing first means a provider session that is not connected fails here with the
        // create-failed text, before any server call.
        kakaoProvider.refreshLocalPlayer(applicationContext, new NPAuthListener() {
            @Override
            public void onResult(final int errorCode, final String errorDetail, Bundle extra) {
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(new NXPCreateKakaoGuildChatResult(errorCode, localeManager.getString(R.string.npres_kakao_create_guild_chat_failed), errorDetail));
                    }
                    return;
                }

                // This overload passes "" as extra. The inner method never reads a player id from
                // the bundle.
                createGuildChat(activity, kakaoProvider, guildName, nickname, worldId, profileImageUrl, topic, description, memo, "", true, listener);
            }
        });
    }

    /**
     * Deletes a guild chat on the server. It refreshes the local player to get the caller's id,
     * posts the delete request, and then passes the server result on, with errorText and
     * errorDetail cleared on success. The same refresh-then-post shape repeats in leave, remove,
     * feed, template and profile update.
     */
    @TargetApi(21)
    public void deleteGuildChat(@NonNull Context context, @NonNull final String guildId, @Nullable final String worldId, @Nullable final NPListener listener) {
        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPDeleteKakaoGuildChatResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPDeleteKakaoGuildChatResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        // A refresh failure is reported with the delete-failed text and the provider's code, and
        // no request is sent.
        kakaoProvider.refreshLocalPlayer(applicationContext, new NPAuthListener() {
            @Override
            public void onResult(final int errorCode, final String errorDetail, final Bundle extra) {
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(new NXPDeleteKakaoGuildChatResult(errorCode, localeManager.getString(R.string.npres_kakao_delete_guild_chat_failed), errorDetail));
                    }
                    return;
                }

                // The caller's player id comes from the refreshed bundle under KEY_ID, not from
                // the provider's cached id.
                String playerId = extra.getString("KEY_ID");
                NXPDeleteKakaoGuildChatRequest request = new NXPDeleteKakaoGuildChatRequest(playerId, guildId, worldId);
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        ToyLog.d("/sdk/deleteKakaoGuildChat.nx", "result", result.toString());
                        // With no listener, the server result is dropped after logging.
                        if (listener != null) {
                            // Only success is normalised. On failure, the server's own text and
                            // detail reach the caller.
                            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                result.errorText = "";
                                result.errorDetail = "";
                            }
                            listener.onResult(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Public join flow. It refreshes the player, asks for nickname agreement when this session and
     * player have not yet agreed, then calls the private joinGuildChat with the agreement flag set
     * to true. Each step's failure ends the flow with its own text.
     */
    @TargetApi(21)
    public void joinGuildChat(@NonNull final Activity activity, @NonNull final String guildId, @NonNull final String nickname, @Nullable final String worldId, @Nullable final String profileImageUrl, @Nullable final NPListener listener) {
        final Context applicationContext = activity.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPJoinKakaoGuildChatResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPJoinKakaoGuildChatResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        // The refresh supplies the player id used both for the agreement record and for the join
        // request.
        kakaoProvider.refreshLocalPlayer(applicationContext, new NPAuthListener() {
            @Override
            public void onResult(final int errorCode, final String errorDetail, Bundle extra) {
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(new NXPJoinKakaoGuildChatResult(errorCode, localeManager.getString(R.string.npres_kakao_join_guild_chat_failed), errorDetail));
                    }
                    return;
                }

                // This id keys the agreement check in showNicknameAgreementPopup, together with
                // the session npsn.
                final String playerId = extra.getString("KEY_ID");
                // When agreement is already recorded, the popup helper replies SUCCESS at once
                // without showing anything.
                showNicknameAgreementPopup(activity, kakaoProvider, playerId, new NPAuthListener() {
                    @Override
                    public void onResult(int errorCode, String errorDetail, Bundle extra) {
                        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            if (listener != null) {
                                listener.onResult(new NXPJoinKakaoGuildChatResult(errorCode, localeManager.getString(R.string.npres_kakao_nickname_agreement_canceled), errorDetail));
                            }
                            return;
                        }

                        // The inner join may show the guild chat agreement once, on
                        // KAKAO_SERVER_NO_PERMISSION.
                        joinGuildChat(activity, kakaoProvider, guildId, playerId, nickname, worldId, profileImageUrl, true, listener);
                    }
                });
            }
        });
    }

    /**
     * Leaves a guild chat, using the same refresh-then-post pattern as deleteGuildChat, with the
     * leave-failed text on refresh errors.
     */
    @TargetApi(21)
    public void leaveGuildChat(@NonNull Context context, @NonNull final String guildId, @Nullable final String worldId, @Nullable final NPListener listener) {
        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPLeaveKakaoGuildChatResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPLeaveKakaoGuildChatResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        // The refresh gives both a connection check and the caller's current player id.
        kakaoProvider.refreshLocalPlayer(applicationContext, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle extra) {
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(new NXPLeaveKakaoGuildChatResult(errorCode, localeManager.getString(R.string.npres_kakao_leave_guild_chat_failed), errorDetail));
                    }
                    return;
                }

                // The player id, guild id and optional world id form the leave request.
                String playerId = extra.getString("KEY_ID");
                NXPLeaveKakaoGuildChatRequest request = new NXPLeaveKakaoGuildChatRequest(playerId, guildId, worldId);
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        ToyLog.d("/sdk/leaveKakaoGuildChat.nx", "result", result.toString());
                        // A successful result has its texts blanked. Failures pass the server's
                        // text through unchanged.
                        if (listener != null) {
                            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                result.errorText = "";
                                result.errorDetail = "";
                            }
                            listener.onResult(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Removes a member from a guild chat. The npsn string given here goes into the kick request
     * along with the caller's refreshed player id, the guild id and the world id. Results follow
     * the same success-blanking rule as deleteGuildChat.
     */
    @TargetApi(21)
    public void removeGuildChatUser(@NonNull Context context, @NonNull final String npsn, @NonNull final String guildId, @Nullable final String worldId, @Nullable final NPListener listener) {
        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPRemoveKakaoGuildChatUserResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPRemoveKakaoGuildChatUserResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        kakaoProvider.refreshLocalPlayer(applicationContext, new NPAuthListener() {
            @Override
            public void onResult(final int errorCode, final String errorDetail, final Bundle extra) {
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(new NXPRemoveKakaoGuildChatUserResult(errorCode, localeManager.getString(R.string.npres_kakao_remove_guild_chat_user_failed), errorDetail));
                    }
                    return;
                }

                // The caller's own id comes from the refresh, as in the other guild chat requests.
                String playerId = extra.getString("KEY_ID");
                // Argument order is caller player id, then the npsn to remove, then guild and
                // world.
                NXPKickFromKakaoGuildChatRequest request = new NXPKickFromKakaoGuildChatRequest(playerId, npsn, guildId, worldId);
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        ToyLog.d("/sdk/kickFromKakaoGuildChat.nx", "result", result.toString());
                        if (listener != null) {
                            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                result.errorText = "";
                                result.errorDetail = "";
                            }
                            listener.onResult(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts a feed message to a guild chat. It refreshes the player, then sends the player id,
     * guild id, message, optional icon URL and world id, and blanks the texts on success.
     */
    @TargetApi(21)
    public void sendGuildChatFeedMessage(@NonNull Context context, @NonNull final String guildId, @NonNull final String message, @Nullable final String iconImageUrl, @Nullable final String worldId, @Nullable final NPListener listener) {
        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPSendKakaoGuildChatFeedMessageResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPSendKakaoGuildChatFeedMessageResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        kakaoProvider.refreshLocalPlayer(applicationContext, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle extra) {
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(new NXPSendKakaoGuildChatFeedMessageResult(errorCode, localeManager.getString(R.string.npres_kakao_send_guild_chat_message_failed), errorDetail));
                    }
                    return;
                }

                // A missing KEY_ID value would be sent as null. Nothing here checks it.
                String playerId = extra.getString("KEY_ID");
                // The icon URL and world id may be null, as the parameter annotations allow.
                NXPSendFeedMessageToKakaoGuildChatRequest request = new NXPSendFeedMessageToKakaoGuildChatRequest(playerId, guildId, message, iconImageUrl, worldId);
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        ToyLog.d("/sdk/sendFeedMessageToKakaoGuildChat.nx", "result", result.toString());
                        if (listener != null) {
                            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                result.errorText = "";
                                result.errorDetail = "";
                            }
                            listener.onResult(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts a template message to a guild chat. The steps match sendGuildChatFeedMessage, with a
     * template id and an optional argument map in place of the message text.
     */
    @TargetApi(21)
    public void sendGuildChatTemplateMessage(@NonNull Context context, @NonNull final String guildId, @NonNull final String templateId, @Nullable final Map<String, String> templateArgs, @Nullable final String worldId, @Nullable final NPListener listener) {
        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPSendKakaoGuildChatTemplateMessageResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPSendKakaoGuildChatTemplateMessageResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        kakaoProvider.refreshLocalPlayer(applicationContext, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle extra) {
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(new NXPSendKakaoGuildChatTemplateMessageResult(errorCode, localeManager.getString(R.string.npres_kakao_send_guild_chat_message_failed), errorDetail));
                    }
                    return;
                }

                String playerId = extra.getString("KEY_ID");
                // The argument map is passed through as given, including null.
                NXPSendTemplateMessageToKakaoGuildChatRequest request = new NXPSendTemplateMessageToKakaoGuildChatRequest(playerId, guildId, templateId, templateArgs, worldId);
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        ToyLog.d("/sdk/sendTemplateMessageToKakaoGuildChat.nx", "result", result.toString());
                        if (listener != null) {
                            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                result.errorText = "";
                                result.errorDetail = "";
                            }
                            listener.onResult(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Updates the caller's nickname and optional profile image in a guild chat, through the same
     * refresh-then-post steps as the other guild chat calls.
     */
    @TargetApi(21)
    public void updateGuildChatProfile(@NonNull Context context, @NonNull final String guildId, @NonNull final String nickname, @Nullable final String worldId, @Nullable final String profileImageUrl, @Nullable final NPListener listener) {
        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPUpdateKakaoGuildChatProfileResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPUpdateKakaoGuildChatProfileResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        kakaoProvider.refreshLocalPlayer(applicationContext, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle extra) {
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(new NXPUpdateKakaoGuildChatProfileResult(errorCode, localeManager.getString(R.string.npres_kakao_update_guild_chat_profile_failed), errorDetail));
                    }
                    return;
                }

                String playerId = extra.getString("KEY_ID");
                // The nickname is required, while the world id and image URL may be null.
                NXPUpdateKakaoGuildChatProfileRequest request = new NXPUpdateKakaoGuildChatProfileRequest(playerId, guildId, nickname, worldId, profileImageUrl);
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        ToyLog.d("/sdk/updateKakaoGuildChatProfile.nx", "result", result.toString());
                        if (listener != null) {
                            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                result.errorText = "";
                                result.errorDetail = "";
                            }
                            listener.onResult(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the provider's message settings screen and reports whether messages are allowed. The
     * link is validated with a refresh first, then the provider screen is shown. Failures carry a
     * localized text chosen by error code.
     */
    @TargetApi(21)
    public void showKakaoMessageSettings(@NonNull Activity activity, NXPKakaoMessageSettingsListener listener) {
        final Context context = activity.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPKakaoMessageSettingsResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPKakaoMessageSettingsResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        // The refresh ensures the settings screen is opened only for a player the server still
        // links to this session.
        validateKakaoConnection(context, kakaoProvider, true, new NXPKakaoConnectionListener() {
            @Override
            public void onResult(NXPKakaoConnectionResult validateResult) {
                if (validateResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener == null) {
                        return;
                    }

                    String errorText;
                    // Not-connected and user-info failures get the settings-failed text. Other
                    // validation errors keep the validation text.
                    if (validateResult.errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode() || validateResult.errorCode == NXToyErrorCode.KAKAO_GET_USERINFO_FAILED.getCode()) {
                        errorText = localeManager.getString(R.string.npres_kakao_message_settings_failed);
                    } else {
                        errorText = validateResult.errorText;
                    }
                    NXPKakaoMessageSettingsResult result = new NXPKakaoMessageSettingsResult();
                    result.errorCode = validateResult.errorCode;
                    result.errorText = errorText;
                    result.errorDetail = validateResult.errorDetail;
                    listener.onResult(result);
                    return;
                }

                // The activity is needed because the provider shows its own screen.
                kakaoProvider.showKakaoMessageSettings(activity, new NPAuthListener() {
                    @Override
                    public void onResult(final int errorCode, String errorDetail, Bundle extra) {
                        if (listener == null) {
                            return;
                        }

                        // Only the non-KakaoTalk-user error gets a specific text. All others use
                        // the settings-failed text.
                        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            String errorText;
                            if (errorCode == NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode()) {
                                errorText = localeManager.getString(R.string.npres_kakao_not_kakaotalk_user_error);
                            } else {
                                errorText = localeManager.getString(R.string.npres_kakao_message_settings_failed);
                            }
                            listener.onResult(new NXPKakaoMessageSettingsResult(errorCode, errorText, errorDetail));
                            return;
                        }

                        NXPKakaoMessageSettingsResult result = new NXPKakaoMessageSettingsResult();
                        // A missing key reads as false, following Bundle.getBoolean's default.
                        result.result.isAllowedMessage = extra.getBoolean("KEY_IS_ALLOWED_MESSAGE");
                        listener.onResult(result);
                    }
                });
            }
        });
    }

    /**
     * Reports whether this session has a linked Kakao account, using isConnected in the result.
     * Not being connected is treated as a normal answer rather than an error. The player is
     * refreshed, then validateKakaoConnection runs without a refresh against the id just fetched.
     */
    @TargetApi(21)
    public void getConnectionStatus(@NonNull Context context, @NonNull final NXPKakaoConnectionStatusListener listener) {
        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            listener.onResult(new NXPKakaoConnectionStatusResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            listener.onResult(new NXPKakaoConnectionStatusResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            return;
        }

        // The refresh queries the provider for the current player rather than trusting the cached
        // id.
        kakaoProvider.refreshLocalPlayer(applicationContext, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle extra) {
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // A not-connected refresh yields a default-constructed result, the same object
                    // built for the not-connected cases below, with no error code set here.
                    if (errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode()) {
                        listener.onResult(new NXPKakaoConnectionStatusResult());
                    } else {
                        listener.onResult(new NXPKakaoConnectionStatusResult(errorCode, localeManager.getString(R.string.npres_get_userinfo_fail), errorDetail));
                    }
                    return;
                }

                // No second refresh is needed, because the cached id was just updated by the
                // refresh above.
                validateKakaoConnection(applicationContext, kakaoProvider, false, new NXPKakaoConnectionListener() {
                    @Override
                    public void onResult(NXPKakaoConnectionResult validateResult) {
                        NXPKakaoConnectionStatusResult result = new NXPKakaoConnectionStatusResult();
                        // SUCCESS sets isConnected. KAKAO_NOT_CONNECTED and INVALID_NPSN leave the
                        // default result. Any other code is copied in as an error.
                        switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(validateResult.errorCode)) {
                            case SUCCESS:
                                result.result.isConnected = true;
                                break;
                            // INVALID_NPSN also makes validateKakaoConnection log the provider
                            // out, so the next status check reports not connected at the refresh
                            // step.
                            case KAKAO_NOT_CONNECTED:
                            case INVALID_NPSN:
                                break;
                            default:
                                result.errorCode = validateResult.errorCode;
                                result.errorText = validateResult.errorText;
                                result.errorDetail = validateResult.errorDetail;
                                break;
                        }
                        listener.onResult(result);
                    }
                });
            }
        });
    }

    /**
     * Turns the server's link map into the friend list. Each friend whose KEY_ID maps to at least
     * one npsn is kept, using its first npsn. Game meta info is then fetched for those npsns.
     * totalCount is the number of linked friends, and hasNext is always false, since this list is
     * not paged.
     */
    final void processFriendsResult(final Context applicationContext, final List<Bundle> friends, final NXToyNPSNsResult npsnResult, final NXPKakaoFriendsListener listener) {
        // The map from Kakao player id to npsns linked with it, plus a flat npsn list used only
        // for the size check below.
        Map<String, List<Long>> kakaoId2NpsnMap = npsnResult.result.linkWithSNS;
        List<Long> npsns = npsnResult.result.npSNs;

        final NXPKakaoFriendsResult result = new NXPKakaoFriendsResult();
        result.requestTag = NXToyRequestTag.GetKakaoFriends.getValue();

        // A missing map or list, or a list whose length differs from the friend count, is reported
        // as KAKAO_GET_FRIENDS_FAILED with the mismatch text.
        if (kakaoId2NpsnMap == null || npsns == null || npsns.size() != friends.size()) {
            result.errorCode = NXToyErrorCode.KAKAO_GET_FRIENDS_FAILED.getCode();
            result.errorText = NXToyLocaleManager.getInstance(applicationContext).getString(R.string.npres_mismatch_friend_size);
            listener.onResult(result);
            return;
        }

        // These two lists grow together, so position i in each refers to the same friend.
        final ArrayList<NXPKakaoFriendInfo> friendList = new ArrayList<>();
        ArrayList<String> npsnList = new ArrayList<>();
        for (Bundle bundle : friends) {
            // Friends are matched by the bundle's KEY_ID.
            List<Long> linkedNpsnList = kakaoId2NpsnMap.get(bundle.getString("KEY_ID"));
            // Friends with no linked npsn are left out. For example, with A mapped to [101, 102],
            // B to [] and C absent, only A is kept, as npsn 101, and npsnList becomes ["101"].
            if (linkedNpsnList == null || linkedNpsnList.isEmpty()) {
                continue;
            }

            // Only the first linked npsn is used, even when a friend is linked to several.
            long npsn = linkedNpsnList.get(0);
            NXPKakaoFriendInfo friendInfo = makeKakaoFriendInfo(bundle, npsn);
            friendList.add(friendInfo);
            npsnList.add(String.valueOf(npsn));
        }

        // When no friend is linked, an empty success is returned without calling NXPGames.
        if (friendList.isEmpty()) {
            result.result.friends = friendList;
            result.result.totalCount = friendList.size();
            result.result.hasNext = false;
            listener.onResult(result);
            return;
        }

        // A single request fetches meta info for every kept npsn, passed as strings.
        NXPGames.getInstance().getMetaInfoListByNpsns(applicationContext, npsnList, new NXPGameMetaInfoListListener() {
            @Override
            public void onResult(NXPGameMetaInfoListResult metaListResult) {
                // A meta lookup failure returns the error with no friends attached, even though
                // the linked list was built.
                if (metaListResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    result.errorCode = metaListResult.errorCode;
                    result.errorText = metaListResult.errorText;
                    result.errorDetail = metaListResult.errorDetail;
                    listener.onResult(result);
                    return;
                }

                // Friends are attached only after the meta lookup succeeds.
                result.result.friends = friendList;
                result.result.totalCount = friendList.size();
                result.result.hasNext = false;

                // Meta info is keyed by the npsn as a decimal string, matching the strings sent in
                // npsnList.
                Map<String, List<NXPGameMetaInfo>> metaInfoMap = metaListResult.result.contents;
                // A null map still returns the friends, just without meta lists.
                if (metaInfoMap == null) {
                    listener.onResult(result);
                    return;
                }

                // A friend missing from the map gets a null metaList.
                for (NXPKakaoFriendInfo friendInfo : result.result.friends) {
                    friendInfo.metaList = metaInfoMap.get(String.valueOf(friendInfo.npsn));
                }
                listener.onResult(result);
            }
        });
    }

    /**
     * NXPKakaoFriendInfo is passed where initKakaoUserInfo expects NXPKakaoUserInfo, so the friend
     * type extends the user type and shares the same fields.
     */
    private NXPKakaoFriendInfo makeKakaoFriendInfo(@NonNull Bundle bundle, long npsn) {
        NXPKakaoFriendInfo info = new NXPKakaoFriendInfo();

        initKakaoUserInfo(info, bundle, npsn);

        return info;
    }

    /**
     * Used by getUserInfo with the session npsn, while friend entries use a linked npsn or 0.
     */
    private NXPKakaoUserInfo makeKakaoUserInfo(@NonNull Bundle bundle, long npsn) {
        NXPKakaoUserInfo info = new NXPKakaoUserInfo();

        initKakaoUserInfo(info, bundle, npsn);

        return info;
    }

    /**
     * Copies the provider's bundle keys onto the info object. Missing string keys give null, a
     * missing boolean gives false and a missing int gives 0, which are the Bundle defaults.
     */
    private void initKakaoUserInfo(NXPKakaoUserInfo info, @NonNull Bundle bundle, long npsn) {
        info.npsn = npsn;
        info.playerId = bundle.getString("KEY_ID");
        info.memberKey = bundle.getString("KEY_MEMBER_KEY");
        info.nickname = bundle.getString("KEY_PERSON_NAME");
        info.profileImageUrl = bundle.getString("KEY_PROFILE_IMAGE_URL");
        info.thumbnailImageUrl = bundle.getString("KEY_PICTURE_URL");
        info.isAllowedMessage = bundle.getBoolean("KEY_IS_ALLOWED_MESSAGE");
        info.remainingInviteCount = bundle.getInt("KEY_REMAINING_INVITE_COUNT");
        info.remainingGroupMessageCount = bundle.getInt("KEY_REMAINING_GROUP_MESSAGE_COUNT");
        info.accessToken = bundle.getString("KEY_ACCESSTOKEN");
    }

    /**
     * Shows a single-button alert and calls the listener with SUCCESS when confirm is pressed.
     * Callers use it to hold their result until the user dismisses the message.
     */
    final void showAlertDialog(@NonNull final Activity activity, final String title, final String message, @NonNull final NPListener listener) {
        // Dialogs must be built on the UI thread. runOnUiThread runs the block at once when
        // already there, and otherwise posts it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
                new NXPAlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(localeManager.getString(R.string.confirm), new NXClickListener() {
                            @Override
                            protected void onSwallowClick(View view) {
                                // The result always carries SUCCESS. Callers ignore its contents
                                // and deliver their own prepared result.
                                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Asks the user to confirm before a login. When the connect popup is disabled in options, it
     * reports SUCCESS at once without showing anything. Cancel gives KAKAO_LOGIN_CANCELED with the
     * connect-canceled text.
     */
    private void showConnectPopup(@NonNull final Activity activity, @NonNull final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The local variable named options shadows the field, so the field is reached
                // through NXPKakaoSocialManager.this. It is read when the block runs, so a
                // setOptions made before that point is used.
                NXPKakaoOptions.PopupOptions options = NXPKakaoSocialManager.this.options.getConnectPopupOptions();
                // The disabled check is made before any string lookup.
                if (!options.isEnabled()) {
                    listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
                    return;
                }

                final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());

                final String optionTitle = options.getTitle();
                final String optionMessage = options.getMessage();
                // A null or blank custom title or message falls back to the localized default.
                // Each falls back on its own, so one may be custom and the other default.
                final String title = NXStringUtil.isNullOrBlank(optionTitle) ? localeManager.getString(R.string.npres_kakao_connect_popup_title) : optionTitle;
                final String message = NXStringUtil.isNullOrBlank(optionMessage) ? localeManager.getString(R.string.npres_kakao_connect_popup_message) : optionMessage;
                new NXPAlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setNegativeButton(localeManager.getString(R.string.npres_cancel), new NXClickListener() {
                            @Override
                            protected void onSwallowClick(View view) {
                                // The cancel result has no request tag, unlike the disconnect
                                // popup's results.
                                listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode(), localeManager.getString(R.string.npres_kakao_connect_canceled)));
                            }
                        })
                        .setPositiveButton(localeManager.getString(R.string.confirm), new NXClickListener() {
                            @Override
                            protected void onSwallowClick(View view) {
                                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * The disconnect counterpart of showConnectPopup. It uses the disconnect popup options and
     * texts, and both buttons' results carry the DisconnectKakao tag that disconnect forwards.
     */
    private void showDisconnectPopup(@NonNull final Activity activity, @NonNull final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The same field shadowing as in showConnectPopup, reading the disconnect options.
                NXPKakaoOptions.PopupOptions options = NXPKakaoSocialManager.this.options.getDisconnectPopupOptions();
                if (!options.isEnabled()) {
                    listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
                    return;
                }

                final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());

                final String optionTitle = options.getTitle();
                final String optionMessage = options.getMessage();
                final String title = NXStringUtil.isNullOrBlank(optionTitle) ? localeManager.getString(R.string.npres_kakao_disconnect_popup_title) : optionTitle;
                final String message = NXStringUtil.isNullOrBlank(optionMessage) ? localeManager.getString(R.string.npres_kakao_disconnect_popup_message) : optionMessage;
                new NXPAlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setNegativeButton(localeManager.getString(R.string.npres_cancel), new NXClickListener() {
                            @Override
                            protected void onSwallowClick(View view) {
                                // Cancel maps to KAKAO_LOGOUT_CANCELED, and disconnect hands this
                                // result on as is.
                                listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_LOGOUT_CANCELED.getCode(), localeManager.getString(R.string.npres_kakao_disconnect_canceled), "", NXToyRequestTag.DisconnectKakao.getValue()));
                            }
                        })
                        .setPositiveButton(localeManager.getString(R.string.confirm), new NXClickListener() {
                            @Override
                            protected void onSwallowClick(View view) {
                                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.DisconnectKakao.getValue()));
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Asks for agreement to use the nickname, keyed by the session npsn and the given player id.
     * Confirming records the agreement through the provider before reporting SUCCESS. Cancel
     * reports KAKAO_NICKNAME_AGREEMENT_CANCELED. Every result passes a null Bundle.
     */
    final void showNicknameAgreementPopup(@NonNull final Activity activity, @NonNull final NXPKakao kakaoProvider, final String playerId, @NonNull final NPAuthListener listener) {
        final long npsn = NXToySessionManager.getInstance().getSession().getNpsn();
        // An agreement already recorded skips the dialog. The listener then runs at once on the
        // calling thread, not on the UI thread.
        if (kakaoProvider.isNicknameUsageAgreed(npsn, playerId)) {
            // The null extra is fine for this file's callers, which never read it.
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            return;
        }

        // The npsn is captured before the dialog, so the agreement is stored for the session that
        // was current when the popup opened.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());

                final String title = localeManager.getString(R.string.npres_kakao_nickname_agreement_title);
                final String message = localeManager.getString(R.string.npres_kakao_nickname_agreement_message);
                final String confirmButtonText = localeManager.getString(R.string.npres_kakao_nickname_agreement_confirm);
                final String cancelButtonText = localeManager.getString(R.string.npres_cancel);
                new NXPAlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setNegativeButton(cancelButtonText, new NXClickListener() {
                            @Override
                            protected void onSwallowClick(View view) {
                                listener.onResult(NXToyErrorCode.KAKAO_NICKNAME_AGREEMENT_CANCELED.getCode(), "", null);
                            }
                        })
                        .setPositiveButton(confirmButtonText, new NXClickListener() {
                            @Override
                            protected void onSwallowClick(View view) {
                                // The agreement is saved before the listener runs, so a check made
                                // inside the callback already sees it.
                                kakaoProvider.setNicknameUsageAgreed(npsn, playerId);
                                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Same buttons and result codes as showConnectPopup, but with the reconnect message. It
     * ignores the options and always shows the dialog.
     */
    final void showReconnectPopup(@NonNull final Activity activity, @NonNull final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());

                final String title = localeManager.getString(R.string.npres_kakao_connect_popup_title);
                final String message = localeManager.getString(R.string.npres_kakao_reconnect_popup_message);
                new NXPAlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setNegativeButton(localeManager.getString(R.string.npres_cancel), new NXClickListener() {
                            @Override
                            protected void onSwallowClick(View view) {
                                listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode(), localeManager.getString(R.string.npres_kakao_connect_canceled)));
                            }
                        })
                        .setPositiveButton(localeManager.getString(R.string.confirm), new NXClickListener() {
                            @Override
                            protected void onSwallowClick(View view) {
                                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Initializes the provider for this activity, then checks the cached link with the server. It
     * is skipped entirely when isKakaoNotSupported is true. No connection-support check is made
     * here.
     */
    @TargetApi(21)
    public void startKakao(@NonNull final Activity activity) {
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            return;
        }

        // The init result code is not inspected, so validation runs after both successful and
        // failed initialization.
        kakaoProvider.initialize(activity, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle extra) {
                Context applicationContext = activity.getApplicationContext();
                // No listener is passed. The useful side effect is that an INVALID_NPSN answer
                // logs the provider out inside validateKakaoConnection, and a missing cached id
                // ends without a server call.
                validateKakaoConnection(applicationContext, kakaoProvider, false, null);
            }
        });
    }

    // refreshLocalPlayer: fetch the player from Kakao first instead of using the cached player id
    final void validateKakaoConnection(@NonNull final Context applicationContext, @NonNull final NXPKakao kakaoProvider, final boolean refreshLocalPlayer, final NXPKakaoConnectionListener listener) {
        // Shared continuation for both branches below. A provider failure reports the user-info
        // failure text. Success reads the current ids and asks the server whether this player is
        // linked to the session. It ignores its Bundle argument, so the synthetic calls below can
        // pass null.
        final NPAuthListener kakaoGetUserInfoListener = new NPAuthListener() {
            @Override
            public void onResult(int errorCode, final String errorDetail, final Bundle extra) {
                // Covers both a failed refresh and the synthetic KAKAO_NOT_CONNECTED for a missing
                // cached id. Both keep their code and get the user-info failure text.
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
                        listener.onResult(new NXPKakaoConnectionResult(errorCode, localeManager.getString(R.string.npres_get_userinfo_fail), errorDetail));
                    }
                    return;
                }

                // Read after a refresh, so these are the refreshed values when refreshLocalPlayer
                // is true.
                final String playerId = kakaoProvider.getCurrentPlayerId();
                final String memberKey = kakaoProvider.getCurrentMemberKey();
                // Only the player id is sent for validation, and the member key is just echoed
                // into the result.
                NXToyValidateNPSNtoLinkMemIDRequest request = new NXToyValidateNPSNtoLinkMemIDRequest(NXToyLoginType.LoginTypeKakao.getValue(), playerId);
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult validateNpsnResult) {
                        ToyLog.d("/sdk/validateNPSNtoLinkMemID.nx Kakao", "result", validateNpsnResult.toString());

                        // Server errors are copied into a connection result field by field.
                        if (validateNpsnResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            // Only INVALID_NPSN logs the provider out. Other server errors leave
                            // the provider session as it was.
                            if (validateNpsnResult.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
                                kakaoProvider.logout(applicationContext, null);
                            }

                            if (listener != null) {
                                NXPKakaoConnectionResult connectionResult = new NXPKakaoConnectionResult();
                                connectionResult.errorCode = validateNpsnResult.errorCode;
                                connectionResult.errorText = validateNpsnResult.errorText;
                                connectionResult.errorDetail = validateNpsnResult.errorDetail;
                                listener.onResult(connectionResult);
                            }
                            return;
                        }

                        // With no listener, as in startKakao, a successful validation has no
                        // further effect.
                        if (listener != null) {
                            NXPKakaoConnectionResult connectionResult = new NXPKakaoConnectionResult();
                            // The npsn comes from the local session, and the token is read from
                            // the provider at reply time.
                            connectionResult.result.npsn = NXToySessionManager.getInstance().getSession().getNpsn();
                            connectionResult.result.playerId = playerId;
                            connectionResult.result.memberKey = memberKey;
                            connectionResult.result.accessToken = kakaoProvider.getAccessToken();
                            listener.onResult(connectionResult);
                        }
                    }
                });
            }
        };

        // The refresh branch asks the provider for the current player. The other branch decides
        // from the cached player id alone, with no provider round trip, though the server request
        // still runs when an id is present.
        if (refreshLocalPlayer) {
            kakaoProvider.refreshLocalPlayer(applicationContext, kakaoGetUserInfoListener);
        } else {
            String playerId = kakaoProvider.getCurrentPlayerId();
            // A null or empty cached id becomes KAKAO_NOT_CONNECTED with an empty detail, so no
            // server request is sent.
            if (NXStringUtil.isNullOrEmpty(playerId)) {
                kakaoGetUserInfoListener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "", null);
            } else {
                kakaoGetUserInfoListener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            }
        }
    }

    @TargetApi(21)
    public void getUserInfo(@NonNull Activity activity, @NonNull final NXPKakaoUserInfoListener listener) {
        Context applicationContext = activity.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakaoProvider = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakaoProvider)) {
            ToyLog.d("kakao is not supported.");
            listener.onResult(new NXPKakaoUserInfoResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            return;
        }

        if (!kakaoProvider.isConnectionSupported()) {
            listener.onResult(new NXPKakaoUserInfoResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            return;
        }

        // The fetched bundle is held in the callback and used only after validation succeeds.
        kakaoProvider.getUserInfo(applicationContext, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, final Bundle extra) {
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(new NXPKakaoUserInfoResult(errorCode, localeManager.getString(R.string.npres_get_userinfo_fail), errorDetail));
                    return;
                }

                // No refresh is made here, because the user info fetch above already reached the
                // provider. The cached id is checked and then the server link is confirmed.
                validateKakaoConnection(applicationContext, kakaoProvider, false, new NXPKakaoConnectionListener() {
                    @Override
                    public void onResult(NXPKakaoConnectionResult connectionResult) {
                        if (connectionResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            NXPKakaoUserInfoResult userInfoResult = new NXPKakaoUserInfoResult();
                            userInfoResult.errorCode = connectionResult.errorCode;
                            userInfoResult.errorText = connectionResult.errorText;
                            userInfoResult.errorDetail = connectionResult.errorDetail;
                            listener.onResult(userInfoResult);
                            return;
                        }

                        // On success, the profile fields come from the user info bundle, not from
                        // the validation result.
                        NXPKakaoUserInfoResult userInfoResult = new NXPKakaoUserInfoResult();
                        // The npsn comes from the local session, the same value
                        // validateKakaoConnection puts in its own result.
                        userInfoResult.result = makeKakaoUserInfo(extra, NXToySessionManager.getInstance().getSession().getNpsn());
                        listener.onResult(userInfoResult);
                    }
                });
            }
        });
    }
}
