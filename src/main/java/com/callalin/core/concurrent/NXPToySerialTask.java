/*
 * Runs a subclass's startTask on the calling thread, then blocks that thread until onComplete is
 * called, so tasks run one after another on a single thread never overlap. onComplete posts
 * dispatchResult with the stored callback to the main looper and then releases the wait;
 * exceptions are logged and swallowed.
 */
package com.callalin.core.concurrent;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.WorkerThread;

import com.callalin.core.toylog.ToyLog;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/**
 * 순서가 필요한 비동기 작업시 사용하기 위한 클래스
 * 순서를 맞추기 위해서는 startTask를 @WorkerThread 로 구현해야 함을 염두하여 사용해야 함
 */
public abstract class NXPToySerialTask<T, R> implements Runnable {
    /**
     * Count of one: only the first onComplete releases run, and later calls still post results.
     */
    private final CountDownLatch countDownLatch = new CountDownLatch(1);
    private T callback;

    public NXPToySerialTask(T callback) {
        this.callback = callback;
    }

    @WorkerThread
    public abstract void startTask();

    public void onComplete(final R result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dispatchResult(callback, result);
            }
        });
        countDownLatch.countDown();
    }

    @Override
    public void run() {
        try {
            startTask();
            // run does not return until onComplete is called, from this or any other thread.
            countDownLatch.await();
        } catch (Exception e) {
            ToyLog.e("SerialTask exception occurred.", "stackTrace", Arrays.toString(e.getStackTrace()));
        }
    }

    public abstract void dispatchResult(T callback, R result);
}
