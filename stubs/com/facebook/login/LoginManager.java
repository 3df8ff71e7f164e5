/*
 * Stand-in (stubs/) for the Facebook SDK, which the build does not take in: the members NPFacebook
 * calls, on the Facebook account that com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.facebook.login;

import android.app.Activity;

import com.callalin.stub.signin.DeviceAccounts;
import com.facebook.AccessToken;

import java.util.Collection;

public class LoginManager {
    public interface Callback {
        void onSuccess(AccessToken token);

        void onCancel();
    }

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /** The user logs in with the device's Facebook account; with none, the login is cancelled. */
    public void logIn(Activity activity, Collection<String> permissions, final Callback callback) {
        final boolean signedIn = DeviceAccounts.signIn(DeviceAccounts.FACEBOOK) != null;
        DeviceAccounts.answer(() -> {
            if (signedIn) {
                callback.onSuccess(AccessToken.getCurrentAccessToken());
            } else {
                callback.onCancel();
            }
        });
    }

    public void logOut() {
        DeviceAccounts.signOut(DeviceAccounts.FACEBOOK);
    }
}
