/*
 * Callback for procedure and workflow runs. Implementers must define onCompleted and onFailed,
 * while the per-task block, cancel and progress events default to doing nothing.
 */
package com.drabefen.fastmeetingcloud.kits.workflow;

public interface OnProcedureListener {

    default void onBlockCompleted(Task task) {
    }

    default void onBlockFailed(Task task) {
    }

    void onCompleted();

    void onFailed(Task task);

    /**
     * 被取消
     *
     * @param message
     */
    default void onCancel(int code, String message) {
    }

    default void onProgress(Task task, int progress, String message) {

    }
}
