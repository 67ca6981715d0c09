/*
 * Holds camera event callbacks for open, open error, local video toggle, parameter change and
 * preview start. Each has an empty default body, so implementers override only what they need.
 */
package com.ixrodor.meeting.listeners;

public interface CameraModelListener {

    /**
     * 摄像头已打开
     */
    default void onCameraOpened() {
    }

    /**
     * 本地视频开启状态发生变化
     */
    default void onVideoEnableStateChanged(boolean isLocalCameraEnabled) {
    }

    /**
     * 摄像头打开出错
     */
    default void onCameraError(int errorCode) {
    }

    /**
     * 摄像头参数发生变化
     */
    default void onCameraParamChanged() {
    }

    /**
     * 开始了预览
     */
    default void onStartPreview() {
    }
}
