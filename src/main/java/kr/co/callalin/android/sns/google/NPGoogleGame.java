/*
 * Connects the app to Google Play Games services through the NPAuthPlugin interface. It covers
 * sign-in, the cached player identity, achievements, leaderboards, player stats and the
 * screen-capture overlay, and reports every outcome to an NPAuthListener as a result code, a
 * message and an optional Bundle. login starts the Google sign-in activity; when
 * NPActivityResultManager routes the RC_SIGN_IN result back, the code loads the current player and
 * caches the player id, name, id token and server auth code next to signedInAccount. Those cached
 * fields are the shared state: isConnected is true only while the cached player id is non-blank,
 * and most operations check app id, then connection, then a running activity before building a
 * Games client from signedInAccount. Screens that answer through onActivityResult register a
 * callback under their request code before the intent starts, and disconnect clears the cached
 * state once sign-out completes.
 */
package kr.co.callalin.android.sns.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerStatsClient;
import com.google.android.gms.games.VideosClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.games.video.CaptureState;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.mdev.android.util.NXActivityUtil;
import kr.co.callalin.npaccount.services.NXPService;

/**
 * An instance keeps the Activity it was built with until login replaces it. getUserInfo,
 * getPlayerStats, disconnect and the sign-in continuation use that stored activity; the other game
 * operations use the activity passed to them. Callers should therefore not expect an activity
 * passed to one achievement or leaderboard call to change the stored one.
 */
public class NPGoogleGame extends NPAuthPlugin {

    public static final int SERVICE_MISSING = 1;

    public static final int SUCCESS = 0;

    private static final String LAST_PLAYED_WITH_TIMESTAMP = "lastPlayedWithTimeStamp`";

    private static final String KEY_CONNECTION_RESULT = "connectionResult";

    /**
     * Each request code pairs a startActivityForResult call with the callback registered under the
     * same code in NPActivityResultManager. The values must stay distinct from one another, or one
     * screen's result would reach another screen's handler.
     */
    public static final int RC_SIGN_IN = 9011;

    public static final int REQUEST_PLAY_SERVICES_RESOLUTION = 9012;

    public static final int REQUEST_ACHIEVEMENTS = 9013;

    public static final int REQUEST_LEADERBOARD = 9014;

    public static final int REQUEST_SCREEN_CAPTURE = 9015;

    public static final String SERVICE_NAME = "googlegame";

    /**
     * These messages are the text passed to NPAuthListener.onResult next to the matching error
     * code. For example, a call made before sign-in receives GOOGLE_NOT_CONNECTED with the
     * not-connected message and a null Bundle.
     */
    public static final String STR_GOOGLEGAME_NOT_CONNECTED = "Not connected to google play game service.";

    public static final String STR_GOOGLEGAME_NOT_SUPPORTED = "Google play game service is not supported.";

    public static final String STR_GOOGLEGAME_ALREADY_SCREEN_CAPTURE = "Google screen capture function is already running.";

    public static final String STR_GOOGLEGAME_ACTIVITY_INVALID = "Activity is invalid.";

    public static final String STR_GOOGLEGAME_PLAYER_STATS_NULL = "There is no google player stats data.";

    /**
     * Activity result codes at or above CODE_GOOGLEGAME_RECONNECT_REQUIRED count as errors in the
     * sign-in, achievements and leaderboard callbacks, and resultOnActivityResultCallback
     * translates them. The shown constants skip 10005, so that value, like any other unlisted
     * code, falls into the unknown-error branch.
     */
    public static final int CODE_GOOGLEGAME_RECONNECT_REQUIRED = 10001;

    public static final int CODE_GOOGLEGAME_SIGN_IN_FAILED = 10002;

    public static final int CODE_GOOGLEGAME_LICENSE_FAILED = 10003;

    public static final int CODE_GOOGLEGAME_APP_MISCONFIGURED = 10004;

    public static final int CODE_GOOGLEGAME_NETWORK_FAILURE = 10006;

    /**
     * Read once in the constructor from the application config. While it is blank, every operation
     * that checks hasGplusAppID reports CODE_NOT_SUPPORT or, in the methods without a listener,
     * returns without acting.
     */
    private String gplusAppID = null;

    private Activity activity;

    /**
     * Shared singleton that routes onActivityResult calls to the callback registered for each
     * request code. Login and the achievement, leaderboard and capture screens register with it
     * here.
     */
    NPActivityResultManager onActivityResultManager;

    /**
     * Player id cached after the current-player load that follows sign-in. Its being non-blank is
     * the only test isConnected applies, so setting it is what makes the plugin connected and
     * clearing it is what logs the plugin out.
     */
    private String gcidOnTask;

    private String nameOnTask;

    /**
     * Copied from signedInAccount at sign-in. They hold whatever the account returns, which
     * depends on whether login asked for an id token and a server auth code in its sign-in
     * options.
     */
    private String idTokenOnTask;

    private String authCodeOnTask;

    /**
     * Set from the sign-in result and passed to every Games client factory in this class. It is
     * set before the player load runs and is cleared only by nullOnLoggingOut.
     */
    GoogleSignInAccount signedInAccount;

    /**
     * Lets login define the step that runs after sign-in before it registers the activity-result
     * callback that invokes it. The callback can then simply call signIn with the caller's
     * listener.
     */
    private interface SignInListener {
        void signIn(NPAuthListener loginListener);
    }

    /**
     * super receives the application context, while the Activity itself is kept for UI-bound Games
     * calls. The Google game app id is fixed for the life of the instance because it is read only
     * here.
     */
    public NPGoogleGame(Activity activity) {
        super(activity.getApplicationContext());
        this.activity = activity;
        onActivityResultManager = NPActivityResultManager.getInstance();

        this.gplusAppID = NXPApplicationConfigManager.getInstance().getGoogleGameAppId();
        ToyLog.it(NXToyIntegrationTestCode.ActivateGoogleSignIn , "Save google game key." , "gplusAppID" , gplusAppID);
    }

    /**
     * Any blank or null app id counts as missing, so the plugin treats Play Games as unsupported
     * in that case.
     */
    private boolean hasGplusAppID() {
        return NXStringUtil.isNotBlank(gplusAppID);
    }

