/*
 * Sends the migration code the user types and, on success, switches the session to the restored
 * account. It reuses the parent's arguments, title rule and finish, but replaces its view and its
 * close rule. No code is issued, because the parent's createView never runs here. A failure only
 * shows the server's text and leaves the dialog open for another try. Success updates the session
 * and finishes under the DataRestore tag.
 */
package kr.co.callalin.toy.android.ui.backup;

import android.app.Activity;
import android.view.View;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPUpdatedUser;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyMigrationRequest;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;
import kr.co.callalin.toy.android.ui.backup.view.NXPDataRestoreView;

/**
 * Restores a guest's data on this device: the migration code the user types moves the backed-up
 * account here, and the session becomes that account. A refused code is shown and can be typed
 * again.
 */
public class NXPDataRestoreDialog extends NXPDataBackupDialog {

    /**
     * Hides the parent's TAG, so each dialog can be shown under its own tag.
     */
    public static final String TAG = "NXPDataRestoreDialog";

    private NXPDataRestoreView restoreView;

    public static NXPDataRestoreDialog newInstance(Activity activity, String title) {
        NXPDataRestoreDialog dialog = new NXPDataRestoreDialog();
        dialog.setArguments(arguments(activity, title));
        return dialog;
    }

    /**
     * Fully replaces the parent's view, so issueMigrationCode is never called and issuedResult
     * stays null.
     */
    @Override
    public View createView() {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        restoreView = (NXPDataRestoreView) View.inflate(getActivity(), R.layout.nxp_data_restore_view, null);
        restoreView.setTitle(titleOr(localeManager.getString(R.string.npres_data_restore_title)));
        restoreView.setDescriptionText(localeManager.getString(R.string.npres_data_restore_description));
        restoreView.setRestoreButtonText(localeManager.getString(R.string.npres_data_restore_button_text));
        restoreView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });
        restoreView.setOnRestoreButtonClickListener(new NXPDataRestoreView.RestoreButtonClickListener() {
            @Override
            public void onClickRestoreButton(View view, String migrationCode) {
                // Each tap sends the typed code as given; the view does no checking here.
                restore(migrationCode);
            }
        });
        return restoreView;
    }

    private void restore(String migrationCode) {
        showProgressDialog();
        NXToyRequestPostman.getInstance().postRequest(new NXToyMigrationRequest(migrationCode), result -> runOnUiThread(() -> {
            dismissProgressDialog();
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                // The server's errorText is shown in the view; the dialog stays open and nothing
                // reaches the listener.
                restoreView.displayErrorText(result.errorText);
                return;
            }
            NXToyMigrationResult migrationResult = (NXToyMigrationResult) result;
            // The session is updated before the listener is told, so the listener already sees the
            // restored user as a guest with the returned npsn and npToken.
            NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                    .setNpsn(migrationResult.result.npsn)
                    .setNpToken(migrationResult.result.npToken)
                    .setLoginType(NXToyLoginType.LoginTypeGuest.getValue())
                    .build());
            finish(result, NXToyRequestTag.DataRestore);
        }));
    }

    @Override
    public void onBackPressed() {
        // Unlike the backup dialog, closing always reports RESTORE_CANCEL, because a successful
        // restore has already finished the dialog through finish.
        String message = NXToyLocaleManager.getInstance(applicationContext).getString(R.string.npres_cancel);
        finish(new NXToyResult(NXToyErrorCode.RESTORE_CANCEL.getCode(), message, message), NXToyRequestTag.DataRestore);
    }
}
