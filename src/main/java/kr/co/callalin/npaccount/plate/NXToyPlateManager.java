/*
 * The two public showPlate forms differ only in how results are routed. Each wraps its listeners
 * in one NXPPlateViewActionListener and hands it to the private showPlate. That method first looks
 * in the plate list stored under the current locale code and shows a match at once. Otherwise it
 * posts NXToyGetPlateRequest and shows the dialog on the UI thread when a plate comes back, or
 * passes the failure to the action listener with an empty key. The remaining public methods each
 * open one dialog directly and share no state with this path.
 */
package kr.co.callalin.npaccount.plate;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import java.util.List;
import java.util.Map;

import kr.co.callalin.android.sns.kakao.NXPKakao;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NXPGooglePlayGameProfileInfoListener;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.plate.request.NXToyGetPlateRequest;
import kr.co.callalin.npaccount.plate.result.NXToyPlateInfoResult;
import kr.co.callalin.npaccount.youtubereward.NXPYoutubeRewardManager;
import kr.co.callalin.npaccount.youtubereward.result.NXPGetGooglePlayerInfoResult;
import kr.co.callalin.toy.android.ui.baseplate.NXPBasePlateDialog;
import kr.co.callalin.toy.android.ui.baseplate.NXPNexonUnregisterDialog;
import kr.co.callalin.toy.android.ui.baseplate.NXPYoutubeRewardBasePlateDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The base plate (the server-defined settings menu) of a group: shown from the plate that enter
 * stored for the current locale, else from the plate server; its items' results go to the game's
 * listeners. Also opens the screens of the plate's items that have no other owner.
 */
public class NXToyPlateManager {

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile NXToyPlateManager instance;

    private NXToyPlateManager() {
    }

    /**
     * The unlocked first check keeps later calls lock-free. The second check, inside the lock,
     * stops two threads that both passed the first check from each creating an instance.
     */
    public static NXToyPlateManager getInstance() {
        if (instance == null) {
            synchronized (NXToyPlateManager.class) {
                if (instance == null) {
                    instance = new NXToyPlateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Every item's result goes to plateListener, the plate's closing as well.
     */
    public void showPlate(Activity activity, int group, Map<String, Object> params, final NPPlateListener plateListener) {
        // The item key is ignored: every result, the close included, goes to the one listener, and
        // a null listener drops them all.
        showPlate(activity, group, params, new NXPBasePlateDialog.NXPPlateViewActionListener() {
            @Override
            public void onResult(String key, NXToyResult result) {
                if (plateListener != null) {
                    plateListener.onActionPerformedResult(result);
                }
            }
        });
    }

    /**
     * The plate's closing goes to closeListener, the backup, restore and membership withdrawal
     * items' results to their listeners, every other item's result to plateListener.
     */
    public void showPlate(Activity activity, int group, Map<String, Object> params, final NPCloseListener closeListener,
                          final NPListener dataBackupListener, final NPListener dataRestoreListener,
                          final NPListener nexonMembershipListener, final NPPlateListener plateListener) {
        showPlate(activity, group, params, new NXPBasePlateDialog.NXPPlateViewActionListener() {
            @Override
            public void onResult(String key, NXToyResult result) {
                // A close needs both the PlateClosed tag and an empty key. A failed load also has
                // an empty key, but unless it is tagged PlateClosed it falls through every key
                // check to plateListener.
                if (result.requestTag == NXToyRequestTag.PlateClosed.getValue() && key.isEmpty()) {
                    if (closeListener != null) {
                        // Copies the error fields into the close result type the listener expects
                        // and keeps the PlateClosed tag.
                        NXToyCloseResult closeResult = new NXToyCloseResult(result.errorCode, result.errorText, result.errorDetail);
                        closeResult.requestTag = result.requestTag;
                        closeListener.onClose(closeResult);
                    }
                } else if ("game_data_migration_backup".equals(key)) {
                    report(dataBackupListener, result);
                } else if ("game_data_migration_restore".equals(key)) {
                    report(dataRestoreListener, result);
                } else if ("account_withdrawal".equals(key)) {
                    report(nexonMembershipListener, result);
                } else if (plateListener != null) {
                    plateListener.onActionPerformedResult(result);
                }
            }
        });
    }

    private static void report(NPListener listener, NXToyResult result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    private void showPlate(final Activity activity, final int group, final Map<String, Object> params,
                           final NXPBasePlateDialog.NXPPlateViewActionListener actionListener) {
        // The stored plate is used whenever the group is found in it. A group absent from the
        // stored list falls through to the server request.
        NXToyBasePlate storedPlate = storedPlate(group);
        if (storedPlate != null) {
            showPlateDialog(activity, storedPlate, params, actionListener);
            return;
        }
        // Asynchronous: this method returns before the plate arrives. Showing the dialog goes
        // through runOnUiThread, so it works whichever thread onComplete runs on.
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetPlateRequest(group), new NXToyRequestListener() {
            @Override
            public void onComplete(final NXToyResult result) {
                // The result is cast to NXToyPlateInfoResult only on success. A successful reply
                // whose basePlate is null is handled like a failure.
                final NXToyBasePlate plate = result.errorCode == NXToyErrorCode.SUCCESS.getCode()
                        ? ((NXToyPlateInfoResult) result).result.basePlate : null;
                if (plate == null) {
                    ToyLog.d("No plate of group " + group + ". errorCode:" + result.errorCode);
                    // A group the server has no plate for is the caller's wrong argument.
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        // For example, group 7 with a successful but empty reply becomes
                        // INVALID_ARGS, with text and detail "No plate of group 7".
                        result.errorCode = NXToyErrorCode.INVALID_ARGS.getCode();
                        result.errorText = "No plate of group " + group;
                        result.errorDetail = result.errorText;
                    }
                    // Failures go to the listener on the callback thread, not the UI thread. Real
                    // errors keep the server's code and text.
                    actionListener.onResult("", result);
                    return;
                }
                // The dialog is shown on the UI thread, so the show is posted there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPlateDialog(activity, plate, params, actionListener);
                    }
                });
            }
        });
    }

