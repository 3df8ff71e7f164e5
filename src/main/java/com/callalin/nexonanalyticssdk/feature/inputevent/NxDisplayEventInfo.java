/*
 * Keeps one shared object that buffers touch input as comma-separated strings and records the
 * display's resolution, density and orientation. addTouchEvent filters and formats MotionEvents
 * and appends them under the static lock. getEvents swaps the buffer out under the same lock and
 * splits it into batches of at most 20. loadDisplayInfo needs setCurrentActivity to have been
 * called first, and it loads orientation last because orientation is corrected from the device
 * width and height.
 */
package com.callalin.nexonanalyticssdk.feature.inputevent;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;

import com.callalin.nexonanalyticssdk.core.NxLogInfo;
import com.callalin.nexonanalyticssdk.core.NxTimeManager;
import com.callalin.nexonanalyticssdk.util.NxLogcat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NxDisplayEventInfo {

    public static final String META_KEY_TOUCH_EVENT_ON = "com.callalin.platform.AnalyticsTouchEventOn";

    /**
     * Gate checked by addTouchEvent and loadDisplayInfo; while false both return without changing
     * any state.
     */
    private boolean touchEventOn;

    private Activity currentActivity;

    private String deviceWindowResolution;
    private int deviceWindowWidth;
    private int deviceWindowHeight;
    private String adjustWindowResolution;
    private int adjustWindowWidth;
    private int adjustWindowHeight;
    private float screenDensity;
    private String displayOrientation;

    private static NxDisplayEventInfo instance;
    /**
     * Last layout bounds the layout listener accepted; new bounds are compared against it so
     * unchanged layout callbacks can be dropped.
     */
    private NxLayoutConfiguration prevLayoutConfiguration;

    /**
     * None of these three flags is changed anywhere in this class, so with these defaults only
     * ACTION_DOWN events are recorded.
     */
    private boolean collectMoveEvent = false;
    private boolean collectDownEvent = true;
    private boolean collectUpEvent = false;
    /**
     * Pending touch events, guarded by touchLock; getEvents replaces the whole list rather than
     * clearing it.
     */
    private List<String> touchEvents = new ArrayList<String>();

    public static final String KEY_INPUT_EVENT_SEQUENCE_TYPE = "NXLog_InputEventSequenceM";
    public static final String KEY_DISPLAY_RESOLUTION = "deviceresolution";
    public static final String KEY_DISPLAY_APP_RESOLUTION = "appresolution";
    public static final String KEY_DISPLAY_ORIENTATION = "deviceorientation";
    public static final String KEY_TOUCH_EVENT_HEADER = "toucheventheader";
    public static final String KEY_TOUCH_EVENTS = "touchevents";
    public static final String VALUE_TOUCH_EVENT_HEADER = "time,x,y,event";
    public static final String VALUE_ORIENTATION_PORTRAIT = "PORTRAIT";
    public static final String VALUE_ORIENTATION_LANDSCAPE = "LANDSCAPE";

    /**
     * Width in milliseconds of the buckets used to thin out move events in addTouchEvent.
     */
    public static final long MOVE_SAMPLING_TIME = 100L;
    public static final int TOUCH_EVENT_LIMIT_SIZE = 20;

    /**
     * Created together with the instance in getInstance, so it is null until getInstance has run
     * once.
     */
    public static Lock touchLock;

    private NxDisplayEventInfo() {
    }

    /**
     * Splits events into consecutive groups of TOUCH_EVENT_LIMIT_SIZE in their original order, so
     * 45 events give groups of 20, 20 and 5. The input must be non-empty because dividedGroup is
     * used in the log line; getEvents calls this only with a non-empty list.
     */
    private List<List<String>> divideEvents(List<String> events){

        List<List<String>> dividedEvents = new ArrayList<List<String>>();

        List<String> dividedGroup = null;
        int group_cnt = 0;
        for(String event : events){
            if(group_cnt == 0){
                dividedGroup = new ArrayList<String>();
            }

            dividedGroup.add(event);
            group_cnt ++;

            if(group_cnt == TOUCH_EVENT_LIMIT_SIZE){
                dividedEvents.add(dividedGroup);
                group_cnt = 0;
            }
        }

        // a full last group has already been added inside the loop
        if(group_cnt > 0){
            dividedEvents.add(dividedGroup);
        }

        // dividedGroup is the last group here, so for exactly 40 events the remain count logged is
        // 20, not 0.
        NxLogcat.i("Divided Touch Event Limit Size : " + TOUCH_EVENT_LIMIT_SIZE + ", Remain Events : " + dividedGroup.size() + ", Divided Event Set : " + dividedEvents.size());

        return dividedEvents;
    }

    public static NxDisplayEventInfo getInstance() {
        if(instance == null) {
            instance = new NxDisplayEventInfo();
            touchLock = new ReentrantLock();
        }
        return instance;
    }

    /**
     * Formats a MotionEvent as "time,x,y,state", matching VALUE_TOUCH_EVENT_HEADER, and appends it
     * to the buffer. Actions other than down, move and up are dropped, and so are actions whose
     * collect flag is off.
     */
    public void addTouchEvent(MotionEvent event){

        if(!isTouchEventOn()) {
            NxLogcat.w("Touch Event is Off, in addTouchEvent()");
            return;
        }

        String eventState = "";

        if (event.getAction() == MotionEvent.ACTION_DOWN){

            if(collectDownEvent){
                eventState = "DN";
            }else{
                return;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE){

            if(collectMoveEvent){
                // Integer division puts the move into a 100 ms bucket counted from the down time,
                // and odd buckets are skipped. A move at 250 ms (bucket 2) is kept, and one at 150
                // ms (bucket 1) is dropped.
                long terminateSecond = (event.getEventTime() - event.getDownTime())/MOVE_SAMPLING_TIME;

                if(terminateSecond % 2 != 0){
                    return;
                }

                eventState = "MV";

            }else{
                return;
            }

        } else if(event.getAction() == MotionEvent.ACTION_UP){

            if(collectUpEvent){
                eventState = "UP";
            }else{
                return;
            }
        }else{
            return;
        }

        NxLogInfo.getInstance();
        long currentTime = NxTimeManager.getInstance().getCurrentTime();

        // Locale.US forces a dot as the decimal separator, so the comma-separated fields stay
        // unambiguous; coordinates keep two decimals.
        String eventData = String.format(Locale.US,"%d,%.2f,%.2f,%s", currentTime, event.getX(), event.getY(), eventState);

        NxLogcat.i("Insert touch Event Data : " + eventData);

        touchLock.lock();

        try{
            touchEvents.add(eventData);
        }finally {
            touchLock.unlock();
        }

    }

    public String getAdjustWindowResolution() {
        return adjustWindowResolution;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public String getDeviceWindowResolution() {
        return deviceWindowResolution;
    }

    /**
     * Takes all buffered events by swapping in an empty list under the lock, so events added
     * during batching go to the new list. Returns null rather than an empty list when nothing was
     * buffered.
     */
    protected List<List<String>> getEvents(){

        List<String> tempEvents;
        touchLock.lock();
        try{
            tempEvents = touchEvents;
            touchEvents = new ArrayList<String>();
        }finally {
            touchLock.unlock();
        }

        if(tempEvents.isEmpty()){
            return null;
        }else{
            return divideEvents(tempEvents);
        }
    }

    public String getOrientation() {
        this.validateOrientation();
        return displayOrientation;
    }

    public NxLayoutConfiguration getPrevLayoutConfiguration() {
        return prevLayoutConfiguration;
    }

    public int getdeviceWindowHeight() {
        return deviceWindowHeight;
    }

    public int getdeviceWindowWidth() {
        return deviceWindowWidth;
    }

    public boolean isTouchEventOn() {
        return touchEventOn;
    }

    /**
     * Uses the layout's right and bottom edges as width and height, so right 1080 and bottom 2340
     * give "1080x2340".
     */
    public void loadAdjustWindowResolution(NxLayoutConfiguration layoutConf){
        adjustWindowWidth = layoutConf.getRight();
        adjustWindowHeight = layoutConf.getBottom();
        adjustWindowResolution = adjustWindowWidth + "x" + adjustWindowHeight;
        NxLogcat.i("Adjust Window Resolution width: " + adjustWindowWidth + ", height : " + adjustWindowHeight);
    }

    /**
     * On API 17 and later this reads the real display size with getRealMetrics; below that it
     * calls getRawWidth and getRawHeight by reflection. On failure the error is logged, width and
     * height keep their earlier values (0 before any successful load), and the string is still
     * built from them.
     */
    public void loadDeviceWindowResolution(Display display){
        // DeviceWindow resolution
        DisplayMetrics removableMetrics = new DisplayMetrics();
        Display removableDisplay = display;
        try {
            if (Build.VERSION.SDK_INT >= 17)
            {
                removableDisplay.getRealMetrics(removableMetrics);
                deviceWindowWidth = removableMetrics.widthPixels;
                deviceWindowHeight = removableMetrics.heightPixels;
            }
            else
            {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");

                try
                {
                    deviceWindowWidth = (Integer) mGetRawW.invoke(removableDisplay);
                    deviceWindowHeight = (Integer) mGetRawH.invoke(removableDisplay);
                }
                catch (IllegalArgumentException e)
                {
                    NxLogcat.e(e.getMessage());
                }
                catch (IllegalAccessException e)
                {
                    NxLogcat.e(e.getMessage());
                }
                catch (InvocationTargetException e)
                {
                    NxLogcat.e(e.getMessage());
                }
            }
        } catch (NoSuchMethodException e) {
            NxLogcat.e(e.getMessage());
        }
        deviceWindowResolution = deviceWindowWidth + "x" + deviceWindowHeight;
        NxLogcat.i("Device Window Resolution width: " + deviceWindowWidth + ", height : " + deviceWindowHeight);
    }

    public void loadDisplayInfo(NxLayoutConfiguration config){

        if(!isTouchEventOn()) {
            NxLogcat.w("Touch Event is Off, in loadDisplayInfo()");
            return;
        }

        if(currentActivity == null) {
            NxLogcat.w("loadDisplayInfo(), Activity is null");
            return;
        }

        // Device resolution is loaded before orientation because loadOrientation validates against
        // these dimensions.
        Display display  = currentActivity.getWindowManager().getDefaultDisplay();
        this.loadDeviceWindowResolution(display);

        // AdjustWindow resolution
        this.loadAdjustWindowResolution(config);


        // Screen Density
        this.loadScreenDensity(Resources.getSystem().getDisplayMetrics().densityDpi);

        this.loadOrientation(currentActivity.getRequestedOrientation());
    }

    /**
     * Only SCREEN_ORIENTATION_PORTRAIT maps to PORTRAIT, and every other requested value starts as
     * LANDSCAPE. validateOrientation then overrides that, so an unspecified request on a 1080x2340
     * display ends as PORTRAIT.
     */
    public void loadOrientation(int orientationType){
        if(orientationType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            displayOrientation = VALUE_ORIENTATION_PORTRAIT;
        }else{
            displayOrientation = VALUE_ORIENTATION_LANDSCAPE;
        }

        this.validateOrientation();

        NxLogcat.i("This device orientation : " + displayOrientation);
    }

    /**
     * Converts a dpi value to a scale factor against Android's 160 dpi baseline, so 480 dpi gives
     * 3.0.
     */
    public void loadScreenDensity(float density){
        screenDensity = density/160;
    }

    public void setAdjustWindowResolution(String adjustWindowResolution) {
        this.adjustWindowResolution = adjustWindowResolution;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public void setDeviceWindowResolution(String deviceWindowResolution) {
        this.deviceWindowResolution = deviceWindowResolution;
    }


    public void setPrevLayoutConfiguration(NxLayoutConfiguration prevLayoutConfiguration) {
        this.prevLayoutConfiguration = prevLayoutConfiguration;
    }

    public void setTouchEventOn(boolean touchEventOn) {
        this.touchEventOn = touchEventOn;
    }

    /**
     * A square display, or a width and height still both 0, leaves displayOrientation unchanged.
     */
    public void validateOrientation(){
        // orientation follows the device window's width/height ratio
        if(deviceWindowWidth > deviceWindowHeight){
            if(!displayOrientation.equals(VALUE_ORIENTATION_LANDSCAPE)){
                displayOrientation = VALUE_ORIENTATION_LANDSCAPE;
            }
        }else if(deviceWindowWidth < deviceWindowHeight){
            if(!displayOrientation.equals(VALUE_ORIENTATION_PORTRAIT)){
                displayOrientation = VALUE_ORIENTATION_PORTRAIT;
            }
        }
    }
}
