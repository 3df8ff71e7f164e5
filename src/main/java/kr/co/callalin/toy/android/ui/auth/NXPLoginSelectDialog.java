/*
 * Shows the login-method picker dialog and runs the login that follows a tap. newInstance stores
 * the theme and membership IDs in the arguments, and createView reads them back to build the
 * select view and wire its login, close, history and optional terms-link callbacks. A tapped tag
 * is parsed into a login type and passed to the auth manager. While that runs, the view is hidden
 * and a progress dialog blocks further taps and back presses. loginListener reports success to
 * resultListener and dismisses the dialog; on failure it restores the view and routes the error
 * through handleSignInError, which may retry with pending authentication info through the same
 * listener.
 */
package kr.co.callalin.toy.android.ui.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.setting.NPOptionManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryDialog;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginSelectView;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * resultListener only hears of a successful login or a cancellation from onBackPressed. Other
 * failures are handled inside the dialog with a retry, a popup or a toast.
 */
public class NXPLoginSelectDialog extends NPDialogBase implements NXPLoginSelectView.NXPLoginButtonClickListener {

    public static final String TAG = "NXPLoginSelectDialog";
    /**
     * Bundle key for the membership ID list; newInstance writes it and createView reads it back.
     */
    public static final String KEY_MEMBERSHIP_INFO = "useMembershipInfo";

    /**
     * Restored from the arguments on every createView call and handed to the select view through
     * setMembershipList.
     */
    private ArrayList<Integer> membershipList;
    private NPListener resultListener;
    private NXToyLocaleManager localeManager;

