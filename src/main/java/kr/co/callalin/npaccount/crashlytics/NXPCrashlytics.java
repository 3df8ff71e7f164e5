/*
 * Routes crash logs, exceptions, user IDs and custom keys to Firebase Crashlytics through a lazily
 * created singleton that decides once whether reporting is active. The constructor turns it on
 * only when the app config enables Crashlytics or Firebase, the Crashlytics class loads by name
 * through the reflection helper, and FirebaseApp.getInstance returns an app by reflection. Every
 * public method first checks that flag and returns false when it is off, so callers need no guard
 * of their own. When reporting is on, each call is logged through ToyLog and then made directly on
 * the Crashlytics instance, and the method returns true only if that call was made.
 */
package kr.co.callalin.npaccount.crashlytics;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

public class NXPCrashlytics {

	/**
	 * The two class names drive the reflection checks, and METHOD_NAME_GET_INSTANCE is the only
	 * method name used in reflection. The other method names appear only in ToyLog text, where
	 * they are joined to the class name with no separator.
	 */
	private final String CRASHLYTICS_CLASS_NAME = "com.google.firebase.crashlytics.FirebaseCrashlytics";
	private final String FIREBASE_APP_CLASS_NAME = "com.google.firebase.FirebaseApp";
	private final String METHOD_NAME_GET_INSTANCE = "getInstance";
	private final String METHOD_NAME_LOG = "log";
	private final String METHOD_NAME_SET_USER_ID = "setUserId";
	private final String METHOD_NAME_SET_CUSTOM_KEY = "setCustomKey";
	private final String METHOD_NAME_RECORD_EXCEPTION = "recordException";

	/**
	 * Set once in the constructor and never recomputed. FirebaseApp must therefore be initialized
	 * before the first getInstance call, or reporting stays off for the life of the process.
	 */
	private boolean isCrashlyticsEnabled;
	/**
	 * True after an accepted forced setUserID; while it is true, calls that are not forced are
	 * ignored.
	 */
	private boolean isUserIDForceSetBefore;

	/**
	 * The holder idiom creates the instance on the first call, with thread safety given by class
	 * initialization.
	 */
	public static NXPCrashlytics getInstance() {
		return LazyHolder.INSTANCE;
	}

	/**
	 * Any failure is swallowed, so a missing Crashlytics class simply gives false.
	 */
	private boolean isCrashlyticsClassExist() {
		boolean result = false;
		try {
			Class crashlyticsClass = NXPCrashlyticsReflectionUtil.forName(CRASHLYTICS_CLASS_NAME);
			if (crashlyticsClass != null) {
				result = true;
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * If the default app is not initialized, reflection throws, and the catch turns that into
	 * false.
	 */
	private boolean isFirebaseAppInitialized() {
		boolean result = false;
		try {
			Object firebaseApp = NXPCrashlyticsReflectionUtil.invokeStaticMethod(FIREBASE_APP_CLASS_NAME, METHOD_NAME_GET_INSTANCE, null);
			if (firebaseApp != null) {
				result = true;
			}
		} catch (Exception e) {

		}
		return result;
	}

	private NXPCrashlytics() {
		// The config check comes first, so the reflection probes run only when Crashlytics or
		// Firebase is enabled in the config.
		isCrashlyticsEnabled = (NXPApplicationConfigManager.getInstance().isCrashlyticsEnabled() || NXPApplicationConfigManager.getInstance().isFirebaseEnabled()) &&
				isCrashlyticsClassExist() &&
				isFirebaseAppInitialized();

		isUserIDForceSetBefore = false;
	}

	private static class LazyHolder {
		private static final NXPCrashlytics INSTANCE = new NXPCrashlytics();
	}

	public boolean log(@NonNull String message) {
		if (!isCrashlyticsEnabled) {
			return false;
		}

		// An empty message returns false and is neither logged nor sent.
		if (NXStringUtil.isNotEmpty(message)) {
			ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_LOG + " with message" + " " + message);
			FirebaseCrashlytics.getInstance().log(message);
			return true;
		}

		return false;
	}

	public boolean recordException(@NonNull Throwable throwable) {
		if (!isCrashlyticsEnabled) {
			return false;
		}

		// The throwable is not checked; a null message is printed as "null" in the debug log.
		ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_RECORD_EXCEPTION + " with " + "throwable" + " " + throwable.getMessage());
		FirebaseCrashlytics.getInstance().recordException(throwable);
		return true;
	}

	public boolean setUserID(@NonNull String identifier, boolean isForceSet) {
		if (!isCrashlyticsEnabled) {
			return false;
		}

		// Example: ("a", true) is accepted and sets the flag; ("b", false) then returns false;
		// ("c", true) is accepted. ("d", false) is accepted only while the flag is false, and it
		// leaves the flag false.
		if (isCrashlyticsEnabled && NXStringUtil.isNotEmpty(identifier) && (isForceSet || !isUserIDForceSetBefore)) {
			isUserIDForceSetBefore = isForceSet;
			ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_USER_ID + " with " + "identifier" + " " + identifier);
			FirebaseCrashlytics.getInstance().setUserId(identifier);
			return true;
		}

		return false;
	}

