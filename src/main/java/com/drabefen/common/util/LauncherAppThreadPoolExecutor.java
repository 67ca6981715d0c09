/*
 * A lazily created singleton fixed-size thread pool for background tasks, with one tracked init
 * task that other tasks can wait on. addInitTask stores the init task's Future and
 * isInitTaskFinished reports on it. addTaskByDependInit submits a pooled waiter that polls that
 * Future every 10 ms and then submits the real task.
 */
package com.drabefen.common.util;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class LauncherAppThreadPoolExecutor {
    private static final String TAG = "LauncherAppThreadPoolEx";
    private int cpuCount;
    private int corePoolSize;
    private ExecutorService executorService;
    private Future initFuture;

    private LauncherAppThreadPoolExecutor(){
        cpuCount = Runtime.getRuntime().availableProcessors();
        // The pool size is cpuCount - 1 clamped to the range 2..4: 8 cores give 4, 4 cores give 3,
        // and 2 cores give max(2, min(1, 4)) = 2.
        corePoolSize = Math.max(2,Math.min(cpuCount - 1,4));
        executorService = Executors.newFixedThreadPool(corePoolSize);
    }

    private static class SingleInstanceHolder{
        private static LauncherAppThreadPoolExecutor INSTANCE = new LauncherAppThreadPoolExecutor();
    }
    public static LauncherAppThreadPoolExecutor getInstance(){
        return SingleInstanceHolder.INSTANCE;
    }

    public LauncherAppThreadPoolExecutor addTask(Runnable task){
        executorService.submit(task);
        return this;
    }

    public boolean isInitTaskFinished(){
        return null != initFuture && initFuture.isDone();
    }

    public void addInitTask(FutureTask initTask){
        Log.d(TAG, "addInitTask: init is submit");
        initFuture = executorService.submit(initTask);
    }

    public void addTaskByDependInit(Runnable task){
        // 等待初始化任务完成后再提交该任务
        executorService.submit(() -> {
            // If no init task has been added, the loop is skipped and the task is submitted at
            // once; while polling, the waiter occupies one pool thread.
            while (null != initFuture && !initFuture.isDone()){
                Log.d(TAG, "addTaskByDependInit: waiting....");
                Thread.sleep(10);
            }
            Log.d(TAG, "addTaskByDependInit: init future is done .");
            Log.d(TAG, "addTaskByDependInit: add new task....");
            executorService.submit(task);
            return true;
        });
    }
}
