/*
 * Supplies the Unreal form of EngineActivationStateChecker's isMainActivity test.
 */
package kr.co.callalin.npaccount.mailbox.internal;

import android.app.Activity;

import kr.co.callalin.npaccount.jnisupport.NXPUnreal;

/**
 * Unreal game: the main activity is Unreal's game activity or a subclass of it.
 */
public class UnrealActivationStateChecker extends EngineActivationStateChecker {

    @Override
    boolean isMainActivity(Activity activity) {
        Class<?> unrealClass = NXPUnreal.getUnrealClass();
        // False when the Unreal class is absent; otherwise a type check of the activity's runtime
        // class.
        return unrealClass != null && unrealClass.isAssignableFrom(activity.getClass());
    }
}