    /**
     * The plate of the group among those enter stored for the current locale, or null.
     */
    private NXToyBasePlate storedPlate(int group) {
        // The stored list is keyed by locale code. After a locale change, a plate stored under the
        // old locale is not found and the server is asked instead.
        String localeCode = NXToyLocaleManager.getInstance().getLocale().getLocaleCode();
        String stored = NXToyCommonPreferenceController.getInstance().getBasePlate(localeCode);
        if (NXStringUtil.isNullOrEmpty(stored)) {
            return null;
        }
        // The stored value is a JSON array of plates. The TypeToken keeps the element type so that
        // Gson builds NXToyBasePlate objects rather than maps.
        List<NXToyBasePlate> plates = new Gson().fromJson(stored, new TypeToken<List<NXToyBasePlate>>() {}.getType());
        // If the list holds duplicate groups, the first match wins.
        for (NXToyBasePlate plate : plates) {
            if (plate.group == group) {
                return plate;
            }
        }
        return null;
    }

    private void showPlateDialog(Activity activity, NXToyBasePlate plate, Map<String, Object> params,
                                 NXPBasePlateDialog.NXPPlateViewActionListener actionListener) {
        // The plate and the params reach the dialog as JSON strings; null params serialise as the
        // JSON literal null.
        NXPBasePlateDialog dialog = NXPBasePlateDialog.newInstance(activity, new Gson().toJson(plate), new Gson().toJson(params));
        dialog.setPlateListener(actionListener);
        dialog.showDialog(activity, NXPBasePlateDialog.TAG);
    }

    /**
     * The YouTube reward plate, with the player that the server has linked to the user, if any.
     */
    public void showYoutubeRewardEvent(final Activity activity, NPListener listener) {
        NXPYoutubeRewardManager.getInstance().getGooglePlayerInfo(new NXPGooglePlayGameProfileInfoListener() {
            @Override
            public void onResult(NXPGetGooglePlayerInfoResult result) {
                NXPYoutubeRewardBasePlateDialog dialog = NXPYoutubeRewardBasePlateDialog.newInstance(activity);
                // On failure the dialog still opens, just without a player id or display name in
                // its arguments.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // Written into the arguments before showDialog, so they are in place when the
                    // dialog is shown.
                    dialog.getArguments().putString(NXPYoutubeRewardBasePlateDialog.KEY_PLAYER_ID, result.result.playerId);
                    dialog.getArguments().putString(NXPYoutubeRewardBasePlateDialog.KEY_DISPLAY_NAME, result.result.displayName);
                }
                dialog.showDialog(activity, NXPYoutubeRewardBasePlateDialog.TAG);
            }
        });
    }

    /**
     * The withdrawal screen for the signed-in user; its result goes to the listener.
     */
    public void showNexonUnregister(Activity activity, String title, NPListener listener) {
        // Reads the current session's type and display name at the moment of the call.
        NXToySession session = NXToySessionManager.getInstance().getSession();
        NXPNexonUnregisterDialog dialog = NXPNexonUnregisterDialog.newInstance(activity, title, session.getType(), session.getDisplayName());
        dialog.setResultListener(listener);
        dialog.showDialog(activity, "NXPNexonUnregisterDialog");
    }

    /**
     * The Kakao settings of the signed-in Kakao user (its message settings); nothing when the
     * Kakao provider is not there.
     */
    public void showKakaoAccountSettings(Activity activity) {
        // Returns without showing anything, and without telling the caller, when there is no Kakao
        // provider.
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (kakao == null) {
            ToyLog.d("Kakao provider is not available.");
            return;
        }
        kakao.showKakaoMessageSettings(activity, null);
    }
}
