/*
 * Shows the signed-in user's title, login type and display name, and lets the user switch
 * login-history exposure on or off or delete that history. createView binds the argument values
 * and two observables, then sends a request for the current exposure state; the reply either sets
 * the switch or disables both controls. All clicks go through one dispatcher keyed by view ID. The
 * delete and exposure actions each ask for confirmation, post a request behind a progress dialog,
 * and put the UI back if the user cancels or the request fails. onConfigurationChanged keeps the
 * bound orientation current.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXPDeleteLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.request.NXPGetExposureLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.request.NXPUpdateExposureLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetExposureLoginHistoryResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPUserInfoView;
import kr.co.callalin.toy.android.ui.common.view.NXPAlertDialogV2;

public class NPUserInfoDialog extends NPDialogBase {
    public static final String TAG = "NPUserInfoDialog";
    protected static final String KEY_TITLE = "title";
    protected static final String KEY_LOGIN_TYPE = "loginType";
    protected static final String KEY_DISPLAY_NAME = "displayName";

    /**
     * Routes a click to the matching listener by view ID, and clicks from any other ID are
     * ignored. It reads the listener fields declared below only when a click happens, and by then
     * construction has assigned them.
     */
    private final NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            if (v.getId() == R.id.closeBtn) {
                onClickCloseListener.onClick(v);
            } else if (v.getId() == R.id.btnDeleteLoginHistory) {
                onClickLoginHistoryDeleteListener.onClick(v);
            } else if (v.getId() == R.id.switchLoginHistoryExposure) {
                onClickExposureListener.onClick(v);
            } else if (v.getId() == R.id.btHint) {
                onClickHintListener.onClick(v);
            }
        }
    };

    /**
     * The binding holds this same object, so later set calls from onConfigurationChanged reach the
     * layout.
     */
    private final ObservableInt observableOrientation = new ObservableInt();
    /**
     * Stays false until the fetch in createView succeeds with an exposure value above zero.
     */
    private final ObservableBoolean observableLoginHistoryExposureState = new ObservableBoolean();

    private final View.OnClickListener onClickCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private final View.OnClickListener onClickLoginHistoryDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Blocks a second delete while the popup or request is open. The cancel button, a
            // cancel dismissal, or a failed request turns the button back on.
            v.setEnabled(false);

            new NXPAlertDialogV2.Builder(getActivity())
                    .setTitle(NXToyLocaleManager.getInstance().getString(R.string.npres_login_history_delete_popup_title))
                    .setMessage(NXToyLocaleManager.getInstance().getString(R.string.npres_login_history_delete_popup_message))
                    .setNegativeButton(NXToyLocaleManager.getInstance().getString(R.string.npres_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            v.setEnabled(true);
                        }
                    })
                    .setPositiveButton(NXToyLocaleManager.getInstance().getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // The progress dialog is dismissed in onComplete whatever the outcome.
                            final NXPAlertDialogV2 progressDialog = NXPAlertDialogV2.createProgressDialog(getActivity());
                            progressDialog.show();

                            NXPDeleteLoginHistoryRequest deleteLoginHistoryRequest = new NXPDeleteLoginHistoryRequest();
                            NXToyRequestPostman.getInstance().postRequest(deleteLoginHistoryRequest, new NXToyRequestListener() {
                                @Override
                                public void onComplete(NXToyResult result) {
                                    progressDialog.dismiss();
                                    // The success text is chosen only for a non-null result whose
                                    // errorCode equals SUCCESS. A null result or any other code
                                    // shows the failure text and re-enables the button so the user
                                    // can retry.
                                    NXToastUtil.show(applicationContext, NXToyLocaleManager.getInstance().getString((result != null && result.errorCode == NXToyErrorCode.SUCCESS.getCode()) ? R.string.npres_login_history_delete_success : R.string.npres_login_history_delete_failed));
                                    // the delete button stays disabled once the history is deleted
                                    v.setEnabled(result == null || result.errorCode != NXToyErrorCode.SUCCESS.getCode());
                                }
                            });
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            v.setEnabled(true);
                        }
                    }).show();
        }
    };

    private final View.OnClickListener onClickExposureListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // By the time this runs, the switch already shows the state the user asked for.
            // isChecked is that requested state, and it picks the popup text.
            final CompoundButton switchButton = (CompoundButton) view;
            final boolean isChecked = switchButton.isChecked();
            new NXPAlertDialogV2.Builder(getActivity())
                    .setTitle(NXToyLocaleManager.getInstance().getString(isChecked ? R.string.npres_login_history_exposure_on_popup_title : R.string.npres_login_history_exposure_off_popup_title))
                    .setMessage(NXToyLocaleManager.getInstance().getString(isChecked ? R.string.npres_login_history_exposure_on_popup_message : R.string.npres_login_history_exposure_off_popup_message))
                    .setNegativeButton(NXToyLocaleManager.getInstance().getString(R.string.npres_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Declining puts the switch back to its state before the tap.
                            switchButton.setChecked(!isChecked);
                        }
                    })
                    .setPositiveButton(NXToyLocaleManager.getInstance().getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final NXPAlertDialogV2 progressDialog = NXPAlertDialogV2.createProgressDialog(getActivity());
                            progressDialog.show();

                            // The requested state is sent as a number: 1 for on, 0 for off.
                            NXPUpdateExposureLoginHistoryRequest updateExposureLoginHistoryRequest = new NXPUpdateExposureLoginHistoryRequest(isChecked ? 1 : 0);
                            NXToyRequestPostman.getInstance().postRequest(updateExposureLoginHistoryRequest, new NXToyRequestListener() {
                                @Override
                                public void onComplete(NXToyResult result) {
                                    progressDialog.dismiss();

                                    // On success nothing needs changing, because the switch
                                    // already shows the new state. Otherwise the request-failed
                                    // toast is shown and the toggle is undone.
                                    if (result == null || result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                        NXToastUtil.show(applicationContext, NXToyLocaleManager.getInstance().getString(R.string.npres_request_failed), Toast.LENGTH_LONG);
                                        switchButton.setChecked(!isChecked);
                                    }
                                }
                            });
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Dismissing the popup without a button, for example with back,
                            // reverts the switch the same way as Cancel.
                            switchButton.setChecked(!isChecked);
                        }
                    }).show();
        }
    };

    private final View.OnClickListener onClickHintListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only informational: the confirm button has no listener and just closes the popup.
            new NXPAlertDialogV2.Builder(getActivity())
                    .setTitle(NXToyLocaleManager.getInstance().getString(R.string.npres_login_history_exposure_hint_title))
                    .setMessage(NXToyLocaleManager.getInstance().getString(R.string.npres_login_history_exposure_hint_message))
                    .setPositiveButton(NXToyLocaleManager.getInstance().getString(R.string.confirm), null)
                    .show();
        }
    };

    /**
     * Stores the theme, title, login type and display name in the arguments, which createView
     * reads back. A missing title or display name falls back to an empty string there.
     */
    public static NPUserInfoDialog newInstance(Activity activity, String title, int loginType, String displayName) {
        NPUserInfoDialog dialog = new NPUserInfoDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_TITLE, title);
        args.putInt(KEY_LOGIN_TYPE, loginType);
        args.putString(KEY_DISPLAY_NAME, displayName);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createView() {
        final NXPUserInfoView nxpUserInfoView = new NXPUserInfoView(applicationContext);

        // 가로/세로 방향
        observableOrientation.set(getResources().getConfiguration().orientation);
        // Passing the observable itself rather than its value lets later orientation changes reach
        // the layout.
        nxpUserInfoView.getBinding().setOrientation(observableOrientation);

        // 타이틀
        nxpUserInfoView.getBinding().setTitle(getArguments().getString(KEY_TITLE, ""));

        // 로그인 타입
        nxpUserInfoView.getBinding().setLoginType(getArguments().getInt(KEY_LOGIN_TYPE));

        // 디스플레이명
        nxpUserInfoView.getBinding().setDisplayName(getArguments().getString(KEY_DISPLAY_NAME, ""));

        // 최근 로그인 등록정보 노출 여부
        nxpUserInfoView.getBinding().setLoginHistoryExposureState(observableLoginHistoryExposureState);

        // Every clickable view in the layout shares the dispatcher, which picks the action by view
        // ID.
        nxpUserInfoView.getBinding().setOnClickListener(onSwallowClickListener);

        // 최근 로그인 등록정보 노출 정보 요청
        final NXPAlertDialogV2 progressDialog = NXPAlertDialogV2.createProgressDialog(getActivity());
        // Shown while the current exposure state is fetched, and dismissed in onComplete whether
        // or not the request succeeds.
        progressDialog.show();

        NXPGetExposureLoginHistoryRequest getExposureLoginHistoryRequest = new NXPGetExposureLoginHistoryRequest();
        NXToyRequestPostman.getInstance().postRequest(getExposureLoginHistoryRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                progressDialog.dismiss();

                // On failure both the switch and the delete button are disabled, so the user
                // cannot act on a state that was never loaded.
                if (result == null || result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NXToastUtil.show(applicationContext, NXToyLocaleManager.getInstance().getString(R.string.npres_request_failed), Toast.LENGTH_LONG);

                    nxpUserInfoView.setLoginHistoryExposureEnable(false);
                    nxpUserInfoView.setDeleteLoginHistoryButtonEnable(false);
                } else {
                    // A successful result of any other type leaves the exposure state at false.
                    if (result instanceof NXPGetExposureLoginHistoryResult) {
                        NXPGetExposureLoginHistoryResult exposureLoginHistoryResult = (NXPGetExposureLoginHistoryResult) result;
                        // Any positive exposure counts as on: for example 1 gives true and 0 gives
                        // false.
                        observableLoginHistoryExposureState.set(exposureLoginHistoryResult.result.exposure > 0);
                    }
                }
            }
        });

        return nxpUserInfoView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pushes the new orientation into the bound observable so the layout can switch between
        // landscape and portrait without being rebuilt.
        observableOrientation.set(newConfig.orientation);
    }
}
