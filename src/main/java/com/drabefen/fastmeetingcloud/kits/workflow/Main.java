/*
 * Defines five demo tasks and runs them in two ways. Each task logs a start message, then reports
 * progress three times with 100 ms pauses before calling complete(). procedure() puts all five
 * tasks into one Procedure with dependency arrays. workflow() splits the tasks into three
 * procedures added to a WorkFlow in order, and in the second procedure D depends on C. Both attach
 * a listener that only logs each callback. The tasks are static fields, so both runs share the
 * same Task instances.
 */
package com.drabefen.fastmeetingcloud.kits.workflow;

public class Main {
    /**
     * Only taskA checks isCanceled(), and only once before it starts. A canceled taskA never calls
     * progress or complete. It is also the only task built with false as the second argument.
     */
    static Task taskA = new Task("taskA", false, (task) -> {
        if (!task.isCanceled()) {
            LogUtils.log("正在执行任务：taskA...");
            sleep(100);
            task.progress(10, "");

            sleep(100);
            task.progress(40, "");

            sleep(100);
            task.progress(100, "");

            task.complete();
        }
    });

    /**
     * Tasks B to E have no cancel check and always go on to complete(). They differ only in their
     * name and their middle progress value.
     */
    static Task taskB = new Task("taskB", true, (task -> {
        LogUtils.log("正在执行任务：taskB...");
        sleep(100);
        task.progress(20, "");

        sleep(100);
        task.progress(80, "");

        sleep(100);
        task.progress(100, "");

        task.complete();
    }));

    static Task taskC = new Task("taskC", true, (task -> {
        LogUtils.log("正在执行任务：taskC...");

        sleep(100);
        task.progress(20, "");

        sleep(100);
        task.progress(80, "");

        sleep(100);
        task.progress(100, "");

        task.complete();
    }));

    static Task taskD = new Task("taskD", true, (task -> {
        LogUtils.log("正在执行任务：taskD...");

        sleep(100);
        task.progress(20, "");

        sleep(100);
        task.progress(40, "");

        sleep(100);
        task.progress(100, "");

        task.complete();
    }));

    static Task taskE = new Task("taskE", true, (task -> {
        LogUtils.log("正在执行任务：taskE...");

        sleep(100);
        task.progress(20, "");

        sleep(100);
        task.progress(40, "");

        sleep(100);
        task.progress(100, "");

        task.complete();
    }));

    public static void procedure() {
        // A and B are added with a null dependency array. C lists A and B, D lists B, and E lists
        // C, so E can only follow a chain that runs through C.
        new Procedure().addTask(null, taskA)
                .addTask(null, taskB)
                .addTask(new Task[]{taskA, taskB}, taskC)
                .addTask(new Task[]{taskB}, taskD)
                .addTask(new Task[]{taskC}, taskE)
                .start(new OnProcedureListener() {
                    @Override
                    public void onBlockCompleted(Task task) {
                        LogUtils.log("任务完成：" + task.getName());
                    }

                    @Override
                    public void onBlockFailed(Task task) {
                        LogUtils.log("任务失败：" + task.getName());
                    }

                    @Override
                    public void onCompleted() {
                        LogUtils.log("任务已完成");
                    }

                    @Override
                    public void onFailed(Task task) {
                        LogUtils.log("任务已失败，最后一个任务是" + task.getName());
                    }

                    @Override
                    public void onCancel(int code, String message) {
                        LogUtils.log("任务已取消：" + message);
                    }

                    @Override
                    public void onProgress(Task task, int progress, String message) {
                        LogUtils.log(task.getName() + " progress:" + progress);
                    }
                });
    }

    public static void workflow() {
        WorkFlow workflow = new WorkFlow();

        // In the workflow, A and B share the first procedure, C and D the second, and E the third.
        workflow.addProcedure(new Procedure().addTask(taskA)
                .addTask(taskB));

        // 任务D 依赖任务C
        workflow.addProcedure(new Procedure().addTask(taskC)
                .addTask(new Task[]{taskC}, taskD));

        // 最后执行E
        workflow.addProcedure(new Procedure().addTask(taskE));

        // 开始执行
        workflow.start(new OnProcedureListener() {
            int count;

            @Override
            public void onBlockCompleted(Task task) {
                LogUtils.log("任务完成：" + task.getName());
                count++;
            }

            @Override
            public void onBlockFailed(Task task) {
                LogUtils.log("任务失败：" + task.getName());

            }

            @Override
            public void onCompleted() {
                LogUtils.log("任务已完成");
            }

            @Override
            public void onFailed(Task task) {
                LogUtils.log("任务已失败，最后一个任务是" + task.getName());
            }

            @Override
            public void onCancel(int code, String message) {
                LogUtils.log("任务已取消：" + message);
            }

            @Override
            public void onProgress(Task task, int progress, String message) {
                LogUtils.log(task.getName() + " progress:" + progress);
            }
        });
    }

    /**
     * The value is handed to Thread.sleep, so it is in milliseconds. If the thread is interrupted,
     * the message is logged and the pause ends early.
     */
    private static void sleep(long sec) {
        try {
            Thread.sleep(sec);
        } catch (Exception e) {
            LogUtils.log(e.getMessage());
        }
    }

    /**
     * Only workflow() is run here; procedure() has to be called separately.
     */
    public static void main(String[] args) {
        workflow();
    }
}
