/*
 * Handles entry of a link code received from another device. Clicking the code button hides any
 * previous error and sends the code in an NXToyValidateMGTokenRequest. A valid code brings up a
 * confirmation alert, and confirming sends an NXToyMigrationForGcidRequest. A successful migration
 * updates the session user with the returned npsn and npToken under the game center login type.
 * Either way, the migration result goes to the dialog's listener and the dialog closes. Back
 * navigation returns to NXPAccountMenuLinkState.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.implement;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPUpdatedUser;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyMigrationForGcidRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateMGTokenRequest;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationForGcidResult;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuConfirmCodeView;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

public class NXPAccountMenuConfirmCodeState implements NXPAccountMenuState {

    /**
     * Set in createView and used by the migration callback to report the result and close the
     * menu.
     */
    private NXPAccountMenuDialog dialog;
    private NXPAccountMenuConfirmCodeView confirmCodeView;

    @Override
    public View createView(final NXPAccountMenuDialog dialog) {
        this.dialog = dialog;
        final Activity activity = dialog.getActivity();
        Context context = activity.getApplicationContext();

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        confirmCodeView = (NXPAccountMenuConfirmCodeView)inflater.inflate(R.layout.nxp_account_menu_confirm_code, null);
        confirmCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int id = v.getId();

                // Only the back button and the code button react; other clicks forwarded by the
                // view are ignored.
                if (id == R.id.backBtn) {
                    onBackButtonPressed(dialog);
                }
                else if (id == R.id.account_menu_link_other_device_code_btn) {
                    // Hides the last error first so a stale message does not stay visible while
                    // the new code is checked.
                    confirmCodeView.setErrorDescriptionVisibility(View.GONE);
                    validateMGTokenForGcid(activity, confirmCodeView.getLinkCode());
                }
            }
        });

        return confirmCodeView;
    }

    @Override
    public void setCloseButtonClickListener(View.OnClickListener listener) {
        confirmCodeView.setCloseButtonClickListener(listener);
    }

    @Override
    public void onBackPressed(final NXPAccountMenuDialog dialog) {
        onBackButtonPressed(dialog);
    }

    private void onBackButtonPressed(NXPAccountMenuDialog dialog) {
        dialog.changeState(new NXPAccountMenuLinkState());
    }

    private void validateMGTokenForGcid(final Activity activity, final String mgToken) {

        // onComplete may run off the UI thread, so showConfirmDialog posts to the activity;
        // setErrorText is posted to the activity as well.
        NXToyRequestListener checkListener = new NXToyRequestListener() {
            @Override
            public void onComplete(final NXToyResult result) {
                // Zero means the code is valid; a failure shows the server's error text on the
                // code view and keeps the screen open for another try.
                if (result.errorCode == 0) {
                    showConfirmDialog(activity, mgToken);
                }
                else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            confirmCodeView.setErrorText(result.errorText);
                        }
                    });
                }
            }
        };

        NXToyValidateMGTokenRequest validateMGTokenRequest = new NXToyValidateMGTokenRequest(mgToken);
        NXToyRequestPostman.getInstance().postRequest(validateMGTokenRequest, checkListener);
    }

    private void showConfirmDialog(final Activity activity, final String mgToken) {

        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());

        // Builds the alert on the UI thread because this is reached from a request callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);

                String confirmString = localeManager.getString(R.string.npres_account_menu_receive_link_other_device_check_desc);
                String okString = localeManager.getString(R.string.confirm);
                String cancelString = localeManager.getString(R.string.npres_cancel);
                builder.setMessage(confirmString);

                // Only the positive button starts the migration; the negative button does nothing
                // further.
                builder.setPositiveButton(okString, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        migrationForGcid(mgToken);
                    }
                });

                builder.setNegativeButton(cancelString, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                builder.create().show();
            }
        });
    }

    private void migrationForGcid(final String mgToken) {

        final NXToySessionManager sessionManager = NXToySessionManager.getInstance();

        NXToyRequestListener listener = new NXToyRequestListener() {
            @Override
            public void onComplete(final NXToyResult result) {

                // Only on success is the session user replaced, using the npsn and npToken from
                // the migration result.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {

                    NXToyMigrationForGcidResult migrationForGcidResult = (NXToyMigrationForGcidResult)result;

                    NXPUpdatedUser updatedUser = new NXPUpdatedUser.Builder().
                                                                            setNpsn(migrationForGcidResult.result.npsn).
                                                                            setNpToken(migrationForGcidResult.result.npToken).
                                                                            setLoginType(NXToyLoginType.LoginTypeGameCenter.getValue()).
                                                                            build();

                    sessionManager.onUpdateUser(updatedUser);
                }

                // dialog is null if createView never ran; otherwise the raw result, success or
                // error, is reported and the menu closes.
                if (dialog != null) {
                    dialog.getToyResultListener().onResult(result);
                    dialog.dismiss();
                }
            }
        };

        // The request pairs the entered code with the GC id of the current session.
        NXToyMigrationForGcidRequest request = new NXToyMigrationForGcidRequest(mgToken, sessionManager.getSession().getGcId());
        NXToyRequestPostman.getInstance().postRequest(request, listener);
    }
}
