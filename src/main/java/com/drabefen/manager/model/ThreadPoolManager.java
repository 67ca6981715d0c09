/*
 * Lazily creates one process-wide, fixed-size executor and hands runnables to it, so callers share
 * the pool through getInstance and never touch the executor directly.
 */
package com.drabefen.manager.model;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared pool for short background jobs (FTP uploads, crash uploads, private login steps). Idle
 * threads end after 60 s; extra jobs wait in the queue.
 */
public class ThreadPoolManager {

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile ThreadPoolManager instance;

    private final ThreadPoolExecutor executor;

    private ThreadPoolManager() {
        // At least two threads even on a single-core device; core and maximum are equal, so the
        // pool never grows past this and the unbounded queue holds the rest.
        int cores = Math.max(2, Runtime.getRuntime().availableProcessors());
        AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = r -> {
            Thread thread = new Thread(r, "ThreadPoolManager-" + count.incrementAndGet());
            // Daemon threads do not keep the JVM alive for jobs still queued.
            thread.setDaemon(true);
            return thread;
        };
        executor = new ThreadPoolExecutor(cores, cores, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), factory);
        // Lets core threads time out as well, not only threads above the core size.
        executor.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        // A null job is dropped quietly instead of making the executor throw.
        if (runnable != null) {
            executor.execute(runnable);
        }
    }
}
