/*
 * Plugs e-mail login into the NPAuthPlugin set: login opens the e-mail or password dialog and
 * forwards the dialog's answer to the caller's listener. The plugin keeps no connection of its
 * own, so the status, logout and token calls answer success at once with empty or null data.
 * getUserInfo returns the address held in extraData. Friends are not supported, and getFriends
 * answers CODE_NOT_SUPPORT.
 */
package kr.co.callalin.android.sns.email;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.email.ui.NPEmailLoginCheckDialog;
import kr.co.callalin.android.sns.email.ui.NPEmailLoginDialog;

/**
 * E-mail login plugin. The login screens sign in with the e-mail address and password against the
 * SDK's server, so there is no provider token or friend list here.
 */
public class NPEmail extends NPAuthPlugin {
    private static final String SERVICE_NAME = "Email";

    public NPEmail(Context context) {
        super(context);
    }

    /**
     * Always false, yet isConnect reports success, so callers that use isConnect are never told
     * the plugin is disconnected.
     */
    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", new Bundle());
        }
    }

    /**
     * With the e-mail given as the extra data the login asks only for the password; without it the
     * e-mail step comes first.
     */
    @Override
    public void login(Activity activity, final NPAuthListener listener) {
        // The current session is turned into JSON and handed to whichever dialog opens.
        String session = NXJsonUtil.toJsonString(NXToySessionManager.getInstance().getSession());
        // Wraps the caller's listener so the dialogs can answer even when the caller passed null.
        NPEmailListener result = new NPEmailListener() {
            @Override
            public void onComplete(int status, String message, Bundle options) {
                if (listener != null) {
                    listener.onResult(status, message, options);
                }
            }
        };
        // extraData comes from NPAuthPlugin. When it is null or empty the e-mail step opens;
        // otherwise it is taken as the address and the password step opens at once.
        if (NXStringUtil.isNullOrEmpty(extraData)) {
            NPEmailLoginCheckDialog dialog = NPEmailLoginCheckDialog.newInstance(activity, session);
            dialog.setResultListener(result);
            dialog.showDialog(activity, NPEmailLoginCheckDialog.TAG);
            return;
        }
        NPEmailLoginDialog dialog = NPEmailLoginDialog.newInstance(activity, extraData, session);
        dialog.setResultListener(result);
        dialog.showDialog(activity, NPEmailLoginDialog.TAG);
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        // Nothing is signed out. The listener gets success with null text and a null bundle.
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), null, null);
        }
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        if (listener != null) {
            Bundle data = new Bundle();
            // The token is the empty string, not null, so callers that read KEY_ACCESSTOKEN still
            // get a value.
            data.putString(KEY_ACCESSTOKEN, "");
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", data);
        }
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        if (listener != null) {
            Bundle data = new Bundle();
            // The e-mail is whatever extraData holds, which login also allows to be null or empty.
            data.putString(KEY_EMAIL, extraData);
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", data);
        }
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeEmail.getValue();
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public void getFriends(Context context, boolean nextPage, NPAuthFriendsListener listener) {
        if (listener != null) {
            listener.onResult(CODE_NOT_SUPPORT, "not supported", false, null);
        }
    }
}
