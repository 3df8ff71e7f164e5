/*
 * Wraps the Kakao game SDK behind the NPAuthPlugin interface: it starts the SDK session, logs in
 * and out, reads the current player, loads friends and invitable friends, sends invitations and
 * opens the SDK's chat, agreement and message-setting views. Each SDK call is asynchronous; its
 * callback logs the raw result and turns it into an NXToyErrorCode code, a detail string and an
 * optional Bundle for an NPAuthListener. The friend, user-info and login paths first go through
 * refreshLocalPlayer, which checks the session and refreshes the profile before any data is read.
 * State shared across calls is a private SharedPreferences file holding a past-login flag and
 * nickname agreements, plus an in-memory map of invitable friends. loadInvitableFriends fills that
 * map and sendInviteMessage reads it, so an invitation only works for a friend returned by an
 * earlier page load.
 */
package kr.co.callalin.android.sns.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kakaogame.KGIdpProfile;
import com.kakaogame.KGKakaoAuthType;
import com.kakaogame.KGKakaoGuildChat;
import com.kakaogame.KGKakaoInvitation;
import com.kakaogame.KGKakaoProfile;
import com.kakaogame.KGKakaoTalkMessage;
import com.kakaogame.KGLocalPlayer;
import com.kakaogame.KGPlayer;
import com.kakaogame.KGResult;
import com.kakaogame.KGResultCallback;
import com.kakaogame.KGSession;
import com.kakaogame.KGSessionForCustomUI;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.util.NXActivityUtil;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NXPKakao extends NPAuthPlugin {

    /**
     * Opens the plugin's private preferences file once; isConnectionSupported, loginKakao and the
     * nickname-agreement methods all read or write through this one handle.
     */
    public NXPKakao(final Context context) {
        super(context);
        preferences = context.getSharedPreferences(KAKAO_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returned by getServiceName as the plugin's identifier.
     */
    public static final String SERVICE_NAME = "kakao";
    /**
     * Result bundles also use the literal keys "KEY_ID", "KEY_PERSON_NAME", "KEY_PICTURE_URL" and
     * "KEY_ACCESSTOKEN" with no constants, so renaming a key means editing every method that
     * builds a bundle.
     */
    public static final String KEY_MEMBER_KEY = "KEY_MEMBER_KEY";                                   // KGPlayer 객체의 회원 고유키
    public static final String KEY_PROFILE_IMAGE_URL = "KEY_PROFILE_IMAGE_URL";                     // KGPlayer 객체의 프로필 이미지 URL
    public static final String KEY_IS_ALLOWED_MESSAGE = "KEY_IS_ALLOWED_MESSAGE";                   // KGPlayer 객체의 메시지 허용 여부 응답
    public static final String KEY_REMAINING_GROUP_MESSAGE_COUNT = "KEY_REMAINING_GROUP_MESSAGE_COUNT";     // KGPlayer 객체의 단체 메시지 남은 허용 건수
    public static final String KEY_REMAINING_INVITE_COUNT = "KEY_REMAINING_INVITE_COUNT";           // KGPlayer 객체의 초대 메시지 남은 허용 건수

    /**
     * Holds an ArrayList of per-friend Bundles in the results of both loadFriends and
     * loadInvitableFriends.
     */
    public static final String KEY_FRIEND_LIST = "KEY_FRIEND_LIST";
    /**
     * Total reported by the SDK for the whole invitable list, so it can be larger than the number
     * of entries on one page.
     */
    public static final String KEY_INVITABLE_FRIENDS_COUNT = "KEY_INVITABLE_FRIENDS_COUNT";

    private static final String KAKAO_PREF_NAME = "nxpKakaoPreferences";
    /**
     * Set to true only after a successful loginKakao; logout leaves it in place, so a single past
     * login keeps isConnectionSupported true from then on.
     */
    private static final String PREF_KEY_HAS_LOGGED_IN = "PREF_KEY_HAS_LOGGED_IN";
    /**
     * String set whose entries have the form userNo + "-" + second argument, written by
     * setNicknameUsageAgreed and read by isNicknameUsageAgreed.
     */
    private static final String PREF_KEY_NICKNAME_AGREEMENTS = "PREF_KEY_NICKNAME_AGREEMENTS";

    private final SharedPreferences preferences;
    /**
     * Invitable friend profiles keyed by member key; a repeated key overwrites the older profile.
     * The map is emptied on an offset-0 load and on logout, and it lives only as long as this
     * instance.
     */
    private final HashMap<String, KGKakaoProfile> invitableFriends = new HashMap<>();
    /**
     * Becomes true only inside the success callback of initialize and is never reset, so one
     * successful start makes later calls answer at once.
     */
    private boolean initialized = false;

    private void clearInvitableFriends() {
        this.invitableFriends.clear();
    }

    @Nullable
    private KGKakaoProfile getInvitableFriend(@NonNull String memberKey) {
        if (NXStringUtil.isNullOrEmpty(memberKey)) {
            return null;
        }

        return invitableFriends.get(memberKey);
    }

    /**
     * Loads the friend players in one call, with no paging, and reports them as a KEY_FRIEND_LIST
     * bundle. It is reached only through getFriends after the session has been checked.
     */
    private void loadFriends(NPAuthListener listener) {
        KGPlayer.loadFriendPlayers(new KGResultCallback<List<KGPlayer>>() {
            @Override
            public void onResult(KGResult<List<KGPlayer>> result) {
                final int code;
                final String detail;
                final NXToyErrorCode errorCode;
                if (!result.isSuccess()) {
                    ToyLog.d("NXPKakao.getFriends - Failed loadFriendPlayers",
                        "resultCode", result.getCode(),
                        "resultDesc", result.getDescription(),
                        "resultMessage", result.getMessage());

                    // With no listener, a failure is only logged.
                    if (listener == null) {
                        return;
                    }

                    // SDK code 7202 is reported as KAKAO_NOT_KAKAOTALK_USER and any other failure
                    // code as KAKAO_GET_FRIENDS_FAILED; loadInvitableFriends and
                    // showKakaoMessageSettings use the same 7202 rule.
                    if (result.getCode() == 7202) {
                        errorCode = NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER;
                    } else {
                        errorCode = NXToyErrorCode.KAKAO_GET_FRIENDS_FAILED;
                    }
                    code = errorCode.getCode();
                    detail = result.getDescription();
                    listener.onResult(code, detail, null);

                    return;
                }

                Bundle resultBundle = new Bundle();
                ArrayList<Bundle> friends = new ArrayList<>();
                ArrayList<String> playerIds = new ArrayList<>();
                resultBundle.putParcelableArrayList(KEY_FRIEND_LIST, friends);

                final List<KGPlayer> playerList = result.getContent();
                // Null content is still a success and yields an empty list, so the log shows count
                // 0 and "[]".
                if (playerList != null) {
                    for (final KGPlayer kgPlayer : playerList) {
                        // The cast assumes each friend's idp profile is a KGKakaoProfile; any
                        // other profile type would throw ClassCastException inside the callback.
                        final KGKakaoProfile profile = (KGKakaoProfile) kgPlayer.getIdpProfile();

                        final String playerId = kgPlayer.getPlayerId();
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_ID", playerId);
                        bundle.putString(KEY_MEMBER_KEY, profile.getMemberKey());
                        bundle.putString("KEY_PERSON_NAME", profile.getNickname());
                        bundle.putString(KEY_PROFILE_IMAGE_URL, profile.getProfileImageUrl());
                        bundle.putString("KEY_PICTURE_URL", profile.getThumbnailImageUrl());
                        bundle.putBoolean(KEY_IS_ALLOWED_MESSAGE, profile.isAllowedMessage());
                        bundle.putInt(KEY_REMAINING_INVITE_COUNT, profile.getRemainingInviteCount());
                        bundle.putInt(KEY_REMAINING_GROUP_MESSAGE_COUNT, profile.getRemainingGroupMessageCount());

                        friends.add(bundle);
                        // Player ids are gathered only for the success log line, not for the
                        // result.
                        playerIds.add(playerId);
                    }
                }

                ToyLog.d("NXPKakao.getFriends - Success",
                    "count", friends.size(),
                    "playerIds", "[" + TextUtils.join(", ", playerIds) + "]");

                if (listener != null) {
                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", resultBundle);
                }
            }
        });
    }

    /**
     * Offset 0 empties the cache before the request, so a new first page starts a fresh list.
     * Later offsets add to it: offset 0 with limit 20, then offset 20 with limit 20, leaves up to
     * 40 profiles for sendInviteMessage.
     */
    private void loadInvitableFriends(final int offset, int limit, final NPAuthListener listener) {
        if (offset == 0) {
            clearInvitableFriends();
        }

        KGKakaoInvitation.loadInvitableFriendProfiles(0, offset, limit, new KGResultCallback<KGKakaoProfile.KGKakaoFriendsResponse>() {
            @Override
            public void onResult(KGResult<KGKakaoProfile.KGKakaoFriendsResponse> result) {
                final int code;
                final String detail;
                final NXToyErrorCode errorCode;
                if (!result.isSuccess()) {
                    ToyLog.d("NXPKakao.getInvitableFriends - Failed loadInvitableFriendProfiles",
                            "resultCode", result.getCode(),
                            "resultDesc", result.getDescription(),
                            "resultMessage", result.getMessage());

                    if (listener == null) {
                        return;
                    }

                    // Code 7202 becomes KAKAO_NOT_KAKAOTALK_USER; any other failure becomes
                    // KAKAO_GET_INVITABLE_FRIENDS_FAILED.
                    if (result.getCode() == 7202) {
                        errorCode = NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER;
                    } else {
                        errorCode = NXToyErrorCode.KAKAO_GET_INVITABLE_FRIENDS_FAILED;
                    }
                    code = errorCode.getCode();
                    detail = result.getDescription();
                    listener.onResult(code, detail, null);

                    return;
                }

                final KGKakaoProfile.KGKakaoFriendsResponse friendsResponse = result.getContent();
                // A successful result with no content is still reported as a failure, with a fixed
                // detail string in place of an SDK description.
                if (friendsResponse == null) {
                    final NXToyErrorCode err = NXToyErrorCode.KAKAO_GET_INVITABLE_FRIENDS_FAILED;
                    final String errDetail = "KGKakaoFriendsResponse is null";
                    ToyLog.d("NXPKakao.getInvitableFriends - Failed",
                        "errorCode", err.getCode(),
                        "errorDetail", errDetail);

                    if (listener != null) {
                        listener.onResult(err.getCode(), errDetail, null);
                    }

                    return;
                }

                final List<KGKakaoProfile> friendList = friendsResponse.getFriendList();

                Bundle resultBundle = new Bundle();
                ArrayList<Bundle> friends = new ArrayList<>();
                resultBundle.putParcelableArrayList(KEY_FRIEND_LIST, friends);
                // The total count is put in even when friendList is null, so callers can read it
                // for an empty page.
                resultBundle.putInt(KEY_INVITABLE_FRIENDS_COUNT, friendsResponse.getTotalCount());

                if (friendList != null) {
                    for (KGKakaoProfile profile : friendList) {
                        Bundle bundle = new Bundle();
                        // Unlike loadFriends, these bundles carry no KEY_ID and no remaining
                        // invite or group-message counts.
                        bundle.putString(KEY_MEMBER_KEY, profile.getMemberKey());
                        bundle.putString("KEY_PERSON_NAME", profile.getNickname());
                        bundle.putString(KEY_PROFILE_IMAGE_URL, profile.getProfileImageUrl());
                        bundle.putString("KEY_PICTURE_URL", profile.getThumbnailImageUrl());
                        bundle.putBoolean(KEY_IS_ALLOWED_MESSAGE, profile.isAllowedMessage());

                        friends.add(bundle);

                        // 초대 메시지 발송 시 memberKey 로 찾기 위해 보관
                        saveInvitableFriend(profile);
                    }
                }

                ToyLog.d("NXPKakao.getInvitableFriends - Success",
                        "count", friends.size());

                if (listener != null) {
                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", resultBundle);
                }
            }
        });
    }

    /**
     * Runs the SDK's interactive login with KakaoAllType; login calls it only when refreshing the
     * existing session fails. SDK codes 1001, 2001 and 2004 map to KAKAO_NETWORK_ERROR, 403 to
     * KAKAO_FORBIDDEN, 9001 to KAKAO_LOGIN_CANCELED and any other code to KAKAO_LOGIN_FAILED.
     */
    private void loginKakao(@NonNull Activity activity, final NPAuthListener listener) {
        KGSessionForCustomUI.loginKakao(
            activity,
            KGKakaoAuthType.KakaoAllType,
            new KGResultCallback<Void>() {
                @Override
                public void onResult(KGResult<Void> result) {
                    final int errorCode;
                    final String errorDetail;

                    if (!result.isSuccess()) {
                        ToyLog.d("NXPKakao.loginKakao - Failed",
                            "resultCode", result.getCode(),
                            "resultDesc", result.getDescription(),
                            "resultMessage", result.getMessage());

                        if (listener == null) {
                            return;
                        }

                        switch (result.getCode()) {
                            case 1001:
                            case 2001:
                            case 2004:
                                errorCode = NXToyErrorCode.KAKAO_NETWORK_ERROR.getCode();
                                break;

                            case 403:
                                errorCode = NXToyErrorCode.KAKAO_FORBIDDEN.getCode();
                                break;

                            case 9001:
                                errorCode = NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode();
                                break;

                            default:
                                errorCode = NXToyErrorCode.KAKAO_LOGIN_FAILED.getCode();
                                break;
                        }
                        errorDetail = result.getDescription();
                        listener.onResult(errorCode, errorDetail, null);

                        return;
                    }

                    // A successful login with no current player is still reported as
                    // KAKAO_LOGIN_FAILED, and the past-login flag is not written in that case.
                    final KGLocalPlayer localPlayer = KGLocalPlayer.getCurrentPlayer();
                    if (localPlayer == null) {
                        errorCode = NXToyErrorCode.KAKAO_LOGIN_FAILED.getCode();
                        errorDetail = "Player Id is null or empty.";
                        ToyLog.d("NXPKakao.loginKakao - Failed",
                            "errorCode", errorCode,
                            "errorDetail", errorDetail);

                        if (listener != null) {
                            listener.onResult(errorCode, errorDetail, null);
                        }

                        return;
                    }

                    final String playerId = localPlayer.getPlayerId();
                    final String memberKey = localPlayer.getMemberKey();
                    ToyLog.d("NXPKakao.loginKakao - Success",
                            "playerId", playerId,
                            "memberKey", memberKey);

                    // 카카오 로그인 성공 후 preference 에 기록
                    preferences.edit().putBoolean(PREF_KEY_HAS_LOGGED_IN, true).apply();

                    // The past-login flag is written above, before this check, so it is recorded
                    // even when no listener is given.
                    if (listener != null) {
                        final Bundle bundle = new Bundle();
                        bundle.putString("KEY_ID", playerId);
                        bundle.putString(KEY_MEMBER_KEY, memberKey);
                        // The token is read when the callback runs, so it belongs to the session
                        // the login just made.
                        bundle.putString("KEY_ACCESSTOKEN", KGSession.getAccessToken());

                        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
                    }
                }
        });
    }

    /**
     * Profiles with an empty member key are not stored, since getInvitableFriend could never look
     * them up.
     */
    private void saveInvitableFriend(@NonNull KGKakaoProfile profile) {
        final String memberKey = profile.getMemberKey();
        if (NXStringUtil.isNullOrEmpty(memberKey)) {
            return;
        }

        this.invitableFriends.put(memberKey, profile);
    }

    @Override
    public boolean needToLinkMemIdToNpsn() {
        return true;
    }

    @Override
    public boolean supportSocialConnectWithGuest() {
        return false;
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    /**
     * Reads the token straight from the SDK with no connection check or profile refresh.
     */
    public String getAccessToken() {
        return KGSession.getAccessToken();
    }

    @Nullable
    public String getCurrentMemberKey() {
        final KGLocalPlayer localPlayer = KGLocalPlayer.getCurrentPlayer();
        if (localPlayer == null) {
            ToyLog.d("NXPKakao.getCurrentMemberKey - currentPlayer is null");

            return null;
        }

        final String memberKey = localPlayer.getMemberKey();
        ToyLog.d("NXPKakao.getCurrentMemberKey",
                "memberKey", memberKey);

        return memberKey;
    }

    @Nullable
    public String getCurrentPlayerId() {
        final KGLocalPlayer localPlayer = KGLocalPlayer.getCurrentPlayer();
        if (localPlayer == null) {
            ToyLog.d("NXPKakao.getCurrentPlayerId - currentPlayer is null");

            return null;
        }

        final String playerId = localPlayer.getPlayerId();
        ToyLog.d("NXPKakao.getCurrentPlayerId",
            "playerId", playerId);

        return playerId;
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {

    }

    @Override
    public void getFriends(Context context, boolean nextPage, NPAuthFriendsListener listener) {

    }

    /**
     * Runs in two steps: refreshLocalPlayer first, then loadFriends only on SUCCESS. A refresh
     * failure reaches the caller unchanged, with the same code, detail and bundle.
     */
    public void getFriends(@NonNull Context context, final NPAuthListener listener) {
        refreshLocalPlayer(context, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String errorDetail, Bundle bundle) {
                if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(resultCode, errorDetail, bundle);
                    }

                    return;
                }

                loadFriends(listener);
            }
        });
    }

    /**
     * Gates the paged invitable-friend load behind refreshLocalPlayer; offset and limit go to the
     * SDK unchanged, and offset 0 resets the invitable-friend cache.
     */
    public void getInvitableFriends(Context context, final int offset, final int limit, final NPAuthListener listener) {
        refreshLocalPlayer(context, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String errorDetail, Bundle bundle) {
                if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(resultCode, errorDetail, bundle);
                    }

                    return;
                }

                loadInvitableFriends(offset, limit, listener);
            }
        });
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeKakao.getValue();
    }

    @Override
    public void getUserInfo(Context context, final NPAuthListener listener) {
        refreshLocalPlayer(context, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String errorDetail, Bundle bundle) {
                if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(resultCode, errorDetail, bundle);
                    }

                    return;
                }

                // Not null-checked here because refreshLocalPlayer reports SUCCESS only after it
                // has seen a non-null current player in the same callback chain.
                final KGLocalPlayer localPlayer = KGLocalPlayer.getCurrentPlayer();
                final String playerId = localPlayer.getPlayerId();
                final String memberKey = localPlayer.getMemberKey();

                ToyLog.d("NXPKakao.getUserInfo - Success",
                    "playerId", playerId,
                    "memberKey", memberKey);

                if (listener != null) {
                    // Assumes the local player's idp profile is a KGKakaoProfile, as loadFriends
                    // does.
                    final KGKakaoProfile profile = (KGKakaoProfile) localPlayer.getIdpProfile();

                    final Bundle result = new Bundle();
                    result.putString("KEY_ID", playerId);
                    result.putString(KEY_MEMBER_KEY, memberKey);
                    result.putString("KEY_PERSON_NAME", profile.getNickname());
                    result.putString(KEY_PROFILE_IMAGE_URL, profile.getProfileImageUrl());
                    result.putString("KEY_PICTURE_URL", profile.getThumbnailImageUrl());
                    result.putBoolean(KEY_IS_ALLOWED_MESSAGE, profile.isAllowedMessage());
                    result.putInt(KEY_REMAINING_INVITE_COUNT, profile.getRemainingInviteCount());
                    result.putInt(KEY_REMAINING_GROUP_MESSAGE_COUNT, profile.getRemainingGroupMessageCount());
                    result.putString("KEY_ACCESSTOKEN", KGSession.getAccessToken());

                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", result);
                }
            }
        });
    }

    /**
     * Calls start the SDK session until one succeeds. After that, calls return SUCCESS at once. The
     * flag is set only inside the callback, so two calls made before the first callback both reach
     * KGSession.start.
     */
    public void initialize(@NonNull final Activity activity, final NPAuthListener listener) {
        if (this.initialized) {
            ToyLog.d("NXPKakao.initialize - Already initialized");

            if (listener != null) {
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            }

            return;
        }

        KGSession.start(activity, new KGResultCallback<Void>() {
            @Override
            public void onResult(KGResult<Void> result) {
                ToyLog.d("NXPKakao.initialize ",
                        "resultCode", result.getCode(),
                        "resultDesc", result.getDescription(),
                        "resultMessage", result.getMessage());

                // Any start failure is reported as KAKAO_NOT_CONNECTED with the SDK description;
                // the raw code only appears in the log.
                if (!result.isSuccess()) {
                    if (listener != null) {
                        listener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(),
                                result.getDescription(), null);
                    }

                    return;
                }

                // 중복 호출 방지를 위함
                initialized = true;

                if (listener != null) {
                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
                }
            }
        });
    }

    /**
     * Checks only the SDK's logged-in flag, synchronously, with no profile refresh. With a null
     * listener it returns before isConnected runs, so nothing is logged.
     */
    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        if (listener == null) {
            return;
        }

        if (isConnected()) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        } else {
            NXToyErrorCode errorCode = NXToyErrorCode.KAKAO_NOT_CONNECTED;
            String errorDetail = "Kakao is not connected.";
            listener.onResult(errorCode.getCode(), errorDetail, null);
        }
    }

    /**
     * @return 카카오 세션 로그인 여부
     */
    @Override
    public boolean isConnected() {
        // Every call logs the flag, including the calls made inside refreshLocalPlayer.
        final boolean isLoggedIn = KGSession.isLoggedIn();

        ToyLog.d("NXPKakao.isConnected",
                "isLoggedIn", isLoggedIn);

        return isLoggedIn;
    }

    /**
     * Returns true if any one of four checks passes: app locale KO_KR, device locale KO_KR, app
     * country Korea, or a recorded past login. For example, a user who once logged in and then
     * switched the device and app to English still gets true, because the flag is never cleared.
     */
    public boolean isConnectionSupported() {
        // applicationContext comes from NPAuthPlugin; the locale manager supplies the app-level
        // locale and country settings, which can differ from the device default read below.
        final NXToyLocaleManager manager = NXToyLocaleManager.getInstance(applicationContext);

        final NXLocale.LOCALE localePref = manager.getLocale();
        final NXLocale.LOCALE deviceLocale = NXLocale.getLocaleCode(Locale.getDefault().toString());
        final NXLocale.COUNTRY country = manager.getCountry();

        // 카카오 로그인 성공 이력이 있는 경우에도 허용
        boolean hasLoggedIn = preferences.getBoolean(PREF_KEY_HAS_LOGGED_IN, false);
        ToyLog.d("NXPKakao.isConnectionSupported",
                "locale", localePref.name(),
                "deviceLocale", deviceLocale.name(),
                "country", country.name(),
                "hasLoggedIn", hasLoggedIn + "");

        return localePref == NXLocale.LOCALE.KO_KR || deviceLocale == NXLocale.LOCALE.KO_KR || country == NXLocale.COUNTRY.Korea || hasLoggedIn;
    }

    /**
     * Builds the lookup key as userNo + "-" + genericInfo, e.g. 42 and "abc" give "42-abc". It
     * matches only if setNicknameUsageAgreed was called with the same two values; with no stored
     * set the answer is false.
     */
    public boolean isNicknameUsageAgreed(long userNo, String genericInfo) {

        // 보관된 닉네임 사용 동의 여부 확인
        final Set<String> agreements = preferences.getStringSet(PREF_KEY_NICKNAME_AGREEMENTS, null);

        return agreements != null && agreements.contains(userNo + "-" + genericInfo);
    }

    @Override
    public void login(final Activity activity, final NPAuthListener listener) {
        // Tries the existing session first: a SUCCESS from refreshLocalPlayer returns its bundle
        // (id, member key, token) without showing any UI. Any failure, whether not connected, an
        // invalidated token or a refresh error, falls through to the interactive loginKakao.
        refreshLocalPlayer(activity.getApplicationContext(), new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String errorDetail, Bundle bundle) {
                if (resultCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // bundle is non-null here because refreshLocalPlayer always sends a bundle
                    // with SUCCESS.
                    ToyLog.d("NXPKakao.login - Already logged in",
                        "playerId", bundle.getString("KEY_ID"));

                    if (listener != null) {
                        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
                    }

                    return;
                }

                loginKakao(activity, listener);
            }
        });
    }

    @Override
    public void logout(Context context, final NPAuthListener listener) {
        // The SDK logout is given the activity held by NPAccount, so a missing NPAccount or an
        // activity that is not running ends the call before the SDK is reached.
        if (NPAccount.getInstance() == null) {
            final int errorCode = NXToyErrorCode.KAKAO_LOGOUT_FAILED.getCode();
            final String errorDetail = "NPAccount is null.";
            ToyLog.d("NXPKakao.logout - Failed",
                "errorCode", errorCode,
                "errorDetail", errorDetail);

            if (listener != null) {
                listener.onResult(errorCode, errorDetail, null);
            }

            return;
        }

        final Activity activity = NPAccount.getInstance().getActivity();
        if (NXActivityUtil.isNotRunningActivity(activity)) {
            final int errorCode = NXToyErrorCode.KAKAO_LOGOUT_FAILED.getCode();
            final String errorDetail = "Activity is not running";
            ToyLog.d("NXPKakao.logout - Failed",
                "errorCode", errorCode,
                "errorDetail", errorDetail);

            if (listener != null) {
                listener.onResult(errorCode, errorDetail, null);
            }

            return;
        }

        // The invitable-friend cache is emptied before the SDK call, so it is empty even if the
        // SDK logout fails.
        clearInvitableFriends();
        KGSessionForCustomUI.logout(activity, new KGResultCallback<Void>() {
            @Override
            public void onResult(KGResult<Void> result) {
                ToyLog.d("NXPKakao.logout",
                        "resultCode", result.getCode(),
                        "resultDesc", result.getDescription(),
                        "resultMessage", result.getMessage());

                // The listener gets SUCCESS whatever the SDK returns; the SDK result only reaches
                // the log. refreshLocalPlayer relies on this callback firing before it reports
                // KAKAO_NOT_CONNECTED.
                if (listener != null) {
                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
                }
            }
        });
    }

    /**
     * Opens the SDK's chatting tab; a failure becomes KAKAO_OPEN_CHATTING_TAB_FAILED with the SDK
     * description.
     */
    public void openKakaoTalkChattingTab(@NonNull final Activity activity, final NPAuthListener listener) {
        KGKakaoGuildChat.openKakaoTalkChattingTab(activity, new KGResultCallback<Void>() {
            @Override
            public void onResult(KGResult<Void> result) {
                ToyLog.d("NXPKakao.openKakaoTalkChattingTab ",
                        "resultCode", result.getCode(),
                        "resultDesc", result.getDescription(),
                        "resultMessage", result.getMessage());

                if (listener == null) {
                    return;
                }

                if (result.isSuccess()) {
                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
                } else {
                    final int code = NXToyErrorCode.KAKAO_OPEN_CHATTING_TAB_FAILED.getCode();
                    final String detail = result.getDescription();
                    listener.onResult(code, detail, null);
                }
            }
        });
    }

    /**
     * Serves as the common gate for login, getUserInfo, getFriends and getInvitableFriends: it
     * fails fast when the session is not logged in, otherwise it refreshes the idp profile and
     * reports the current player. On SUCCESS the bundle always carries KEY_ID, KEY_MEMBER_KEY and
     * KEY_ACCESSTOKEN.
     */
    public void refreshLocalPlayer(@NonNull final Context context, final NPAuthListener listener) {
        if (!isConnected()) {
            if (listener != null) {
                listener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(),
                        "Kakao is not connected", null);
            }

            return;
        }

        KGIdpProfile.refreshLocalIdpProfile(new KGResultCallback<KGIdpProfile>() {
            @Override
            public void onResult(KGResult<KGIdpProfile> result) {
                ToyLog.d("NXPKakao.reloadUserInfo - refreshLocalIdpProfile",
                    "resultCode", result.getCode(),
                    "resultDesc", result.getDescription(),
                    "resultMessage", result.getMessage());

                if (!result.isSuccess()) {
                    switch (result.getCode()) {
                        // SDK codes -401 and 4010 end the session through logout; only after
                        // logout's callback is KAKAO_NOT_CONNECTED sent to the caller, so the
                        // cache is cleared first.
                        case -401:
                        case 4010:
                            logout(context, new NPAuthListener() {
                                @Override
                                public void onResult(int resultCode, String errorDetail, Bundle bundle) {
                                    if (listener != null) {
                                        listener.onResult(
                                                NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(),
                                                "Kakao is not connected", null);
                                    }
                                }
                            });

                            break;

                        // Any other refresh failure becomes KAKAO_GET_USERINFO_FAILED with the SDK
                        // description and leaves the session in place.
                        default:
                            if (listener != null) {
                                listener.onResult(
                                        NXToyErrorCode.KAKAO_GET_USERINFO_FAILED.getCode(),
                                        result.getDescription(),
                                        null);
                            }

                            break;
                    }

                    return;
                }

                // With no listener, a successful refresh has nothing more to do.
                if (listener == null) {
                    return;
                }

                final KGLocalPlayer localPlayer = KGLocalPlayer.getCurrentPlayer();
                // A refreshed profile with no current player counts as not connected, which is
                // what lets getUserInfo skip its own null check.
                if (localPlayer == null) {
                    listener.onResult(
                            NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(),
                            "Kakao is not connected", null);

                    return;
                }

                final Bundle bundle = new Bundle();
                bundle.putString("KEY_ID", localPlayer.getPlayerId());
                bundle.putString(KEY_MEMBER_KEY, localPlayer.getMemberKey());
                bundle.putString("KEY_ACCESSTOKEN", KGSession.getAccessToken());

                listener.onResult(
                        NXToyErrorCode.SUCCESS.getCode(), "", bundle);
            }
        });
    }

    /**
     * Looks the friend up in the in-memory cache only, so the member key must come from an
     * invitable-friend page loaded by this instance after the last logout and after the last
     * offset-0 reload.
     */
    public void sendInviteMessage(@NonNull final String memberKey, @NonNull String message, @NonNull Map<String, String> args, final NPAuthListener listener) {
        final KGKakaoProfile kakaoProfile = getInvitableFriend(memberKey);
        if (kakaoProfile == null) {
            final int errorCode = NXToyErrorCode.KAKAO_NOT_FOUND_INVITABLE_FRIEND.getCode();
            final String errorDetail = "Failed getInvitableFriend with memberKey.";
            ToyLog.d("NXPKakao.sendInviteMessage - Failed",
                    "errorCode", errorCode,
                    "errorDetail", errorDetail);

            if (listener != null) {
                listener.onResult(errorCode, errorDetail, null);
            }

            return;
        }

        // The SDK is handed the cached profile object, not just the member key.
        KGKakaoInvitation.sendInviteMessage(0, kakaoProfile, message, args, new KGResultCallback<Void>() {
            @Override
            public void onResult(KGResult<Void> result) {
                final int code;
                final NXToyErrorCode errorCode;

                if (result.isSuccess()) {
                    ToyLog.d("NXPKakao.sendInviteMessage - Success");

                    code = NXToyErrorCode.SUCCESS.getCode();
                } else {
                    ToyLog.d("NXPKakao.sendInviteMessage - Failed",
                            "resultCode", result.getCode(),
                            "resultDesc", result.getDescription(),
                            "resultMessage", result.getMessage());

                    // The default branch is written first, but that does not change matching:
                    // 7101, 7202, 7002 and 7001 still take their own branches, and any other code
                    // takes the default.
                    switch (result.getCode()) {
                        default:
                            errorCode = NXToyErrorCode.KAKAO_SEND_INVITE_MESSAGE_FAILED;

                            break;

                        case 7101:
                            errorCode = NXToyErrorCode.KAKAO_MESSAGE_SETTING_DISABLE;

                            break;

                        case 7202:
                            errorCode = NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER;

                            break;

                        case 7002:
                            errorCode = NXToyErrorCode.KAKAO_EXCEED_DAILY_USAGE;

                            break;

                        case 7001:
                            errorCode = NXToyErrorCode.KAKAO_EXCEED_MONTHLY_USAGE;

                            break;
                    }
                    code = errorCode.getCode();
                }

                // The nickname bundle is sent on success and on failure alike, and the detail is
                // always empty, so callers must judge the outcome by the code alone.
                if (listener != null) {
                    final Bundle bundle = new Bundle();
                    bundle.putString("KEY_PERSON_NAME", kakaoProfile.getNickname());

                    listener.onResult(code, "", bundle);
                }
            }
        });
    }

    /**
     * Records agreement under the key userNo + "-" + userId; adding the same pair twice leaves one
     * entry.
     */
    public void setNicknameUsageAgreed(long userNo, String userId) {

        // 닉네임 사용 허용된 경우 동의 상태 여부 보관 [userNo, userId]
        final Set<String> agreements = new HashSet<>(preferences.getStringSet(PREF_KEY_NICKNAME_AGREEMENTS, new HashSet<String>()));
        agreements.add(userNo + "-" + userId);

        preferences.edit().putStringSet(PREF_KEY_NICKNAME_AGREEMENTS, agreements).apply();
    }

    /**
     * Shows the SDK's guild chat agreement view. A true result gives SUCCESS; a false result or an
     * SDK failure both give KAKAO_GUILD_CHAT_AGREEMENT_CANCELED, told apart only by the detail
     * text.
     */
    public void showGuildChatAgreement(@NonNull final Activity activity, final NPAuthListener listener) {
        KGKakaoGuildChat.showGuildChatAgreementView(activity, new KGResultCallback<Boolean>() {
            @Override
            public void onResult(KGResult<Boolean> result) {
                ToyLog.d("NXPKakao.showGuildChatAgreement ",
                        "resultCode", result.getCode(),
                        "resultDesc", result.getDescription(),
                        "resultMessage", result.getMessage());

                if (listener == null) {
                    return;
                }

                if (result.isSuccess()) {
                    if (result.getContent()) {
                        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
                    } else {
                        final int code = NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode();
                        final String detail = "User disagrees with the agreement";
                        listener.onResult(code, detail, null);
                    }
                } else {
                    final int code = NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode();
                    final String detail = result.getDescription();
                    listener.onResult(code, detail, null);
                }
            }
        });
    }

    /**
     * Shows the SDK's message-permission view and, on success, returns the resulting setting under
     * KEY_IS_ALLOWED_MESSAGE. Code 7202 gives KAKAO_NOT_KAKAOTALK_USER, and any other failure
     * gives KAKAO_MESSAGE_SETTINGS_FAILED.
     */
    public void showKakaoMessageSettings(@NonNull final Activity activity, final NPAuthListener listener) {
        KGKakaoTalkMessage.showAllowMessageSettingView(activity, new KGResultCallback<Boolean>() {
            @Override
            public void onResult(KGResult<Boolean> result) {
                ToyLog.d("NXPKakao.showKakaoMessageSettings",
                        "resultCode", result.getCode(),
                        "resultDesc", result.getDescription(),
                        "resultMessage", result.getMessage());

                if (listener == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    final NXToyErrorCode errorCode;
                    if (result.getCode() == 7202) {
                        errorCode = NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER;
                    } else {
                        errorCode = NXToyErrorCode.KAKAO_MESSAGE_SETTINGS_FAILED;
                    }
                    final int code = errorCode.getCode();
                    final String detail = result.getDescription();
                    listener.onResult(code, detail, null);

                    return;
                }

                final Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_IS_ALLOWED_MESSAGE, result.getContent());

                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
            }
        });
    }
}
