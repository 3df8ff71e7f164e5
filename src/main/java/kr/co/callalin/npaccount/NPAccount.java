package kr.co.callalin.npaccount;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;

import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXPToySessionObserver;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.store.NexonStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.network.session.socket.NXPWebSocket;
import kr.co.callalin.npaccount.auth.NXPAuthenticationEnvironment;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.request.NXPValidateNXLoginRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetUserInfoRequest;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.model.NXPToyOfferwall;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.board.NXPCustomWebViewManager;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.npaccount.sns.NXPGameCenterManager;
import kr.co.callalin.npaccount.stats.NXLog;
import kr.co.callalin.toy.android.ui.auth.NXPLoginSelectDialog;
import kr.co.callalin.toy.android.ui.auth.otp.NXPNexonOtpProvider;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The façade that a game calls (engine code through NPAccountJNISupport): one instance, which keeps
 * the game's current activity and hands each job on to its manager.
 */
public class NPAccount {

    public static final int LoginTypeGuest = NXToyLoginType.LoginTypeGuest.getValue();
    public static final int LoginTypeGameCenter = NXToyLoginType.LoginTypeGameCenter.getValue();

    private static NPAccount instance;

    private Activity activity;

    /**
     * The parts that follow the signed-in user hear of each sign-in and sign-out.
     */
    private final NXPToySessionObserver sessionObserver = new NXPToySessionObserver() {
        @Override
        public void onChange(@Nullable NXToySession session) {
            if (session == null) {
                NXLog.getInstance().clearUserInfo();
            } else {
                NXLog.getInstance().setUserInfo();
            }
            NXPWebSocket.getInstance().updateUserInfo();
        }

        @Override
        public void onUpdate(NXToySession session) {
            NXLog.getInstance().setUserInfo();
            NXPWebSocket.getInstance().updateUserInfo();
        }
    };

    private NPAccount(Activity activity) {
        this.activity = activity;
    }

    public static synchronized NPAccount getInstance(Activity activity) {
        if (instance == null) {
            instance = new NPAccount(activity);
            NXPProviderManager.getInstance().initialize(activity);
            NXToySessionManager.getInstance().addToySessionObserver(instance.sessionObserver);
        } else if (activity != null) {
            instance.activity = activity;
        }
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
        NPActivityResultManager.getInstance().onActivityResult(requestCode, resultCode, data);
        NexonStore.handleActivityResult(requestCode, resultCode, data);
    }

    // J1 service and J2 country, locale and device

    public void enterToy(Activity activity, NPListener listener) {
        NXPService.getInstance().enterToy(activity, listener);
    }

    public NXPAuthenticationEnvironment getAuthenticationEnvironment() {
        return NXPService.getInstance().getAuthenticationEnvironment();
    }

    // J3 sign-in, J15 Play Games

    /**
     * The sign-in picker with the login types the game's options (else the service) name.
     */
    public void login(Activity activity, NPListener listener) {
        List<Integer> loginTypes = NXToyCommonPreferenceController.getInstance().getDefaultLoginTypeList();
        List<Integer> membershipList = NPLoginUIUtil.filterDisplayableMembershipList(loginTypes == null ? new ArrayList<>() : new ArrayList<>(loginTypes));
        NXPLoginSelectDialog dialog = NXPLoginSelectDialog.newInstance(activity, membershipList);
        dialog.setResultListener(listener);
        dialog.showDialog(activity, NXPLoginSelectDialog.TAG);
    }

    public void login(Activity activity, int loginType, NPListener listener) {
        NXToyAuthManager.getInstance().loginWithType(activity, loginType, listener);
    }

