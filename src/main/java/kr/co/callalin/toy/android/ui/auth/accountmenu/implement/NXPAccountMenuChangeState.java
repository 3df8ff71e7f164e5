/*
 * Drives the account-change screen. It inflates the change view and fills it from the session,
 * preferences and the membership list in the dialog's arguments. Clicking a membership entry shows
 * a loading dialog and passes the view's tag, as an int, to NXToyAuthManager.changeAccount. The
 * shared loginListener then handles the outcome on the main thread. Success goes to the dialog's
 * listener and closes the dialog; some errors retry through pending authentication info, and
 * others show a popup or a toast. createView must run before most other methods, because it sets
 * the activity, dialog, listener, locale manager and view they use.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.implement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;

import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.setting.NPOptionManager;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuChangeView;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryDialog;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.dialog.NPLoadingDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPAccountMenuChangeState implements NXPAccountMenuState {

    private Activity activity;
    private NXPAccountMenuDialog accountMenuDialog;
    private NPLoadingDialog loadingDialog;
    private NXToyLocaleManager localeManager;
    private NXPAccountMenuChangeView changeView;
    private NPListener listener;

    /**
     * Opens a full-screen web page for a terms or privacy link; the view's tag is compared with
     * the localized terms-of-use link text, and any other non-empty tag opens the privacy policy
     * URL.
     */
    private final View.OnClickListener onLinkButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Object tag = v.getTag();
            String tagStr = (String) tag;

            // Views without a tag string open nothing.
            if (NXStringUtil.isNull(tagStr)) {
                return;
            }

            String termUrl = tagStr.equals(localeManager.getString(R.string.npres_auth_arena_terms_of_use_link)) ? NXPArenaUtil.getTermURL() : NXPArenaUtil.getPolicyURL();

            NXPWebInfo webInfo = new NXPWebInfo(termUrl);
            webInfo.setFullScreen(true);
            NXBoardManager boardManager = NXBoardManager.getInstance(activity.getApplicationContext());
            boardManager.showWeb(activity, webInfo, null);
        }
    };

    /**
     * Shared by changeAccount and signInWithPendingAuthenticationInfo, so a pending-authentication
     * retry ends in the same handling as the first attempt.
     */
    private final NPListener loginListener = new NPListener() {
        @Override
        public void onResult(final NXToyResult result) {
            loadingDialog.dismiss();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If the activity is finishing or destroyed, no alert can be shown, so the
                    // result is delivered at once; otherwise a loginResultType of 2 waits for the
                    // user to acknowledge an alert first.
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        NXToyLoginResult loginResult = (NXToyLoginResult) result;

                        if (isActivityAvailable(activity) == false) {
                            handleSignInResult(loginResult);
                        } else if (loginResult.result.loginResultType == 2) {
                            showAccountChangeAlertDialog(loginResult);
                        } else {
                            handleSignInResult(loginResult);
                        }

                    } else if (result.errorCode == NXToyErrorCode.AUTH_BANNED_USER.getCode()) {
                        // A banned user is treated as an ordinary error only when the ban dialog
                        // preference is off; with it on, nothing further happens here.
                        if (NXToyCommonPreferenceController.getInstance().useBanDialog() == false) {
                            handleSignInError(activity, result);
                        }
                    } else {
                        handleSignInError(activity, result);
                    }
                }
            });
        }
    };

    @SuppressLint("InflateParams")
    @Override
    public View createView(final NXPAccountMenuDialog dialog) {
        accountMenuDialog = dialog;
        activity = accountMenuDialog.getActivity();
        listener = accountMenuDialog.getToyResultListener();

        // The current session's login type is handed to the view for its account description.
        int loginType = NXToySessionManager.getInstance().getSession().getType();

        // Created once per view; changeAccount and the pending-auth retry show it, and
        // loginListener dismisses it.
        loadingDialog = new NPLoadingDialog(activity);

        Context context = activity.getApplicationContext();
        localeManager = NXToyLocaleManager.getInstance(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        changeView = (NXPAccountMenuChangeView) inflater.inflate(R.layout.nxp_account_menu_change, null);

        NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();
        boolean tpaUsed = commonPreferenceController.useTPA();
        boolean nexonCiUsed = NPOptionManager.getInstance().getOptions().useNexonCI();
        boolean enabledKrpc = commonPreferenceController.isAvailableGbKrpcEnvironment();
        boolean enabledArena = commonPreferenceController.isAvailableGbArenaEnvironment();

        // The title image is shown when any of the KRPC environment, TPA or CI options is on;
        // otherwise the layout's own visibility stands.
        if (enabledKrpc || tpaUsed || nexonCiUsed) {
            changeView.setTitleImageVisibility(View.VISIBLE);
        }

        if (enabledArena) {
            setTermsAndPrivacyPolicy();
        }

        Bundle arguments = accountMenuDialog.getArguments();
        ArrayList<Integer> membershipList = arguments.getIntegerArrayList(NXPAccountMenuDialog.KEY_MEMBERSHIP);

        changeView.setAccountDescription(loginType);
        changeView.setMembershipList(membershipList);
        changeView.updateMembershipUI(activity);

        // The back button returns to the initial state; any other click is treated as a membership
        // choice whose tag carries the login type to switch to.
        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getId() == R.id.backBtn) {
                    onBackButtonPressed(dialog);
                    return;
                }

                Object tag = v.getTag();
                changeAccount(tag);
            }
        });

        NXPApplicationConfigManager applicationConfigManager = NXPApplicationConfigManager.getInstance();
        if (applicationConfigManager.isDisplayLoginHistoryButtonOnRight()) {
            changeView.setLoginHistoryButtonToRight();
        }
        changeView.setLoginHistoryButtonText(localeManager.getString(R.string.npres_login_history));
        changeView.setLoginHistoryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NXPLoginHistoryDialog.newInstance(activity).showDialog(activity, "NPDialogBase");
            }
        });

        return changeView;
    }

    /**
     * Depends on changeView from createView, which is why the dialog calls it right after
     * createView.
     */
    @Override
    public void setCloseButtonClickListener(View.OnClickListener listener) {
        changeView.setCloseButtonClickListener(listener);
    }

    @Override
    public void onBackPressed(final NXPAccountMenuDialog dialog) {
        onBackButtonPressed(dialog);
    }

    /**
     * Leaving this screen always goes back to the initial menu state.
     */
    private void onBackButtonPressed(NXPAccountMenuDialog dialog) {
        dialog.changeState(new NXPAccountMenuInitialState());
    }

    /**
     * The tag must be an Integer login type; a null tag or a missing activity is logged and
     * ignored without showing the loading dialog.
     */
    private void changeAccount(Object tag) {

        if (tag == null) {
            ToyLog.e("loginType Tag is null");
            return;
        }

        if (activity == null) {
            ToyLog.e("activity is null");
            return;
        }

        loadingDialog.show();
        NXToyAuthManager.getInstance().changeAccount(activity, (int) tag, loginListener);
    }

    /**
     * Re-lays out the membership entries with the new context after a configuration change.
     */
    public void onConfigurationChanged(Context newContext) {
        changeView.updateMembershipUI(newContext);
    }

    /**
     * Confirming and cancelling both deliver the same result, so the login outcome is reported
     * whichever the user picks.
     */
    private void showAccountChangeAlertDialog(final NXToyResult result) {

        NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);

        String confirm = localeManager.getString(R.string.confirm);
        builder.setMessage(localeManager.getString(R.string.npres_account_menu_desc_login_success));
        builder.setPositiveButton(confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSignInResult(result);
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handleSignInResult(result);
            }
        });

        builder.create().show();
    }

    /**
     * Before API 17, isDestroyed is unavailable, so only isFinishing is checked there.
     */
    private boolean isActivityAvailable(Activity activity) {
        if (activity == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !activity.isFinishing() && !activity.isDestroyed();
        }

        return !activity.isFinishing();
    }

    /**
     * Hands the login result to the caller's listener and closes the whole account menu.
     */
    private void handleSignInResult(NXToyResult result) {
        listener.onResult(result);
        accountMenuDialog.dismiss();
    }

    /**
     * NEED_CHANNELING_AGREE gets a popup, and the four pending-auth cases retry sign-in with
     * pending authentication info. Any other code shows a short toast: text "Failed" with code
     * 1234 gives "Failed(1234)".
     */
    private void handleSignInError(Activity activity, NXToyResult errorResult) {
        NXToyErrorCode errorCode = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(errorResult.errorCode);
        
        switch (errorCode) {
            case NEED_CHANNELING_AGREE:
                showErrorPopup(errorResult);
                break;
            case WITHDRAWAL_PROCESSING_BY_THE_USER: // 회원 탈퇴 처리
            case USING_NPSN_USER_NEED_RESOLVE: // 연동 선택 상황
            case NEED_AUTH: // 추가 인증 필요
            case INACTIVE_ACCOUNT:
                signInWithPendingAuthenticationInfo(activity);
                break;
            default:
                String message = errorResult.errorText + "(" + String.format("%d)", errorResult.errorCode);
                NXToastUtil.show(activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
        }
    }

    private void showErrorPopup(NXToyResult result) {
        // The popup joins text and code with a space, for example "Failed (1234)"; its confirm
        // button has no action of its own.
        String message = result.errorText + " (" + result.errorCode + ")";
        new NXPAlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(localeManager.getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { }
                })
                .create()
                .show();
    }

    private Handler handler;
    /**
     * Main-thread handler created lazily on first use.
     */
    private Handler getMainHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Runs inline when already on the main looper and posts otherwise, so a posted action may not
     * have run when this returns.
     */
    private void runOnUiThread(@NonNull Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            getMainHandler().post(action);
        }
    }

    /**
     * Shows the loading dialog again; loginListener dismisses it when the retry finishes.
     */
    private void signInWithPendingAuthenticationInfo(@NonNull Activity activity) {
        loadingDialog.show();
        NXToyAuthManager.getInstance().signInWithPendingAuthenticationInfo(activity, loginListener);
    }

    /**
     * Does nothing before createView has inflated the view; otherwise binds
     * onLinkButtonClickListener to the view's terms and privacy links.
     */
    public void setTermsAndPrivacyPolicy() {

        if (changeView == null) {
            return;
        }

        changeView.setTermsAndPrivacyPolicy(onLinkButtonClickListener);
    }
}
