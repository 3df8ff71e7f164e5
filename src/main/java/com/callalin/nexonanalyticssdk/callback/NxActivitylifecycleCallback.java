/*
 * Counts started activities to find when the app enters and leaves the foreground. The first start
 * records the time and starts the periodic scheduler with a start log; the last stop records the
 * leave time and stops the scheduler. For each activity it installs touch recording on create,
 * makes the activity current on resume, and removes its listeners on destroy.
 */
package com.callalin.nexonanalyticssdk.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.callalin.nexonanalyticssdk.core.NxMsgHandlerThread;
import com.callalin.nexonanalyticssdk.core.NxTimeManager;
import com.callalin.nexonanalyticssdk.feature.inputevent.NxDisplayEventInfo;
import com.callalin.nexonanalyticssdk.feature.inputevent.NxUserEventWorker;
import com.callalin.nexonanalyticssdk.log.NxRequestLog;

/**
 * Registered by initialize. The schedulers run while the game is in the foreground: they start
 * when its first activity starts and stop when its last activity stops. Each activity's touches
 * are recorded while it is shown.
 */
public class NxActivitylifecycleCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Starts minus stops; 0 means the app is in the background.
     */
    private int startedActivities = 0;
    /**
     * True only for the first foreground entry after this callback is created.
     */
    private boolean firstStart = true;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        NxUserEventWorker.setWindowCallback(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment, so only the change from 0 to 1 goes on; starting a second activity while
        // one is shown makes the count 2 and returns.
        if (startedActivities++ > 0) {
            return;
        }
        // One timestamp serves both the time manager and the log, so the two agree;
        // elapsedRealtime keeps counting through deep sleep.
        long upTime = SystemClock.elapsedRealtime();
        NxTimeManager.getInstance().setForegroundEnterUpTime(upTime);

        NxRequestLog startLog = new NxRequestLog();
        startLog.setCreateUpTime(upTime);
        startLog.setFirstStartScheduler(firstStart);
        firstStart = false;
        NxMsgHandlerThread.getInstance().startSchedulerAtPeriod(startLog);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        NxDisplayEventInfo.getInstance().setCurrentActivity(activity);
        NxUserEventWorker.addOnLayoutChangeListener(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities > 0) {
            return;
        }
        // Resets the count in case the decrement took it below zero.
        startedActivities = 0;
        NxTimeManager.getInstance().setForegroundLeaveUpTime(SystemClock.elapsedRealtime());
        NxMsgHandlerThread.getInstance().stopScheduler();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        NxUserEventWorker.releaseOnLayoutChangeListener(activity);
        // Cleared only if the destroyed activity is still the current one, so an activity set by a
        // later resume is kept.
        if (NxDisplayEventInfo.getInstance().getCurrentActivity() == activity) {
            NxDisplayEventInfo.getInstance().setCurrentActivity(null);
        }
    }
}
