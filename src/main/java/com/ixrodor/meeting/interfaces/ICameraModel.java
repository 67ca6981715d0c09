/*
 * Declares the camera operations: opening with a context, log path and rotation, releasing,
 * enabling, preview start and stop, and tuning flip, orientation, resolution, beauty level,
 * bitrate, frame rate and video quality. Parameter setters are declared separately from applyParam
 * and setOption. CameraModelListener instances can be added and removed to receive camera events.
 */
package com.ixrodor.meeting.interfaces;

import android.content.Context;
import android.util.Size;

import com.ixrodor.meeting.entities.CameraOption;
import com.ixrodor.meeting.listeners.CameraModelListener;

public interface ICameraModel {

    void openCamera(Context context, String logPath, int rotation);

    void releaseCamera();

    void enableCamera(boolean enable);

    Size getPreviewSize();

    void startPreview();

    void stopPreview();

    void addCameraModelListener(CameraModelListener listener);

    void removeCameraModelListener(CameraModelListener listener);

    void setCameraFlip(boolean flip);

    void setOrientation(int orientation);

    int getOrientation();

    void setCameraResolution(int width, int height);

    void setBeautyLevel(int level);

    void applyParam();

    void setOption(CameraOption option);

    void setBitrate(int bitrate);

    void setFrameRate(int frameRate);

    int getBitrate();

    int getFrameRate();

    /**
     * 设置视频标准质量或者高清质量
     */
    void setHighQualityVideo(boolean enabled, boolean isCommonBitrateSave);

    /**
     * 是否开启本地camera
     */
    boolean isEnableLocalCamera();

    /**
     * 音视频设备改变时会收到通知
     */
    void notifyVideoDeviceChanged();
}
