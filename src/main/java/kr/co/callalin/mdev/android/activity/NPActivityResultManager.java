/*
 * Holds one process-wide registry that maps activity request codes to callbacks, so code that
 * starts an activity can register a handler and have onActivityResult routed back to it. Each
 * callback is used once, because delivering a result removes it.
 */
package kr.co.callalin.mdev.android.activity;

import android.content.Intent;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.NXPFinalizer;

import java.util.concurrent.ConcurrentHashMap;

public class NPActivityResultManager {

    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Clearing instance lets the next getInstance build a new manager with an empty map, which
     * drops any callbacks still registered.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            instance = null;
        }
    };

    private volatile static NPActivityResultManager instance = null;
    private ConcurrentHashMap<Integer, ActivityResultCallback> activityResultCallbacks;

    private NPActivityResultManager() {
        activityResultCallbacks = new ConcurrentHashMap<Integer, ActivityResultCallback>();
    }

    public static NPActivityResultManager getInstance() {

        // Double-checked locking on the volatile field builds only one manager even when threads
        // race on first use.
        if (instance == null) {
            synchronized (NPActivityResultManager.class) {
                if (instance == null) {
                    instance = new NPActivityResultManager();
                }
            }
        }

        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultCallback callback = activityResultCallbacks.remove(requestCode);
        ToyLog.d("onActivityResult(). requestCode :" +requestCode + ", callback :" + callback);
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void registerActivityResultCallback(int requestCode, ActivityResultCallback callback) {
        // A null callback is ignored because ConcurrentHashMap rejects null values; registering a
        // code already present replaces the earlier callback.
        if (callback == null) return;

        activityResultCallbacks.put(requestCode, callback);
    }
}