	public boolean setCustomKey(@NonNull String key, @NonNull String value) {
		if (!isCrashlyticsEnabled) {
			return false;
		}

		// The String overload requires both key and value to be non-empty; the numeric and boolean
		// overloads check only the key.
		if (NXStringUtil.isNotEmpty(key) && NXStringUtil.isNotEmpty(value)) {
			ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY + " with " + "key" + " " + key + " with " + "value" + " " + value);
			FirebaseCrashlytics.getInstance().setCustomKey(key, value);
			return true;
		}

		return false;
	}

	/**
	 * The long, int, float, double and boolean overloads share the same logic and differ only in
	 * which Crashlytics setCustomKey overload they reach.
	 */
	public boolean setCustomKey(@NonNull String key, long value) {
		if (!isCrashlyticsEnabled) {
			return false;
		}

		if (NXStringUtil.isNotEmpty(key)) {
			ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY + " with " + "key" + " " + key + " with " + "value" + " " + value);
			FirebaseCrashlytics.getInstance().setCustomKey(key, value);
			return true;
		}

		return false;
	}

	public boolean setCustomKey(@NonNull String key, int value) {
		if (!isCrashlyticsEnabled) {
			return false;
		}

		if (NXStringUtil.isNotEmpty(key)) {
			ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY + " with " + "key" + " " + key + " with " + "value" + " " + value);
			FirebaseCrashlytics.getInstance().setCustomKey(key, value);
			return true;
		}

		return false;
	}

	public boolean setCustomKey(@NonNull String key, float value) {
		if (!isCrashlyticsEnabled) {
			return false;
		}

		if (NXStringUtil.isNotEmpty(key)) {
			ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY + " with " + "key" + " " + key + " with " + "value" + " " + value);
			FirebaseCrashlytics.getInstance().setCustomKey(key, value);
			return true;
		}

		return false;
	}

	public boolean setCustomKey(@NonNull String key, double value) {
		if (!isCrashlyticsEnabled) {
			return false;
		}

		if (NXStringUtil.isNotEmpty(key)) {
			ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY + " with " + "key" + " " + key + " with " + "value" + " " + value);
			FirebaseCrashlytics.getInstance().setCustomKey(key, value);
			return true;
		}

		return false;
	}

	public boolean setCustomKey(@NonNull String key, boolean value) {
		if (!isCrashlyticsEnabled) {
			return false;
		}

		// As in the numeric overloads, false is a valid value here and is still sent; only an
		// empty key is refused.
		if (NXStringUtil.isNotEmpty(key)) {
			ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY + " with " + "key" + " " + key + " with " + "value" + " " + value);
			FirebaseCrashlytics.getInstance().setCustomKey(key, value);
			return true;
		}

		return false;
	}

}
