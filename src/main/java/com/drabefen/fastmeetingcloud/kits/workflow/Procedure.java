/*
 * dependencies maps each task, in insertion order, to the tasks it waits for. start resets every
 * task with one shared TaskListener and runs those that are ready. Each completion rescans the map
 * under the procedure lock and runs the newly ready tasks. The finished flag, kept under that
 * lock, makes completion, failure and cancel mutually exclusive, so the listener hears only one
 * ending. Tasks must be added before start.
 */
package com.drabefen.fastmeetingcloud.kits.workflow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tasks with dependencies: a task starts once every task it depends on (within this procedure)
 * has completed. The listener hears each task's progress and end; onCompleted when all are done,
 * onFailed with the first task that failed (nothing further starts), onCancel after cancel.
 */
public class Procedure {

    /**
     * One cached pool is shared by all procedures; it creates threads as async tasks need them.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    /**
     * The insertion order fixes the order in which ready tasks are started. Adding the same task
     * again replaces its dependency list.
     */
    private final Map<Task, List<Task>> dependencies = new LinkedHashMap<>();
    private OnProcedureListener listener;
    private boolean finished;

    public Procedure addTask(Task task) {
        return addTask(null, task);
    }

    /** Adds the task, to start after the given tasks (null or empty: at once). */
    public synchronized Procedure addTask(Task[] dependsOn, Task task) {
        List<Task> deps = new ArrayList<>();
        if (dependsOn != null) {
            for (Task dep : dependsOn) {
                // Null entries and self-dependencies are dropped, so a task never waits on itself.
                if (dep != null && dep != task) {
                    deps.add(dep);
                }
            }
        }
        dependencies.put(task, deps);
        return this;
    }

    public void start(OnProcedureListener listener) {
        List<Task> ready;
        synchronized (this) {
            this.listener = listener;
            finished = false;
            Task.Listener taskListener = new TaskListener();
            for (Task task : dependencies.keySet()) {
                // Resetting clears state and canceled from any earlier run, so the same tasks can
                // run again.
                task.reset(taskListener);
            }
            if (dependencies.isEmpty()) {
                finished = true;
                ready = Collections.emptyList();
            } else {
                ready = takeReadyTasks();
            }
        }
        // An empty procedure reports onCompleted at once, outside the lock.
        if (dependencies.isEmpty()) {
            listener.onCompleted();
            return;
        }
        // Tasks run outside the lock, so a synchronous action does not hold the procedure while it
        // works.
        run(ready);
    }

    /** Stops the procedure: running tasks see isCanceled(), no other task starts. */
    public void cancel(int code, String message) {
        OnProcedureListener l;
        synchronized (this) {
            // A second cancel, or a cancel after completion or failure, does nothing.
            if (finished) {
                return;
            }
            finished = true;
            for (Task task : dependencies.keySet()) {
                // This only sets a flag. A running action goes on until it checks isCanceled, and
                // its later complete or fail is ignored by Task.finish.
                task.cancel();
            }
            l = listener;
        }
        if (l != null) {
            l.onCancel(code, message);
        }
    }

    // Tasks waiting whose known dependencies have all completed; they are marked as started.
    private List<Task> takeReadyTasks() {
        List<Task> ready = new ArrayList<>();
        for (Map.Entry<Task, List<Task>> entry : dependencies.entrySet()) {
            Task task = entry.getKey();
            if (task.getState() != Task.State.WAITING) {
                continue;
            }
            boolean depsDone = true;
            for (Task dep : entry.getValue()) {
                // A dependency that is not in this procedure counts as done. If B depends on A and
                // C depends on nothing, the first scan starts A and C, and B starts when A
                // completes.
                if (dependencies.containsKey(dep) && dep.getState() != Task.State.COMPLETED) {
                    depsDone = false;
                    break;
                }
            }
            if (depsDone) {
                ready.add(task);
            }
        }
        for (Task task : ready) {
            // Marking the tasks while still holding the lock keeps a concurrent scan from starting
            // them twice.
            task.markRunning();
        }
        return ready;
    }

    // Worker tasks are handed out first, so they run while the synchronous ones run here.
    private void run(List<Task> tasks) {
        for (Task task : tasks) {
            if (task.isAsync()) {
                WORKERS.execute(task::execute);
            }
        }
        for (Task task : tasks) {
            synchronized (this) {
                // A failure or cancel stops the remaining synchronous tasks; async ones are
                // already handed to the pool.
                if (finished) {
                    return;
                }
            }
            if (!task.isAsync()) {
                // Runs on the calling thread. If the action completes inline, onComplete re-enters
                // and may run further tasks before this loop goes on.
                task.execute();
            }
        }
    }

    private final class TaskListener implements Task.Listener {
        @Override
        public void onProgress(Task task, int progress, String message) {
            OnProcedureListener l = listener;
            if (l != null) {
                l.onProgress(task, progress, message);
            }
        }

        @Override
        public void onComplete(Task task) {
            List<Task> next;
            boolean allDone;
            synchronized (Procedure.this) {
                if (finished) {
                    return;
                }
                allDone = true;
                // Every task must be COMPLETED, not just those that depended on this one.
                for (Task t : dependencies.keySet()) {
                    if (t.getState() != Task.State.COMPLETED) {
                        allDone = false;
                        break;
                    }
                }
                finished = allDone;
                next = allDone ? Collections.emptyList() : takeReadyTasks();
            }
            listener.onBlockCompleted(task);
            if (allDone) {
                listener.onCompleted();
            } else {
                run(next);
            }
        }

        @Override
        public void onFail(Task task, String message) {
            synchronized (Procedure.this) {
                if (finished) {
                    return;
                }
                finished = true;
                // Cancelling all tasks makes later complete or fail calls from still-running
                // actions no-ops.
                for (Task t : dependencies.keySet()) {
                    t.cancel();
                }
            }
            // The listener hears onBlockFailed before onFailed.
            listener.onBlockFailed(task);
            listener.onFailed(task);
        }
    }
}
