/*
 * Callbacks the sign-in screen hands back to its provider: sign-up, and the ID and password
 * searches, each given the Activity to show its UI from.
 */
package kr.co.callalin.android.sns.nxcom;

import android.app.Activity;

import kr.co.callalin.android.sns.NPAuthListener;

/**
 * What the Nexon.com sign-in screen hands back to its provider: signing up, and searching for an
 * ID or a password.
 */
public interface NXPNexonComEventDelegate {
    /**
     * Only sign-up gets a listener; the two searches report nothing back.
     */
    void onSignUpNXCom(Activity activity, NPAuthListener listener);

    void onSearchID(Activity activity);

    void onSearchPassword(Activity activity);
}
