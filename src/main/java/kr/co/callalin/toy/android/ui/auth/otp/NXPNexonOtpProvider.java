/*
 * Runs the Nexon OTP check that follows a provider login and reports exactly one outcome to the
 * caller's listener. authenticateWithOtp claims the provider, then asks the server for the user's
 * security info. A non-OTP user succeeds at once; an OTP user gets the OTP web page. The page's
 * completion token is validated on the server, and the security token from that step is wrapped
 * into a KRPC authentication info. resultListener is the only shared state. It doubles as the busy
 * flag, and every outcome path goes through takeListener, so a second outcome for the same request
 * is dropped.
 */
package kr.co.callalin.toy.android.ui.auth.otp;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.request.NXPValidateSecurityInfoWithNexonOtpRequest;
import kr.co.callalin.npaccount.auth.result.NXPValidateNexonOtpSecurityInfoResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult;
import kr.co.callalin.npaccount.auth.util.NXPIdentifierUtil;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Nexon OTP step run after a provider login (TPA and KRPC environments). A user without Nexon OTP
 * passes with the member SN the server gave; an OTP user enters the code on the OTP web page, whose
 * completion token the server exchanges for the security token the sign-in carries.
 */
public class NXPNexonOtpProvider implements OtpProvider {
    /**
     * Addresses the OTP page navigates to; the web dialog's scheme actions catch them instead of
     * loading them. The completion address carries the completeToken as query data.
     */
    private static final String URL_SCHEME_COMPLETE = "nxptoy://toylogin.example/otpcomplete";
    private static final String URL_SCHEME_CLOSE = "nxptoy://toylogin.example/webviewclose";

    /**
     * Non-null exactly while a request is pending; cleared only by takeListener.
     */
    private NXPProviderAuthenticationListener resultListener;
    /**
     * The OTP page currently open, or null when none is.
     */
    private NXPWebDialog webDialog;

    /** Hands the one outcome to the pending listener, and frees the provider for the next request. */
    private synchronized NXPProviderAuthenticationListener takeListener() {
        NXPProviderAuthenticationListener listener = resultListener;
        resultListener = null;
        return listener;
    }

    private void fail(int errorCode, String errorText, String errorDetail) {
        NXPProviderAuthenticationListener listener = takeListener();
        if (listener != null) {
            listener.onFailure(new NXPAuthError(errorCode, errorText, errorDetail));
        }
    }

    private void succeed(NXPProviderAuthenticationInfo info) {
        NXPProviderAuthenticationListener listener = takeListener();
        if (listener != null) {
            listener.onSuccess(info);
        }
    }

    /**
     * The field is cleared before dismissing, so a second closeWeb call does nothing.
     */
    private void closeWeb() {
        NXPWebDialog dialog = webDialog;
        webDialog = null;
        if (dialog != null) {
            // The page's own action reports the outcome: its close must not report a cancel first.
            dialog.setCloseListener(null);
            dialog.dismiss();
        }
    }

