/*
 * Decides which store product IDs belong to running YouTube reward events, and drives the flow
 * that links a Google Play Games player to the signed-in account. The product IDs come from the
 * server and are cached in shared fields for at least an hour. useYoutubeRewardEventWithMeta gates
 * both the product lookup and the link flow, and also stores the client id and secret that the
 * token exchange sends. The link flow runs in this order: a count-limited event dialog and server
 * link check, a prompt, an optional disconnect, a Play Games connect, the exchange of the auth
 * code for an OAuth access token, the link request, and a result dialog before the caller's
 * listener.
 */
package kr.co.callalin.npaccount.youtubereward;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXPackageUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.store.billing.vendor.interfaces.SkipProductInterface;
import com.callalin.platform.store.internal.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyGpgLoginResult;
import kr.co.callalin.npaccount.listener.AlertDialogCallback;
import kr.co.callalin.npaccount.listener.AsyncEmptyCallback;
import kr.co.callalin.npaccount.listener.NXPExchangeOAuthAccessTokenListener;
import kr.co.callalin.npaccount.listener.NXPGooglePlayGameConnectListener;
import kr.co.callalin.npaccount.listener.NXPGooglePlayGameProfileInfoListener;
import kr.co.callalin.npaccount.listener.NXPYoutubeRewardEventListener;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.npaccount.sns.NXPGameCenterManager;
import kr.co.callalin.npaccount.youtubereward.request.NXPGetGooglePlayerInfoRequest;
import kr.co.callalin.npaccount.youtubereward.request.NXPGetYoutubeRewardEventInfosRequest;
import kr.co.callalin.npaccount.youtubereward.request.NXPLinkGooglePlayerInfoRequest;
import kr.co.callalin.npaccount.youtubereward.request.NXPUnlinkGooglePlayerInfoRequest;
import kr.co.callalin.npaccount.youtubereward.result.NXPGetGooglePlayerInfoResult;
import kr.co.callalin.npaccount.youtubereward.result.NXPGetYoutubeRewardEventInfosResult;
import kr.co.callalin.npaccount.youtubereward.result.NXPLinkGooglePlayerInfoResult;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.common.NXPYoutubeRewardAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance that answers SkipProductInterface.Get through getProductIds and hosts the
 * Play Games link and unlink calls; its cache fields are shared by every caller of getInstance.
 */
public class NXPYoutubeRewardManager implements SkipProductInterface.Get {

    /**
     * Checked before and after a Play Games connect to see whether the app was installed in
     * between.
     */
    private final static String GOOGLE_PLAY_GAME_PACKAGE_NAME = "com.google.android.play.games";

    /**
     * Zero means never queried or last query failed; getProductIds resets it to zero on failure so
     * the next call queries again at once.
     */
    private long lastQueriedTimeStamp = 0L;                                     // 상품 정보를 조회한 시간
    /**
     * Non-null only after a successful query, and then the union of pdIds across all returned
     * events.
     */
    private Set<String> eventPidSet = null;                                     // 유튜브 리워드 이벤트에 참여하는 상품 아이디 목록
    /**
     * Overwritten on every useYoutubeRewardEventWithMeta call; exchangeToGoogleOAuthAccessToken
     * calls that check right before passing these to the token request, so they are fresh there.
     */
    private String serverClientId = null;
    private String serverClientSecret = null;

    /**
     * Holder-class idiom: the instance is built when Singleton is first touched, and JVM class
     * initialization makes that creation happen once.
     */
    public static NXPYoutubeRewardManager getInstance() {
        return NXPYoutubeRewardManager.Singleton.instance;
    }

