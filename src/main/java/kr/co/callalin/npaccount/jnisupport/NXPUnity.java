/*
 * Touches Unity only by reflection, with no Unity type in the code. Every call looks the player
 * class up by name again; nothing is cached.
 */
package kr.co.callalin.npaccount.jnisupport;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Bridge to a Unity game: finds Unity's player class, when the game has one, and sends messages
 * to the game's objects through it.
 */
public final class NXPUnity
{
	private NXPUnity() {
	}

	/**
	 * Returns null when Unity's player class is not on the classpath (not a Unity game).
	 */
	public static Class getUnityPlayerClass()
	{
		try {
			return Class.forName("com.unity3d.player.UnityPlayer");
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 * Calls UnityPlayer.UnitySendMessage(gameObject, method, message); without Unity nothing is
	 * sent. A failing call is thrown on (an Error of the player as it is), so callers can fall back
	 * to a notification.
	 */
	public static void unitySendMessage(String gameObject, String method, String message)
	{
		Class unityPlayerClass = getUnityPlayerClass();
		if (unityPlayerClass == null) {
			return;
		}

		try {
			// getMethod finds only public methods. A missing method raises NoSuchMethodException,
			// which is wrapped below in IllegalStateException.
			Method sendMessage = unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
			// The null receiver makes this a static call.
			sendMessage.invoke(null, gameObject, method, message);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			// A checked or runtime exception thrown inside the player call is rethrown with its
			// real cause, not the reflection wrapper.
			throw new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
