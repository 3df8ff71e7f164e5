package com.callalin.platform.store.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.Constants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class Utility {

	private static final String APP_SETTINGS_PREFS_STORE = "com.callalin.platform.store.internal.preferences.APP_SETTINGS";
	private static final String UUID_KEY = "com.callalin.platform.store.internal.uuid";
	private static final String ONESTORE_LICENSE_KEY = "com.callalin.platform.store.internal.ONESTORE_LICENSE";

	/**
	 * Creates an ArrayList from the values passed in, minus any nulls.  The values
	 * must be of the same type to ensure the created list is of that type.
	 * @param ts the values use to create the list
	 * @param <T> the type of the list created
	 * @return a List<T> containing the values passed in.
	 */
	public static <T> List<T> asListNoNulls(T... ts) {
		ArrayList<T> result = new ArrayList<T>();

		for (T t : ts) {
			if (t != null) {
				result.add(t);
			}
		}

		return result;
	}

	/**
	 * Returns null for null input or when the bytes cannot be turned into a UTF-8 string.
	 */
	public static String base64DecodeStr(final String input) {
		if (input == null) {
			return null;
		}

		byte[] dataDec = Base64.decode(input.getBytes(), Base64.DEFAULT);
		try {
			String decodedStr = new String(dataDec, "utf-8");
			return decodedStr;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String base64EncodeStr(final String input) {
		if (input == null) {
			return null;
		}

		// Uses the platform default charset for the bytes, and NO_WRAP keeps the output on a
		// single line.
		return Base64.encodeToString(input.getBytes(), Base64.NO_WRAP);
	}

	/**
	 * Get OneStore license key.
	 * @return the OneStore license key
	 */
	public static String getOneStoreLicenseKey() {
		SharedPreferences prefs = getPreference();

		if (prefs == null) {
			return null;
		}

		return prefs.getString(ONESTORE_LICENSE_KEY, null);
	}

	/**
	 * Returns null until NexonStore has an application context, so the callers here return null or
	 * do nothing.
	 */
	private static SharedPreferences getPreference() {
		Context ctx = NexonStore.getApplicationContext();
		if (ctx != null) {
			return ctx.getSharedPreferences(
					APP_SETTINGS_PREFS_STORE,
					Context.MODE_PRIVATE
			);
		}

		return null;
	}

	/**
	 * Get Application UUID.
	 * @return the application UUID string
	 */
	public static String getUUID() {
		final SharedPreferences prefs = getPreference();
		if (prefs == null) {
			return null;
		}

		// The UUID is created once and saved; later calls return the stored value.
		String uuid = prefs.getString(UUID_KEY, null);
		if (uuid != null) {
			return uuid;
		} else {
			// The stored value is not re-read inside the lock, so two first calls racing can each
			// write a different UUID.
			synchronized (Utility.class) {
				uuid = UUID.randomUUID().toString();

				prefs.edit()
						.putString(UUID_KEY, uuid)
						.commit();

				return uuid;
			}
		}
	}

	/**
	 * Determines whether the given string is not null and has length > 0.
	 *
	 * @param s the String to check
	 * @return true if the string is not null and has length > 0, false otherwise
	 */
	public static boolean isNotEmpty(String s) {
		return !isNullOrEmpty(s);
	}

	/**
	 * Determines whether the given string is null or has length of 0.

	 * @param s the String to check
	 * @return true if the string is null or has length of 0, false otherwise
	 */
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Determines whether the given collection is null or empty.

	 * @param c the collection to check
	 * @return true if the collection is null or Collection.size() == 0
	 */
	public static <T> boolean isNullOrEmpty(Collection<T> c) {
		return c == null || c.size() == 0;
	}

	public static void setOneStoreLicenseKey(String licenseKey) {
		SharedPreferences prefs = getPreference();

		if (prefs == null) {
			return;
		}

		prefs.edit()
				.putString(ONESTORE_LICENSE_KEY, licenseKey)
				.commit();
	}

	/**
	 * Returns null for null or malformed input instead of throwing.
	 */
	public static JSONObject toJSONObject(String data) {
		JSONObject result = null;
		try {
			result = new JSONObject(data);
		} catch (Exception e) {
			ToyLog.d("failed toJsonObject. exception: " + e.toString());
		}

		return result;
	}


	/**
	 * Collapses network and parse error codes into the two store error codes; any other code is
	 * returned unchanged.
	 */
	public static int wrappingToyErrorToStoreErrorCode(int errorCode) {
		if (errorCode == NXToyErrorCode.NETWORK_UNAVAILABLE.getCode()
				|| errorCode == NXToyErrorCode.NETWORK_TIMEOUT.getCode()
				|| errorCode == NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode()) {
			errorCode = Constants.ErrorCode.NetworkError.getValue();
		} else if (errorCode == NXToyErrorCode.PARSE_ERR1.getCode()
				|| errorCode == NXToyErrorCode.PARSE_ERR2.getCode()
				|| errorCode == NXToyErrorCode.PARSE_ERR3.getCode()) {
			errorCode = Constants.ErrorCode.InternalParseError.getValue();
		}

		return errorCode;
	}
}