    // 유튜브 리워드 이벤트 정보 요청
    private void getYoutubeRewardsEvent(@NonNull final String packageName,
                                        @NonNull final NXPYoutubeRewardEventListener listener) {

        NXPGetYoutubeRewardEventInfosRequest getYoutubeRewardsEventRequest = new NXPGetYoutubeRewardEventInfosRequest(packageName);
        NXToyRequestPostman.getInstance().postRequest(getYoutubeRewardsEventRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {

                // Any non-success code is reported as null, which getProductIds treats as a
                // failure, distinct from an empty list meaning no running events.
                if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(null);
                    return;
                }
                NXPGetYoutubeRewardEventInfosResult.ResultSet result = ((NXPGetYoutubeRewardEventInfosResult) nxToyResult).result;
                // Flattens the pdIds of every event; duplicates stay here and collapse later in
                // getProductIds' HashSet, e.g. events [A,B] and [B,C] give [A,B,B,C] and then
                // {A,B,C}.
                List<String> resultList = new ArrayList<>();
                for (NXPGetYoutubeRewardEventInfosResult.NXYoutubeEvent event : result.event) {
                    resultList.addAll(event.pdIds);
                }
                listener.onResult(resultList);
            }
        });
    }

    // 상품 정보 업데이트 필요한지 체크
    private boolean isElapsedAnHour() {
        if (lastQueriedTimeStamp == 0L) {
            // 처음 조회하는 경우에는 참
            return true;
        }

        // Integer division truncates, so 59 min 59 s gives 0 hours and false, while exactly
        // 3,600,000 ms gives 1 and true; a clock set back makes diff negative and also gives
        // false.
        long diff = System.currentTimeMillis() - lastQueriedTimeStamp;
        long timeDiff = diff / (1000 * 60 * 60);        // 시간 차이
        return timeDiff >= 1;
    }

    // GPG AccessToken 발급 요청
    private void requestOAuthAccessToken(@Nullable String clientId,
                                         @Nullable String clientSecret,
                                         @Nullable String authCode,
                                         @Nullable String idToken,
                                         @NonNull NXPExchangeOAuthAccessTokenListener listener) {

        // The Volley JSON request wraps the token-exchange parameters; both callbacks end in
        // listener.onResult, so the caller hears back once per response.
        NXPExchangeToOAuthAccessTokenRequest googleOAuthTokenRequest = new NXPExchangeToOAuthAccessTokenRequest(clientId, clientSecret, authCode, idToken);
        NXPToyJsonObjectRequest request = new NXPToyJsonObjectRequest(googleOAuthTokenRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                ToyLog.i("NXPExchangeToOAuthAccessTokenRequest NXPToyJsonObjectRequest onResponse");

                String accessToken = null;
                // A missing access_token key is caught and leaves accessToken null; an empty value
                // is only logged and passed on unchanged.
                try {
                    accessToken = jsonObject.getString("access_token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (Utility.isNullOrEmpty(accessToken)) {
                    ToyLog.i("[YoutubeReward] NXPExchangeOAuthAccessTokenRequest accessToken is empty");
                }
                listener.onResult(accessToken);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToyLog.e("[YoutubeReward] NXPExchangeOAuthAccessTokenRequest getting accessToken is failed", "error", volleyError);
                // Network or HTTP errors are reported as null, the same value as a missing token,
                // so callers cannot tell the two apart.
                listener.onResult(null);
            }
        });
        NXToyRequestPostman.getInstance().postRequest(request);
    }


    /**
     * Maps an error code to a title and message resources; any code not listed falls to the
     * generic login-failed text.
     */
    private void showRegistrationResultAlertDialog(@NonNull final Activity activity,
                                                   int errorCode,
                                                   @Nullable final AsyncEmptyCallback asyncEmptyCallback) {

        int title;
        List<Integer> messages;

        // Success shows two lines, completion plus a guide on changing the registered info; cancel
        // also shows two; the failure cases show one.
        if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
            title = R.string.npres_registration_complete;
            messages = Arrays.asList(
                    R.string.npres_youtube_reward_gpg_registration_complete,
                    R.string.npres_youtube_reward_registered_info_change_guide);

        } else if (errorCode == NXToyErrorCode.GOOGLE_GAME_SERVER_CLIENT_ID_MISSING_ERROR.getCode()) {
            title = R.string.npres_registration_failed;
            messages = Collections.singletonList(R.string.npres_youtube_reward_no_meta_data);

        } else if (errorCode == NXToyErrorCode.ALREADY_REGISTERED_GPGID.getCode()) {
            title = R.string.npres_registration_failed;
            messages = Collections.singletonList(R.string.npres_youtube_reward_already_registered_gpg_to_npsn);

        } else if (errorCode == NXToyErrorCode.YOUTUBE_REWARD_USER_CANCEL.getCode()) {
            title = R.string.npres_registration_cancel;
            messages = Arrays.asList(
                    R.string.npres_youtube_reward_gpg_registration_cancelled,
                    R.string.npres_youtube_reward_reregister_guide);

        } else {
            title = R.string.npres_registration_failed;
            messages = Collections.singletonList(R.string.npres_youtube_reward_gpg_login_failed);
        }

        // The callback runs from the click listener given to NXPAlertDialog.show, so
        // signInGooglePlayGameAndLink's listener fires only after that click.
        NXPAlertDialog.show(activity, title, messages, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != asyncEmptyCallback) {
                    asyncEmptyCallback.onComplete();
                }
            }
        });
    }

    private void showYoutubeRewardAlert(@NonNull final Activity activity,
                                        @NonNull final AlertDialogCallback callback) {

        // Strings come through the locale manager rather than the activity's resources, so the
        // dialog follows that manager's language.
        NXToyLocaleManager manager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        (new NXPYoutubeRewardAlertDialog.Builder(activity))
                .setTitle(manager.getString(R.string.npres_youtube_reward_take_part_in_event))
                .setMessage(manager.getString(R.string.npres_youtube_reward_register_gpg_info_immediately))
                .setDescription(manager.getString(R.string.npres_youtube_reward_register_gpg_info_description))
                .setImageResource(R.drawable.popup_youtube_reward)
                .setPositiveButton(manager.getString(R.string.npres_youtube_confirm), new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View v) {
                        callback.onClickPositiveButton();
                    }
                })
                .setNegativeButton(manager.getString(R.string.npres_youtube_cancel), new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View v) {
                        callback.onClickNegativeButton();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // A cancel by back key or outside touch is reported as the negative button, so
                    // the caller's flow still continues to its cancel path.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onClickNegativeButton();
                    }
                })
                .create().show();
    }

    /**
     * Connects to Play Games; if the connect fails and the app was absent at the start but is
     * installed now, it retries once with the flag set to true, which stops further recursion.
     */
    public void deepLinkGooglePlayGame(@NonNull final Activity activity,
                                       final boolean isGpgAppInstalledBefore,
                                       @NonNull final NPListener listener) {

        NXPGameCenterManager.getInstance().connect(activity, new NXPGooglePlayGameConnectListener() {
            @Override
            public void onResult(NXToyResult nxToyResult) {
                boolean isGpgAppInstalled = NXPackageUtil.isAppInstalled(activity.getApplicationContext().getPackageManager(), GOOGLE_PLAY_GAME_PACKAGE_NAME);
                // Example: before=false, connect fails, app now installed, so retry; on the retry
                // before=true, so a second failure goes straight to the listener.
                if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode() && !isGpgAppInstalledBefore && isGpgAppInstalled) {
                    deepLinkGooglePlayGame(activity, true, listener);
                } else {
                    listener.onResult(nxToyResult);
                }
            }
        });
    }

    public void exchangeToGoogleOAuthAccessToken(@NonNull final NXToyGpgLoginResult result,
                                                 @NonNull final NXPExchangeOAuthAccessTokenListener listener) {

        final String authCode = result.result.authCode;
        final String idToken = result.result.idToken;
        // The check also refreshes serverClientId and serverClientSecret used below; when meta is
        // missing the listener gets null, the same as a failed exchange.
        if (!useYoutubeRewardEventWithMeta()) {
            ToyLog.e("[YoutubeReward] meta(clientId, serverClientId, clientSecret) data missing error");
            listener.onResult(null);
            return;
        }
        requestOAuthAccessToken(serverClientId, serverClientSecret, authCode, idToken, listener);
    }

    public void getGooglePlayerInfo(@NonNull final NXPGooglePlayGameProfileInfoListener listener) {

        NXPGetGooglePlayerInfoRequest request = new NXPGetGooglePlayerInfoRequest();
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // The result is cast and handed on whatever its error code; callers such as
                // showYoutubeRewardEventDialog branch on that code.
                listener.onResult((NXPGetGooglePlayerInfoResult)result);
            }
        });
    }

    // 현재 진행중인 유튜브 리워드 이벤트에 참여하는 상품의 ID 목록을 건네준다.
    @Override
    public void getProductIds(@NonNull final Context context,
                              @NonNull final SkipProductInterface.ResultListener listener) {

        // With the feature off, an empty set is returned and no request is made.
        if (!useYoutubeRewardEventWithMeta()) {
            listener.onResult(Collections.<String>emptySet());
            return;
        }

        // Within the hour the cached set is returned as the same instance each time.
        if (!isElapsedAnHour()) {
            ToyLog.d( "getFilterProductIds isElapsedAnHour false, eventPidSet :" + eventPidSet);
            listener.onResult(eventPidSet);
            return;
        }

        getYoutubeRewardsEvent(context.getPackageName(), new NXPYoutubeRewardEventListener() {
            @Override
            public void onResult(List<String> resultList) {
                ToyLog.d( "requestGetYoutubeRewardsEvent resultList :" + resultList);
                // On failure the cache and timestamp are cleared, so the next call retries at once
                // instead of waiting an hour.
                if (null == resultList) {
                    eventPidSet = null;
                    lastQueriedTimeStamp = 0L;
                    listener.onResult(Collections.<String>emptySet());
                } else {
                    // The timestamp is taken when the response arrives, not when the request was
                    // sent.
                    lastQueriedTimeStamp = System.currentTimeMillis();
                    eventPidSet = new HashSet<String>(resultList);
                    listener.onResult(eventPidSet);
                }
            }
        });
    }

    public void linkGooglePlayGame(@Nullable final String playerId,
                                   @NonNull  final String networkPlatform,
                                   @Nullable final String accessToken,
                                   @NonNull  final NXPYoutubeRewardLinkType linkType,
                                   @NonNull  final NXPGooglePlayGameProfileInfoListener listener) {

        // linkType.rawValue is what goes on the wire.
        NXPLinkGooglePlayerInfoRequest request = new NXPLinkGooglePlayerInfoRequest(playerId, networkPlatform, accessToken, linkType.rawValue);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult toyResult) {
                // The link response is reshaped into a player-info result so it can share the
                // listener type with getGooglePlayerInfo; only displayName is copied from the
                // response, and playerId comes from the argument.
                NXPGetGooglePlayerInfoResult result = new NXPGetGooglePlayerInfoResult(toyResult.errorCode, toyResult.errorText);
                NXPLinkGooglePlayerInfoResult linkResult = (NXPLinkGooglePlayerInfoResult)toyResult;
                result.result.displayName = linkResult.result.displayName;
                result.result.playerId = playerId;

                listener.onResult(result);
            }
        });
    }

    public void showYoutubeRewardEventDialog(@NonNull final Activity activity,
                                             final boolean shouldDisconnectGooglePlayGame,
                                             @NonNull final NPListener listener) {

        // 유저가 이벤트 팝업을 본 회수
        int youtubeRewardEventCount = NXToyCommonPreferenceController.getInstance().getYoutubeRewardEventCount();

        // 서버로부터 유저가 정보를 등록하기 위해 이벤트 팝업을 볼 수 있는 회수 가져오기
        int youtubeRewardDialogResponseCount = NXPService.getInstance().getYoutubeRewardDialogResponseCount();

        // 서버 응답으로 받아온 회수를 설정한다. 0으로 오면 무제한.
        if (youtubeRewardDialogResponseCount != 0 && youtubeRewardEventCount >= youtubeRewardDialogResponseCount) {
            // The limit has been reached, so the listener gets null and no server call is made.
            listener.onResult(null);
            return;
        }

        // 노출한 카운트 계산. - youtubeRewardDialogResponseCount 값이 0이면 무제한으로 착각하고 매번 카운트를 셀 수 있기 때문에 값이 0일경우 카운트 초기화.
        NXToyCommonPreferenceController.getInstance().setYoutubeRewardEventCount(youtubeRewardDialogResponseCount != 0 ? Math.max(0, ++youtubeRewardEventCount) : 0);

        getGooglePlayerInfo(new NXPGooglePlayGameProfileInfoListener() {
            @Override
            public void onResult(NXPGetGooglePlayerInfoResult result) {
                // Only the not-linked code leads to the prompt; any other result, success
                // included, goes straight to the caller.
                if (result.errorCode != NXToyErrorCode.NOT_LINKED_PLAYERID_TO_NPSN.getCode()) {
                    listener.onResult(result);
                    return;
                }

                showYoutubeRewardAlert(activity, new AlertDialogCallback() {
                    @Override
                    public void onClickPositiveButton() {
                        // The positive path links with type Auto and narrows the player-info
                        // result to a plain NXToyResult for the caller.
                        signInGooglePlayGameAndLink(activity, NXPYoutubeRewardLinkType.Auto, shouldDisconnectGooglePlayGame, new NXPGooglePlayGameProfileInfoListener() {
                            @Override
                            public void onResult(NXPGetGooglePlayerInfoResult result) {
                                listener.onResult(new NXToyResult(result.errorCode, result.errorText, result.errorDetail));
                            }
                        });
                    }

                    @Override
                    public void onClickNegativeButton() {
                        int title = R.string.npres_registration_cancel;
                        List<Integer> messages = Arrays.asList(
                                R.string.npres_youtube_reward_gpg_registration_cancelled,
                                R.string.npres_youtube_reward_reregister_guide);
                        // The negative path shows the cancel dialog and reports
                        // YOUTUBE_REWARD_USER_CANCEL only from its click listener.
                        NXPAlertDialog.show(activity, title, messages, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NXToyResult result = new NXToyResult(NXToyErrorCode.YOUTUBE_REWARD_USER_CANCEL.getCode(), "user cancel");
                                listener.onResult(result);
                            }
                        });
                    }
                });
            }
        });
    }

    public void signInGooglePlayGameAndLink(@NonNull final Activity activity,
                                            @NonNull final NXPYoutubeRewardLinkType type,
                                            final boolean shouldDisconnectGooglePlayGame,
                                            @NonNull final NXPGooglePlayGameProfileInfoListener listener) {

        // Captured before any disconnect or connect, so the final decision to disconnect reflects
        // the state on entry.
        final boolean isConnected = NXPGameCenterManager.getInstance().isConnected();

        // Every outcome below, success or failure, goes through this listener: the result dialog
        // first, then the caller's listener, then an optional disconnect.
        final NXPGooglePlayGameProfileInfoListener resultDialogListener = new NXPGooglePlayGameProfileInfoListener() {
            @Override
            public void onResult(@Nullable final NXPGetGooglePlayerInfoResult result) {
                showRegistrationResultAlertDialog(activity, result.errorCode, new AsyncEmptyCallback() {
                    @Override
                    public void onComplete() {
                        listener.onResult(result);

                        // Example: connected on entry, so stay connected; not connected on entry
                        // and shouldDisconnectGooglePlayGame true, so disconnect; otherwise leave
                        // the connection as is.
                        if (isConnected || !shouldDisconnectGooglePlayGame) {
                            return;
                        }

                        // Runs after the caller was notified; a null listener means its outcome is
                        // not awaited.
                        NXPGameCenterManager.getInstance().disconnect(null);
                    }
                });
            }
        };

        // Missing meta is shown as a failure dialog without any network call.
        if (!useYoutubeRewardEventWithMeta()) {
            NXPGetGooglePlayerInfoResult result = new NXPGetGooglePlayerInfoResult(
                    NXToyErrorCode.GOOGLE_GAME_SERVER_CLIENT_ID_MISSING_ERROR.getCode(),
                    "Please set com.google.oauth.server_web_client_id or GOOGLE_OAUTH_CLIENT_SECRET");
            resultDialogListener.onResult(result);
        } else {
            final Runnable signInAndLinkRunnable = new Runnable() {
                @Override
                public void run() {
                    // Installation is checked when the runnable runs, after any disconnect, so
                    // deepLinkGooglePlayGame retries only if the app was absent at this point.
                    boolean isGpgAppInstalled = NXPackageUtil.isAppInstalled(activity.getApplicationContext().getPackageManager(), GOOGLE_PLAY_GAME_PACKAGE_NAME);
                    deepLinkGooglePlayGame(activity, isGpgAppInstalled, new NPListener() {
                        @Override
                        public void onResult(NXToyResult connectResult) {
                            // Any connect failure is reported as a user cancel, whatever its
                            // actual code.
                            if (connectResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                // user cancel
                                NXPGetGooglePlayerInfoResult result = new NXPGetGooglePlayerInfoResult(
                                        NXToyErrorCode.YOUTUBE_REWARD_USER_CANCEL.getCode(),
                                        "user cancel");
                                resultDialogListener.onResult(result);
                                return;
                            }

                            // A successful connect result is cast to the login result to reach the
                            // auth code, id token and player id.
                            final NXToyGpgLoginResult gpgLoginResult = (NXToyGpgLoginResult) connectResult;

                            exchangeToGoogleOAuthAccessToken(gpgLoginResult, new NXPExchangeOAuthAccessTokenListener() {
                                @Override
                                public void onResult(String accessToken) {
                                    // Only null is treated as failure here; a null from missing
                                    // meta, a missing key or a network error all map to this code.
                                    if (null == accessToken) {
                                        NXPGetGooglePlayerInfoResult result = new NXPGetGooglePlayerInfoResult(
                                                NXToyErrorCode.GOOGLE_GET_OAUTH_ACCESS_TOKEN_FAILED.getCode(),
                                                "get oauth access token failed");
                                        resultDialogListener.onResult(result);
                                        return;
                                    }

                                    String playerId = gpgLoginResult.result.playerId;
                                    // The host app's package name serves as the network platform
                                    // for the link request.
                                    String networkPlatform = activity.getPackageName();
                                    linkGooglePlayGame(playerId, networkPlatform, accessToken, type, resultDialogListener);
                                }
                            });
                        }
                    });
                }
            };

            // Disconnecting first makes the connect start a new sign-in; the runnable runs in the
            // disconnect callback whatever its result.
            if (shouldDisconnectGooglePlayGame) {
                // 구글 로그아웃 후 로그인 및 연동 실행.
                NXPGameCenterManager.getInstance().disconnect(new NPListener() {
                    @Override
                    public void onResult(NXToyResult nxToyResult) {
                        signInAndLinkRunnable.run();
                    }
                });
            } else {
                signInAndLinkRunnable.run();
            }
        }
    }

    public void unlinkGooglePlayGame(@Nullable final String playerId,
                                     @NonNull final String networkPlatform,
                                     @NonNull final NPListener listener) {

        // The server's result is forwarded as is, with no dialog and no change to the Play Games
        // connection.
        NXPUnlinkGooglePlayerInfoRequest googlePlayerInfoRequest = new NXPUnlinkGooglePlayerInfoRequest(playerId, networkPlatform);
        NXToyRequestPostman.getInstance().postRequest(googlePlayerInfoRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                listener.onResult(result);
            }
        });
    }

    /**
     * The config values are read at each call, so a config the host sets later is followed; both
     * must be non-empty for the feature to count as enabled.
     */
    public boolean useYoutubeRewardEventWithMeta() {
        // Writing the fields here is a side effect that the token exchange depends on, since it
        // passes them without reading config again.
        serverClientId = NXPApplicationConfigManager.getInstance().getGoogleWebClientId();
        serverClientSecret = NXPApplicationConfigManager.getInstance().getGoogleServerClientSecret();
        return Utility.isNotEmpty(serverClientId) && Utility.isNotEmpty(serverClientSecret);
    }

    /**
     * Holding the instance in a nested class defers construction until getInstance is first
     * called.
     */
    private static class Singleton {
        private static final NXPYoutubeRewardManager instance = new NXPYoutubeRewardManager();
    }
}