    /**
     * Clears the account and all four cached session values together. Because gcidOnTask becomes
     * null, isConnected turns false and getIdToken, getAuthCode, getGcId and getName all return ""
     * afterwards.
     */
    private void nullOnLoggingOut(){

        signedInAccount = null;

        gcidOnTask = null;
        nameOnTask = null;
        idTokenOnTask = null;
        authCodeOnTask = null;

    }

    /**
     * Builds the listener message from the exception. The message is "" when the exception is null
     * or carries no message, and the error log with the stack trace is written only when a message
     * exists. For example, a failed task whose exception has message "timeout" reaches the
     * listener as (code, "timeout", null). A null listener means the error is only logged.
     */
    final void onExecutionError(int code, Exception exception, NPAuthListener listener){

        String exMessageStr = "";
        if (exception != null && exception.getMessage() != null) {

            exMessageStr = exception.getMessage();

            ToyLog.e("on Execution Error : " + exMessageStr + ", stackTrace : " + Arrays.toString(exception.getStackTrace()));

        }

        if(listener != null)
            listener.onResult(code, exMessageStr, null);
    }

    /**
     * Maps a Games activity result code to a plugin error code and an English detail string. For
     * example, 10002 gives GOOGLE_GAME_SIGN_IN_FAILED with the sign-in failure text, while 10005
     * or any other unlisted value gives CODE_UNKNOWN_ERROR and "unknown error. google error
     * code:10005". Callers pass only codes at or above 10001, and the method is called only when a
     * listener exists.
     */
    final NXToyResult resultOnActivityResultCallback(int resultCode){
        NXToyResult nxToyResult = new NXToyResult();
        String detailStr = "";
        int toyErrorCode;
        switch (resultCode) {
            case NPGoogleGame.CODE_GOOGLEGAME_RECONNECT_REQUIRED:
                detailStr = "The GoogleSignInClient is in an inconsistent state and must reconnect to the service to resolve the issue.";
                toyErrorCode = NXToyErrorCode.GOOGLE_GAME_RECONNECT_REQUIRED.getCode();
                break;
            case NPGoogleGame.CODE_GOOGLEGAME_SIGN_IN_FAILED:
                detailStr = "The attempt to sign in to the Games service failed.";
                toyErrorCode = NXToyErrorCode.GOOGLE_GAME_SIGN_IN_FAILED.getCode();
                break;
            case NPGoogleGame.CODE_GOOGLEGAME_LICENSE_FAILED:
                detailStr = "the game is not licensed to the user.";
                toyErrorCode = NXToyErrorCode.GOOGLE_GAME_LICENSE_FAILED.getCode();
                break;
            case NPGoogleGame.CODE_GOOGLEGAME_APP_MISCONFIGURED:
                detailStr = "the game is not properly configured to access the Games service.";
                toyErrorCode = NXToyErrorCode.GOOGLE_GAME_APP_MISCONFIGURED.getCode();
                break;
            case NPGoogleGame.CODE_GOOGLEGAME_NETWORK_FAILURE:
                detailStr = "the server request resulted in a network error.";
                toyErrorCode = NXToyErrorCode.GOOGLE_GAME_NETWORK_FAILURE.getCode();
                break;
            default:
                detailStr = "unknown error. google error code:" + resultCode;
                toyErrorCode = CODE_UNKNOWN_ERROR;
                break;
        }

        nxToyResult.errorCode = toyErrorCode;
        nxToyResult.errorDetail = detailStr;

        return nxToyResult;
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public int getProviderCode() {
        // The provider code reported for this plugin is the LoginTypeGameCenter value of
        // NXToyLoginType.
        return NXToyLoginType.LoginTypeGameCenter.getValue();
    }

    /**
     * Friends lists are never fetched. A non-null listener always receives CODE_NOT_SUPPORT with
     * hasNext false and no friends data.
     */
    @Override
    public void getFriends(Context context, boolean nextPage, final NPAuthFriendsListener authFriendsListener) {

        if(authFriendsListener != null){

            authFriendsListener.onResult(CODE_NOT_SUPPORT, STR_GOOGLEGAME_NOT_SUPPORTED, false, null);

        }
    }

    /**
     * No network call is made. The listener always receives code 0 and a Bundle holding the
     * service name and the fixed token string. The listener is called without a null check, so
     * callers must pass one.
     */
    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        String ACCESSTOKEN_GOOGLEGAME = "GoogleGame_Token";

        Bundle bundle = new Bundle();

        bundle.putString("KEY_SNS_NAME", SERVICE_NAME);
        bundle.putString("KEY_ACCESSTOKEN", ACCESSTOKEN_GOOGLEGAME);

        listener.onResult(0, "", bundle);
    }

    /**
     * The cached id and name come from the login-time player load. The current player is fetched
     * again here only to obtain the icon image URI. The stored activity field, not the context
     * argument, drives the running-activity check and the Games client.
     */
    @Override
    public void getUserInfo(Context context, final NPAuthListener listener) {
        if (!hasGplusAppID()) {

            if(listener != null)
                listener.onResult(CODE_NOT_SUPPORT, NPGoogleGame.STR_GOOGLEGAME_NOT_SUPPORTED, null);

            return;
        }

        if(!isConnected()){

            if(listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), NPGoogleGame.STR_GOOGLEGAME_NOT_CONNECTED, null);

            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {
            if(listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_GET_USERINFO_FAIL.getCode(), NPGoogleGame.STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            return;
        }

        // This fresh current-player load needs a running activity, which the check above
        // guarantees for the stored activity.
        Games.getPlayersClient(activity, signedInAccount)
                .getCurrentPlayer()
                .addOnCompleteListener(activity, new OnCompleteListener<Player>() {
                    @Override
                    public void onComplete(@NonNull final Task<Player> task) {
                        if (task.isSuccessful()) {

                            Player player = task.getResult();

                            Bundle bundle = new Bundle();
                            // getGcId already returns "" when disconnected; the blank check here
                            // also turns a null cached id into "" in the Bundle.
                            bundle.putString("KEY_ID", NXStringUtil.isNullOrBlank(getGcId()) ? "" : getGcId());
                            bundle.putString("KEY_PERSON_NAME", getName());
                            // A player without an icon produces an empty URL string rather than a
                            // missing key.
                            bundle.putString("KEY_PICTURE_URL", player.getIconImageUri() == null ? "" : player.getIconImageUri().toString());

                            if(listener != null)
                                listener.onResult(0, "", bundle);

                            ToyLog.d("getUserInfo : " + bundle.getString("KEY_ID"));

                        } else {

                            // A failed player load reports GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION
                            // with the exception message. The cached session is left unchanged.
                            onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(), task.getException(), listener);
                        }
                    }
                });
    }