    private final View.OnClickListener loginHistoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NXPLoginHistoryDialog.newInstance(getActivity()).showDialog(getActivity(), "NPDialogBase");
        }
    };

    /**
     * A single callback serves both the direct login started in onClick and the retry started in
     * signInWithPendingAuthenticationInfo, so both paths end here. The progress dialog is
     * dismissed before the switch to the UI thread.
     */
    private NPListener loginListener = new NPListener() {
        @Override
        public void onResult(final NXToyResult result) {
            dismissProgressDialog();

            // Switches to the UI thread because the steps below change view visibility and dismiss
            // the dialog.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {

                        if (resultListener != null) {
                            resultListener.onResult(result);
                        }

                        dismiss();
                    } else {
                        final Activity activity = getActivity();
                        final View rootView = getView();

                        // With no activity or view left, no error UI can be shown. The code falls
                        // back to onBackPressed, which reports a cancellation to resultListener.
                        if (activity != null && rootView != null) {
                            // Undoes the INVISIBLE set in onClick so the user can choose another
                            // login type.
                            rootView.setVisibility(View.VISIBLE);

                            // For a banned user while the ban-dialog preference is on, the view is
                            // shown again and no error UI is raised here.
                            if (result.errorCode == NXToyErrorCode.AUTH_BANNED_USER.getCode() && NXToyCommonPreferenceController.getInstance().useBanDialog()) {
                                return ;
                            }

                            NXPLoginSelectDialog.this.handleSignInError(activity, result);
                        } else {
                            onBackPressed();
                        }
                    }
                }
            });
        }
    };

    /**
     * Converts the int code to the enum and picks one of three outcomes. The four account-state
     * codes retry with pending authentication info, NEED_CHANNELING_AGREE opens a confirm popup,
     * and anything else shows a short toast. For example, errorText "Failed" with code 1234 shows
     * "Failed(1234)".
     */
    private void handleSignInError(@NonNull final Activity activity, @NonNull final NXToyResult result) {
        final int errorCode = result.errorCode;
        final NXToyErrorCode code = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(errorCode);

        switch (code) {
            case WITHDRAWAL_PROCESSING_BY_THE_USER:
            case USING_NPSN_USER_NEED_RESOLVE:
            case NEED_AUTH:
            case INACTIVE_ACCOUNT:
                signInWithPendingAuthenticationInfo(activity);
                break;
            case NEED_CHANNELING_AGREE:
                this.showErrorPopup(activity, result);
                break;
            default:
                final String errorMsg = result.errorText + String.format("(%d)", errorCode);
                NXToastUtil.show(applicationContext, errorMsg, Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * Any List is accepted. An ArrayList is stored as is and anything else is copied, because
     * Bundle.putIntegerArrayList takes an ArrayList.
     */
    public static NXPLoginSelectDialog newInstance(final Activity activity, final List<Integer> membershipList) {
        final ArrayList<Integer> newMembershipList = membershipList instanceof ArrayList
                ? (ArrayList<Integer>) membershipList : new ArrayList<>(membershipList);

        final NXPLoginSelectDialog instance = new NXPLoginSelectDialog();
        final Bundle bundle = new Bundle();

        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putIntegerArrayList(KEY_MEMBERSHIP_INFO, newMembershipList);

        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Builds the popup message with a space before the code, for example "Denied (42)", unlike the
     * toast in handleSignInError.
     */
    private void showErrorPopup(final Activity activity, final NXToyResult result){
        final String errorMsg = result.errorText + " (" + result.errorCode + ")";
        final NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);

        builder.setMessage(errorMsg).setPositiveButton(localeManager.getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        builder.create().show();
    }

    /**
     * Shows the progress dialog first so taps and back presses are ignored during the retry. The
     * result comes back to loginListener and can reach handleSignInError again if it fails.
     */
    private void signInWithPendingAuthenticationInfo(@NonNull final Activity activity) {
        showProgressDialog();
        final NXToyAuthManager authManager = NXToyAuthManager.getInstance();
        authManager.signInWithPendingAuthenticationInfo(activity, loginListener);
    }

    /**
     * The clicked view's tag holds a label string. A null tag does nothing. A tag equal to the
     * localized terms-of-use link text opens the terms URL, and any other tag opens the privacy
     * policy URL, in a full-screen web view.
     */
    private View.OnClickListener termsAndPrivacyPolicyLinkButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String termsAndPrivacyPolicyType = (String) v.getTag();

            if (NXStringUtil.isNull(termsAndPrivacyPolicyType)) {
                return ;
            }

            final String url = termsAndPrivacyPolicyType.equals(localeManager.getString(R.string.npres_auth_arena_terms_of_use_link)) ?
                    NXPArenaUtil.getTermURL() : NXPArenaUtil.getPolicyURL();

            final Activity activity = getActivity();
            final NXBoardManager boardManager = NXBoardManager.getInstance(activity.getApplicationContext());

            final NXPWebInfo info = new NXPWebInfo(url);
            info.setFullScreen(true);

            boardManager.showWeb(activity, info, null);
        }
    };

    /**
     * Also called from onConfigurationChanged, so it re-reads the arguments and builds a fresh
     * view each time; nothing is carried over from the previous view.
     */
    @Override
    public View createView() {
        final Bundle bundle = getArguments();
        this.membershipList = bundle.getIntegerArrayList(KEY_MEMBERSHIP_INFO);
        this.localeManager = NXToyLocaleManager.getInstance(applicationContext);

        final NXPLoginSelectView newView = (NXPLoginSelectView) View.inflate(applicationContext, R.layout.nxp_login_select_view, null);
        final NXToyCommonPreferenceController prefController = NXToyCommonPreferenceController.getInstance();

        final boolean useTPA = prefController.useTPA();
        final boolean useNexonCI = NPOptionManager.getInstance().getOptions().useNexonCI();

        final boolean isGbKrpc = prefController.isAvailableGbKrpcEnvironment();
        final boolean isGbArena = prefController.isAvailableGbArenaEnvironment();

        // Any one of the KRPC environment, TPA or CI flags swaps the text title for the title
        // image.
        if (isGbKrpc || useTPA || useNexonCI) {
            newView.setTitleTextVisibility(View.GONE);
            newView.setTitleImageVisibility(View.VISIBLE);
        } else {
            newView.setTitleText(localeManager.getString(R.string.nplogin_login));
        }

        // Terms and privacy links are attached only in the arena environment.
        if (isGbArena) {
            newView.setTermsAndPrivacyPolicy(termsAndPrivacyPolicyLinkButtonClickListener);
        }

        newView.setDescriptionText(localeManager.getString(R.string.np_login_guide_msg));
        newView.setMembershipList(membershipList);
        newView.updateMembershipUI(getActivity());
        newView.setOnLoginButtonClickListener(this);

        newView.setOnCloseButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NXPLoginSelectDialog.this.onBackPressed();
            }
        });

        if (NXPApplicationConfigManager.getInstance().isDisplayLoginHistoryButtonOnRight()) {
            newView.setLoginHistoryButtonToRight();
        }
        newView.setLoginHistoryButtonText(localeManager.getString(R.string.npres_login_history));
        newView.setOnHistoryRequestClickListener(loginHistoryClickListener);

        return newView;
    }

    /**
     * Returns early while the progress dialog is up, so an in-flight login cannot be cancelled.
     * Otherwise it sends LOGIN_USER_CANCELED with the localized message as both text and detail,
     * tagged Login, before the base handling runs.
     */
    @Override
    public void onBackPressed() {
        if (isShowingProgressDialog()) {
            return ;
        }

        if (resultListener != null) {
            final String msg = localeManager.getString(R.string.npres_logincancel);
            final NXToyLoginResult result = new NXToyLoginResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), msg, msg, NXToyRequestTag.Login.getValue());

            resultListener.onResult(result);
        }

        super.onBackPressed();
    }

    /**
     * The progress dialog acts as the lock that is checked here and in onBackPressed.
     */
    @Override
    public void onClick(@Nullable String tag) {
        if (isShowingProgressDialog()) {
            ToyLog.d("Another Login operation is in progress..");
            return ;
        }

        // A null or non-numeric tag makes parseInt throw. The value then stays LoginTypeNotLogined
        // and still goes through isValidLoginType.
        int loginType = NXToyLoginType.LoginTypeNotLogined.getValue();

        try {
            loginType = Integer.parseInt(tag);
        } catch (Exception exception) {
            ToyLog.d("tag is not number type. exception:" + exception.toString());
        }

        if (!NXToyLoginType.isValidLoginType(loginType)) {
            ToyLog.d("login type is invalid!!" + " loginType:" + loginType);
            return;
        }

        NXPLoginSelectDialog.this.showProgressDialog();

        // Hide login buttons to avoid the multiple clicks of them.
        // They will be visible again on login result if needed.
        final View rootView = getView();

        if (rootView != null) {
            rootView.setVisibility(View.INVISIBLE);
        }


        final NXToyAuthManager authManager = NXToyAuthManager.getInstance();
        authManager.loginWithType(getActivity(), loginType, loginListener);
    }

    /**
     * Replaces the dialog content with a newly created view so the layout follows the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        final Dialog dialog = getDialog();

        if (dialog != null) {
            dialog.setContentView(createView());
        }
    }

    /**
     * If no listener is set, success and cancel results are dropped without notice.
     */
    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }
}
