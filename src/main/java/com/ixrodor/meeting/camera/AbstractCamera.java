/*
 * Defines the shared state and lifecycle of a camera backend. Subclasses open a device by an id
 * string, apply orientation, preview size and focus settings, stream preview frames into a
 * SurfaceTexture, and then stop and release it. The protected fields hold what those calls chose,
 * and the getters read them back.
 */
package com.ixrodor.meeting.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Size;

import com.ixrodor.meeting.entities.CameraOption;

public abstract class AbstractCamera {
    public static final String TAG = "CameraModel";
    protected Context context;
    protected CameraStateListener cameraStateListener;
    protected SurfaceTexture surfaceTexture;
    protected CameraOption cameraOption;
    protected int rotation;
    protected Size previewSize;
    protected int imageFormat;
    protected boolean autoFocus;
    protected boolean disable;
    protected int orientation;
    /**
     * Chooses how frames reach the listener; Camera1 treats 3 as SurfaceTexture availability
     * events and 4 as byte-buffer preview callbacks.
     */
    protected int captureType;
    protected int disablePicture;

    /**
     * New instances start with auto focus requested, capture type 3 and the camera enabled.
     */
    public AbstractCamera(Context context, CameraOption cameraOption, int disablePicture, CameraStateListener cameraStateListener) {
        this.context = context;
        this.cameraOption = cameraOption;
        this.autoFocus = true;
        this.captureType = 3;
        this.disable = false;
        this.disablePicture = disablePicture;
        this.cameraStateListener = cameraStateListener;
    }

    /**
     * 相机打开接口。
     */
    public abstract void openCamera(String cameraIdText);

    /**
     * 开始预览相机接口。
     */
    public abstract void startPreview(SurfaceTexture surfaceTexture, int captureType);

    /**
     * 停止预览接口。
     */
    public abstract void stopPreview();

    /**
     * 释放相机接口。
     */
    public abstract void releaseCamera();

    /**
     * 相机参数配置接口。
     */
    public abstract void confPreview(int orientation, Size previewSize, boolean autoFocus);

    /**
     * 设置相机旋转角度接口。
     */
    public abstract int setDisplayOrientation(int rotation);

    /**
     * 获取相机像素接口。
     */
    public Size getPreviewSize() {
        return previewSize;
    }

    /**
     * 获取相机旋转角度接口。
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * 获取相机图像格式接口。
     */
    public int getImageFormat() {
        return imageFormat;
    }

    /**
     * 停掉摄像头,使用占位图接口。
     */
    public void setDisable(boolean disable) {
        // Only records the flag. Subclasses decide what disabled means; Camera1 sends a
        // placeholder image instead of camera frames.
        this.disable = disable;
    }

    /**
     * 相机配置参数接口。
     */
    public void setCameraOption(CameraOption cameraOption){
        this.cameraOption = cameraOption;
    }
}