    /**
     * Connection is judged only by the cached player id. signedInAccount may be set while this
     * still returns false, for example after a failed player load.
     */
    @Override
    public boolean isConnected(){

        return (!NXStringUtil.isNullOrBlank(gcidOnTask)) ? true : false;
    }

    /**
     * Reports connection state to the listener without contacting Play Games. The result is 0 when
     * connected and GOOGLE_NOT_CONNECTED otherwise.
     */
    @Override
    public void isConnect(Context context, NPAuthListener listener) {

        if(listener != null){

            if(isConnected()){

                listener.onResult(0, "", null);

            }else{

                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), NPGoogleGame.STR_GOOGLEGAME_NOT_CONNECTED, null);
            }
        }
    }

    /**
     * Logout and disconnect are the same operation here; the context argument is not used.
     */
    @Override
    public void logout(Context context, NPAuthListener listener) {
        disconnect(listener);
    }

    /**
     * Either answers at once from the cache or starts the Google sign-in activity. The final
     * result arrives asynchronously through the RC_SIGN_IN callback and the player load that
     * follows it.
     */
    @Override
    public void login(@NonNull final Activity activity, final NPAuthListener listener) {
        if (!hasGplusAppID()) {

            if(listener != null){

                listener.onResult(CODE_NOT_SUPPORT, NPGoogleGame.STR_GOOGLEGAME_NOT_SUPPORTED, null);

            }
            return;
        }

        // An existing session short-circuits the sign-in. The listener gets SUCCESS with the same
        // four Bundle keys a fresh sign-in produces, filled from the cache.
        if (isConnected()) {

            if(listener != null){

                ToyLog.d("googleGame isConnected : " + isConnected());
                Bundle bundle = new Bundle();
                bundle.putString("KEY_PERSON_NAME" , getName());
                bundle.putString("KEY_ID" , getGcId());
                bundle.putString("KEY_SERVER_ID_TOKEN" , getIdToken());
                bundle.putString("KEY_SERVER_AUTH_CODE" , getAuthCode());

                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "success", bundle);
            }
            return;
        }

        // Loads the current player after sign-in and caches the account data.
        final SignInListener signInListener = new SignInListener() {
            @Override
            public void signIn(final NPAuthListener loginListener){

                // This checks the stored activity, which login has already replaced with its own
                // activity by the time the sign-in result arrives.
                if (NXActivityUtil.isNotRunningActivity(NPGoogleGame.this.activity)) {

                    if(loginListener != null)
                        loginListener.onResult(NXToyErrorCode.GOOGLE_GAME_SIGN_IN_FAILED.getCode(), NPGoogleGame.STR_GOOGLEGAME_ACTIVITY_INVALID, null);
                    return;

                }

                Games.getPlayersClient(NPGoogleGame.this.activity, signedInAccount).getCurrentPlayer()
                        .addOnCompleteListener(NPGoogleGame.this.activity, new OnCompleteListener<Player>() {
                            @Override
                            public void onComplete(@NonNull final Task<Player> task) {

                                if (task.isSuccessful()) {

                                    Player player = task.getResult();
                                    // Setting gcidOnTask here makes isConnected true before the
                                    // popup view is set and before the listener hears of success.
                                    gcidOnTask = player.getPlayerId();
                                    nameOnTask = player.getDisplayName();

                                    idTokenOnTask = signedInAccount.getIdToken();
                                    authCodeOnTask = signedInAccount.getServerAuthCode();

                                    // Points Games popups at the activity's content view. The
                                    // listener is then told of success whatever the outcome of the
                                    // popup-view task, because the completion handler does not
                                    // inspect that task.
                                    Games.getGamesClient(NPGoogleGame.this.activity, signedInAccount).setViewForPopups(NPGoogleGame.this.activity.getWindow().getDecorView().findViewById(android.R.id.content)).addOnCompleteListener(NPGoogleGame.this.activity, new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {

                                            Bundle bundle = new Bundle();
                                            bundle.putString("KEY_ID", gcidOnTask);
                                            bundle.putString("KEY_PERSON_NAME", nameOnTask);
                                            bundle.putString("KEY_SERVER_ID_TOKEN", idTokenOnTask);
                                            bundle.putString("KEY_SERVER_AUTH_CODE", authCodeOnTask);

                                            if(loginListener != null)
                                                loginListener.onResult(0, "", bundle);
                                        }
                                    });

                                } else {
                                    // When the player load fails, signedInAccount stays set but
                                    // gcidOnTask stays unset, so the plugin remains disconnected.
                                    onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(), task.getException(), loginListener);
                                }
                            }
                        });
            }
        };

        // Later calls that use the stored activity, such as getUserInfo and disconnect, now use
        // the activity that started this login.
        this.activity = activity;
        // The callback is registered before the sign-in intent is started at the end of this
        // method, so the RC_SIGN_IN result has a handler when it returns.
        onActivityResultManager.registerActivityResultCallback(RC_SIGN_IN, new NPActivityResultManager.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                switch (requestCode) {
                    case RC_SIGN_IN:
                        if (resultCode == Activity.RESULT_OK) {

                            // A null sign-in result is reported as GOOGLE_GAME_SIGN_IN_FAILED.
                            // Otherwise the account is stored before signIn runs, because the
                            // player load builds its client from it.
                            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);

                            if (result != null) {

                                signedInAccount = result.getSignInAccount();

                                signInListener.signIn(listener);

                            } else {

                                if(listener != null)
                                    listener.onResult(NXToyErrorCode.GOOGLE_GAME_SIGN_IN_FAILED.getCode(), "Google Game Intent for signing in is null.", null);
                            }

                        } else {

                            // Example: RESULT_CANCELED (0) is below 10001 and is reported as
                            // CODE_USER_CANCEL. 10002 becomes GOOGLE_GAME_SIGN_IN_FAILED, and
                            // 10005 becomes CODE_UNKNOWN_ERROR through
                            // resultOnActivityResultCallback.
                            if(resultCode >= NPGoogleGame.CODE_GOOGLEGAME_RECONNECT_REQUIRED){

                                if(listener != null){
                                    NXToyResult nxToyResult = resultOnActivityResultCallback(resultCode);
                                    listener.onResult(nxToyResult.errorCode, nxToyResult.errorDetail, null);
                                }
                            }else{

                                if(listener != null)
                                    listener.onResult(CODE_USER_CANCEL, "user cancel", null);
                            }

                        }
                        break;
                    default:
                        break;
                }
            }
        });

        String googleWebClientId = NXPApplicationConfigManager.getInstance().getGoogleWebClientId();
        String googleServerClientSecret = NXPApplicationConfigManager.getInstance().getGoogleServerClientSecret();

        // The options start from the default games sign-in and add the games scope, profile, id
        // and email to every request.
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Games.SCOPE_GAMES)
                .requestProfile()
                .requestId()
                .requestEmail();

        // An id token and a server auth code are requested only when both config values are
        // non-null and the YouTube reward flag is on. The secret only gates this step; both
        // requests pass the web client id.
        if(NXStringUtil.isNotNull(googleWebClientId) && NXStringUtil.isNotNull(googleServerClientSecret) && NXPService.getInstance().getUseYoutubeReward()){

            builder.requestIdToken(googleWebClientId);
            builder.requestServerAuthCode(googleWebClientId);

        }

        // The sign-in client and intent use login's activity, and the result comes back to the
        // callback registered under RC_SIGN_IN.
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(activity, builder.build());
        activity.startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    /**
     * Fire-and-forget: a missing app id, no session or a stopped activity makes it return
     * silently. No result is reported for the increment.
     */
    public void incrementAchievement(@NonNull final Activity activity, final String achievementID, final int stepsToIncrement) {
        ToyLog.d("achievementID : " + achievementID);

        if (!hasGplusAppID()) {

            return;
        }

        if(!isConnected()){

            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {

            return;
        }

        // The popup view is set first, and the increment is sent in that task's completion without
        // checking whether the popup task succeeded.
        Games.getGamesClient(activity, signedInAccount).setViewForPopups(activity.getWindow().getDecorView().findViewById(android.R.id.content)).addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Games.getAchievementsClient(activity, signedInAccount).increment(achievementID, stepsToIncrement);
            }
        });
    }

    /**
     * Same checks as incrementAchievement, but each failed check and the server outcome of
     * incrementImmediate are reported to the listener. Success is code 0 with no Bundle.
     */
    public void incrementAchievementImmediate(@NonNull final Activity activity, final String achievementID, final int stepsToIncrement, final NPAuthListener listener) {
        ToyLog.d("achievementID : " + achievementID);

        if (!hasGplusAppID()) {

            if(listener != null)
                listener.onResult(CODE_NOT_SUPPORT, STR_GOOGLEGAME_NOT_SUPPORTED, null);

            return;
        }

        if(!isConnected()){

            if(listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);

            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {

            if(listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_GAME_INCREMENT_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);

            return;
        }

        Games.getGamesClient(activity, signedInAccount).setViewForPopups(activity.getWindow().getDecorView().findViewById(android.R.id.content)).addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Games.getAchievementsClient(activity, signedInAccount).incrementImmediate(achievementID, stepsToIncrement).addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull final Task<Boolean> task) {
                        if (task.isSuccessful()) {

                            if(listener != null)
                                listener.onResult(0, "", null);
                        } else {

                            onExecutionError(NXToyErrorCode.GOOGLE_GAME_INCREMENT_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), task.getException(), listener);

                        }
                    }
                });
            }
        });
    }

    /**
     * Loads all achievements, with forceReload passed to Games, converts them into
     * NPGoogleGameAchievement entries and returns them as JSON under KEY_ACH_LIST.
     */
    public void loadAchievementData(@NonNull final Activity activity, final boolean forceReload, final NPAuthListener listener) {
        if (!hasGplusAppID()) {

            if(listener != null)
                listener.onResult(CODE_NOT_SUPPORT, STR_GOOGLEGAME_NOT_SUPPORTED, null);

            return;
        }

        if(!isConnected()){

            if(listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);

            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {

            if(listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_GAME_LOAD_ACHEIVE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);

            return;
        }

        // As in the other achievement calls, the load runs after the popup-view task completes,
        // whatever that task's result.
        Games.getGamesClient(activity, signedInAccount).setViewForPopups(activity.getWindow().getDecorView().findViewById(android.R.id.content)).addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Games.getAchievementsClient(activity, signedInAccount).load(forceReload)
                        .addOnCompleteListener(activity, new OnCompleteListener<AnnotatedData<AchievementBuffer>>() {
                            @Override
                            public void onComplete(@NonNull Task<AnnotatedData<AchievementBuffer>> task) {
                                if (!task.isSuccessful()) {

                                    ToyLog.d("loadCurrentPlayerLeaderboardScore error message");
                                    onExecutionError(NXToyErrorCode.GOOGLE_GAME_LOAD_ACHEIVE_FAIL.getCode(), task.getException(), listener);
                                    return;
                                }
                                // AnnotatedData.get unwraps the buffer; a null buffer still leads
                                // to a success result carrying an empty achievement list.
                                AchievementBuffer
                                        achievements = task.getResult().get();

                                NPGPlusAchievementResult npgPlusAchievementResult = new NPGPlusAchievementResult();
                                List<NPGoogleGameAchievement> achievementList = new ArrayList<>();

                                if (achievements != null) {
                                    Iterator<Achievement> it = achievements.iterator();
                                    while (it.hasNext()) {
                                        Achievement achievement = it.next();

                                        NPGoogleGameAchievement npGoogleGameAchievement = new NPGoogleGameAchievement();

                                        npGoogleGameAchievement.achievementID = achievement.getAchievementId();
                                        npGoogleGameAchievement.type = achievement.getType();
                                        npGoogleGameAchievement.name = achievement.getName();
                                        npGoogleGameAchievement.state = achievement.getState();

                                        // Step counts are copied only for incremental
                                        // achievements. Entries of other types keep whatever
                                        // NPGoogleGameAchievement's fields hold by default.
                                        if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
                                            npGoogleGameAchievement.totalSteps = achievement.getTotalSteps();
                                            npGoogleGameAchievement.currentSteps = achievement.getCurrentSteps();
                                        }

                                        achievementList.add(npGoogleGameAchievement);

                                    }

                                    // The buffer is closed only after every entry has been copied
                                    // into plain objects, so nothing read after the close depends
                                    // on it.
                                    achievements.close();
                                }

                                npgPlusAchievementResult.achievements = achievementList;
                                // The listener receives the serialized container instead of Games
                                // objects, so the result is a plain string that a caller can pass
                                // on.
                                String achResultJson = NXJsonUtil.toJsonString(npgPlusAchievementResult);

                                ToyLog.d("achResultJson : " + achResultJson);

                                Bundle bundle = new Bundle();
                                bundle.putString("KEY_ACH_LIST", achResultJson);
                                if(listener != null)
                                    listener.onResult(0, "", bundle);
                            }

                        });
            }

        });
    }

    /**
     * Container handed to NXJsonUtil.toJsonString; its achievements field holds the converted
     * list.
     */
    public class NPGPlusAchievementResult {

        public List<NPGoogleGameAchievement> achievements;

        public NPGPlusAchievementResult() {
        }
    }

    /**
     * timeSpan and collection go straight to Games' loadCurrentPlayerLeaderboardScore without
     * validation. The score comes back as JSON under KEY_PLAYER_SCORE.
     */
    public void loadCurrentPlayerLeaderboardScore(@NonNull final Activity activity, final String leaderboardID, final int timeSpan, final int collection, final NPAuthListener listener) {
        if (!hasGplusAppID()) {

            if(listener != null)
                listener.onResult(CODE_NOT_SUPPORT, STR_GOOGLEGAME_NOT_SUPPORTED, null);

            return;
        }

        if(!isConnected()){

            if(listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);

            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {

            if(listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_LOAD_CURRENT_PLAYER_SCORE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);

            return;
        }

        // No popup view is set here, unlike the achievement methods; the leaderboard client is
        // used directly.
        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(activity, signedInAccount);
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(leaderboardID, timeSpan, collection)
                .addOnCompleteListener(activity, new OnCompleteListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onComplete(@NonNull Task<AnnotatedData<LeaderboardScore>> task) {
                        // A failed load is reported with the
                        // GOOGLE_GAME_FRIENDS_RESOLUTION_REQUIRED_EXCEPTION code and the
                        // exception's message.
                        if (!task.isSuccessful()) {

                            ToyLog.d("loadCurrentPlayerLeaderboardScore error message");
                            onExecutionError(NXToyErrorCode.GOOGLE_GAME_FRIENDS_RESOLUTION_REQUIRED_EXCEPTION.getCode(), task.getException(), listener);
                            return;
                        }

                        NPGPlusLeaderboardScoreResult npgPlusLeaderboardScoreResult = new NPGPlusLeaderboardScoreResult();
                        LeaderboardScore score = task.getResult().get();

                        // A player without a score on this leaderboard still counts as success:
                        // the listener gets code 0 and an empty string under KEY_PLAYER_SCORE.
                        if (score != null) {

                            ToyLog.d("current score : " + score.toString());

                            NPGoogleGameLeaderboardScore npGoogleGameLeaderboardScore = new NPGoogleGameLeaderboardScore();

                            npGoogleGameLeaderboardScore.displayRank = score.getDisplayRank();
                            npGoogleGameLeaderboardScore.displayScore = score.getDisplayScore();
                            npGoogleGameLeaderboardScore.rank = score.getRank();
                            npGoogleGameLeaderboardScore.rawScore = score.getRawScore();
                            npGoogleGameLeaderboardScore.scoreHolderDisplayName = score.getScoreHolderDisplayName();
                            npGoogleGameLeaderboardScore.scoreTag = score.getScoreTag();
                            npGoogleGameLeaderboardScore.timestampMillis = score.getTimestampMillis();

                            // The image URLs are filled only when the score holder and each URI
                            // are non-null; otherwise those fields stay unset in the JSON source
                            // object.
                            Player player = score.getScoreHolder();
                            if (player != null) {

                                if (player.getHiResImageUri() != null) {
                                    npGoogleGameLeaderboardScore.scoreHolderHiResImageUrl = player.getHiResImageUri().toString();
                                }

                                if (player.getIconImageUri() != null) {
                                    npGoogleGameLeaderboardScore.scoreHolderIconImageUrl = player.getIconImageUri().toString();
                                }
                            }

                            npgPlusLeaderboardScoreResult.score = npGoogleGameLeaderboardScore;

                            String scoreResultJson = NXJsonUtil.toJsonString(npgPlusLeaderboardScoreResult);

                            ToyLog.d("scoreResultJson : " + scoreResultJson);

                            Bundle bundle = new Bundle();
                            bundle.putString("KEY_PLAYER_SCORE", scoreResultJson);
                            if(listener != null)
                                listener.onResult(0, "", bundle);

                        } else {

                            ToyLog.d("current score null");

                            Bundle bundle = new Bundle();
                            bundle.putString("KEY_PLAYER_SCORE", "");
                            if(listener != null)
                                listener.onResult(0, "", bundle);
                        }

                    }
                });
    }

    /**
     * Container handed to NXJsonUtil.toJsonString; its score field holds the converted leaderboard
     * score.
     */
    public class NPGPlusLeaderboardScoreResult {

        public NPGoogleGameLeaderboardScore score;

        public NPGPlusLeaderboardScoreResult(){

        }
    }

    /**
     * Opens the Play Games achievements screen. The listener is called once the screen returns, or
     * earlier if a check or the intent request fails.
     */
    public void showAchievement(@NonNull final Activity activity, final NPAuthListener listener) {
        if (!hasGplusAppID()) {

            if(listener != null)
                listener.onResult(CODE_NOT_SUPPORT, STR_GOOGLEGAME_NOT_SUPPORTED, null);

            return;
        }

        if(!isConnected()){

            if(listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);

            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {

            if(listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_GAME_SHOW_ACHIEVEMENT_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);

            return;
        }

        Games.getGamesClient(activity, signedInAccount).setViewForPopups(activity.getWindow().getDecorView().findViewById(android.R.id.content)).addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull final Task<Void> task) {
                AchievementsClient achievementsClient = Games.getAchievementsClient(activity, signedInAccount);
                achievementsClient.getAchievementsIntent().addOnCompleteListener(activity, new OnCompleteListener<Intent>() {
                    @Override
                    public void onComplete(@NonNull Task<Intent> task) {
                        if (task.isSuccessful()) {
                            Intent intent = task.getResult();
                            // The callback is registered just before the intent starts. Result
                            // codes at or above 10001 are errors, and 10001 also logs out through
                            // disconnect with no listener. Any lower code, including a user
                            // cancel, is reported as success.
                            onActivityResultManager.registerActivityResultCallback(REQUEST_ACHIEVEMENTS, new NPActivityResultManager.ActivityResultCallback() {
                                @Override
                                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                    if (resultCode >= NPGoogleGame.CODE_GOOGLEGAME_RECONNECT_REQUIRED ){

                                        if(resultCode == NPGoogleGame.CODE_GOOGLEGAME_RECONNECT_REQUIRED)
                                            logout(activity, null);

                                        if(listener != null){
                                            NXToyResult nxToyResult = resultOnActivityResultCallback(resultCode);
                                            listener.onResult(nxToyResult.errorCode, nxToyResult.errorDetail, null);
                                        }
                                    }else{
                                        if(listener != null)
                                            listener.onResult(0, "", null);
                                    }
                                }
                            });
                            activity.startActivityForResult(intent, REQUEST_ACHIEVEMENTS);
                        } else {

                            onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(), task.getException(), listener);
                        }
                    }
                });

            }
        });
    }

    /**
     * Fire-and-forget counterpart of setStepsAchievementImmediate: failed checks return silently,
     * and the result of setSteps is not observed.
     */
    public void setStepsAchievement(@NonNull final Activity activity, final String achievementID, final int steps) {
        ToyLog.d("achievementID : " + achievementID);
        if (!hasGplusAppID()) {

            return;
        }

        if(!isConnected()){

            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {

            return;
        }

        Games.getGamesClient(activity, signedInAccount).setViewForPopups(activity.getWindow().getDecorView().findViewById(android.R.id.content)).addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                AchievementsClient achievementsClient = Games.getAchievementsClient(activity, signedInAccount);
                achievementsClient.setSteps(achievementID, steps);
            }
        });
    }

    /**
     * Reports each failed check, and the outcome of setStepsImmediate, to the listener. Success is
     * code 0 with a null Bundle.
     */
    public void setStepsAchievementImmediate(@NonNull final Activity activity, final String achievementID, final  int steps, final NPAuthListener listener) {
        ToyLog.d("achievementID : " + achievementID);

        if (!hasGplusAppID()) {

            if(listener != null)
                listener.onResult(CODE_NOT_SUPPORT, STR_GOOGLEGAME_NOT_SUPPORTED, null);

            return;
        }

        if(!isConnected()){

            if(listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);

            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {

            if(listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_GAME_SET_STEPS_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);

            return;
        }

        Games.getGamesClient(activity, signedInAccount).setViewForPopups(activity.getWindow().getDecorView().findViewById(android.R.id.content)).addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Games.getAchievementsClient(activity, signedInAccount).setStepsImmediate(achievementID, steps).addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull final Task<Boolean> task) {
                        if (task.isSuccessful()) {

                            if(listener != null)
                                listener.onResult(0, "", null);

                        } else {

                            onExecutionError(NXToyErrorCode.GOOGLE_GAME_SET_STEPS_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), task.getException(), listener);

                        }
                    }
                });
            }
        });
    }

    /**
     * Passing an empty id makes showLeaderBoard request the all-leaderboards screen.
     */
    public void showAllLeaderBoard(@NonNull final Activity activity, final NPAuthListener listener) {
        showLeaderBoard(activity, "", listener);
    }

    /**
     * Shows one leaderboard when the id is non-blank, or all leaderboards otherwise. Results come
     * back through the REQUEST_LEADERBOARD callback.
     */
    public void showLeaderBoard(@NonNull final Activity activity, final String leaderBoardID, final NPAuthListener listener) {
        ToyLog.d("leaderBoardID : " + leaderBoardID);

        if (!hasGplusAppID()) {

            if(listener != null)
                listener.onResult(CODE_NOT_SUPPORT, STR_GOOGLEGAME_NOT_SUPPORTED, null);

            return;
        }

        if(!isConnected()){

            if(listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);

            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {

            // The failure code follows the requested mode: a non-blank id gives
            // GOOGLE_GAME_SHOW_LEADERBOARD_FAIL, and a blank or null id gives
            // GOOGLE_GAME_SHOW_ALL_LEADERBOARD_FAIL.
            if(listener != null)
                if (!NXStringUtil.isNullOrBlank(leaderBoardID)){

                    listener.onResult(NXToyErrorCode.GOOGLE_GAME_SHOW_LEADERBOARD_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);

                }else{

                    listener.onResult(NXToyErrorCode.GOOGLE_GAME_SHOW_ALL_LEADERBOARD_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);

                }

            return;
        }

        final LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(activity, signedInAccount);

        // The callback is registered before the intent is even requested and uses the same result
        // rules as showAchievement. 10001 logs out, codes of 10001 or higher map to errors, and
        // anything lower is success.
        onActivityResultManager.registerActivityResultCallback(REQUEST_LEADERBOARD, new NPActivityResultManager.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode >= NPGoogleGame.CODE_GOOGLEGAME_RECONNECT_REQUIRED ){

                    if(resultCode == NPGoogleGame.CODE_GOOGLEGAME_RECONNECT_REQUIRED)
                        logout(activity, null);

                    if(listener != null){
                        NXToyResult nxToyResult = resultOnActivityResultCallback(resultCode);
                        listener.onResult(nxToyResult.errorCode, nxToyResult.errorDetail, null);
                    }
                }else{
                    if(listener != null)
                        listener.onResult(0, "", null);
                }
            }
        });

        // Null and blank ids both select the all-leaderboards intent, matching how
        // showAllLeaderBoard passes "".
        if (!NXStringUtil.isNullOrBlank(leaderBoardID)) {

            leaderboardsClient.getLeaderboardIntent(leaderBoardID).addOnCompleteListener(activity, new OnCompleteListener<Intent>() {
                @Override
                public void onComplete(@NonNull Task<Intent> task) {
                    if (task.isSuccessful()) {
                        Intent intent = task.getResult();
                        activity.startActivityForResult(intent, REQUEST_LEADERBOARD);
                    } else {

                        onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(), task.getException(), listener);
                    }
                }
            });
        } else {

            leaderboardsClient.getAllLeaderboardsIntent().addOnCompleteListener(activity, new OnCompleteListener<Intent>() {
                @Override
                public void onComplete(@NonNull Task<Intent> task) {
                    if (task.isSuccessful()) {
                        Intent intent = task.getResult();
                        activity.startActivityForResult(intent, REQUEST_LEADERBOARD);
                    } else {

                        onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(), task.getException(), listener);
                    }
                }
            });

        }
    }

    /**
     * Fire-and-forget score submission. Failed checks return silently, no popup view is set, and
     * the submit task's outcome is ignored.
     */
    public void submitScore(@NonNull final Activity activity, final String leaderBoardID, final long score) {
        ToyLog.d("leaderBoardID " + leaderBoardID + " " + score);

        if (!hasGplusAppID()) {

            return;
        }

        if(!isConnected()){

            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {

            return;
        }

        Games.getLeaderboardsClient(activity, signedInAccount).submitScore(leaderBoardID, score);
        return;
    }

    /**
     * Reports failed checks and the outcome of submitScoreImmediate. Success is code 0; the
     * ScoreSubmissionData itself is not passed on.
     */
    public void submitScoreImmediate(@NonNull final Activity activity, final String leaderBoardID, final long score, final NPAuthListener listener) {
        ToyLog.d("leaderBoardID : " + leaderBoardID + " " + score);

        if (!hasGplusAppID()) {

            if(listener != null)
                listener.onResult(CODE_NOT_SUPPORT, STR_GOOGLEGAME_NOT_SUPPORTED, null);

            return;
        }

        if(!isConnected()){

            if(listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);

            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {

            if(listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_GAME_SUBMIT_SCORE_IMMEDIATE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);

            return;
        }

        Games.getLeaderboardsClient(activity, signedInAccount).submitScoreImmediate(leaderBoardID, score).addOnCompleteListener(activity, new OnCompleteListener<ScoreSubmissionData>() {
            @Override
            public void onComplete(@NonNull Task<ScoreSubmissionData> task) {
                if (task.isSuccessful()) {

                    if(listener != null)
                        listener.onResult(0, "", null);
                } else {
                    onExecutionError(NXToyErrorCode.GOOGLE_GAME_SUBMIT_SCORE_IMMEDIATE_FAIL.getCode(), task.getException(), listener);

                }
            }
        });
    }

    /**
     * Fire-and-forget unlock: failed checks return silently, and unlock runs in the popup task's
     * completion whatever that task's result.
     */
    public void unlockAchievement(@NonNull final Activity activity, final String achievementID) {
        ToyLog.d("achievementID : " + achievementID);

        if (!hasGplusAppID()) {

            return;
        }

        if(!isConnected()){

            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {

            return;
        }

        Games.getGamesClient(activity, signedInAccount).setViewForPopups(activity.getWindow().getDecorView().findViewById(android.R.id.content)).addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Games.getAchievementsClient(activity, signedInAccount).unlock(achievementID);
            }
        });
    }

    /**
     * Like unlockAchievement, but each failed check and the unlockImmediate outcome reach the
     * listener. Failures use GOOGLE_GAME_UNLOCK_ACHIEVEMENT_IMMEDIATE_FAIL.
     */
    public void unlockAchievementImmediate(@NonNull final Activity activity, final String achievementID, final NPAuthListener listener) {
        ToyLog.d("achievementID : " + achievementID);

        if (!hasGplusAppID()) {

            if(listener != null)
                listener.onResult(CODE_NOT_SUPPORT, STR_GOOGLEGAME_NOT_SUPPORTED, null);

            return;
        }

        if(!isConnected()){

            if(listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);

            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {

            if(listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_GAME_UNLOCK_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);

            return;
        }

        Games.getGamesClient(activity, signedInAccount).setViewForPopups(activity.getWindow().getDecorView().findViewById(android.R.id.content)).addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Games.getAchievementsClient(activity, signedInAccount).unlockImmediate(achievementID).addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {

                            if(listener != null)
                                listener.onResult(0, "", null);
                        } else {

                            onExecutionError(NXToyErrorCode.GOOGLE_GAME_UNLOCK_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), task.getException(), listener);

                        }
                    }
                });
            }
        });
    }

    /**
     * Takes no activity argument: the check and the stats client both use the stored activity
     * field. forceReload is passed to loadPlayerStats.
     */
    public void getPlayerStats(boolean forceReload, final NPAuthListener listener) {

        if (!hasGplusAppID()) {

            if(listener != null)
                listener.onResult(CODE_NOT_SUPPORT, STR_GOOGLEGAME_NOT_SUPPORTED, null);

            return;
        }

        if(!isConnected()){

            if(listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);

            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {

            if(listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_PLAYER_STATS_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);

            return;
        }

        PlayerStatsClient playerStatsClient = Games.getPlayerStatsClient(activity, signedInAccount);
        playerStatsClient.loadPlayerStats(forceReload).addOnCompleteListener(activity, new OnCompleteListener<AnnotatedData<PlayerStats>>() {
            @Override
            public void onComplete(@NonNull Task<AnnotatedData<PlayerStats>> task) {
                if (!task.isSuccessful()) {

                    onExecutionError(NXToyErrorCode.GOOGLE_PLAYER_STATS_FAIL.getCode(), task.getException(), listener);
                    return;
                }

                // A null stats object is reported as the GOOGLE_PLAYER_STATS_NULL error, unlike a
                // missing leaderboard score, which counts as success.
                PlayerStats playerStats = task.getResult().get();

                if (playerStats != null) {

                    ToyLog.d("player stats is not null");

                    NPGooglePlayerStats npGooglePlayerStats = new NPGooglePlayerStats();

                    npGooglePlayerStats.averageSessionLength = playerStats.getAverageSessionLength();
                    npGooglePlayerStats.daysSinceLastPlayed = playerStats.getDaysSinceLastPlayed();
                    npGooglePlayerStats.numberOfPurchases = playerStats.getNumberOfPurchases();
                    npGooglePlayerStats.numberOfSessions = playerStats.getNumberOfSessions();
                    npGooglePlayerStats.sessionPercentile = playerStats.getSessionPercentile();
                    npGooglePlayerStats.spendPercentile = playerStats.getSpendPercentile();

                    // Only the six listed statistics are copied into NPGooglePlayerStats before
                    // serialization under KEY_PLAYER_STATS.
                    String playerStatsResultJson = NXJsonUtil.toJsonString(npGooglePlayerStats);

                    ToyLog.d("playerStatsResultJson : " + playerStatsResultJson);

                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_PLAYER_STATS", playerStatsResultJson);

                    if(listener != null)
                        listener.onResult(0, "", bundle);

                } else {

                    ToyLog.d("player stats is null");

                    if(listener != null)
                        listener.onResult(NXToyErrorCode.GOOGLE_PLAYER_STATS_NULL.getCode(), STR_GOOGLEGAME_PLAYER_STATS_NULL, null);
                }

            }
        });
    }

    /**
     * Signs out through a new client built with the default games options on the stored activity.
     * It does not check isConnected first, so it also runs when no session exists.
     */
    public void disconnect(final NPAuthListener listener) {

        if (!hasGplusAppID()) {

            if(listener != null)
                listener.onResult(CODE_NOT_SUPPORT, STR_GOOGLEGAME_NOT_SUPPORTED, null);

            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {

            if(listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_GAME_DISCONNECT_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);

            return;
        }

        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, signInOptions);
        signInClient.signOut().addOnCompleteListener(activity,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                        // The cache is cleared, and SUCCESS reported, in the completion whatever
                        // the sign-out task's result. Until that completion runs, isConnected
                        // still returns true.
                        nullOnLoggingOut();

                        if(listener != null)
                            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
                    }
                });
    }

    /**
     * Each getter returns "" while disconnected. While connected it returns the cached value,
     * which can be null for the token and auth code when login did not request them.
     */
    public String getIdToken() {

        return (isConnected()) ? idTokenOnTask : "";
    }

    public String getAuthCode() {

        return (isConnected()) ? authCodeOnTask : "";
    }

    public String getGcId() {

        return (isConnected()) ? gcidOnTask : "";
    }

    public String getName() {

        return (isConnected()) ? nameOnTask : "";
    }

    /**
     * Runs a chain of Play Games steps: check that capture is supported, read the capture state,
     * refuse if the overlay is already visible, then request and start the capture overlay intent.
     * Each failed step reports GOOGLE_GAME_SCREEN_CAPTURE_FAIL, except a failed intent request,
     * which reports GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.
     */
    public void screenCapture(@NonNull final Activity activity, final NPAuthListener listener){

        if (!hasGplusAppID()) {

            if(listener != null)
                listener.onResult(CODE_NOT_SUPPORT, STR_GOOGLEGAME_NOT_SUPPORTED, null);

            return;
        }

        if(!isConnected()){

            if(listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);

            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {

            if(listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_GAME_SCREEN_CAPTURE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);

            return;
        }

        final VideosClient videosClient = Games.getVideosClient(activity , signedInAccount);

        Task<Boolean> isCaptureSupportedTask = videosClient.isCaptureSupported();

        isCaptureSupportedTask.addOnCompleteListener(activity , new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {

                if(!task.isSuccessful()){

                    onExecutionError(NXToyErrorCode.GOOGLE_GAME_SCREEN_CAPTURE_FAIL.getCode(), task.getException(), listener);

                    return;
                }

                // Unboxes the Boolean result; a false value is reported as the "screen capture is
                // not supported." failure.
                boolean isSupported = task.getResult().booleanValue();

                if(!isSupported){

                    if(listener != null)
                        listener.onResult(NXToyErrorCode.GOOGLE_GAME_SCREEN_CAPTURE_FAIL.getCode(), "screen capture is not supported." , null);

                    return;
                }

                Task<CaptureState> captureStateTask = videosClient.getCaptureState();

                captureStateTask.addOnCompleteListener(activity, new OnCompleteListener<CaptureState>() {
                    @Override
                    public void onComplete(@NonNull Task<CaptureState> task) {

                        if(!task.isSuccessful()){

                            onExecutionError(NXToyErrorCode.GOOGLE_GAME_SCREEN_CAPTURE_FAIL.getCode(), task.getException(), listener);

                            return;
                        }

                        CaptureState captureState = task.getResult();

                        Task<Intent> intentTask;

                        // A visible overlay means a capture session is already showing, so
                        // GOOGLE_CAPTURE_STATE_ALREADY_START is reported and no second overlay is
                        // started.
                        if(captureState.isOverlayVisible()){

                            if(listener != null)
                                listener.onResult(NXToyErrorCode.GOOGLE_CAPTURE_STATE_ALREADY_START.getCode(), STR_GOOGLEGAME_ALREADY_SCREEN_CAPTURE, null);

                            return;
                        }

                        intentTask = videosClient.getCaptureOverlayIntent();

                        intentTask.addOnCompleteListener(activity, new OnCompleteListener<Intent>() {
                            @Override
                            public void onComplete(@NonNull Task<Intent> task) {
                                if(task.isSuccessful()){

                                    Intent intent = task.getResult();

                                    // The callback is registered before the overlay is started, so
                                    // the REQUEST_SCREEN_CAPTURE result has a handler when it
                                    // returns.
                                    onActivityResultManager.registerActivityResultCallback(REQUEST_SCREEN_CAPTURE, new NPActivityResultManager.ActivityResultCallback() {
                                        @Override
                                        public void onActivityResult(int requestCode, int resultCode, Intent data) {

                                            // Reported as success whatever the overlay returns.
                                            if(listener != null)
                                                listener.onResult(0, "", null);

                                        }
                                    });

                                    activity.startActivityForResult(intent , REQUEST_SCREEN_CAPTURE);

                                }else{

                                    onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(), task.getException(), listener);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

}
