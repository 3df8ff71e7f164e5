/*
 * Base activity for the tests' host game. Every activity result and permission result goes first
 * to the Android base class and then to the NPAccount instance for this activity, so SDK flows
 * started from it get their answers.
 */
package com.callalin.host;

import android.app.Activity;
import android.content.Intent;

import kr.co.callalin.npaccount.NPAccount;

/**
 * The host game's activity as the tests run it (declared in src/test/AndroidManifest.xml): it hands
 * its activity and permission results on to the SDK, as a game does.
 */
public class HostGameActivity extends Activity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The super call comes first, so the platform handles the result before the SDK does.
        NPAccount.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        NPAccount.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
