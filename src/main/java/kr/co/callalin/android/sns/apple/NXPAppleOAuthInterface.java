/*
 * Contract for an Apple sign-in: signIn answers through SignInCallback, and the getters read the
 * current account.
 */
package kr.co.callalin.android.sns.apple;

import android.app.Activity;

/**
 * An Apple sign-in: sign in and out, and the signed-in account's token, email and user id.
 */
public interface NXPAppleOAuthInterface {
    void signIn(Activity activity, SignInCallback signInCallback);

    void signOut();

    boolean isConnected();

    String getAccessToken();

    String getEmail();

    String getUserId();
}
