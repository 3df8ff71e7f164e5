package com.callalin.core.concurrent;

import com.callalin.core.toylog.ToyLog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * {@link NXPToySerialTask} 를 실행시키기 위한 큐 객체
 */
public class NXPToySerialTaskQueue {
    /**
     * A single thread is what makes submitted tasks run one at a time, in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Object lock = new Object();

    /**
     * 더이상 작업을 submit할 수 없게 하고, 현재 작업중이거나 큐에 남아있는 작업까지만 수행
     * return 값 없음
     */
    public void shutdown() {
        synchronized (lock) {
            if (executor != null) {
                ToyLog.dd(executor + " shutdown.");
                executor.shutdown();
                // Clearing the field lets a later submit start a fresh executor instead of being
                // rejected by the shut-down one.
                executor = null;
            }
        }
    }

    /**
     * 큐에 있는 모든 작업을 종료, 현재 진행중인 작업만 종료되지 않음(Thread.interrupt()에 반응하지 않는 코드의 경우)
     *
     * @return 아직 수행되지 않은 작업 리스트
     */
    public List<Runnable> shutdownNow() {
        synchronized (lock) {
            if (executor != null) {
                ToyLog.dd(executor + " shutdownNow.");
                // An interrupt wakes a task blocked in countDownLatch.await, which then logs the
                // exception and ends without a result.
                List<Runnable> runnables = executor.shutdownNow();
                executor = null;
                return runnables;
            } else {
                return Collections.emptyList();
            }
        }
    }

    /**
     * 큐에 {@link NXPToySerialTask} 삽입
     *
     * @param task {@link NXPToySerialTask} 객체
     * @return 삽입된 task의 Future 객체 반환
     */
    public Future<?> submit(NXPToySerialTask task) {
        // The same lock as shutdown, so a task is never handed to an executor between its shutdown
        // and the field being cleared.
        synchronized (lock) {
            if (executor == null) {
                // Submitting after shutdown or shutdownNow silently creates a new queue, whose
                // order does not include tasks still running on the old one.
                executor = Executors.newSingleThreadExecutor();
            }
            ToyLog.dd(executor + " submit. task:" + task);
            return executor.submit(task);
        }
    }
}
