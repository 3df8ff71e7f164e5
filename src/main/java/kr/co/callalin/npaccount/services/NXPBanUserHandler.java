/*
 * Lets a request result show a blocked-account confirm dialog before it goes on to the caller.
 * onResult checks the error code and the shared preference flag; when both hold, showConfirmPopup
 * shows the dialog on the UI thread and dispatchResult runs only once that dialog is closed,
 * otherwise dispatchResult runs at once. dispatchResult clears the activity and both receivers
 * before calling them, so each instance delivers one result.
 */
package kr.co.callalin.npaccount.services;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.util.NXActivityUtil;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * 계정차단처리를 위한 핸들러
 */

public class NXPBanUserHandler implements NPListener {

    /**
     * Only needed to show the dialog; set to null on dispatch.
     */
    private Activity activity;
    /**
     * Only one of this and banUserCallback is non-null, decided by which constructor was used.
     */
    private NPListener npListener;
    private NXPBanUserCallback banUserCallback;

    @SuppressWarnings("WeakerAccess")
    public interface NXPBanUserCallback {
        /**
         * showBanUserDialog carries the preference flag even when the user is not banned, so it
         * can be true while no dialog was shown.
         */
        void onHandled(boolean isBannedUser, boolean showBanUserDialog, @NonNull NXToyResult result);
    }

    /**
     * A bare null argument matches both constructors, so callers must cast it to pick one.
     */
    public NXPBanUserHandler(@NonNull Activity activity, @Nullable NPListener listener) {
        this.activity = activity;
        this.npListener = listener;
        this.banUserCallback = null;
    }

    public NXPBanUserHandler(@NonNull Activity activity, @Nullable NXPBanUserCallback callback) {
        this.activity = activity;
        this.npListener = null;
        this.banUserCallback = callback;
    }

    /**
     * Each field is copied and nulled before its receiver is called, so a nested call from inside
     * the callback finds nothing left to deliver. The callback runs before the listener.
     */
    private void dispatchResult(boolean isBannedUser, boolean showBanUserDialog, @NonNull NXToyResult toyResult) {
        activity = null;

        // 콜백함수 호출 (NXPBanUserCallback)
        NXPBanUserCallback tempCallback = banUserCallback;
        {
            banUserCallback = null;
            if (tempCallback != null) {
                tempCallback.onHandled(isBannedUser, showBanUserDialog, toyResult);
            }
        }

        // 리스너 호출 (외부에서 넘어온 NPListener)
        NPListener tempListener = npListener;
        {
            npListener = null;
            if (tempListener != null) {
                tempListener.onResult(toyResult);
            }
        }
    }

    /**
     * Every path ends in callback.onDismiss: an activity that is not running skips the dialog, and
     * both the confirm button and a cancel close it. So the result is never held back waiting for
     * a dialog that cannot appear.
     */
    private void showConfirmPopup(@NonNull final Activity activity, @NonNull final String contents,
                                  @Nullable final PopupCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (NXActivityUtil.isNotRunningActivity(activity)) {
                    if (callback != null) {
                        callback.onDismiss();
                    }
                } else {
                    NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
                    new NXPAlertDialog.Builder(activity)
                            .setMessage(contents)
                            .setPositiveButton(localeManager.getString(R.string.confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (callback != null) {
                                        callback.onDismiss();
                                    }
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (callback != null) {
                                        callback.onDismiss();
                                    }
                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * Called once the popup is gone or could not be shown.
     */
    interface PopupCallback {
        void onDismiss();
    }

    /**
     * 계정차단상태인지 판별하여 결과를 전달
     *
     * @param result
     */
    @Override
    public void onResult(@NonNull final NXToyResult result) {
        // Only the banned-user error code counts; every other result passes through unchanged.
        final boolean isBannedUser = result.errorCode == NXToyErrorCode.AUTH_BANNED_USER.getCode();
        final boolean showBanUserDialog = NXToyCommonPreferenceController.getInstance().useBanDialog();

        if (isBannedUser && showBanUserDialog) {
            // 차단유저 다이얼로그 팝업
            String banMessage = result.errorText + "(" + result.errorCode + ")";
            showConfirmPopup(activity, banMessage, new PopupCallback() {
                @Override
                public void onDismiss() {
                    // Both flags are known true here because this branch required them.
                    dispatchResult(true, true, result);
                }
            });
        } else {
            // Not banned or dialog disabled: deliver right away with the computed flags.
            dispatchResult(isBannedUser, showBanUserDialog, result);
        }
    }
}
