/*
 * Supplies two lazily created background executors, a general one and one for sending, each with
 * one core thread that ends after 60 idle seconds. The schedule2, execute2 and remove2 helpers run
 * on the general executor and log any Throwable instead of throwing it, so callers never see an
 * exception; schedule2 returns null in that case. Both executors share one thread counter for
 * naming.
 */
package com.wellevia.accountsdk.unisdk;

import com.wellevia.accountsdk.utils.PLog;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/***
 *  Thread Pool Executor Factory
 *
 */
public class ThreadPoolExecutorFactory {
    private static final String TAG = "ThreadPoolExecutorFactory";
    /**
     * Shared by every NamedThreadFactory, so numbers run across both executors. For example, a
     * first PW thread named PW0 followed by a first send thread gives PW-SEND1.
     */
    private static final AtomicInteger threadCounter = new AtomicInteger();
    private static volatile ScheduledThreadPoolExecutor executor;
    private static volatile ScheduledThreadPoolExecutor sendExecutor;

    /**
     * Returns null when scheduling throws, so callers must check the result before cancelling it.
     */
    public static ScheduledFuture<?> schedule2(Runnable runnable, long delay,
                                               TimeUnit unit) {
        ScheduledFuture<?> future = null;
        try {
            future = getExecutor().schedule(runnable, delay, unit);
        } catch (Throwable e) {
            PLog.e(TAG, "ThreadPoolExecutorFactory schedule", e);
        }
        return future;
    }


    public static void remove2(Runnable runnable) {
        try {
            getExecutor().remove(runnable);
        } catch (Throwable e) {
            PLog.e(TAG, "ThreadPoolExecutorFactory execute", e);
        }
    }

    /**
     * Double-checked creation under the class lock, the same lock getSendExecutor uses. volatile
     * makes the built executor visible to threads that skip the lock.
     */
    public static ScheduledThreadPoolExecutor getExecutor() {
        if (executor == null) {
            synchronized (ThreadPoolExecutorFactory.class) {
                if (executor == null) {
                    // keep alive时间: 60s
                    executor = new ScheduledThreadPoolExecutor(1,
                            new NamedThreadFactory("PW"));
                    executor.setKeepAliveTime(60, TimeUnit.SECONDS);
                    // Lets even the single core thread exit when idle, so the executor holds no
                    // thread between bursts of work; a new thread is made on the next task.
                    executor.allowCoreThreadTimeOut(true);
                }
            }
        }
        return executor;
    }

    public static void execute2(Runnable run) {
        try {
            getExecutor().execute(run);
        } catch (Throwable e) {
            PLog.e(TAG, "ThreadPoolExecutorFactory execute", e);
        }
    }

    public static ScheduledThreadPoolExecutor getSendExecutor() {
        if (sendExecutor == null) {
            synchronized (ThreadPoolExecutorFactory.class) {
                if (sendExecutor == null) {
                    // keep alive时间: 60s
                    sendExecutor = new ScheduledThreadPoolExecutor(1,
                            new NamedThreadFactory("PW-SEND"));
                    sendExecutor.setKeepAliveTime(60, TimeUnit.SECONDS);
                    sendExecutor.allowCoreThreadTimeOut(true);
                }
            }
        }
        return sendExecutor;
    }

    static class NamedThreadFactory implements ThreadFactory {

        private String namePrefix;

        public NamedThreadFactory(String namePrefix) {
            this.namePrefix = namePrefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            int num = threadCounter.getAndIncrement();
            Thread thread = new Thread(r, namePrefix + num);
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }

    }
}
