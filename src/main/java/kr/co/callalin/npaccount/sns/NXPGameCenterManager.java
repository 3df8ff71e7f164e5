/*
 * Passes game-platform requests (sign-in, sign-out, achievements, leaderboards, player stats,
 * screen capture) to the NPGoogleGame provider that NXPProviderManager supplies, and turns each
 * provider callback into an NXToyResult for the caller's NPListener. No provider is cached: each
 * method looks it up again, so a provider that is registered or removed later takes effect on the
 * next call. connect, disconnect and logout only need the provider to exist, and report code 90200
 * when it is absent. The achievement, leaderboard, stats and capture calls first check
 * isNotConnected and answer with GOOGLE_NOT_CONNECTED without reaching the provider. Every result
 * carries a request tag that names the operation, and in most paths the provider's error text
 * fills both errorText and errorDetail.
 */
package kr.co.callalin.npaccount.sns;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.google.NPGoogleGame;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.result.NXToyAchievementsResult;
import kr.co.callalin.npaccount.auth.result.NXToyGooglePlayerStatsResult;
import kr.co.callalin.npaccount.auth.result.NXToyGpgLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyLeaderboardScoreResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyGooglePlayerStats;
import kr.co.callalin.npaccount.listener.NXPGooglePlayGameConnectListener;
import kr.co.callalin.toy.listener.NPListener;

public class NXPGameCenterManager {

    /**
     * Holder idiom: the JVM initializes this nested class only on the first getInstance call, so
     * the single instance is built once, at that moment.
     */
    private static class Singleton {
        private static final NXPGameCenterManager instance = new NXPGameCenterManager();
    }

    public static NXPGameCenterManager getInstance() {
        return Singleton.instance;
    }

