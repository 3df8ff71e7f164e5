/*
 * Keeps callbacks to run after the host Application's onCreate reaches NXPApplicationManager,
 * which calls onCreateApplication once its own initialization is done. Classes such as
 * NXPProcessLifecycleCallbackManager register here from static blocks, before that call.
 */
package com.callalin.core.android;

import android.app.Application;

import androidx.annotation.NonNull;

import com.callalin.core.toylog.ToyLog;

import java.util.ArrayList;
import java.util.List;

public class NXPApplicationLifeCycleManager {
    public interface ApplicationLifecycleCallbacks {
        void onCreate(Application application);
    }

    private List<ApplicationLifecycleCallbacks> callbacks = new ArrayList<>();

    public static NXPApplicationLifeCycleManager getInstance() {
        return Singleton.instance;
    }

    public void addApplicationLifecycleCallbacks(@NonNull ApplicationLifecycleCallbacks callback) {

        // Duplicates, judged by equals, are ignored, so each callback runs once per
        // onCreateApplication.
        if(callbacks.contains(callback)) {

            return;
        }

        callbacks.add(callback);
    }

    void onCreateApplication(Application application) {
        // Iterating a copy lets a callback add or remove callbacks during dispatch without a
        // ConcurrentModificationException; such changes apply only from the next call. Callbacks
        // run in registration order.
        List<ApplicationLifecycleCallbacks> copiedCallbacks = new ArrayList<>(callbacks);

        for(ApplicationLifecycleCallbacks callback : copiedCallbacks) {

            ToyLog.dd("onCreateApplication(). Callback class name : " + callback.getClass().getName());

            callback.onCreate(application);
        }

        copiedCallbacks.clear();
    }

    public void removeApplicationLifeCycleCallbacks(@NonNull ApplicationLifecycleCallbacks callback) {
        callbacks.remove(callback);
    }

    private NXPApplicationLifeCycleManager() {}

    private static class Singleton {
        private static final NXPApplicationLifeCycleManager instance = new NXPApplicationLifeCycleManager();
    }
}
