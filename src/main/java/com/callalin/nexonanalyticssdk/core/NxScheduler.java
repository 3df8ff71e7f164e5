/*
 * Owns the SDK's timed work and the one thread it runs on. startAllScheduler arms every periodic
 * task, and cancelAll stops them. executeLogSenderInOverCounter adds one send outside the period
 * when the store fills to the send counter. Period and config setters change the workers' settings
 * and take effect at the next start or reschedule. Each task's Future is kept so that rescheduling
 * it first cancels the old run and never doubles it.
 */
package com.callalin.nexonanalyticssdk.core;

import com.callalin.nexonanalyticssdk.exception.NxDatabaseException;
import com.callalin.nexonanalyticssdk.exception.NxExceptionManager;
import com.callalin.nexonanalyticssdk.feature.infouser.NxInfoUser;
import com.callalin.nexonanalyticssdk.feature.inputevent.NxDisplayEventInfo;
import com.callalin.nexonanalyticssdk.feature.inputevent.NxUserEventWorker;
import com.callalin.nexonanalyticssdk.log.NxInfoUserLog;
import com.callalin.nexonanalyticssdk.log.NxSummaryLog;
import com.callalin.nexonanalyticssdk.storage.NxDatabase;
import com.callalin.nexonanalyticssdk.util.NxLogcat;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs the periodic work on one daemon thread: the log sender, the summary log, the touch event
 * log and the info-user log. One thread means a send never overlaps another. Driven from the
 * handler thread; a database failure also stops it from its own thread (NxLogManager.stopScheduler).
 */
public class NxScheduler {

    public static final int PERIOD_TYPE_LOG_SENDER = 1;
    public static final int PERIOD_TYPE_USER_EVENT = 2;

    /** Keys of the test config that initialize_TEST passes to setUpConfigInfo_TEST. */
    public static final String TEST_SEND_PERIOD_MS = "send_period_ms";
    public static final String TEST_SEND_LIMIT_COUNT = "send_limit_count";
    public static final String TEST_SEND_COUNTER = "send_counter";
    public static final String TEST_STORAGE_LIMIT_COUNT = "storage_limit_count";
    public static final String TEST_RETRY_DELAY_MS = "retry_delay_ms";

    /**
     * A daemon thread, so the scheduler never keeps the process alive on its own.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "NXA Scheduler Thread");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * The send and touch workers are fields, so their period and counter settings stay the same
     * across stops and restarts.
     */
    private final NxLogSendWorker logSendWorker = new NxLogSendWorker();
    private final NxUserEventWorker userEventWorker = new NxUserEventWorker();

    /**
     * Volatile, because the handler thread replaces these while the scheduler thread may read
     * them.
     */
    private volatile Future<?> logSenderFuture;
    private volatile Future<?> counterSenderFuture;
    private volatile Future<?> summaryFuture;
    private volatile Future<?> userEventFuture;
    private volatile Future<?> infoUserFuture;

    /**
     * Catches everything, because a scheduleWithFixedDelay task that throws is never run again.
     * One failed summary would otherwise end all later summaries.
     */
    private final Runnable summaryTask = new Runnable() {
        @Override
        public void run() {
            try {
                NxSummaryLog summaryLog = new NxSummaryLog();
                // The log is queued only when there was something to summarize.
                if (summaryLog.createSummaryLogBody()) {
                    NxMsgHandlerThread.getInstance().enqueueInnerLog(summaryLog);
                }
            } catch (Exception e) {
                NxLogcat.e("Summary task, Error : " + e);
            }
        }
    };

    private final Runnable infoUserTask = new Runnable() {
        @Override
        public void run() {
            try {
                NxInfoUserLog infoUserLog = new NxInfoUserLog();
                if (infoUserLog.createInfoUserLogBody(NxInfoUser.getInstance())) {
                    NxMsgHandlerThread.getInstance().enqueueInnerLog(infoUserLog);
                }
            } catch (Exception e) {
                NxLogcat.e("Info user task, Error : " + e);
            }
        }
    };

    /**
     * Passes false, so a task already running is allowed to finish and is never interrupted. This
     * includes a send in progress.
     */
    private static void cancel(Future<?> future) {
        if (future != null) {
            future.cancel(false);
        }
    }

    private static NxDatabase database() {
        return NxDatabase.getInstance(NxContextManager.getInstance().getContext());
    }

