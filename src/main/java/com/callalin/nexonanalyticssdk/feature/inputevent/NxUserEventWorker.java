/*
 * Flushes the touch events buffered in NxDisplayEventInfo into NxUserEventLog entries, one per
 * batch, queued on NxMsgHandlerThread. run stamps executeTickTime and then flushes. Static helpers
 * wrap an activity's window callback and watch its decor view, where a real layout change triggers
 * an early flush followed by a display-info reload. Every helper returns early while touch
 * collection is off.
 */
package com.callalin.nexonanalyticssdk.feature.inputevent;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;

import com.callalin.nexonanalyticssdk.callback.NxWindowCallback;
import com.callalin.nexonanalyticssdk.core.NxMsgHandlerThread;
import com.callalin.nexonanalyticssdk.core.NxStateManager;
import com.callalin.nexonanalyticssdk.log.NxUserEventLog;
import com.callalin.nexonanalyticssdk.util.NxLogcat;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class NxUserEventWorker implements Runnable {
    /**
     * elapsedRealtime at the start of the latest run, set before the flush so it updates even when
     * the flush throws.
     */
    public static long executeTickTime;

    /**
     * Defaults to 10 seconds; period and unit are only stored and returned here, and nothing in
     * this class schedules with them.
     */
    private long userEventPeriod = 10000; //millisecond
    private java.util.concurrent.TimeUnit userEventTimeType = TimeUnit.MILLISECONDS;

    /**
     * Class names of activities that already have the layout listener; because entries are keyed
     * by name, a second instance of the same activity class is not registered.
     */
    private static Set<String> activityContainerOfRegisteredLayoutCallback = new HashSet<String>();

    public long getUserEventPeriod(){
        return userEventPeriod;
    }

    public java.util.concurrent.TimeUnit getUserEventTimeType(){
        return userEventTimeType;
    }

    public static void addOnLayoutChangeListener(final Activity activity){
        if(NxStateManager.getInstance().getCurrentState() < 2){
            NxLogcat.e("NexonAnalyticsSDK is not Initialize!");
            return;
        }

        if(!NxDisplayEventInfo.getInstance().isTouchEventOn()) {
            NxLogcat.w("Touch Event is OFF, in enqueueUserEventLog");
            return;
        }

        if(activity == null) {
            return;
        }

        String activityName = activity.getClass().getName();

        // Set.add returns false for a name already present, which is what stops a second listener
        // from being attached.
        boolean addSuccess = activityContainerOfRegisteredLayoutCallback.add(activityName);

        NxLogcat.d("Add LayoutChangeListener. Add success? "+addSuccess+", activity Name : "+activityName);

        if(!addSuccess) {
            NxLogcat.w("Activity has already been added in Layout Changer Container. Activity name : "+activityName);
            return;
        }

        NxLogcat.i("Add Layout Change Listener!");

        activity.getWindow().getDecorView().addOnLayoutChangeListener(
            new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if(NxStateManager.getInstance().getCurrentState() < 2){
                        NxLogcat.e("NexonAnalyticsSDK is not Initialize!");
                        return;
                    }

                    if(!NxDisplayEventInfo.getInstance().isTouchEventOn()) {
                        NxLogcat.w("Touch Event is OFF, in enqueueUserEventLog");
                        return;
                    }

                    NxLayoutConfiguration prevConfig = NxDisplayEventInfo.getInstance().getPrevLayoutConfiguration();

                    // Callbacks whose eight bounds match the stored configuration are ignored, so
                    // repeated layout passes with the same geometry do nothing.
                    if(prevConfig != null && prevConfig.compareToValues(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)){
                        NxLogcat.d("Unchanged layout configuration!");
                        return;
                    }

                    NxLayoutConfiguration config = new NxLayoutConfiguration(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);

                    NxDisplayEventInfo.getInstance().setPrevLayoutConfiguration(config);

                    NxLogcat.i("Change Layout config : "+config.toString());

                    // Buffered events are flushed before loadDisplayInfo updates the resolution
                    // and orientation fields for the new layout.
                    NxUserEventWorker.enqueueUserEventLog();

                    NxDisplayEventInfo.getInstance().loadDisplayInfo(config);
                }
            }
        );
    }

    /**
     * Drains the whole buffer through getEvents and enqueues one log per batch of up to 20 events;
     * an empty buffer enqueues nothing. Since getEvents swaps the buffer under a lock, flushes
     * from run and from layout changes never enqueue the same event twice.
     */
    public static void enqueueUserEventLog(){

        if(!NxDisplayEventInfo.getInstance().isTouchEventOn()) {
            NxLogcat.w("Touch Event is OFF, in enqueueUserEventLog");
            return;
        }

        List<List<String>> userEventBodys = NxDisplayEventInfo.getInstance().getEvents();

        if(userEventBodys == null) {
            return;
        }

        for(int idx=0; idx<userEventBodys.size(); idx++){
            List<String> body = userEventBodys.get(idx);

            NxUserEventLog userEventLog = new NxUserEventLog();

            userEventLog.createUserEventBody(body);

            NxMsgHandlerThread.getInstance().enqueueInnerLog(userEventLog);

            NxLogcat.i("enqueueUserEventLog(), Touch event Log is inserted in Database. EventLog enqueue Count : "+(idx+1));
        }

        NxLogcat.d("NxUserEventLog, Current Thread : "+Thread.currentThread().getName());
    }

    /**
     * Only forgets the class name, so a later addOnLayoutChangeListener for that class registers
     * again; it does not touch the decor view.
     */
    public static void releaseOnLayoutChangeListener(Activity activity){
        if(NxStateManager.getInstance().getCurrentState() < 2){
            NxLogcat.e("NexonAnalyticsSDK is not Initialize!");
            return;
        }

        if(!NxDisplayEventInfo.getInstance().isTouchEventOn()) {
            NxLogcat.w("Touch Event is OFF, in enqueueUserEventLog");
            return;
        }

        if(activity == null) {
            return;
        }

        String activityName = activity.getClass().getName();
        boolean removeSuccess = activityContainerOfRegisteredLayoutCallback.remove(activityName);

        NxLogcat.d("Release LayoutChangeListener. remove success? "+removeSuccess+", activity Name : "+activityName);
    }

    /**
     * Wraps whatever callback the window currently has, so calling it twice nests two wrappers; it
     * has no null check, so activity must be non-null.
     */
    public static void setWindowCallback(Activity activity){
        NxLogcat.i("Set NxWindow Callback!");
        if(!NxDisplayEventInfo.getInstance().isTouchEventOn()) {
            NxLogcat.w("Touch Event is OFF, in setWindowCallback");
            return;
        }

        Window targetWindow = activity.getWindow();
        Window.Callback targetCallback = targetWindow.getCallback();

        NxWindowCallback nxCallback = new NxWindowCallback(targetCallback);

        targetWindow.setCallback(nxCallback);
    }

    public void run(){

        executeTickTime = SystemClock.elapsedRealtime();

        // A failed flush is only logged here, so no exception escapes run.
        try{
            NxUserEventWorker.enqueueUserEventLog();
        }catch(Exception e){
            NxLogcat.e("NxUserEventWorker(), Error : " + e.getMessage());
        }
    }

    public void setUserEventPeriod(long period){
        userEventPeriod = period;
    }

    public void setUserEventTimeType(java.util.concurrent.TimeUnit type){
        userEventTimeType = type;
    }
}
