/*
 * Opens web dialogs through one shared instance. Each public show method builds or takes an
 * NXPWebInfo, creates the matching dialog type and passes it to showWebDialog. That method
 * attaches the close listener and scheme actions, stores the dialog in currentWebDialog and shows
 * it. Only the latest dialog is tracked: showing another one overwrites the reference, and
 * closeWeb dismisses just that one. Server base addresses come from the application config
 * manager, and the forum and help center pages always open full screen.
 */
package kr.co.callalin.npaccount.board;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.toylog.ToyLog;
import com.google.gson.Gson;

import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.board.NPNCSDialog;
import kr.co.callalin.toy.android.ui.board.NPWebDialogBase;
import kr.co.callalin.toy.android.ui.board.NXPOfferwallDialog;
import kr.co.callalin.toy.android.ui.board.NXPSurveyDialog;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

/**
 * Opens the SDK's web pages in web dialogs (pages, surveys, the forum, the help center) and closes
 * the one shown last.
 */
public class NXBoardManager {

    /**
     * Shared by every caller of getInstance for the life of the process.
     */
    private static NXBoardManager instance;

    /**
     * The dialog shown last, or null after closeWeb. It is set before showDialog runs, so closeWeb
     * can reach a dialog that is still opening.
     */
    private NPWebDialogBase currentWebDialog;

    /**
     * Lazily creates the instance. The method is synchronized so that concurrent first calls still
     * create only one.
     */
    public static synchronized NXBoardManager getInstance(Context context) {
        if (instance == null) {
            instance = new NXBoardManager();
        }
        return instance;
    }

    public void showWeb(Activity activity, NXPWebInfo webInfo, NPCloseListener closeListener) {
        showWebDialog(activity, NXPWebDialog.newInstance(activity, webInfo), webInfo, closeListener, NXPWebDialog.TAG);
    }

    public void showSurvey(Activity activity, NXPWebInfo webInfo, NPCloseListener closeListener) {
        showWebDialog(activity, NXPSurveyDialog.newInstance(activity, webInfo), webInfo, closeListener, NXPSurveyDialog.TAG);
    }

    /**
     * The forum on the community server: a thread when threadId is positive, else the forum of
     * forumId (a negative id opens the forum's front page).
     */
    public void showForum(Activity activity, int forumId, int threadId, NPCloseListener closeListener) {
        // Example: threadId 42 gives <community URL>/forum/thread/42 whatever forumId is. threadId
        // 0 with forumId 7 gives /forum/7, and forumId 0 still appends /0. threadId 0 with forumId
        // -1 gives plain /forum.
        StringBuilder url = new StringBuilder(getServerURL(NXPApplicationConfigInterface.ServerType.Community));
        url.append("/forum");
        if (threadId > 0) {
            url.append("/thread/").append(threadId);
        } else if (forumId >= 0) {
            url.append('/').append(forumId);
        }

        NXPWebInfo webInfo = new NXPWebInfo(url.toString());
        webInfo.setFullScreen(true);
        showWeb(activity, webInfo, closeListener);
    }

    /**
     * The help center page of the page server, with the game's parameters.
     */
    public void showHelpCenter(Activity activity, Map params) {
        NXPWebInfo webInfo = new NXPWebInfo(getServerURL(NXPApplicationConfigInterface.ServerType.Page) + "/helpcenter");
        webInfo.setFullScreen(true);
        // The raw map is serialized to a JSON object string for the dialog. A null map passes
        // null, not an empty JSON object.
        String paramsJson = params == null ? null : new Gson().toJson(params, Map.class);
        // The help center always passes a null close listener, so no caller is told when it
        // closes.
        showWebDialog(activity, NPNCSDialog.newInstance(activity, webInfo, paramsJson), webInfo, null, NPNCSDialog.TAG);
    }

    public void showOfferwall(Activity activity, NXPWebInfo webInfo, String title, NPCloseListener closeListener) {
        showWebDialog(activity, NXPOfferwallDialog.newInstance(activity, webInfo, title), webInfo, closeListener, NXPOfferwallDialog.TAG);
    }

    /**
     * Closes the web dialog shown last; its close listener hears of it.
     */
    public void closeWeb() {
        // The field is cleared before dismissing, so a second closeWeb call finds nothing and only
        // logs.
        NPWebDialogBase dialog = currentWebDialog;
        currentWebDialog = null;
        if (dialog == null) {
            ToyLog.d("closeWeb: no web dialog is shown.");
            return;
        }
        dialog.dismiss();
    }

    private String getServerURL(NXPApplicationConfigInterface.ServerType serverType) {
        return NXPApplicationConfigManager.getInstance().getServerURL(serverType);
    }

    /**
     * The listener and scheme actions are attached before showDialog, so they are in place when
     * the page first loads. The tag is each dialog class's own TAG constant.
     */
    private void showWebDialog(Activity activity, NPWebDialogBase dialog, NXPWebInfo webInfo, NPCloseListener closeListener, String tag) {
        ToyLog.d("show web " + tag + " : " + webInfo);
        dialog.setCloseListener(closeListener);
        dialog.setSchemeActions(webInfo.getSchemeActions());
        currentWebDialog = dialog;
        dialog.showDialog(activity, tag);
    }
}
