/*
 * Lets the user pick the other device's platform and, for one choice, asks the server for a
 * migration token. Back returns to the link state. The Android button at once shows a localized
 * message that leads back here. The iOS button shows a loading dialog and posts a token request.
 * On completion it hides the loader on the UI thread and moves either to a message state or to the
 * code-generation state with the returned token.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.implement;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.toy.android.ui.dialog.NPLoadingDialog;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyCreateMGTokenForGcidRequest;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenForGcidResult;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuSelectPlatformView;

public class NXPAccountMenuSelectPlatformState implements NXPAccountMenuState {
    private NXPAccountMenuSelectPlatformView selectPlatformView;

    /**
     * The loader is shown before the request is posted so it covers the whole round trip, and the
     * completion handler dismisses it first on every outcome.
     */
    private void createMigrationCode(final NXPAccountMenuDialog dialog, final Activity activity) {
        final NPLoadingDialog progressDialog = new NPLoadingDialog(activity);
        NXToyRequestListener listener = new NXToyRequestListener() {
            @Override
            public void onComplete(final NXToyResult result) {
                // Posting to the UI thread keeps the dismiss and the state change there, whatever
                // thread onComplete is called on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // Any non-zero errorCode counts as failure and shows a message that
                        // returns to platform selection. With errorCode 0 the result is cast to
                        // the token result type, so the postman must deliver that subclass for
                        // this request.
                        if (result.errorCode != 0)
                        {
                            NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
                            NXPAccountMenuMessageState currentState = new NXPAccountMenuMessageState(NXPAccountMenuMessageState.RETURN_PLATFORM_SELECT_STATE,
                                    nxToyLocaleManager.getString(R.string.npres_account_menu_receive_link_other_device_fail_already_add));
                            dialog.changeState(currentState);
                            return;
                        }
                        else {
                            NXToyCreateMGTokenForGcidResult currentResult = (NXToyCreateMGTokenForGcidResult)result;
                            // Only mgToken from the response is passed to the next state.
                            dialog.changeState(new NXPAccountMenuGenerateCodeState(currentResult.result.mgToken));
                        }
                    }
                });
            }
        };
        progressDialog.show();
        NXToyCreateMGTokenForGcidRequest request = new NXToyCreateMGTokenForGcidRequest();
        NXToyRequestPostman.getInstance().postRequest(request, listener);
    }

    private void onBackButtonPressed(NXPAccountMenuDialog dialog) {
        dialog.changeState(new NXPAccountMenuLinkState());
    }

    @Override
    public View createView(final NXPAccountMenuDialog dialog) {

        final Activity activity = dialog.getActivity();
        final Context context = activity.getApplicationContext();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // selectPlatformView stays null until this runs, and setCloseButtonClickListener depends
        // on it.
        selectPlatformView = (NXPAccountMenuSelectPlatformView) layoutInflater.inflate(R.layout.nxp_account_menu_select_platform, null);
        selectPlatformView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int clickBtnId = v.getId();

                if (clickBtnId == R.id.backBtn) {
                    onBackButtonPressed(dialog);
                }else if (clickBtnId == R.id.account_menu_select_android_link_other_device_btn) {
                    // The application context captured above supplies the locale manager, and the
                    // message's back target is this state.
                    NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(context);
                    NXPAccountMenuMessageState currentState = new NXPAccountMenuMessageState(NXPAccountMenuMessageState.RETURN_PLATFORM_SELECT_STATE,
                            nxToyLocaleManager.getString(R.string.npres_account_menu_link_other_device_os_select_fail));
                    dialog.changeState(currentState);
                }else if (clickBtnId == R.id.account_menu_select_ios_link_other_device_btn) {
                    // No state change happens here; the transition waits for the request's
                    // completion.
                    createMigrationCode(dialog, activity);
                }
            }
        });
        return selectPlatformView;
    }

    @Override
    public void onBackPressed(NXPAccountMenuDialog dialog) {
        onBackButtonPressed(dialog);
    }

    @Override
    public void setCloseButtonClickListener(View.OnClickListener buttonClickListener) {
        selectPlatformView.setCloseButtonClickListener(buttonClickListener);
    }
}
