/*
 * Shows a full-screen web page for signing in with a third-party account and turns the page's
 * answer into callbacks. newInstance puts the page address, built from the service name, into the
 * arguments, and createView registers two custom schemes that the page opens on success or on
 * failure. Either scheme goes through finish, which drops the close callback before dismissing. As
 * a result, onDismiss reports a close only when the dialog goes away without an answer from the
 * page.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.util.NXJsonUtil;

import java.util.Arrays;

import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.toy.android.ui.board.NPWebDialogFullScreen;

/**
 * The nexon.com member page where the user signs in with a third-party account (the service
 * named); the page ends with the token and state of that sign-in, or with its failure, and
 * closing the page without either is the user's cancel.
 */
public class NXPNXComLoginByTPADialog extends NPWebDialogFullScreen {

    /**
     * Receives the page's answer, parsed from the query of the scheme the page opened.
     */
    public interface WebTPACallback {
        void onSuccess(String token, String state);

        /**
         * msg is never null from this dialog: a missing message parameter becomes an empty string.
         */
        void onFailure(String msg);
    }

    public interface WebTPACloseCallback {
        void onClose();
    }

    private static final String TPA_LOGIN_URL = "https://member.vendor.example/mobile/login/tpalogin.aspx?pagetype=2&tpa=";
    private static final String SUCCESS_SCHEME = "nxp://tpaloginsuccess";
    private static final String FAILURE_SCHEME = "nxp://tpaloginfail";

    private WebTPACallback resultListener;
    private WebTPACloseCallback closeCallback;

    public static NXPNXComLoginByTPADialog newInstance(Activity activity, String serviceName) {
        NXPNXComLoginByTPADialog dialog = new NXPNXComLoginByTPADialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        // The service name is URL-encoded before it is appended to the tpa parameter, so spaces or
        // ampersands in it cannot break the query. The web info travels as JSON in the arguments.
        args.putString("web_info", NXJsonUtil.toJsonString(new NXPWebInfo(TPA_LOGIN_URL + Uri.encode(serviceName))));
        dialog.setArguments(args);
        return dialog;
    }

    public void setResultListener(WebTPACallback resultListener) {
        this.resultListener = resultListener;
    }

    public void setCloseListener(WebTPACloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    @Override
    public View createView() {
        // The scheme actions are set before super.createView builds the base view.
        setSchemeActions(Arrays.asList(
                new NXPSchemeAction(SUCCESS_SCHEME, new NXPWebSchemeActionListener() {
                    @Override
                    public void actionPerformed(String scheme, String query) {
                        // Prefixing "?" makes the text parse as the query of a relative URI. For
                        // "token=abc&state=xyz", getQueryParameter gives "abc" and "xyz", decoded,
                        // and it gives null for a missing key.
                        Uri answer = Uri.parse("?" + query);
                        finish().onSuccess(answer.getQueryParameter("token"), answer.getQueryParameter("state"));
                    }
                }),
                new NXPSchemeAction(FAILURE_SCHEME, new NXPWebSchemeActionListener() {
                    @Override
                    public void actionPerformed(String scheme, String query) {
                        String message = Uri.parse("?" + query).getQueryParameter("message");
                        finish().onFailure(message != null ? message : "");
                    }
                })));
        return super.createView();
    }

    /**
     * The page answered: the close that follows is no cancel.
     */
    private WebTPACallback finish() {
        // Cleared before dismiss, so the onDismiss that follows finds no close callback and
        // reports no cancel.
        closeCallback = null;
        dismiss();
        return resultListener;
    }

    @Override
    public String getDialogName() {
        return "nxcomtpa";
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Read and cleared before the call, so onClose runs at most once and never after finish.
        WebTPACloseCallback callback = closeCallback;
        closeCallback = null;
        if (callback != null) {
            callback.onClose();
        }
    }
}
