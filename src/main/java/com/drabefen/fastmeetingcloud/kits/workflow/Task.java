/*
 * A task moves from WAITING to RUNNING (markRunning, by its procedure) and then to COMPLETED or
 * FAILED (complete or fail, by its action). reset returns it to WAITING. finish makes sure only
 * the first ending of a run reaches the procedure.
 */
package com.drabefen.fastmeetingcloud.kits.workflow;

/**
 * One step of a Procedure. Its action runs on the thread that schedules it, or on a worker thread
 * when async; the action reports progress and ends the task with complete() or fail(). A task can
 * be reused: each start of its procedure resets it.
 */
public class Task {

    public interface Action {
        void run(Task task);
    }

    interface Listener {
        void onProgress(Task task, int progress, String message);

        void onComplete(Task task);

        void onFail(Task task, String message);
    }

    enum State {
        WAITING, RUNNING, COMPLETED, FAILED
    }

    private final String name;
    private final boolean async;
    private final Action action;
    /**
     * Volatile because worker threads read these while the procedure thread writes them.
     */
    private volatile boolean canceled;
    private volatile State state = State.WAITING;
    private volatile Listener listener;

    public Task(String name, boolean async, Action action) {
        this.name = name;
        this.async = async;
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public boolean isAsync() {
        return async;
    }

    /** True once the procedure was cancelled; a long action should check it and stop. */
    public boolean isCanceled() {
        return canceled;
    }

    public void progress(int progress, String message) {
        Listener l = listener;
        // Progress is reported only while running; calls made before the start or after the end
        // are dropped.
        if (state == State.RUNNING && l != null) {
            l.onProgress(this, progress, message);
        }
    }

    public void complete() {
        Listener l = finish(State.COMPLETED);
        if (l != null) {
            l.onComplete(this);
        }
    }

    public void fail(String message) {
        Listener l = finish(State.FAILED);
        if (l != null) {
            l.onFail(this, message);
        }
    }

    private synchronized Listener finish(State end) {
        // A later ending, or any ending after cancel, is ignored. If an action calls complete()
        // and then throws, the fail in execute finds COMPLETED and does nothing.
        if (state != State.RUNNING || canceled) {
            return null;
        }
        state = end;
        // The listener is returned and called outside this lock, so procedure callbacks never run
        // while holding the task.
        return listener;
    }

    State getState() {
        return state;
    }

    synchronized void reset(Listener listener) {
        this.listener = listener;
        canceled = false;
        state = State.WAITING;
    }

    synchronized void markRunning() {
        state = State.RUNNING;
    }

    void cancel() {
        // Only the flag changes; the state stays as it is.
        canceled = true;
    }

    /** Runs the action; an exception it throws fails the task. */
    void execute() {
        try {
            action.run(this);
        } catch (RuntimeException e) {
            fail(e.getMessage());
        }
    }
}
