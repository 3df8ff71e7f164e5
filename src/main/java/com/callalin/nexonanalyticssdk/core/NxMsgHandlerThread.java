/*
 * Single background looper thread that runs SDK requests one at a time on NxLogManager.
 * onHandledLog wraps a request code and a log in a Message. The handler on this thread casts the
 * log to the type that code expects and calls the matching manager method, so all that work runs
 * on this one thread in the order the messages were sent. startAndWait starts the thread and
 * blocks until run has created the handler. It must complete before onHandledLog is used, because
 * onHandledLog dereferences the handler. The instance is created on the first getInstance call and
 * runs as a daemon thread.
 */
package com.callalin.nexonanalyticssdk.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.callalin.nexonanalyticssdk.log.NxInfoUserLog;
import com.callalin.nexonanalyticssdk.log.NxInitializeLog;
import com.callalin.nexonanalyticssdk.log.NxLog;
import com.callalin.nexonanalyticssdk.log.NxRequestLog;
import com.callalin.nexonanalyticssdk.log.NxSystemSnapshotLog;
import com.callalin.nexonanalyticssdk.log.NxUserInfoRequestLog;
import com.callalin.nexonanalyticssdk.thread.NxDefaultThread;
import com.callalin.nexonanalyticssdk.util.NxLogcat;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NxMsgHandlerThread extends NxDefaultThread {

    private Lock handlerLock;
    private Condition condition;

    private NxLogManager logManager;
    private static NxMsgHandlerThread instance = null;

    private static final String NXA_HANDLER_THREAD_NAME = "NXA Handler Thread";

    /**
     * handleMessage casts msg.obj to a specific log type for each code. A code sent with the wrong
     * log type throws ClassCastException on this thread. REQUEST_STOP_SCHEDULER ignores the
     * object.
     */
    public static final int REQUEST_INITIALIZE = 0;
    public static final int REQUEST_START_SCHEDULER = 1;
    public static final int REQUEST_STOP_SCHEDULER = 2;
    public static final int REQUEST_SET_USER_INFO = 3;
    public static final int REQUEST_SET_USER_EXTRA_INFO = 4;
    public static final int REQUEST_LOG = 5;
    public static final int REQUEST_SYSTEM_LOG = 6;
    public static final int REQUEST_PERIODIC_INFO_USER_LOG = 7;
    public static final int REQUEST_SET_PERIOD = 8;
    public static final int REQUEST_INNER_LOG = 9;
    public static final int REQUEST_INITIALIZE_TEST = 10;

    /**
     * Null until run creates it on this thread.
     */
    private Handler msgHandler;

    private NxMsgHandlerThread() {
        super(NXA_HANDLER_THREAD_NAME);
        this.handlerLock = new ReentrantLock();
        this.condition = handlerLock.newCondition();
        this.logManager = NxLogManager.getInstance();
        // A daemon thread does not keep the JVM alive on its own.
        setDaemon(true);
    }

    public static NxMsgHandlerThread getInstance() {
        if (instance == null) {
            instance = new NxMsgHandlerThread();
        }
        return instance;
    }

    public boolean enqueueInnerLog(NxLog log) {
        NxLogcat.i("enqueueInnerLog() called by NexonAnalyticsSDK");
        // The module state is checked here and again in the manager before the log is stored.
        if(!NxStateManager.getInstance().isValidModule())
            return false;
        onHandledLog(REQUEST_INNER_LOG,log);
        return true;
    }

    public Handler getNxMsgHandler() {
        return msgHandler;
    }

    /**
     * Dereferences the handler, so calling this before startAndWait has finished throws
     * NullPointerException. sendMessage returns false once the looper has quit.
     */
    public boolean onHandledLog(final int requestCode, NxLog log) {
        boolean result = true;

        Handler sendHandler = getNxMsgHandler();

        Message outMsg = sendHandler.obtainMessage();

        outMsg.what = requestCode;
        outMsg.obj = log;
        result = sendHandler.sendMessage(outMsg);

        if (!result) {
            NxLogcat.e("Processing looper is exited!");
        }

        return result;
    }

    @Override
    public void run() {
        // The looper must be prepared before the Handler is bound to it. signal runs after the
        // handler is assigned, and Looper.loop then blocks and processes messages for the rest of
        // the thread's life.
        Looper.prepare();

        msgHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                NxLog log = (NxLog) msg.obj;
                switch (msg.what) {

                    case REQUEST_INITIALIZE:
                        logManager.initialize((NxInitializeLog) log);
                        break;
                    case REQUEST_START_SCHEDULER:
                        logManager.startScheduler((NxRequestLog) log);
                        break;
                    case REQUEST_STOP_SCHEDULER:
                        // State 3 passes the stopScheduler guard, which rejects values above 3.
                        logManager.stopScheduler(3);
                        break;
                    case REQUEST_SET_USER_INFO:
                        logManager.setUserInfo((NxUserInfoRequestLog) log);
                        break;
                    case REQUEST_SET_USER_EXTRA_INFO:
                        logManager.setUserExtraInfo((NxUserInfoRequestLog) log);
                        break;
                    case REQUEST_LOG:
                        logManager.enqueueLog(log);
                        break;
                    case REQUEST_SYSTEM_LOG:
                        logManager.enqueueSystemInfoLog((NxSystemSnapshotLog) log);
                        break;
                    case REQUEST_PERIODIC_INFO_USER_LOG:
                        logManager.startPeriodicInfoUser((NxInfoUserLog) log);
                        break;
                    case REQUEST_SET_PERIOD:
                        logManager.restartLogSender((NxRequestLog) log);
                        break;
                    case REQUEST_INNER_LOG:
                        logManager.enqueueInnerLog(log);
                        break;
                    case REQUEST_INITIALIZE_TEST:
                        logManager.initialize_TEST((NxInitializeLog) log);
                        break;
                    default:
                        break;
                }
            }
        };
        signal();
        Looper.loop();
    }

    protected void signal() {
        handlerLock.lock();
        try {
            condition.signalAll();
            NxLogcat.i("Signal Looper!");
        } finally {
            handlerLock.unlock();
        }
    }

    /**
     * The handler is checked under the lock. If run has already assigned it, no wait happens.
     * Otherwise await releases the lock until signal wakes it. An interrupt is only logged, so the
     * method can return before the handler exists. A second call throws
     * IllegalThreadStateException from start.
     */
    public void startAndWait() {

        start();

        handlerLock.lock();
        try {
            if (msgHandler == null) {
                NxLogcat.e("startAndWait(), waiting...");
                condition.await();
            }
        } catch (InterruptedException e) {
            NxLogcat.e("startAndWait : " + e.getMessage());
        } finally {
            handlerLock.unlock();
        }
    }

    public void startSchedulerAtPeriod(NxRequestLog startSchedulerLog) {
        NxLogcat.i("NxMsgHandlerThread, Start Scheduler!");
        onHandledLog(REQUEST_START_SCHEDULER, startSchedulerLog);
    }

    public void stopScheduler() {
        NxLogcat.i("NxMsgHandlerThread, Stop Scheduler!");
        onHandledLog(REQUEST_STOP_SCHEDULER, null);
    }
}
