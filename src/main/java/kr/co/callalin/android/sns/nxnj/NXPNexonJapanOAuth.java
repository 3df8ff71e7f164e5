/*
 * Runs a web login in a full-screen NXPWebDialog and turns the page's redirects to custom callback
 * URLs into one result for the NPAuthListener given at construction. signIn registers two scheme
 * actions: the success URL yields a Bundle with id and email parsed from its data, and the close
 * URL yields a cancel code, as does closing the dialog. invokeResult and dismissDialog share
 * lockObject, and each clears its field before acting, so the listener hears one result and the
 * dialog is dismissed once.
 */
package kr.co.callalin.android.sns.nxnj;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

public class NXPNexonJapanOAuth {

    private final String URL_DEFAULT    = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.NexonJapan);
    private final String URL_LOGIN      = URL_DEFAULT+ "/login";

    private final String CALLBACK_URL_DEFAULT = "nxptoy://toylogin.example";
    private final String CALLBACK_URL_CLOSE = CALLBACK_URL_DEFAULT+ "/webviewclose";
    private final String CALLBACK_URL_AUTH_SUCCESS = CALLBACK_URL_DEFAULT+ "/authsuccess";

    private NPAuthListener resultListener;
    private NXPWebDialog webDialog;

    private final Object lockObject = new Object();
    private NXToyLocaleManager localeManager;

    NXPNexonJapanOAuth(NPAuthListener resultListener) {
        this.resultListener = resultListener;

        localeManager = NXToyLocaleManager.getInstance();

    }

    /**
     * Takes and clears the listener under the lock, so the first result wins and any later call
     * does nothing.
     */
    private void invokeResult(int resultCode, String meessage, Bundle extraData) {
        synchronized (lockObject) {
            NPAuthListener listener = resultListener;
            resultListener = null;
            if (listener != null) {
                listener.onResult(resultCode, meessage, extraData);
            }
        }
    }

    private void dismissDialog() {
        synchronized (lockObject) {
            NPDialogBase dialog = this.webDialog;
            this.webDialog = null;
            if(dialog != null) {
                dialog.dismiss();
            }
        }
    }

    private void showWeb(Activity activity, NXPWebInfo roundedWebInfo) {

        webDialog = NXPWebDialog.newInstance(activity, roundedWebInfo);
        webDialog.setSchemeActions(roundedWebInfo.getSchemeActions());
        webDialog.setCloseListener(new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult nxResult) {

                // Uses the same code and localized cancel message as the close scheme action; if a
                // result was already sent, this call finds no listener and is ignored.
                invokeResult(90201, localeManager.getString(R.string.npres_logincancel), null);

            }
        });
        webDialog.showDialog(activity, "NXPWebDialog");
    }

    public void signIn(Activity activity){

        NXPWebInfo webInfo = new NXPWebInfo(URL_LOGIN);

        webInfo.setFullScreen(true);
        webInfo.addSchemeAction(CALLBACK_URL_AUTH_SUCCESS, getLoginSuccessListener());
        webInfo.addSchemeAction(CALLBACK_URL_CLOSE, getCloseWebListener());

        showWeb(activity, webInfo);
    }


    private NXPWebSchemeActionListener getCloseWebListener() {
        return new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String scheme, String data) {
                invokeResult(90201, localeManager.getString(R.string.npres_logincancel), null);
                dismissDialog();
            }
        } ;
    }

    private NXPWebSchemeActionListener getLoginSuccessListener() {
        return new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String scheme, String data) {

                String id = getValueFromSchemeData("memberSN=", data);
                String email = getValueFromSchemeData("email=", data);


                Bundle bundle = new Bundle();
                bundle.putString("KEY_ID", id);
                // No token is read from the callback; the key is set to an empty string so readers
                // of KEY_ACCESSTOKEN get "".
                bundle.putString("KEY_ACCESSTOKEN", "");
                bundle.putString("KEY_EMAIL", email);
                // Reporting before dismissing means that if dismissal fires the dialog's close
                // listener, its cancel result finds the listener already cleared and the success
                // stands.
                invokeResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
                dismissDialog();
            }
        };
    }


    /**
     * Splits data on & and returns the text after key for the last part that starts with it, or ""
     * when no part does; for example "memberSN=42&email=x" with key "memberSN=" gives "42". Values
     * are returned as they appear, with no URL decoding.
     */
    private String getValueFromSchemeData(@NonNull String key, String data) {
        String[] valueStringArray = data.split("&");
        String accessToken ="";
        for (String value : valueStringArray) {
            if (value.startsWith(key)) {
                accessToken = value.substring(key.length());
            }
        }

        return accessToken;
    }
}
