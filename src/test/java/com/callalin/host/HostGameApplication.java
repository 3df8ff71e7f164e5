/*
 * Application for the host game. It creates a default Firebase app if none exists yet, then clears
 * the session's cached credential, and only then runs the SDK application's own onCreate.
 */
package com.callalin.host;

import com.callalin.core.android.NXPToyMultidexApplication;
import com.callalin.core.session.NXToySessionManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

/**
 * The host game's application (named in src/test/AndroidManifest.xml): the SDK's application class,
 * with Firebase set up first, as a game that uses Firebase does.
 */
public class HostGameApplication extends NXPToyMultidexApplication {
    @Override
    public void onCreate() {
        // This is guarded because apps registered by earlier tests stay in the same JVM, and
        // creating the default Firebase app a second time throws.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId("1:1001:android:0001")
                    .setApiKey("host-game-key")
                    .setProjectId("host-game")
                    .build());
        }
        // Each test starts the app anew in one JVM, where the SDK's singletons outlive the last
        // test: drop the request credential cached from its session, as a new process starts without it.
        NXToySessionManager.getInstance().onDiscardCredential();
        // The SDK's own setup runs last, after Firebase exists and after the stale credential is
        // gone.
        super.onCreate();
    }
}
