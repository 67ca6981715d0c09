/*
 * Procedures are chained by recursion: each procedure's onCompleted starts the next one through
 * startAt. current holds the running procedure so that cancel can reach it. The wrapper listener
 * forwards every event except a procedure's own onCompleted, which only starts the next procedure.
 */
package com.drabefen.fastmeetingcloud.kits.workflow;

import java.util.ArrayList;
import java.util.List;

/**
 * Procedures run one after the other; the listener hears every task of every procedure,
 * onCompleted after the last procedure, onFailed (and nothing further) when one fails.
 */
public class WorkFlow {

    private final List<Procedure> procedures = new ArrayList<>();
    /**
     * Volatile because cancel may read it from a different thread from the one that advances the
     * flow.
     */
    private volatile Procedure current;

    public WorkFlow addProcedure(Procedure procedure) {
        procedures.add(procedure);
        return this;
    }

    public void start(OnProcedureListener listener) {
        startAt(0, listener);
    }

    public void cancel(int code, String message) {
        Procedure procedure = current;
        if (procedure != null) {
            procedure.cancel(code, message);
        }
    }

    private void startAt(int index, OnProcedureListener listener) {
        // Past the last procedure, or with none added, the flow reports onCompleted.
        if (index >= procedures.size()) {
            current = null;
            listener.onCompleted();
            return;
        }
        current = procedures.get(index);
        current.start(new OnProcedureListener() {
            @Override
            public void onBlockCompleted(Task task) {
                listener.onBlockCompleted(task);
            }

            @Override
            public void onBlockFailed(Task task) {
                listener.onBlockFailed(task);
            }

            @Override
            public void onCompleted() {
                // The next procedure starts on the thread that completed the previous one's last
                // task.
                startAt(index + 1, listener);
            }

            @Override
            public void onFailed(Task task) {
                // Cleared so a later cancel does nothing.
                current = null;
                listener.onFailed(task);
            }

            @Override
            public void onCancel(int code, String message) {
                // After a cancel the procedure ignores further completions, so onCompleted is
                // never reached and later procedures never start.
                listener.onCancel(code, message);
            }

            @Override
            public void onProgress(Task task, int progress, String message) {
                listener.onProgress(task, progress, message);
            }
        });
    }
}