    /**
     * Starts every task. The first start sends at once; a later one (back from the background)
     * waits for the rest of the period counted from the last send.
     */
    public void startAllScheduler(boolean isFirstStart, long startUpTime) {
        // Turns the send-on-count trigger back on. cancelAll turns it off.
        logSendWorker.setActiveCounter(true);

        long period = logSendWorker.getSendTimeType().toMillis(logSendWorker.getSenderPeriod());
        long delay = 0;
        if (!isFirstStart) {
            // Example: a 60 000 ms period, a last send at tick 100 000 and a restart at 130 000
            // give a delay of 60 000 − 30 000 = 30 000. After more than one period away, max makes
            // the delay 0 and the send happens at once.
            delay = Math.max(0, period - (startUpTime - NxLogSendWorker.executeTickTime));
        }
        scheduleLogSender(delay, period, TimeUnit.MILLISECONDS);

        try {
            NxDatabase database = database();
            // The begin time is written only while it is 0, so a restart keeps the start of the
            // summary window that is already open.
            if (database.getSummaryBeginTime() == 0) {
                database.insertSummaryBeginTime(NxTimeManager.getInstance().getCurrentTime());
            }
        } catch (NxDatabaseException e) {
            NxExceptionManager.getInstance().writeException(e);
        }
        // The summary task is cancelled first, so calling start twice does not run it twice.
        cancel(summaryFuture);
        summaryFuture = executor.scheduleWithFixedDelay(summaryTask, NxTimeManager.SUMMARY_PERIOD_MS,
                NxTimeManager.SUMMARY_PERIOD_MS, TimeUnit.MILLISECONDS);

        // The touch task is cancelled even when touch events are off, so turning them off takes
        // effect at the next start.
        cancel(userEventFuture);
        if (NxDisplayEventInfo.getInstance().isTouchEventOn()) {
            long userEventPeriod = userEventWorker.getUserEventPeriod();
            userEventFuture = executor.scheduleWithFixedDelay(userEventWorker, userEventPeriod, userEventPeriod,
                    userEventWorker.getUserEventTimeType());
        }

        if (NxInfoUser.getInstance().isScheduledInfoUserFlag()) {
            startInfoUser(0L);
        }
    }

    /**
     * The delay is 0 at start, so the info-user log goes out at once and then repeats every
     * INFO_USER_PERIOD_MS.
     */
    public void startInfoUser(long delay) {
        cancel(infoUserFuture);
        infoUserFuture = executor.scheduleWithFixedDelay(infoUserTask, delay, NxTimeManager.INFO_USER_PERIOD_MS,
                TimeUnit.MILLISECONDS);
    }

    public void scheduleLogSender(long delay, long period, TimeUnit unit) {
        // Cancels any earlier sender first, so there is never more than one periodic sender.
        cancelLogSender();
        logSenderFuture = executor.scheduleWithFixedDelay(logSendWorker, delay, period, unit);
    }

    public void cancelLogSender() {
        cancel(logSenderFuture);
        // Set to null so that a later scheduleLogSender sees no old Future.
        logSenderFuture = null;
    }

    /**
     * Stops every task; the send-on-count trigger stays off until the next start.
     */
    public void cancelAll() {
        // The counter flag is turned off first, so a log stored while the tasks are stopping
        // cannot queue a counter send.
        logSendWorker.setActiveCounter(false);
        cancelLogSender();
        cancel(summaryFuture);
        cancel(userEventFuture);
        cancel(infoUserFuture);
    }

    /**
     * While the scheduler runs, a store that already holds the send counter's number of logs is
     * sent at once instead of at the next period. One such send is queued at a time.
     */
    public void executeLogSenderInOverCounter() throws NxDatabaseException {
        if (!logSendWorker.isActiveCounter()) {
            return;
        }
        // A counter send that is still queued or running blocks a new one.
        if (counterSenderFuture != null && !counterSenderFuture.isDone()) {
            return;
        }
        // Example: with a counter of 100, the 100th stored log triggers a send. On the single
        // thread, that send runs after any task already in progress.
        if (database().getLogCount() >= logSendWorker.getSendCounter()) {
            NxLogcat.d("Log count reached the send counter, send now.");
            counterSenderFuture = executor.submit(logSendWorker);
        }
    }

    public long changePeriodToMillisTimeUnit(long period, TimeUnit unit) {
        return unit.toMillis(period);
    }

    /**
     * Only the settings change here. Running tasks keep their old period until they are scheduled
     * again.
     */
    public void setPeriod(long period, TimeUnit unit, int periodType) {
        switch (periodType) {
            case PERIOD_TYPE_LOG_SENDER:
                logSendWorker.setSenderPeriod(period);
                logSendWorker.setSendTimeType(unit);
                break;
            case PERIOD_TYPE_USER_EVENT:
                userEventWorker.setUserEventPeriod(period);
                userEventWorker.setUserEventTimeType(unit);
                break;
            default:
                // An unknown type is only logged, and no setting changes.
                NxLogcat.e("setPeriod(), unknown period type : " + periodType);
                break;
        }
    }

    /**
     * Applies the sender settings of a test config; keys that are absent keep their values.
     */
    public void setUpConfigInfo_TEST(Map config) {
        // Each value is cast to Number, so it can arrive as an Integer, Long or Double. A value of
        // another type throws ClassCastException.
        Number sendPeriod = (Number) config.get(TEST_SEND_PERIOD_MS);
        if (sendPeriod != null) {
            setPeriod(sendPeriod.longValue(), TimeUnit.MILLISECONDS, PERIOD_TYPE_LOG_SENDER);
        }
        Number sendLimitCount = (Number) config.get(TEST_SEND_LIMIT_COUNT);
        if (sendLimitCount != null) {
            logSendWorker.setSendLimitCount(sendLimitCount.intValue());
        }
        Number sendCounter = (Number) config.get(TEST_SEND_COUNTER);
        if (sendCounter != null) {
            logSendWorker.setSendCounter(sendCounter.intValue());
        }
        Number storageLimitCount = (Number) config.get(TEST_STORAGE_LIMIT_COUNT);
        if (storageLimitCount != null) {
            // The storage limit is set on the database, not on the send worker.
            database().setStorageLimitCount(storageLimitCount.intValue());
        }
        Number retryDelay = (Number) config.get(TEST_RETRY_DELAY_MS);
        if (retryDelay != null) {
            logSendWorker.setRetryDelayTime(retryDelay.intValue());
        }
    }
}
