/*
 * Forwards Android activity lifecycle events from one dispatcher registered with the Application
 * to a list of observer callbacks. Loading the class runs its static block, which subscribes to
 * NXPApplicationLifeCycleManager. When that manager reports onCreate(Application), the singleton
 * registers its dispatcher with that application. Each event is then logged and passed, in the
 * order observers were added, to every observer added through addActivityLifecycleCallbacks.
 * Automatic hookup therefore needs this class loaded before onCreate is reported, and
 * registerToApplication can also be called directly.
 */
package com.callalin.core.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.toylog.ToyLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NXPActivityLifecycleCallbackManager {
    /**
     * Stays null until the first getInstance call creates it.
     */
    private static NXPActivityLifecycleCallbackManager instance = null;
    /**
     * Copy-on-write, so each dispatch loop walks a snapshot and observers can add or remove
     * themselves inside a callback without a ConcurrentModificationException.
     */
    private final List<Application.ActivityLifecycleCallbacks> activityLifecycleObserverList = new CopyOnWriteArrayList<>();
    /**
     * Null until registerToApplication first succeeds. Once set, it blocks any later registration,
     * even with a different Application.
     */
    private Application.ActivityLifecycleCallbacks lifeCycleCallbacks;

    /**
     * Runs no code until its onCreate is invoked, then hands the application to the singleton so
     * activity events begin flowing.
     */
    private static NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks applicationLifecycleCallback = new NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks() {
        @Override
        public void onCreate(Application application) {
            ToyLog.dd("onCreate(Application) in NXPActivityLifecycleCallbackManager. application:" + application);
            NXPActivityLifecycleCallbackManager.getInstance().registerToApplication(application);
        }
    };

    static {
        // Runs once, when the class is initialized, so the subscription is made a single time per
        // class loader.
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(applicationLifecycleCallback);
    }

    private NXPActivityLifecycleCallbackManager() {
    }

    public static NXPActivityLifecycleCallbackManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops a thread
        // that waited on the lock from building a second object.
        if (instance == null) {
            synchronized (NXPActivityLifecycleCallbackManager.class) {
                if (instance == null) {
                    instance = new NXPActivityLifecycleCallbackManager();
                }
            }
        }
        return instance;
    }

    public void addActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        // Duplicates are found with equals, then logged and skipped, so each observer gets each
        // event at most once.
        if (this.activityLifecycleObserverList.contains(callback)) {
            ToyLog.d("Already exist. callback:" + callback);
        } else {
            this.activityLifecycleObserverList.add(callback);
        }
    }

    public void registerToApplication(@NonNull Application application) {
        // @NonNull is only an annotation, so null is still checked here: it is logged and nothing
        // is registered.
        if (application == null) {
            ToyLog.d("In registerToApplication, application param is null.");
        } else if (this.lifeCycleCallbacks == null) {
            this.lifeCycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    ToyLog.d("onActivityCreated(). activity:" + activity);
                    // Observers run in insertion order, for example A then B if A was added first.
                    // An exception thrown by A propagates and B is not called for that event.
                    for (Application.ActivityLifecycleCallbacks observer : NXPActivityLifecycleCallbackManager.this.activityLifecycleObserverList) {
                        observer.onActivityCreated(activity, savedInstanceState);
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    ToyLog.d("onActivityDestroyed(). activity:" + activity);
                    for (Application.ActivityLifecycleCallbacks observer : NXPActivityLifecycleCallbackManager.this.activityLifecycleObserverList) {
                        observer.onActivityDestroyed(activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    ToyLog.d("onActivityPaused(). activity:" + activity);
                    for (Application.ActivityLifecycleCallbacks observer : NXPActivityLifecycleCallbackManager.this.activityLifecycleObserverList) {
                        observer.onActivityPaused(activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    ToyLog.d("onActivityResumed(). activity:" + activity);
                    for (Application.ActivityLifecycleCallbacks observer : NXPActivityLifecycleCallbackManager.this.activityLifecycleObserverList) {
                        observer.onActivityResumed(activity);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    ToyLog.d("onActivitySaveInstanceState(). activity:" + activity);
                    for (Application.ActivityLifecycleCallbacks observer : NXPActivityLifecycleCallbackManager.this.activityLifecycleObserverList) {
                        observer.onActivitySaveInstanceState(activity, outState);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    ToyLog.d("onActivityStarted(). activity:" + activity);
                    for (Application.ActivityLifecycleCallbacks observer : NXPActivityLifecycleCallbackManager.this.activityLifecycleObserverList) {
                        observer.onActivityStarted(activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    ToyLog.d("onActivityStopped(). activity:" + activity);
                    for (Application.ActivityLifecycleCallbacks observer : NXPActivityLifecycleCallbackManager.this.activityLifecycleObserverList) {
                        observer.onActivityStopped(activity);
                    }
                }
            };
            ToyLog.d("Register ActivityLifeCycle to application.");
            // From here on, Android calls the dispatcher for every activity of this application.
            application.registerActivityLifecycleCallbacks(this.lifeCycleCallbacks);
        } else {
            // The existing dispatcher is kept, so repeated onCreate reports cause no double
            // delivery.
            ToyLog.d("lifecycleCallback is already added.");
        }
    }

    public void removeActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        // Removing a callback that was never added leaves the list unchanged. Removing it during a
        // dispatch does not affect the snapshot already being iterated.
        this.activityLifecycleObserverList.remove(callback);
    }
}
