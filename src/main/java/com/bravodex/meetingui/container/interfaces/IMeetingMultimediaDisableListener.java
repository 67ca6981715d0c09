package com.bravodex.meetingui.container.interfaces;

/**
 * Switch-change callbacks for the video preview, microphone and camera settings.
 */
public interface IMeetingMultimediaDisableListener {
    /**
     * 关闭/打开视频预览的监听
     * @param on boolean 开启还是关闭
     */
    void onVideoPreviewSwitchChangeListener (boolean on);

    /**
     * 关闭/打开Mic的监听
     * @param on boolean 开启还是关闭
     */
    void onDisableMicListener(boolean on);

    /**
     * 关闭/打开摄像头的监听
     * @param on boolean 开启还是关闭
     */
    void onDisableCameraListener(boolean on);
}
