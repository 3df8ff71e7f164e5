/*
 * Supplies the Unity form of EngineActivationStateChecker's isMainActivity test, found by
 * reflection.
 */
package kr.co.callalin.npaccount.mailbox.internal;

import android.app.Activity;

import java.lang.reflect.Field;

import kr.co.callalin.npaccount.jnisupport.NXPUnity;

/**
 * Unity game: the main activity is the one that holds Unity's player (a field of the player's
 * class, in the activity's class or one of its superclasses).
 */
public class UnityActivationStateChecker extends EngineActivationStateChecker {

    @Override
    boolean isMainActivity(Activity activity) {
        Class<?> unityPlayerClass = NXPUnity.getUnityPlayerClass();
        // Without Unity on the classpath, no activity counts as the main one.
        if (unityPlayerClass == null) {
            return false;
        }

        // Walks from the activity's own class up its superclasses, because getDeclaredFields sees
        // only one class's own fields. The walk stops before Activity, so fields of Activity and
        // its superclasses are never checked.
        for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // This also accepts fields whose type is a subclass of the player class.
                if (unityPlayerClass.isAssignableFrom(field.getType())) {
                    return true;
                }
            }
        }
        return false;
    }
}
