/*
 * onSignIn carries the account data in a bundle; onFailed gives a code and a message.
 */
package kr.co.callalin.android.sns.apple;

import android.os.Bundle;

/**
 * Result of the Apple sign-in: the signed-in account's data, or an error.
 */
public interface SignInCallback {
    void onSignIn(Bundle bundle);

    void onFailed(int errorCode, String message);
}