    @Override
    public void authenticateWithOtp(final Activity activity, @Nullable final NXPProviderAuthenticationInfo info, @NonNull NXPProviderAuthenticationListener listener) {
        // The check and the claim happen under one lock, so two callers cannot both start a
        // request.
        synchronized (this) {
            if (resultListener != null) {
                // The refused caller fails at once; the request already running keeps its
                // listener.
                listener.onFailure(new NXPAuthError(NXToyErrorCode.ALREADY_RUNNING_IN_ANOTHER_PROCESS.getCode(), "", ""));
                return;
            }
            // A null info fails without claiming the provider, which stays free for the next call.
            if (info == null) {
                listener.onFailure(new NXPAuthError(NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.getCode(), "internal logic error", ""));
                return;
            }
            resultListener = listener;
        }

        final int loginType = info.getLoginType();
        // Facebook logins are looked up by their business token; every other login type uses its
        // id.
        final String userId = loginType == NXToyLoginType.LoginTypeFaceBook.getValue() ? info.getFbBizToken() : info.getId();
        NPListener securityListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    fail(result.errorCode, result.errorText, result.errorDetail);
                    return;
                }
                NXToyGetUserSecurityInfoResult.ResultSet security = ((NXToyGetUserSecurityInfoResult) result).result;
                // Every state other than OTP user passes. The securityId the server returned
                // becomes the encrypted member SN on a copy of the info.
                if (security.securityState != NXToyGetUserSecurityInfoResult.SECURITY_STATE_NEXON_OTP_USER) {
                    succeed(new NXPProviderAuthenticationInfo.UpdateBuilder(info).setEncryptedMemberSN(security.securityId).build());
                    return;
                }
                showOtpPage(activity, info, security);
            }
        };
        // The OTP step after enterToy knows the member by the member SN kept for auto sign-in alone.
        Long memberSN = info instanceof NXPKrpcProviderAuthenticationInfo ? ((NXPKrpcProviderAuthenticationInfo) info).getMemberSNForAutoSignIn() : null;
        // When a KRPC info has a member SN for auto sign-in, the lookup is by a fresh OTP auth
        // identifier and that SN; otherwise it is by login type and user id.
        if (memberSN != null) {
            NXToyAuthManager.getInstance().getUserSecurityInfo(activity, NXPIdentifierUtil.generateOtpAuthIdentifier(), memberSN, securityListener);
        } else {
            NXToyAuthManager.getInstance().getUserSecurityInfo(loginType, userId, securityListener);
        }
    }

    private void showOtpPage(Activity activity, final NXPProviderAuthenticationInfo info, final NXToyGetUserSecurityInfoResult.ResultSet security) {
        // For example, npSN 42 and securityId "s1" give "<page
        // server>/otp/nexon?memberSN=42&authIdentifier=s1", with both values encoded by
        // appendQueryParameter.
        String url = Uri.parse(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page) + "/otp/nexon")
                .buildUpon()
                .appendQueryParameter("memberSN", String.valueOf(security.npSN))
                .appendQueryParameter("authIdentifier", security.securityId)
                .build().toString();
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setFullScreen(true);
        // The page is closed first, so its close listener is removed before it can report a
        // cancel.
        webInfo.addSchemeAction(URL_SCHEME_COMPLETE, (scheme, data) -> {
            closeWeb();
            // The scheme data is parsed as a query string by putting it after the scheme and "?".
            // For example, "completeToken=abc" gives "abc". A missing token becomes an empty
            // string and is still sent to the server.
            String completeToken = Uri.parse(URL_SCHEME_COMPLETE + "?" + data).getQueryParameter("completeToken");
            validate(info, security, completeToken == null ? "" : completeToken);
        });
        // The page's own close button ends the request as a user cancel.
        webInfo.addSchemeAction(URL_SCHEME_CLOSE, (scheme, data) -> {
            closeWeb();
            cancel();
        });

        webDialog = NXPWebDialog.newInstance(activity, webInfo);
        webDialog.setSchemeActions(webInfo.getSchemeActions());
        // Any other way of closing the page, such as the back key, also reports a cancel. closeWeb
        // detaches this listener before its own dismiss.
        webDialog.setCloseListener(closeResult -> cancel());
        webDialog.showDialog(activity, NXPWebDialog.class.getSimpleName());
    }

    /**
     * The same localized message serves as both the error text and the detail.
     */
    private void cancel() {
        String message = NXToyLocaleManager.getInstance().getString(R.string.npres_logincancel);
        fail(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), message, message);
    }

    /**
     * The server checks the completion token against the member SN and security id. On success,
     * the returned toySecurityToken and npSN are wrapped with the original info into a KRPC info.
     */
    private void validate(final NXPProviderAuthenticationInfo info, final NXToyGetUserSecurityInfoResult.ResultSet security, String completeToken) {
        NXToyRequestPostman.getInstance().postRequest(
                new NXPValidateSecurityInfoWithNexonOtpRequest(security.npSN, security.securityId, completeToken),
                new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            fail(result.errorCode, result.errorText, result.errorDetail);
                            return;
                        }
                        String securityToken = ((NXPValidateNexonOtpSecurityInfoResult) result).result.toySecurityToken;
                        succeed(new NXPKrpcProviderAuthenticationInfo(info.getLoginType(), info, securityToken, security.npSN));
                    }
                });
    }
}
