package kr.co.callalin.npaccount;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.store.NexonStore;

import java.util.Map;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.model.NXPToyOfferwall;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.board.NXPCustomWebViewManager;
import kr.co.callalin.npaccount.listener.NPCloseListener;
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

    private NPAccount(Activity activity) {
        this.activity = activity;
    }

    public static synchronized NPAccount getInstance(Activity activity) {
        if (instance == null) {
            instance = new NPAccount(activity);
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

    // J3 sign-in, J15 Play Games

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
