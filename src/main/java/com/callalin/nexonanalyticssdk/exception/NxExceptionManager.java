/*
 * Turns throwables into JSON records and stores them through NxExceptionFileManager. The records
 * carry the time-sync flag, the current time, the message, the SDK play time and the stack trace.
 * Installed uncaught-exception handlers set a flag, write the record, then forward to the handler
 * that was in place before. readException hands back every stored record and deletes the file, so
 * a batch is returned once unless deletion fails. readException and the Exception overload of
 * writeException share a lock on the class object; the Throwable overload does not take it.
 */
package com.callalin.nexonanalyticssdk.exception;

import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.callalin.nexonanalyticssdk.core.NxContextManager;
import com.callalin.nexonanalyticssdk.core.NxLogInfo;
import com.callalin.nexonanalyticssdk.core.NxTimeManager;
import com.callalin.nexonanalyticssdk.util.NxLogcat;
import com.callalin.nexonanalyticssdk.util.NxUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NxExceptionManager {
    public static final String EXCEPTION_TIMESYNC_KEY = "exceptiontimesync";
    public static final String EXCEPTION_OCCURREDTIME_KEY = "occurredtime";
    public static final String EXCEPTION_MESSAGE_KEY = "exceptionmessage";
    public static final String EXCEPTION_SDKPLAYTIME_KEY = "sdkplaytime";
    public static final String EXCEPTION_STACKTRACE_KEY = "stacktrace";
    public static final String EXCEPTION_ARRAY_KEY = "crashdumps";
    private static NxExceptionManager INSTANCE;
    /**
     * Holds the process-wide default handler captured just before it is replaced, so the new
     * handler can chain to it.
     */
    private static Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;
    private boolean occurrenceUncaughtException = false;

    private NxExceptionManager() {
    }

    public static NxExceptionManager getInstance() {
        if (INSTANCE == null) INSTANCE = new NxExceptionManager();
        return INSTANCE;
    }

    /**
     * HashMap order is not fixed, so key order in the JSON string may vary. The result is one
     * object, which is what writeFile appends.
     */
    public String createExceptionMessage(Throwable e) {

        Map<String, Object> eventMap = new HashMap<>();

        eventMap.put(EXCEPTION_TIMESYNC_KEY, NxLogInfo.getInstance().isTimeSync());
        eventMap.put(EXCEPTION_OCCURREDTIME_KEY, NxUtils.convertToTimeString(NxTimeManager.getInstance().getCurrentTime()));
        eventMap.put(EXCEPTION_MESSAGE_KEY, e.toString());
        // Milliseconds since init are divided as a double, so 12,345 ms becomes 12.345 seconds.
        eventMap.put(EXCEPTION_SDKPLAYTIME_KEY, (double) (SystemClock.elapsedRealtime() - NxTimeManager.getInstance().getInitUpTime()) / 1000);
        eventMap.put(EXCEPTION_STACKTRACE_KEY, Log.getStackTraceString(e));

        return new Gson().toJson(eventMap);

    }

    /**
     * Copies only the message and stack trace. No cause is attached to the new exception.
     */
    public NxDatabaseException createNxDatabaseException(Exception ex){
        NxDatabaseException newException = new NxDatabaseException(ex.getMessage());
        newException.setStackTrace(ex.getStackTrace());

        return newException;
    }

    /**
     * Gives one frame per line, without the exception type or message. An empty trace gives "".
     */
    public String getStackTraceMessage(Exception ex){
        StackTraceElement[] stackTrace = ex.getStackTrace();
        StringBuilder sb = new StringBuilder();

        for (StackTraceElement element : stackTrace) {
            sb.append(element.toString() + "\n");
        }

        return sb.toString();
    }
    public boolean isOccurrenceUncaughtException() {
        return occurrenceUncaughtException;
    }

    public List<Map<String, Object>> readException() {
        NxExceptionFileManager efileManager = NxExceptionFileManager.getInstance();
        synchronized (NxExceptionManager.class) {
            List<Map<String, Object>> resultList = efileManager.readFile(NxContextManager.getInstance().getContext());
            // Null, a failed parse and an empty list all return null and leave the file in place.
            if (resultList == null || resultList.isEmpty()) {
                return null;
            }

            // The delete result is only logged. If it fails, the same records are returned again
            // on the next call.
            boolean isSuccess = efileManager.deleteFile(NxContextManager.getInstance().getContext());


            NxLogcat.d("File Delete Success : " + isSuccess);

            return resultList;
        }
    }

    public void registerUncaughtExceptionHandler(Thread thread) {
        // Thread.getUncaughtExceptionHandler returns the thread's own handler, or its ThreadGroup
        // if none was set. The value is captured now, and the new handler forwards to it.
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = thread.getUncaughtExceptionHandler();

        Thread.UncaughtExceptionHandler myExceptionHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(@NonNull Thread thrownThread, @NonNull Throwable throwable) {
                // The flag is set before the write so other code can see that a crash is in
                // progress.
                occurrenceUncaughtException = true;
                writeException(throwable);
                // Forwarding after the write lets the previous handling, such as terminating the
                // process, run only once the record is saved.
                defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
            }
        };
        NxLogcat.i("set register Uncaught Exception Handler, thread name: " + thread.getName());

        thread.setUncaughtExceptionHandler(myExceptionHandler);
    }

    public void registerUncaughtExceptionHandlerInEntirety() {
        NxLogcat.i("Register uncaughtException Handler.");
        Thread.currentThread().getUncaughtExceptionHandler();
        // Captured before replacement. The handler installed below chains to this value.
        mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                NxLogcat.e("Post uncaughtException!");
                occurrenceUncaughtException = true;
                // throwable is typed Throwable, so this calls the unlocked overload.
                writeException(throwable);
                mDefaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
            }
        });

    }

    public void setOccurrenceUncaughtException(boolean occurrenceUncaughtException) {
        this.occurrenceUncaughtException = occurrenceUncaughtException;
    }

    /**
     * Chosen at compile time for arguments typed Exception. The write runs under the class lock
     * shared with readException, so it cannot interleave with that read-and-delete.
     */
    public void writeException(Exception ex) {
        NxExceptionFileManager efileManager = NxExceptionFileManager.getInstance();
        synchronized (NxExceptionManager.class) {
            String exceptionMsg = createExceptionMessage(ex);
            NxLogcat.d("Exception Meg : " + exceptionMsg);
            efileManager.writeFile(NxContextManager.getInstance().getContext(), exceptionMsg);
            NxLogcat.i("Writing Exception, Completed!");
        }
    }

    /**
     * Same steps as the Exception overload but without the class lock. Both installed handlers
     * reach this overload because their argument is typed Throwable.
     */
    public void writeException(Throwable ex) {
        NxExceptionFileManager efileManager = NxExceptionFileManager.getInstance();

        String exceptionMsg = createExceptionMessage(ex);
        NxLogcat.d("Exception Meg : " + exceptionMsg);
        efileManager.writeFile(NxContextManager.getInstance().getContext(), exceptionMsg);
        NxLogcat.i("Writing Exception, Completed!");
    }

}