    /**
     * True when the provider is absent or reports no connection. The null test runs first, so
     * callers can pass the raw lookup result without checking it.
     */
    private boolean isNotConnected(NPGoogleGame googleGame) {
        if (googleGame == null || !googleGame.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Signs in through the provider. With no provider, the listener gets code 90200, a
     * not-supported message and the ConnectGamePlatform tag at once, and no UI work is scheduled.
     */
    public void connect(@NonNull Activity activity, NPListener listener) {
        final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (googleGame == null) {
            ToyLog.d("Unsupported type. NPGoogleGame provider not found.");
            if (listener != null) {
                listener.onResult(new NXToyResult(90200,
                        "Google play game service is not supported.", "", NXToyRequestTag.ConnectGamePlatform.getValue()));
            }
            return;
        }

        // login is started on the activity's UI thread. connect itself returns right away, and the
        // listener is called later from the provider's callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                googleGame.login(activity, new NPAuthListener() {
                    @Override
                    public void onResult(int errorCode, String errorText, Bundle extra) {
                        ToyLog.d("errorCode: " + errorCode + ", errorDetail:" + errorText);
                        if (listener != null) {
                            NXToyResult result;
                            // Only listeners of type NXPGooglePlayGameConnectListener receive the
                            // richer NXToyGpgLoginResult. Any other listener gets a plain
                            // NXToyResult with the same code, text and tag.
                            if (listener instanceof NXPGooglePlayGameConnectListener) {
                                NXToyGpgLoginResult gpgLoginResult = new NXToyGpgLoginResult(errorCode, errorText, errorText, NXToyRequestTag.ConnectGamePlatform.getValue());
                                // When extra is null the player fields are left untouched. A key
                                // that is missing from a non-null bundle reads as null through
                                // Bundle.getString.
                                if (extra != null) {
                                    gpgLoginResult.result.playerId = extra.getString("KEY_ID");
                                    gpgLoginResult.result.displayName = extra.getString("KEY_PERSON_NAME");
                                    gpgLoginResult.result.idToken = extra.getString("KEY_SERVER_ID_TOKEN");
                                    gpgLoginResult.result.authCode = extra.getString("KEY_SERVER_AUTH_CODE");
                                }
                                result = gpgLoginResult;
                            } else {
                                result = new NXToyResult(errorCode, errorText, errorText, NXToyRequestTag.ConnectGamePlatform.getValue());
                            }

                            listener.onResult(result);
                        }
                    }
                });
            }
        });

    }

    /**
     * Unlike the achievement and leaderboard calls, disconnect only requires that a provider
     * exist, not that it be connected. The not-supported result uses the DisconnectGamePlatform
     * tag.
     */
    public void disconnect(@Nullable final NPListener listener) {
        NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if(googleGame == null){
            ToyLog.d("Unsupported type. NPGoogleGame provider not found.");
            if(listener != null){
                listener.onResult(new NXToyResult(90200,
                        "Google play game service is not supported.", "", NXToyRequestTag.DisconnectGamePlatform.getValue()));
            }
            return;
        }
        // The provider's code and text are passed through unchanged. The listener is called from
        // this provider callback, not from disconnect directly.
        googleGame.disconnect(new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorText, Bundle extra) {
                ToyLog.d("errorCode:" + errorCode + ", errorDetail:" + errorText);
                if (listener != null) {
                    NXToyResult result = new NXToyResult(errorCode, errorText, errorText, NXToyRequestTag.DisconnectGamePlatform.getValue());
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * forceReload is handed to the provider as is. When the provider is missing or not connected,
     * the listener gets an NXToyGooglePlayerStatsResult with GOOGLE_NOT_CONNECTED and the
     * GetPlayerStats tag, and nothing is requested.
     */
    public void getPlayerStats(boolean forceReload, final NPListener listener) {
        NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if(isNotConnected(googleGame)){
            if(listener != null) {
                NXToyResult result = new NXToyGooglePlayerStatsResult(
                        NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),
                        "Not connected to google play game service.", "");
                result.requestTag = NXToyRequestTag.GetPlayerStats.getValue();
                listener.onResult(result);
            }
            return;
        }
        googleGame.getPlayerStats(forceReload, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorText, Bundle extra) {
                // Only a success code builds a stats result. Any other code comes back as a plain
                // NXToyResult, so a listener must check the code before it casts to
                // NXToyGooglePlayerStatsResult.
                if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToyGooglePlayerStatsResult result = new NXToyGooglePlayerStatsResult(errorCode, errorText, errorText);
                    result.requestTag = NXToyRequestTag.GetPlayerStats.getValue();
                    // The stats arrive as a JSON string in the bundle. If NXStringUtil.isNotNull
                    // rejects it, googlePlayerStats is left unset and the success result is still
                    // delivered.
                    String json = extra.getString("KEY_PLAYER_STATS");
                    ToyLog.d("playerStats json:" + json);
                    if (NXStringUtil.isNotNull(json)) {
                        result.result.googlePlayerStats = NXJsonUtil.fromObject(json, NXToyGooglePlayerStats.class);
                    }
                    if (listener != null) {
                        listener.onResult(result);
                    }
                } else {
                    if (listener != null) {
                        NXToyResult result = new NXToyResult(errorCode, errorText, errorText, NXToyRequestTag.GetPlayerStats.getValue());
                        listener.onResult(result);
                    }
                }
            }
        });
    }

    /**
     * Fire-and-forget: there is no listener, so a missing or disconnected provider only produces a
     * debug log and the increment is dropped. incrementAchievementImmediate reports the outcome
     * instead.
     */
    public void incrementAchievement(Activity activity, String achievementId, int steps) {
        NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if(isNotConnected(googleGame)){
            ToyLog.d("Not connected to google play game service.");
            return;
        }
        googleGame.incrementAchievement(activity, achievementId, steps);
    }

    /**
     * Same increment as incrementAchievement, but every outcome, including not connected, reaches
     * the listener with the IncrementAchievementImmediate tag. The provider's code and text pass
     * through unchanged.
     */
    public void incrementAchievementImmediate(Activity activity, String achievementId, int steps, final NPListener listener) {
        NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if(isNotConnected(googleGame)){
            if(listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),
                        "Not connected to google play game service.", "", NXToyRequestTag.IncrementAchievementImmediate.getValue()));
            }
            return;
        }
        googleGame.incrementAchievementImmediate(activity, achievementId, steps,
                new NPAuthListener() {
                    @Override
                    public void onResult(int errorCode, String errorText, Bundle extra) {
                        if (listener != null) {
                            listener.onResult(new NXToyResult(errorCode, errorText, errorText, NXToyRequestTag.IncrementAchievementImmediate.getValue()));
                        }
                    }
                });
    }

    /**
     * Returns false, rather than failing, when no provider exists. Each call logs the provider it
     * found and the resulting state.
     */
    public boolean isConnected() {
        NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        boolean isEnabledGamePlatform = false;
        if (googleGame != null) {
            isEnabledGamePlatform = googleGame.isConnected();
        }
        ToyLog.d("NPGoogleGame:" + googleGame +
                ", isEnabledGamePlatform " + isEnabledGamePlatform);
        return isEnabledGamePlatform;
    }

    /**
     * Both branches deliver an NXToyAchievementsResult tagged LoadAchievementData, including the
     * not-connected case, so a listener can cast on any outcome.
     */
    public void loadAchievementData(final Activity activity, boolean forceReload, final NPListener listener) {
        NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if(isNotConnected(googleGame)){
            if(listener != null) {
                NXToyAchievementsResult notConntedResult = new NXToyAchievementsResult();
                notConntedResult.errorCode = NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode();
                notConntedResult.errorText = "Not connected to google play game service.";
                notConntedResult.errorDetail = "";
                notConntedResult.requestTag = NXToyRequestTag.LoadAchievementData.getValue();
                listener.onResult(notConntedResult);
            }
            return;
        }
        googleGame.loadAchievementData(activity, forceReload, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorText, Bundle extra) {
                NXToyAchievementsResult result = new NXToyAchievementsResult();
                result.requestTag = NXToyRequestTag.LoadAchievementData.getValue();
                // On success the list is parsed from the KEY_ACH_LIST JSON string into ResultSet.
                // The error fields keep the defaults of a freshly built result.
                if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    result.result = NXJsonUtil.fromObject(extra.getString("KEY_ACH_LIST"),
                            NXToyAchievementsResult.ResultSet.class);
                } else {
                    // On failure the provider's code is replaced by GOOGLE_GAME_LOAD_ACHEIVE_FAIL,
                    // and errorText becomes the localized npres_load_achievement_data_fail string.
                    // The provider's own text is kept in errorDetail. The activity is used only to
                    // reach its application context for that lookup.
                    Context context = activity.getApplicationContext();
                    result.errorCode = NXToyErrorCode.GOOGLE_GAME_LOAD_ACHEIVE_FAIL.getCode();
                    result.errorText = NXToyLocaleManager.getInstance(context).getStringEx(R.string.npres_load_achievement_data_fail, "");
                    result.errorDetail = errorText;
                }
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * leaderboardId, timeSpan and collectionType are forwarded to the provider without any checks
     * here.
     */
    public void loadCurrentPlayerLeaderboardScore(Activity activity, String leaderboardId, int timeSpan, int collectionType,
                                                  final NPListener listener) {
        NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if(isNotConnected(googleGame)){
            if(listener != null) {
                NXToyLeaderboardScoreResult score = new NXToyLeaderboardScoreResult();
                score.errorCode = NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode();
                score.errorText = "Not connected to google play game service.";
                score.errorDetail = "";
                score.requestTag = NXToyRequestTag.LoadCurrentPlayerScore.getValue();
                listener.onResult(score);
            }
            return;
        }
        googleGame.loadCurrentPlayerLeaderboardScore(activity, leaderboardId, timeSpan, collectionType, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorText, Bundle extra) {
                // With no listener the callback returns before building anything.
                // loadAchievementData, by contrast, builds its result before it checks the
                // listener.
                if (listener == null) {
                    return;
                }
                // The result type depends on the code. Success yields an
                // NXToyLeaderboardScoreResult, and any failure yields a plain NXToyResult tagged
                // LoadCurrentPlayerScore.
                if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToyLeaderboardScoreResult leaderboardScoreResult = new NXToyLeaderboardScoreResult();
                    leaderboardScoreResult.requestTag = NXToyRequestTag.LoadCurrentPlayerScore.getValue();
                    String json = extra.getString("KEY_PLAYER_SCORE");
                    ToyLog.d("score json:" + json);
                    // If NXStringUtil.isNotNull rejects the KEY_PLAYER_SCORE string, result stays
                    // as the new object left it, yet the success code is still reported.
                    if (NXStringUtil.isNotNull(json)) {
                        leaderboardScoreResult.result = NXJsonUtil.fromObject(json, NXToyLeaderboardScoreResult.ResultSet.class);
                    }
                    leaderboardScoreResult.errorCode = errorCode;
                    leaderboardScoreResult.errorText = errorText;
                    leaderboardScoreResult.errorDetail = errorText;
                    listener.onResult(leaderboardScoreResult);
                } else {
                    NXToyResult result = new NXToyResult();
                    result.errorCode = errorCode;
                    result.errorText = errorText;
                    result.errorDetail = errorText;
                    result.requestTag = NXToyRequestTag.LoadCurrentPlayerScore.getValue();
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Like connect and disconnect, logout checks only that the provider exists. Unlike connect,
     * the call is made on the caller's thread and is not posted to the UI thread.
     */
    public void logout(@NonNull Activity activity, final NPListener listener) {
        NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if(googleGame == null){
            ToyLog.d("Unsupported type. NPGoogleGame provider not found.");
            if(listener != null){
                listener.onResult(new NXToyResult(90200,
                        "Google play game service is not supported.", "", NXToyRequestTag.LogoutGamePlatform.getValue()));
            }
            return;
        }
        googleGame.logout(activity, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorText, Bundle extra) {
                ToyLog.d("errorCode:" + errorCode + ", errorDetail:" + errorText);
                if (listener != null) {
                    NXToyResult result = new NXToyResult(errorCode, errorText, errorText, NXToyRequestTag.LogoutGamePlatform.getValue());
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * When the provider is missing or not connected, the listener gets GOOGLE_NOT_CONNECTED tagged
     * ScreenCapture.
     */
    public void screenCapture(@NonNull Activity activity, final NPListener listener) {
        NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if(isNotConnected(googleGame)){
            if(listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),
                        "Not connected to google play game service.", "", NXToyRequestTag.ScreenCapture.getValue()));
            }
            return;
        }
        googleGame.screenCapture(activity, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorText, Bundle extra) {
                // A success code ends here without calling the listener, so callers never receive
                // a success result from screenCapture. Only non-success codes are forwarded.
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(new NXToyResult(errorCode, errorText, errorText, NXToyRequestTag.ScreenCapture.getValue()));
                    }
                }
            }
        });
    }

    /**
     * Fire-and-forget like incrementAchievement: the call is dropped with only a debug log when
     * the provider is missing or not connected.
     */
    public void setStepsAchievement(Activity activity, String achievementId, int steps) {
        NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if(isNotConnected(googleGame)){
            ToyLog.d("Not connected to google play game service.");
            return;
        }
        googleGame.setStepsAchievement(activity, achievementId, steps);
    }

    /**
     * Listener variant of setStepsAchievement. Both the not-connected result and the provider's
     * outcome arrive tagged SetStepsAchievementImmediate.
     */
    public void setStepsAchievementImmediate(Activity activity, String achievementId, int steps, final NPListener listener) {
        NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if(isNotConnected(googleGame)){
            if(listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),
                        "Not connected to google play game service.", "", NXToyRequestTag.SetStepsAchievementImmediate.getValue()));
            }
            return;
        }
        googleGame.setStepsAchievementImmediate(activity, achievementId, steps,
                new NPAuthListener() {
                    @Override
                    public void onResult(int errorCode, String errorText, Bundle extra) {
                        if (listener != null) {
                            listener.onResult(new NXToyResult(errorCode, errorText, errorText, NXToyRequestTag.SetStepsAchievementImmediate.getValue()));
                        }
                    }
                });
    }

    /**
     * showAchievement, showAllLeaderBoard and showLeaderBoard all use the GameServiceScreen tag. A
     * listener shared between them cannot tell from the tag alone which screen a result came from.
     */
    public void showAchievement(@NonNull Activity activity, final NPListener listener) {
        NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if(isNotConnected(googleGame)){
            if(listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),
                        "Not connected to google play game service.", "", NXToyRequestTag.GameServiceScreen.getValue()));
            }
            return;
        }
        googleGame.showAchievement(activity, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorText, Bundle extra) {
                if (listener != null) {
                    listener.onResult(new NXToyResult(errorCode, errorText, errorText, NXToyRequestTag.GameServiceScreen.getValue()));
                }
            }
        });
    }

    /**
     * Same flow as showAchievement, opening the view of all leaderboards. The provider's code and
     * text pass through unchanged.
     */
    public void showAllLeaderBoard(@NonNull Activity activity, final NPListener listener) {
        NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if(isNotConnected(googleGame)){
            if(listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),
                        "Not connected to google play game service.", "", NXToyRequestTag.GameServiceScreen.getValue()));
            }
            return;
        }
        googleGame.showAllLeaderBoard(activity, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorText, Bundle extra) {
                if (listener != null) {
                    listener.onResult(new NXToyResult(errorCode, errorText, errorText, NXToyRequestTag.GameServiceScreen.getValue()));
                }
            }
        });
    }

    /**
     * leaderboardId is forwarded without checks. Results carry the shared GameServiceScreen tag.
     */
    public void showLeaderBoard(@NonNull Activity activity, String leaderboardId, final NPListener listener) {
        NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if(isNotConnected(googleGame)){
            if(listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),
                        "Not connected to google play game service.", "", NXToyRequestTag.GameServiceScreen.getValue()));
            }
            return;
        }
        googleGame.showLeaderBoard(activity, leaderboardId, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorText, Bundle extra) {
                if (listener != null) {
                    listener.onResult(new NXToyResult(errorCode, errorText, errorText, NXToyRequestTag.GameServiceScreen.getValue()));
                }
            }
        });
    }

    /**
     * Fire-and-forget score submission: the long score is passed unchanged. A missing connection
     * is noted only in the debug log.
     */
    public void submitScore(Activity activity, String leaderboardId, long score) {
        NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if(isNotConnected(googleGame)){
            ToyLog.d("Not connected to google play game service.");
            return;
        }
        googleGame.submitScore(activity, leaderboardId, score);
    }

    /**
     * Listener variant of submitScore. Not-connected and provider outcomes both arrive tagged
     * SubmitScoreImmediate.
     */
    public void submitScoreImmediate(Activity activity, String leaderboardId, long score, final NPListener listener) {
        NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if(isNotConnected(googleGame)){
            if(listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),
                        "Not connected to google play game service.", "", NXToyRequestTag.SubmitScoreImmediate.getValue()));
            }
            return;
        }
        googleGame.submitScoreImmediate(activity, leaderboardId, score,
                new NPAuthListener() {
                    @Override
                    public void onResult(int errorCode, String errorText, Bundle extra) {
                        if (listener != null) {
                            listener.onResult(new NXToyResult(errorCode, errorText, errorText, NXToyRequestTag.SubmitScoreImmediate.getValue()));
                        }
                    }
                });
    }

    /**
     * Fire-and-forget unlock: it is dropped with only a debug log when the provider is missing or
     * not connected.
     */
    public void unlockAchievement(@NonNull Activity activity, String achievementId) {
        NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if(isNotConnected(googleGame)){
            ToyLog.d("Not connected to google play game service.");
            return;
        }
        googleGame.unlockAchievement(activity, achievementId);
    }

    /**
     * Listener variant of unlockAchievement, tagged UnlockAchievementImmediate, with the
     * provider's code and text passed through.
     */
    public void unlockAchievementImmediate(@NonNull Activity activity, String achievementId, final NPListener listener) {
        NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if(isNotConnected(googleGame)){
            if(listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),
                        "Not connected to google play game service.", "", NXToyRequestTag.UnlockAchievementImmediate.getValue()));
            }
            return;
        }
        googleGame.unlockAchievementImmediate(activity, achievementId,
                new NPAuthListener() {
                    @Override
                    public void onResult(int errorCode, String errorText, Bundle extra) {
                        if (listener != null) {
                            listener.onResult(new NXToyResult(errorCode, errorText, errorText, NXToyRequestTag.UnlockAchievementImmediate.getValue()));
                        }
                    }
                });
    }

}
