/*
 * Issues and shows a migration code for the current account, then reports the outcome once, when
 * the dialog closes. createView builds the view and starts the request right away. A failed
 * request closes the dialog with the server's result. A successful one is stored in issuedResult,
 * and onBackPressed, reached also from the close button, hands it to the listener. finish is the
 * single exit: it stamps the request tag, calls the listener and dismisses. The restore dialog
 * reuses finish, titleOr and arguments.
 */
package kr.co.callalin.toy.android.ui.backup;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyCreateMGTokenRequest;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.backup.view.NXPDataBackupView;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Backs up a guest's data: the server issues the account's migration code, which is shown until
 * the user closes the dialog; the listener then gets the issued code (or why none was issued).
 */
public class NXPDataBackupDialog extends NPDialogBase {

    public static final String TAG = "NXPDataBackupDialog";
    /**
     * Package-private so the restore dialog can read the same key.
     */
    static final String KEY_TITLE = "title";

    private NPListener resultListener;
    private NXPDataBackupView backupView;
    /**
     * Null until a code is issued; once set, it is also the result a close reports.
     */
    private NXToyResult issuedResult;

    public static NXPDataBackupDialog newInstance(Activity activity, String title) {
        NXPDataBackupDialog dialog = new NXPDataBackupDialog();
        dialog.setArguments(arguments(activity, title));
        return dialog;
    }

    /**
     * Shared with the restore dialog: the default toy theme under "android:theme" plus the
     * caller's title.
     */
    static Bundle arguments(Activity activity, String title) {
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_TITLE, title);
        return args;
    }

    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public View createView() {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        backupView = (NXPDataBackupView) View.inflate(getActivity(), R.layout.nxp_data_backup_view, null);
        backupView.setTitleTextView(titleOr(localeManager.getString(R.string.npres_data_backup_title)));
        backupView.setDescriptionCodeText(localeManager.getString(R.string.npres_data_backup_description));
        backupView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });
        // The request starts as soon as the view exists, so each creation of the view asks for a
        // new code.
        issueMigrationCode();
        return backupView;
    }

    /**
     * The title the caller gave (a plate item's), else the given default.
     */
    String titleOr(String defaultTitle) {
        String title = getArguments().getString(KEY_TITLE);
        // A title that isNull rejects falls back to the localized default.
        return NXStringUtil.isNull(title) ? defaultTitle : title;
    }

    private void issueMigrationCode() {
        showProgressDialog();
        // The answer is handled on the UI thread because it changes views and may dismiss the
        // dialog.
        NXToyRequestPostman.getInstance().postRequest(new NXToyCreateMGTokenRequest(), result -> runOnUiThread(() -> {
            dismissProgressDialog();
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                // A failed issue closes the dialog at once, passing the server's result under the
                // DataBackup tag.
                finish(result, NXToyRequestTag.DataBackup);
                return;
            }
            // Stored before the code is shown, so any later close reports this success result.
            issuedResult = result;
            backupView.setMgTokenText(((NXToyCreateMGTokenResult) result).result.mgToken);
        }));
    }

    @Override
    public void onBackPressed() {
        // Closing before a code arrives reports BACKUP_CANCEL, with the localized message as both
        // text and detail.
        if (issuedResult == null) {
            String message = NXToyLocaleManager.getInstance(applicationContext).getString(R.string.npres_cancel);
            issuedResult = new NXToyResult(NXToyErrorCode.BACKUP_CANCEL.getCode(), message, message);
        }
        finish(issuedResult, NXToyRequestTag.DataBackup);
    }

    /**
     * Hands the result on under the job's tag and closes the dialog.
     */
    void finish(NXToyResult result, NXToyRequestTag requestTag) {
        // The tag on the result object is overwritten, so the listener always sees the job's tag
        // whatever the request set.
        result.requestTag = requestTag.getValue();
        if (resultListener != null) {
            resultListener.onResult(result);
        }
        // The listener is called before the dialog is dismissed.
        dismiss();
    }
}
