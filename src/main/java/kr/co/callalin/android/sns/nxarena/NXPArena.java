/*
 * Connects Arena accounts to the shared auth-plugin interface. Of its callbacks, only login does
 * real work: it opens a login dialog and relays whatever the dialog reports to the caller's
 * listener. The other callbacks answer at once, with no network or dialog. getAccessToken,
 * isConnect and logout report success. getFriends reports the not-supported code. getUserInfo
 * routes through isConnect, so the two always report the same thing. Every callback skips
 * notification when the listener is null, so passing null is allowed but yields no result.
 */
package kr.co.callalin.android.sns.nxarena;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaLoginDialog;

public class NXPArena extends NPAuthPlugin {
    private static final String SERVICE_NAME = "Arena";

    public static final int CODE_CLOSE_CLICK = 90203;
    public static final int CODE_BACK_CLICK = 90204;

    public static final String KEY_EMAIL_ID_TO_PASS_BUNDLE = "KEY_EMAIL_ID";
    public static final String KEY_PASSWORD_TO_PASS_BUNDLE = "KEY_PASSWORD";

    public NXPArena(Context context) {
        super(context);
    }

    @Override
    public boolean isConnected() {
        // This always returns false, whatever isConnect reports through its listener.
        return false;
    }

    @Override
    public void getAccessToken(final Context context, final NPAuthListener listener) {

        // The token bundle holds empty strings under both keys, so callers get a success code with
        // no token values.
        Bundle data = new Bundle();
        data.putString("KEY_ACCESSTOKEN", "");
        data.putString("KEY_SECRETTOKEN", "");
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", data);
        }
    }

    @Override
    public void getFriends(Context context, boolean nextPage, NPAuthFriendsListener listener) {
        if (listener != null) {
            // Friends lists are not supported for Arena accounts
            listener.onResult(CODE_NOT_SUPPORT, null, false, null);
        }
    }

    @Override
    public int getProviderCode() {
        // The provider code comes from the shared login-type enum, which ties this plugin to the
        // Arena login type.
        return NXToyLoginType.LoginTypeNXArena.getValue();
    }

    @Override
    public void getUserInfo(Context context, final NPAuthListener listener) {
        // The result passes through isConnect unchanged, so user info is the same success code,
        // empty message and empty bundle.
        isConnect(context, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultData, Bundle bundle) {
                if( listener != null ) {
                    listener.onResult(resultCode, resultData, bundle);
                }
            }
        });
    }

    @Override
    public void isConnect(Context context, final NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", new Bundle());
        }
    }

    @Override
    public void login(Activity activity, final NPAuthListener listener) {
        // extraData is inherited state that is read here, at login time. It must therefore be set
        // before login is called if the dialog is to receive it.
        NXPArenaLoginDialog dialog = NXPArenaLoginDialog.newInstance(activity, extraData);
        // The wrapper is registered before showDialog. It forwards the dialog's code, message and
        // bundle unchanged and drops them when the caller passed no listener.
        dialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultData, Bundle bundle) {
                if( listener != null ) {
                    listener.onResult(resultCode, resultData, bundle);
                }
            }
        });

        // The dialog's class simple name serves as the tag it is shown under.
        dialog.showDialog(activity, NXPArenaLoginDialog.class.getSimpleName());
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        if (listener != null) {
            // Logout reports success with a null message and a null bundle, unlike isConnect,
            // which sends an empty bundle.
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), null, null);
        }
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }
}
