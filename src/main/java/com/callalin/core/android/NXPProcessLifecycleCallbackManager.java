/*
 * Turns app foreground and background changes into onResume and onPause calls on registered
 * NXPProcessLifecycleObserver instances. The static block registers an application callback, so
 * once NXPApplicationManager loads the class, Application onCreate creates the instance. The
 * constructor looks up the activity classes named by the constants. When neither is found it
 * follows ProcessLifecycleOwner start and stop; otherwise it follows pause and resume of only
 * those activities recognized by isUnityActivity or isUnrealActivity.
 */
package com.callalin.core.android;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.callalin.core.toylog.ToyLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NXPProcessLifecycleCallbackManager {
	private static final String UNITY_PLAYER_CLASS_NAME = "com.unity3d.player.UnityPlayer";
	private static final String UNITY_MAIN_ACTIVITY_CLASS_NAME = "com.unity3d.player.UnityPlayerActivity";
	private static final String UNREAL_MAIN_ACTIVITY_CLASS_NAME = "com.epicgames.ue4.GameActivity";

	private static NXPProcessLifecycleCallbackManager instance;

	/**
	 * Exists only to create the instance during Application onCreate, so the lifecycle hook is
	 * attached before any activity starts; the result of getInstance is discarded.
	 */
	private static NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks applicationLifecycleCallback = new NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks() {
		@Override
		public void onCreate(Application application) {

			ToyLog.dd("onCreate(Application) in NXPProcessLifecycleCallbackManager. application:" + application);

			NXPProcessLifecycleCallbackManager.getInstance();
		}
	};

	static {
		NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(applicationLifecycleCallback);
	}

	/**
	 * Observers in registration order. CopyOnWriteArrayList replaces its backing array on add and
	 * remove instead of changing it in place.
	 */
	private final List<NXPProcessLifecycleObserver> gameActivityLifecycleCallbackList = new CopyOnWriteArrayList<>();

	/**
	 * Cache of hasMember results keyed by activity class name, including false, so the reflective
	 * scan runs once per activity class.
	 */
	private Map<String,Boolean> unityActivityCheckedMap = new HashMap<>();

	/**
	 * Null when the named class cannot be loaded. Together these two fields choose the hook
	 * addLifecycleCallback installs and gate isUnityActivity and isUnrealActivity.
	 */
	private Class<?> unityClass;
	private Class<?> unrealClass;

	private void addLifecycleCallback() {
		// Neither class found: process ON_START, sent when the first activity starts, maps to
		// onResume, and ON_STOP, sent after the last activity stops, maps to onPause.
		if(unityClass == null && unrealClass == null) {
			ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleEventObserver() {
				@Override
				public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
					if (event.equals(Lifecycle.Event.ON_START)) {
						for (int i = 0; i < gameActivityLifecycleCallbackList.size(); i++) {
							NXPProcessLifecycleObserver observer = gameActivityLifecycleCallbackList.get(i);
							observer.onResume();
						}
					} else if (event.equals(Lifecycle.Event.ON_STOP)) {
						for (int i = 0; i < gameActivityLifecycleCallbackList.size(); i++) {
							NXPProcessLifecycleObserver observer = gameActivityLifecycleCallbackList.get(i);
							observer.onPause();
						}
					}
				}
			});
		} else {
			// At least one class found: only pauses and resumes of activities matched by
			// isUnityActivity or isUnrealActivity notify observers, and the adapter's own handling
			// still runs through super.
			NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(new NXPActivityLifecycleCallbackAdapter() {
				@Override
				public void onActivityPaused(Activity activity) {

					if (isUnityActivity(activity) || isUnrealActivity(activity)) {

						for (int i = 0; i < gameActivityLifecycleCallbackList.size(); i++) {
							NXPProcessLifecycleObserver observer = gameActivityLifecycleCallbackList.get(i);
							observer.onPause();
						}
					}

					super.onActivityPaused(activity);
				}

				@Override
				public void onActivityResumed(Activity activity) {

					if (isUnityActivity(activity) || isUnrealActivity(activity)) {

						for (int i = 0; i < gameActivityLifecycleCallbackList.size(); i++) {
							NXPProcessLifecycleObserver observer = gameActivityLifecycleCallbackList.get(i);
							observer.onResume();
						}
					}

					super.onActivityResumed(activity);
				}
			});
		}
	}

	/**
	 * Normally first reached from applicationLifecycleCallback; every caller gets the same
	 * instance.
	 */
	public static NXPProcessLifecycleCallbackManager getInstance() {

		/**
		 * double-checked locking
		 */
		if(instance == null) {

			synchronized (NXPProcessLifecycleCallbackManager.class) {

				if(instance == null) {

					instance = new NXPProcessLifecycleCallbackManager();
				}
			}
		}

		return instance;
	}

    /**
     * Returns null instead of throwing when the class is not in the app.
     */
    @Nullable
    private Class<?> getUnityClass() {
        try {
            return Class.forName(UNITY_MAIN_ACTIVITY_CLASS_NAME);
        } catch(ClassNotFoundException e) {
            return null;
        }
    }

    @Nullable
    private Class<?> getUnrealClass() {
        try {
            return Class.forName(UNREAL_MAIN_ACTIVITY_CLASS_NAME);
        } catch(ClassNotFoundException e) {
            return null;
        }
    }

	/**
	 * Walks from activityClass up through its superclasses and returns true when any declared
	 * field's type has exactly memberName as its class name. It stops with false at a null class
	 * or at android.app.Activity itself. Example: A extends B, B extends Activity, and B declares
	 * a field of the type named by UNITY_PLAYER_CLASS_NAME; A has no match, B matches, so the
	 * result is true.
	 */
	private boolean hasMember(@Nullable Class<? extends Activity> activityClass, @NonNull String memberName) {
		if(activityClass == null) {
			return false;
		}

		String activityClassName = activityClass.getName();
		if(Activity.class.getName().equals(activityClassName)) {
			return false;
		}

		try {
			Field[] fields = activityClass.getDeclaredFields();

			for (Field field : fields) {
				Class<?> clazz = field.getType();

				if (memberName.equals(clazz.getName())) {
					return true;
				}
			}

			return hasMember((Class<? extends Activity>) activityClass.getSuperclass(), memberName);
		} catch (Exception e) {
			// Exceptions from reflection are logged and count as no match.
			ToyLog.e("isUnityClass exception :" + e);
			return false;
		}
	}

	private boolean isUnityActivity(Activity activity) {
		if (unityClass == null) {
			ToyLog.d("unityClass is null");
			return false;
		}

		// Fast path: the activity is a subclass of the class named by
		// UNITY_MAIN_ACTIVITY_CLASS_NAME.
		boolean result = unityClass.isAssignableFrom(activity.getClass());

		if (result == true) {
			return true;
		}

		// Otherwise the activity still counts if it or a superclass holds a field of the player
		// type. The answer, false included, is cached by class name, so negatives are not
		// rescanned.
		Class<? extends Activity> activityClass = activity.getClass();
		Boolean isUnity = unityActivityCheckedMap.get(activityClass.getName());

		if(isUnity != null) {
			return isUnity;
		}

		isUnity = hasMember(activityClass, UNITY_PLAYER_CLASS_NAME);
		unityActivityCheckedMap.put(activityClass.getName(), isUnity);
		return isUnity;
	}

	private boolean isUnrealActivity(Activity activity) {
		if (unrealClass == null) {
			ToyLog.d("unrealClass is null");
			return false;
		}

		// Subclass matching only here, with no field scan or cache.
		return unrealClass.isAssignableFrom(activity.getClass());
	}

	public void addProcessLifecycleObserver(NXPProcessLifecycleObserver observer) {

		// Duplicates by equals are ignored, so each observer gets each event once.
		if(gameActivityLifecycleCallbackList.contains(observer)) {
			return;
		}

		gameActivityLifecycleCallbackList.add(observer);
	}

	public void removeProcessLifecycleObserver(NXPProcessLifecycleObserver observer) {

		gameActivityLifecycleCallbackList.remove(observer);
	}

	/**
	 * Runs once. Both class lookups must come before addLifecycleCallback, which picks its hook
	 * from unityClass and unrealClass.
	 */
	private NXPProcessLifecycleCallbackManager() {
		unityClass = getUnityClass();
		unrealClass = getUnrealClass();

		addLifecycleCallback();
	}
}