    /**
     * Checks a game-company membership id and password with the account server.
     */
    public void NXLogin(Activity activity, String id, String password, final NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXPValidateNXLoginRequest(id, password.toCharArray()), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                listener.onResult(result);
            }
        });
    }

    /**
     * Signs in with a Kakao account the game signed in itself (its player id and token).
     */
    public void loginForKakao(Activity activity, String platformId, String platformToken, NPListener listener) {
        NXToyAuthManager.getInstance().signInWithAuthenticationInfo(
                new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeKakao.getValue(), platformId, platformToken.toCharArray()), listener);
    }

    public int getLoginType() {
        return NXToySessionManager.getInstance().getSession().getType();
    }

    public void logout(NPListener listener) {
        NXToyAuthManager.getInstance().logout(activity, listener);
    }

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
        NXToySession otpUser = NXToySessionManager.getInstance().getOtpUserSession();
        NXPProviderAuthenticationInfo info = new NXPKrpcProviderAuthenticationInfo(otpUser.getType(), null, "", otpUser.getMemberSNForAutoSignIn());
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

    public void getUserInfo(final NPListener listener) {
        String sessionToken = NXToySessionManager.getInstance().getSession().getSessionToken();
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetUserInfoRequest(null, sessionToken), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                listener.onResult(result);
            }
        });
    }

    public void connectGamePlatform(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().connect(activity, listener);
    }

    public boolean isEnableGamePlatform() {
        return NXPGameCenterManager.getInstance().isConnected();
    }

    public void logoutGamePlatform(NPListener listener) {
        NXPGameCenterManager.getInstance().logout(activity, listener);
    }

    public void disconnectGamePlatform(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().disconnect(listener);
    }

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

    public void loadCurrentPlayerLeaderboardScore(Activity activity, String leaderboardId, int timeSpan, int collection, NPListener listener) {
        NXPGameCenterManager.getInstance().loadCurrentPlayerLeaderboardScore(activity, leaderboardId, timeSpan, collection, listener);
    }

    public void getPlayerStats(boolean withPIDs, NPListener listener) {
        NXPGameCenterManager.getInstance().getPlayerStats(withPIDs, listener);
    }

    public void screenCapture(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().screenCapture(activity, listener);
    }

    // J4 account menu, backup and restore, J5 membership, J6 second password

    // J7 terms and policies, J11 promotions, banners and today, J14 plate

    // J8 push, J10 mailbox

    // J9 purchases, J12 Eve

    // J13 web screens

    @Deprecated
    public void showWeb(Activity activity, String title, String url) {
        showWeb(activity, title, url, null);
    }

    @Deprecated
    public void showWeb(Activity activity, String title, String url, String postData) {
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitle(title);
        webInfo.setPostData(postData);
        showWeb(activity, webInfo, null);
    }

    public void showWeb(Activity activity, NXPWebInfo webInfo, NPCloseListener closeListener) {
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
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setFullScreen(true);
        webInfo.setEventWeb(true);
        showWeb(activity, webInfo, null);
    }

    /**
     * The web shop's page; the listener hears when the shop closes.
     */
    public void webShop(Activity activity, int pageNumber, final NPListener listener) {
        String url = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.WebShop) + "?page=" + pageNumber;
        showPage(activity, url, NXToyRequestTag.WebShop, listener == null ? null : new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult result) {
                listener.onResult(result);
            }
        });
    }

    public void showNotice(Activity activity) {
        showNotice(activity, null);
    }

    public void showNotice(Activity activity, NPCloseListener closeListener) {
        showPage(activity, getPageServerURL() + "/notice", NXToyRequestTag.ShowNotice, closeListener);
    }

    public void showFAQ(Activity activity) {
        showPage(activity, getPageServerURL() + "/faq", NXToyRequestTag.CloseWeb, null);
    }

    public void showItemProbability(Activity activity) {
        showPage(activity, getPageServerURL() + "/probability", NXToyRequestTag.CloseWeb, null);
    }

    public void showForum(Activity activity, int group) {
        NXBoardManager.getInstance(activity).showForum(activity, group, -1, null);
    }

    public void showHelpCenter(Activity activity, Map params) {
        NXBoardManager.getInstance(activity).showHelpCenter(activity, params);
    }

    /**
     * The offerwall is there when enterToy stored its settings.
     */
    public boolean isAvailableOfferwall() {
        return NXStringUtil.isNotEmpty(NXToyCommonPreferenceController.getInstance().getOfferwall());
    }

    public void showOfferwall(Activity activity, NPCloseListener closeListener) {
        NXPToyOfferwall offerwall = NXJsonUtil.fromObject(NXToyCommonPreferenceController.getInstance().getOfferwall(), NXPToyOfferwall.class);
        NXPWebInfo webInfo = new NXPWebInfo(getPageServerURL() + "/offerwall");
        NXBoardManager.getInstance(activity).showOfferwall(activity, webInfo, offerwall == null ? null : offerwall.title, closeListener);
    }

    private String getPageServerURL() {
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page);
    }

    /**
     * A page of the SDK's servers in the full-screen web dialog; its close result carries the
     * job's request tag.
     */
    private void showPage(Activity activity, String url, final NXToyRequestTag requestTag, final NPCloseListener closeListener) {
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setFullScreen(true);
        showWeb(activity, webInfo, closeListener == null ? null : new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult result) {
                result.requestTag = requestTag.getValue();
                closeListener.onClose(result);
            }
        });
    }

    // J16 game metadata, J20 logs, J21 Crashlytics, J22 Twitch Prime, J23 permissions

    // J17 Kakao, J18 Kakao guild chat, J19 Facebook, friends and sharing, J4's SNS links
}
