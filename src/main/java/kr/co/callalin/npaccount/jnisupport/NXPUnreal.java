/*
 * Holds a static switch that decides whether push notifications are forwarded to native code as a
 * JSON object with title, message and meta. It also finds a game activity class by name.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.util.NXJsonUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

public class NXPUnreal
{
	public static boolean enableReceivePushNotificiationForForeground = false;

	public static void setEnableReceivePushNotificationForForeground(boolean enable) {
		enableReceivePushNotificiationForForeground = enable;
	}


	public static Class getUnrealClass()
	{
		try {
			// Returns null rather than throwing when the class cannot be loaded, so callers must
			// check for null.
			return Class.forName("com.epicgames.ue4.GameActivity");
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	public static native void OnReceivePushNotification(String json);
	public static void forwardNotification(NXPNotificationMessage message)
	{
		try
		{
			if(enableReceivePushNotificiationForForeground) {
				Map<String, String> map = new HashMap<String, String>();

				String title = message.subject;
				String msg = message.body;
				String meta = message.metaString;

				// Null fields become empty strings, so all three keys are always present. For
				// example, subject "Hi" with a null body and null meta gives title "Hi", message
				// "" and meta "".
				if (title == null) {
					title = "";
				}

				if (msg == null) {
					msg = "";
				}

				if (meta == null) {
					meta = "";
				}

				map.put("title", title);
				map.put("message", msg);
				map.put("meta", meta);

				OnReceivePushNotification(NXJsonUtil.toJsonString(map, Map.class));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		catch (Throwable t) {
			// Catching Throwable too means Errors, which the Exception clause misses, are only
			// printed and never reach the caller.
			t.printStackTrace();
		}
	}
}
