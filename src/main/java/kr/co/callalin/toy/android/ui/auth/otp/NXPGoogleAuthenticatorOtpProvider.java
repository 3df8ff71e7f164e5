/*
 * Adds an OTP step to a provider login: given the provider's authentication info, it either passes
 * it through, fills in the account's security id, or opens a full-screen web page whose scheme
 * redirects report the outcome. authenticateWithOtp stores the caller's listener as the pending
 * request, looks up the user's security state, and branches on it. Both dispatch methods take and
 * clear that listener under a shared lock, so a stored listener is notified at most once and any
 * later close finds nothing to notify. While a listener is pending, a new call is rejected as
 * already running.
 */
package kr.co.callalin.toy.android.ui.auth.otp;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPGoogleAuthenticatorOtpProvider implements OtpProvider {

    /**
     * Fetched in authenticateWithOtp before any web callback can run; the cancel handlers read it
     * to localize their message.
     */
    private NXToyLocaleManager localeManager;
    /**
     * The open web dialog or null; set in showWeb and cleared by dismissDialog.
     */
    private NXPWebDialog webDialog;
    /**
     * Pending caller listener; non-null means a request is in progress, and the first dispatch to
     * run clears it.
     */
    private NXPProviderAuthenticationListener resultListener;

    /**
     * Server base URL from the config manager plus the OTP page path; the URL-encoded security id
     * is appended as the query value.
     */
    private final String URL_OTP_CONNECT = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.NexonJapan) + "/authopenotp?nexonSN=";
    /**
     * Redirect the page uses to report a completed OTP; its data carries memberSN.
     */
    private final String URL_SCHEME_SUCCESS           = "nxptoy://toylogin.example/authsuccess";
    /**
     * Redirect for closing the page, reported as a login cancel.
     */
    private final String URL_SCHEME_CLOSE             = "nxptoy://toylogin.example/webviewclose";

    /**
     * Guards the read-and-clear of webDialog and resultListener.
     */
    private final Object lock = new Object();


    /**
     * The field is nulled before dismissing, so a repeated call finds null and dismisses nothing
     * again.
     */
    private void dismissDialog() {
        synchronized (lock) {
            NPDialogBase tmp = webDialog;
            webDialog = null;

            if (tmp != null) {
                tmp.dismiss();
            }
        }
    }

    /**
     * errorMessage is used as both message and detail of the NXPAuthError; nothing happens if the
     * listener was already consumed.
     */
    private void dispatchFailedResult(int errorCode, String errorMessage) {
        synchronized (lock) {
            NXPProviderAuthenticationListener tmp = resultListener;
            resultListener = null;

            if (tmp != null) {
                tmp.onFailure(new NXPAuthError(errorCode, errorMessage, errorMessage));
            }
        }
    }

    private void dispatchSuccessResult(NXPProviderAuthenticationInfo info) {
        synchronized (lock) {
            NXPProviderAuthenticationListener tmp = resultListener;
            resultListener = null;

            if (tmp != null) {
                tmp.onSuccess(info);
            }
        }
    }

    /**
     * Fails with 90201 and the localized login-cancel text, then closes; failing first means the
     * dialog's close listener, if dismissing triggers it, finds no listener left.
     */
    private NXPWebSchemeActionListener getCloseWebListener() {
        return new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String scheme, String data) {
                dispatchFailedResult(90201, localeManager.getString(R.string.npres_logincancel));
                dismissDialog();
            }
        };
    }

    private NXPWebSchemeActionListener getOTPSuccessListener( NXPProviderAuthenticationInfo nxpProviderAuthenticationInfo) {
        return new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String scheme, String data) {
                // If memberSN is absent the value is an empty string and is still sent.
                final String encryptedMemberSN = getValueFromSchemeData("memberSN=", data);

                // Copies the original info and overrides only the encrypted member SN.
                dispatchSuccessResult(
                    new NXPProviderAuthenticationInfo
                        .UpdateBuilder(nxpProviderAuthenticationInfo)
                        .setEncryptedMemberSN(encryptedMemberSN)
                        .build()
                );

                dismissDialog();
            }
        };
    }

    /**
     * Splits data on "&" and returns the text after key in a token starting with it; the last
     * match wins and no match yields "". Example: "a=1&memberSN=XYZ" with key "memberSN=" gives
     * tokens "a=1" and "memberSN=XYZ", so "XYZ".
     */
    private String getValueFromSchemeData(@NonNull String key, String data){
        final String[] tokens = data.split("&");
        String value = "";
        for(String token : tokens)
            if(token.startsWith(key))
                value = token.split(key)[1];

        return value;
    }

    private void showWeb(Activity activity, NXPWebInfo info) {

        // Stored so dismissDialog can close it from a scheme action.
        webDialog = NXPWebDialog.newInstance(activity, info);
        webDialog.setSchemeActions(info.getSchemeActions());
        // Any close of the dialog reports a cancel; once a scheme action has consumed the listener
        // this does nothing.
        webDialog.setCloseListener(new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult closeResult) {
                dispatchFailedResult(90201, localeManager.getString(R.string.npres_logincancel));
            }
        });
        webDialog.showDialog(activity, NXPWebDialog.class.getSimpleName());
    }

    @Override
    public void authenticateWithOtp(Activity activity, @Nullable NXPProviderAuthenticationInfo providerAuthenticationInfo, @NonNull NXPProviderAuthenticationListener listener) {

        // 중복 요청
        if(resultListener != null ) {
            listener.onFailure(new NXPAuthError(
                    NXToyErrorCode.ALREADY_RUNNING_IN_ANOTHER_PROCESS.getCode(), "", "")
            );
            return ;
        }

        // 인자 오류
        if (providerAuthenticationInfo == null){
            listener.onFailure(new NXPAuthError(
                    NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.getCode(), "internal logic error", "")
            );
            return;
        }

        // The login type decides both the pass-through case and which identifier the security
        // lookup receives.
        final int loginType = providerAuthenticationInfo.getLoginType();

        // nexon 계정
        if (loginType == (NXToyLoginType.LoginTypeNXJapan.getValue())) {

            // This type skips OTP and returns the info unchanged.
            listener.onSuccess(providerAuthenticationInfo);
            return;
        }


        // Stored only after the early returns, so those paths never block a later call.
        resultListener = listener;

        localeManager = NXToyLocaleManager.getInstance();
        // Facebook logins are looked up by the business token, all others by the provider id.
        final String userId = (loginType == NXToyLoginType.LoginTypeFaceBook.getValue()) ?
                providerAuthenticationInfo.getFbBizToken() : providerAuthenticationInfo.getId();

        NXToyAuthManager.getInstance().getUserSecurityInfo(loginType, userId, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {

                // get security info failed
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // release the pending request so that a later attempt is not rejected
                    synchronized (lock) {
                        resultListener = null;
                    }
                    listener.onFailure(new NXPAuthError(result.errorCode, result.errorText, result.errorDetail));
                    return;
                }

                // The cast assumes a successful security-info result is a
                // NXToyGetUserSecurityInfoResult.
                final NXToyGetUserSecurityInfoResult.ResultSet resultSet = ((NXToyGetUserSecurityInfoResult) result).result;
                final String securityId = resultSet.securityId;
                final int state     = resultSet.securityState;

                // otp 미연동
                if (state != NXToyGetUserSecurityInfoResult.SECURITY_STATE_JPPC_OTP_USER) {
                    // Accounts not in the OTP state succeed at once, with the security id placed
                    // in the encrypted member SN field.
                    dispatchSuccessResult(
                            new NXPProviderAuthenticationInfo
                                    .UpdateBuilder(providerAuthenticationInfo)
                                    .setEncryptedMemberSN(securityId)
                                    .build()
                    );
                    return;
                }

                // Starts as the raw id so the URL still gets a value if encoding throws.
                String sn = securityId;
                try {
                    sn = URLEncoder.encode(securityId, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


                // The encoded id fills the query parameter left open at the end of
                // URL_OTP_CONNECT.
                final NXPWebInfo info = new NXPWebInfo(URL_OTP_CONNECT + sn);

                info.setFullScreen(true);
                // Both redirects dispatch and then dismiss; the success handler keeps the original
                // info to copy.
                info.addSchemeAction(URL_SCHEME_SUCCESS, getOTPSuccessListener(providerAuthenticationInfo));
                info.addSchemeAction(URL_SCHEME_CLOSE, getCloseWebListener());

                // Runs inside the lookup callback, using the activity passed to
                // authenticateWithOtp.
                showWeb(activity, info);
            }
        });
    }
}
