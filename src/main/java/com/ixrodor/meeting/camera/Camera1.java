/*
 * Drives a device camera through android.hardware.Camera and delivers preview frames to a
 * CameraStateListener. Callers open a numeric camera id, then configure it with confPreview
 * (orientation, fps range, preview size, pixel format and focus). They then start preview onto a
 * SurfaceTexture, stop it, and release it. Most failures go to onCameraError instead of being
 * thrown. Frames arrive either as SurfaceTexture availability events or as byte buffers from a
 * preview callback, chosen by captureType. While disabled, a placeholder drawable is decoded to
 * NV21 on a background HandlerThread and sent in place of camera data.
 */
package com.ixrodor.meeting.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;

import com.ixrodor.meeting.entities.CameraOption;
import com.ixrodor.meeting.utils.BitmapUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Camera1 extends AbstractCamera {
    /**
     * 屏幕方向：竖屏
     */
    private static final int SCREEN_ORIENTATION_PORTRAIT = 1;

    /**
     * 屏幕方向：横屏
     */
    private static final int SCREEN_ORIENTATION_LANDSCAPE = 0;

    /**
     * 屏幕方向：随传感器的竖屏
     */
    private static final int SCREEN_ORIENTATION_SENSOR_PORTRAIT = 7;

    /**
     * 屏幕方向：随传感器的横屏
     */
    private static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;

    /**
     * 屏幕方向：反向竖屏
     */
    private static final int SCREEN_ORIENTATION_REVERSE_PORTRAIT = 9;

    /**
     * 屏幕方向：反向横屏
     */
    private static final int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 8;

    /**
     * Camera1默认打开的后置摄像头ID，一般为0。
     */
    private static final int DEFAULT_REAR_CAMERA_ID = 0;

    /**
     * Camera1默认打开的前置摄像头ID，一般为1。
     */
    private static final int DEFAULT_FRONT_CAMERA_ID = 1;

    /**
     * Numeric id last passed to openCamera; isRearCamera treats 0 as rear, which drives the focus
     * and orientation choices.
     */
    private int cameraId;
    /**
     * The opened device, or null before openCamera succeeds and after releaseCamera; most methods
     * return early while it is null.
     */
    private Camera camera;

    /**
     * Cached NV21 placeholder frame, written on the decode thread and read in frame callbacks;
     * setDisable resets it to null so it is rebuilt.
     */
    private byte[] disableData = null;
    private HandlerThread disableThread;
    private Handler disableHandler;

    /**
     * 相机1构造方法。
     * @param context 上下文。
     * @param cameraOption 相机参数配置。
     * @param disablePicture 相机停用图。
     * @param cameraStateListener 相机状态监听。
     */
    public Camera1(Context context, CameraOption cameraOption, int disablePicture,
                   CameraStateListener cameraStateListener) {
        super(context, cameraOption, disablePicture, cameraStateListener);
        // The decode thread is started once per instance, and its handler runs the placeholder
        // decoding jobs posted by FrameCallback; releaseCamera quits it.
        disableThread = new HandlerThread("Decode_Disable_Image");
        disableThread.start();
        disableHandler = new Handler(disableThread.getLooper());
    }

    /**
     * Camera1 相机打开接口。
     */
    @Override
    public void openCamera(String cameraIdText) {
        // A second open is ignored while a device is held, so releaseCamera must run before
        // switching ids.
        if (null != camera) {
            Log.w(TAG, "Camera already opened");
            return;
        }
        //Camera1 API 只能处理数字类型的cameraId
        if(!TextUtils.isDigitsOnly(cameraIdText)){
            // Thrown rather than reported to the listener, so a non-numeric id fails at the caller
            // before Integer.parseInt below is reached.
            throw new RuntimeException("The Camera ID can only be number when use Camera API!");
        }
        // From Android 6.0 the runtime CAMERA permission must already be granted; without it the
        // listener gets an error and nothing is opened.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            cameraStateListener.onCameraError(6);
            return;
        }
        if (Camera.getNumberOfCameras() < 1) {
            Log.w(TAG, "this device has no Camera!");
            cameraStateListener.onCameraError(11);
            return;
        }
        try {
            // cameraId is assigned before Camera.open runs, so it holds the requested id even when
            // opening fails and the catch reports the error.
            camera = Camera.open(cameraId = Integer.parseInt(cameraIdText));
            // Driver errors raised after opening are forwarded to the listener, with server-died
            // reported under a different code from all other errors.
            camera.setErrorCallback((error,camera)->{
                Log.e(TAG,"Camera error callback："+error);
                cameraStateListener.onCameraError(error==Camera.CAMERA_ERROR_SERVER_DIED? 4: 20);
            });
            cameraStateListener.onCameraOpen();
        } catch (Exception ex) {
            Log.e(TAG, "Open camera exception:" + ex.getMessage());
            cameraStateListener.onCameraError(1);
        }
    }

    /**
     * Camera1 开始预览接口。
     */
    @Override
    public void startPreview(SurfaceTexture surfaceTexture, int captureType) {
        // Both values are kept on the instance: releaseCamera uses the texture to detach its
        // listener, and FrameCallback tags every frame with this capture type.
        this.surfaceTexture = surfaceTexture;
        this.captureType = captureType;
        startPreviewForType(surfaceTexture, captureType);
    }

    /**
     * Camera1 停止预览接口。
     */
    @Override
    public void stopPreview() {
        if (null == camera) {
            Log.w(TAG, "stopPreview : camera is null");
            return;
        }
        // Only preview stops; the device stays open, so startPreview can run again without
        // reopening.
        stopStPreview();
    }

    /**
     * Camera1 释放相机接口。
     */
    @Override
    public void releaseCamera() {
        if (null == camera) {
            return;
        }
        try {
            // Detaching the frame listener first keeps SurfaceTexture events from reaching the
            // listener once the device is gone.
            if (null!=surfaceTexture){
                surfaceTexture.setOnFrameAvailableListener(null);
            }
            camera.release();
            camera = null;
            Log.e(TAG,"Camera1#releaseCamera()");
        } catch (Exception e) {
            Log.e(TAG, "releaseCamera error:" + e.getMessage());
        }
        try {
            // The decode thread is quit even if releasing the device threw, so placeholder jobs
            // posted after this are not run.
            disableThread.quit();
        } catch (Exception ex) {
            Log.e(TAG, "exception on stop disable thread:" + ex.getMessage());
        }
    }

    /**
     * Camera1 相机参数配置接口。
     */
    @Override
    public void confPreview(int orientation, Size previewSize, boolean autoFocus) {
        // Needs an opened device, and should run before startPreview, because startStPreview sizes
        // the SurfaceTexture from the preview size set here.
        if (camera == null) return;
        Log.i(TAG, "Camera1#confPreview()");
        this.orientation = orientation;
        this.autoFocus = autoFocus;
        Camera.Parameters parameters;
        try {
            // Orientation is applied before the parameters are read; both helpers also update
            // rotation.
            if (isSpecialDevice()) {
                setSpecialDeviceOrientation(orientation);
            } else {
                setNormalDeviceOrientation(orientation);
            }
            parameters = camera.getParameters();

            setFpsRange(parameters);

            setPreviewSize(parameters, previewSize.getWidth(), previewSize.getHeight());

            setPreviewFormat(parameters);

            setFocusMode(parameters);

            // All collected parameter changes are pushed to the device in this single call; a
            // rejection lands in the catch and is reported to the listener.
            camera.setParameters(parameters);
            // The format is read back from the device rather than taken from setPreviewFormat, so
            // imageFormat matches what the driver accepted.
            imageFormat = camera.getParameters().getPreviewFormat();
        } catch (Exception e) {
            Log.e(TAG, "can not set camera parameter, please open Camera: " + e);
            cameraStateListener.onCameraError(4);
        }
    }

    /**
     * Camera1 设置相机旋转角度接口。
     */
    @Override
    public int setDisplayOrientation(int orientation) {
        // Returns the rotation frames should be interpreted with, which can differ from the
        // display angle given to the camera.
        this.orientation = orientation;
        if (isSpecialDevice()) {
            return setSpecialDeviceOrientation(orientation);
        } else {
            return setNormalDeviceOrientation(orientation);
        }
    }

    /**
     * Camera1 该接口清空黑屏图像数据，以便重新获取黑屏图。
     */
    @Override
    public void setDisable(boolean disable){
        super.setDisable(disable);
        // Dropping the cached placeholder forces the next disabled frame to queue a fresh decode
        // at the current frame size.
        disableData = null;
    }

    private void setFpsRange(Camera.Parameters parameters) {
        List<int[]> supportFps = parameters.getSupportedPreviewFpsRange();

        printSupportedFpsRange(supportFps);

        int[] targetFps = {0, 0};
        for (int[] fps : supportFps) {
            // Picks the range with the highest maximum and breaks ties by the higher minimum.
            // Values are frames per second times 1000. For [15000,30000], [30000,30000] and
            // [7000,24000], the result is [30000,30000].
            if (fps[1] > targetFps[1] || (fps[1] == targetFps[1] && fps[0] > targetFps[0])) {
                targetFps = fps;
            }
        }
        //fps 范围是个数据 例如 min:30000,max:30000
        parameters.setPreviewFpsRange(targetFps[0], targetFps[1]);
        Log.i(TAG, "set fps Range: [" + targetFps[0] + "," + targetFps[1] + "]");
    }

    private void setPreviewSize(Camera.Parameters parameters, int optimalWidth, int optimalHeight) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        printSupportedPreviewSizes(sizes);
        if(sizes==null||sizes.isEmpty()){
            cameraStateListener.onCameraError(5);
            return;
        }
        Camera.Size selectSize = null;
        List<Camera.Size> bestSizeList=new ArrayList<>();
        // Candidates are the sizes that fit within the requested width and height, and the largest
        // area among them wins. For a 1280x720 request with 1920x1080, 1280x720 and 640x480
        // supported, the candidates are 1280x720 and 640x480, and 1280x720 is chosen.
        for (Camera.Size size : sizes) {
            if (size.width <= optimalWidth && size.height <= optimalHeight) {
                bestSizeList.add(size);
            }
        }
        //如果找到了很多合适的大小,那么找一个最合适的。
        for (Camera.Size size : bestSizeList){
            if (selectSize == null || (size.height * size.width > selectSize.width * selectSize.height)) {
                selectSize = size;
            }
        }
        //如果列表里面所有的预览大小都比最小的要大。直接取最小的。
        if (selectSize==null){
            Log.e(TAG,"can not find support size for this meeting room! try the mini size!");
            selectSize=sizes.get(0);
            for (Camera.Size size : sizes){
                if(selectSize.width>size.width){
                    selectSize=size;
                }
            }
            cameraStateListener.onCameraError(9);
        }
        // Stores the chosen size for getPreviewSize; it can be smaller than the request, or larger
        // in the fallback case.
        previewSize = new Size(selectSize.width, selectSize.height);
        parameters.setPreviewSize(selectSize.width, selectSize.height);

        Log.i(TAG, String.format(Locale.CHINA,"selected preview size: width=%d, height=%d", selectSize.width, selectSize.height));
    }

    private void setPreviewFormat(Camera.Parameters parameters) {
        //get formats
        List<Integer> formats = parameters.getSupportedPreviewFormats();
        // Preference order is NV21, then YV12, then RGB_565. If none is offered, the driver's
        // current format stays in place and an error is reported.
        if (formats.contains(ImageFormat.NV21)) {
            parameters.setPreviewFormat(ImageFormat.NV21);
        } else if (formats.contains(ImageFormat.YV12)) {
            parameters.setPreviewFormat(ImageFormat.YV12);
        } else if (formats.contains(ImageFormat.RGB_565)) {
            parameters.setPreviewFormat(ImageFormat.RGB_565);
        }else {
            cameraStateListener.onCameraError(10);
        }
        int select = parameters.getPreviewFormat();
        printSupportedColorFormat(formats);
        printSelectedColorFormat(select);
    }

    private void setFocusMode(Camera.Parameters parameters) {
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous video focus is used only for camera id 0, only when the device lists it, and
        // only when autoFocus was requested; other ids always take the fallback branch.
        if (isRearCamera() && isSupportedAutoFocusMode(focusModes) && autoFocus) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            Log.i(TAG, "Focus Mode(连续自动对焦): FOCUS_MODE_CONTINUOUS_VIDEO");
        } else {
            // The fallback uses the first supported mode among fixed, infinity and EDOF, and
            // otherwise leaves the current mode unchanged.
            String mode = getNotAutoFocusMode(focusModes);
            if (mode != null) {
                parameters.setFocusMode(mode);
            }else {
                mode=parameters.getFocusMode();
            }
            Log.i(TAG, "Focus Mode(非连续自动对焦模式):" + mode);
        }
    }

    /**
     * 设置相机角度兼容特殊机型。
     */
    private int setSpecialDeviceOrientation(int orientation) {
        // Mapping for models matched by isSpecialDevice. In landscape and the sensor or reverse
        // landscape cases, front and rear get display angles 180 degrees apart, and rotation
        // equals the angle. Portrait and reverse portrait fix rotation at 90 and 270 for either
        // camera. Sensor portrait sets only the display angle and returns the rotation left by an
        // earlier call; other values change nothing.
        switch (orientation) {
            case SCREEN_ORIENTATION_LANDSCAPE:
                if (isRearCamera()) {
                    camera.setDisplayOrientation(0);
                    rotation = 0;
                } else {
                    camera.setDisplayOrientation(180);
                    rotation = 180;
                }
                break;
            case SCREEN_ORIENTATION_PORTRAIT:
                if (isRearCamera()) {
                    camera.setDisplayOrientation(90);
                } else {
                    camera.setDisplayOrientation(270);
                }
                rotation = 90;
                break;
            case SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                if (isRearCamera()) {
                    camera.setDisplayOrientation(180);
                    rotation = 180;
                } else {
                    camera.setDisplayOrientation(0);
                    rotation = 0;
                }
                break;
            case SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                if (isRearCamera()) {
                    camera.setDisplayOrientation(90);
                } else {
                    camera.setDisplayOrientation(270);
                }
                break;
            case SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                if (isRearCamera()) {
                    camera.setDisplayOrientation(270);
                } else {
                    camera.setDisplayOrientation(90);
                }
                rotation = 270;
                break;
            default:
                break;
        }
        return rotation;
    }

    /**
     * 设置相机角度普通机型通用。
     */
    private int setNormalDeviceOrientation(int orientation) {
        // The display angle depends only on the orientation. For portrait, rotation is 90 for the
        // rear camera and 270 for the front; reverse portrait is the opposite. The sensor values 6
        // and 7 match no case, nor does a null device, so the previous rotation is returned.
        if (camera != null) {
            switch (orientation) {
                case SCREEN_ORIENTATION_LANDSCAPE:
                    camera.setDisplayOrientation(0);
                    rotation = 0;
                    break;
                case SCREEN_ORIENTATION_PORTRAIT:
                    camera.setDisplayOrientation(90);
                    rotation = isRearCamera() ? 90 : 270;
                    break;
                case SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    camera.setDisplayOrientation(180);
                    rotation = 180;
                    break;
                case SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                    camera.setDisplayOrientation(270);
                    rotation = isRearCamera() ? 270 : 90;
                    break;
            }
        }
        return rotation;
    }

    private boolean isRearCamera() {
        // Id 0 counts as rear and every other id as front, matching DEFAULT_REAR_CAMERA_ID.
        boolean isRearCamera = cameraId == 0;
        Log.i(TAG, "isRearCamera : " + isRearCamera);
        return isRearCamera;
    }

    private boolean isSpecialDevice() {
        // Matching is by substring of Build.MODEL, so a model name that contains a listed entry is
        // also treated as special.
        String deviceType = Build.MODEL;
        Log.i(TAG, "deviceType : " + deviceType);
        String[] specialDevices = new String[]{"Nexus 6", "Lenovo CD-18781"};

        for (String device : specialDevices) {
            if (!TextUtils.isEmpty(deviceType) && deviceType.contains(device)) return true;
        }
        return false;
    }

    private boolean isSupportedAutoFocusMode(List<String> focusModes) {
        boolean result = false;
        // A null or empty list means continuous video focus is treated as unsupported.
        if (focusModes != null && !focusModes.isEmpty()) {
            for (String s : focusModes) {
                if (s.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    private String getNotAutoFocusMode(List<String> focusModes) {
        printSupportedFocusMode(focusModes);

        // Returns null when the list is null or empty or holds none of the three modes;
        // setFocusMode then keeps the current mode.
        if (focusModes != null && !focusModes.isEmpty()) {

            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                return Camera.Parameters.FOCUS_MODE_FIXED;
            }

            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                return Camera.Parameters.FOCUS_MODE_INFINITY;
            }

            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_EDOF)) {
                return Camera.Parameters.FOCUS_MODE_EDOF;
            }

        }

        return null;
    }

    private void startPreviewForType(SurfaceTexture surfaceTexture, int captureType) {
        if (null == camera) {
            Log.w(TAG, "startPreview : camera is null");
            return;
        }
        startStPreview(surfaceTexture, captureType);
    }

    private void startStPreview(SurfaceTexture surfaceTexture, int captureType) {
        // Without a texture nothing is configured, and no error is reported to the listener.
        if (surfaceTexture == null) {
            Log.e(TAG, "Need a SurfaceTexture to start preview and capture!");
            return;
        }
        try {
            Camera.Parameters parameters=camera.getParameters();
            Camera.Size previewSize = parameters.getPreviewSize();
            // The buffer size comes from the parameters the device holds, which is the size chosen
            // in confPreview, so the texture matches the frames.
            surfaceTexture.setDefaultBufferSize(previewSize.width, previewSize.height);
            // Type 3 delivers only availability events with no pixel data; the image stays in the
            // texture.
            if (captureType == 3) {
                surfaceTexture.setOnFrameAvailableListener(new FrameCallback(previewSize.width,previewSize.height,null));
            }
            camera.setPreviewTexture(surfaceTexture);
            if (captureType == 4) {
                // A single buffer is sized from the format's bits per pixel; for NV21 (12 bits) at
                // 1280x720 that is 1280*720*12/8 = 1382400 bytes. Type 4 fills it with each frame,
                // and FrameCallback must hand it back after every frame.
                byte[] data = new byte[previewSize.width * previewSize.height * ImageFormat.getBitsPerPixel(camera.getParameters().getPreviewFormat()) / 8];
                camera.addCallbackBuffer(data);
                FrameCallback frameCallback=new FrameCallback(previewSize.width,previewSize.height,data);
                camera.setPreviewCallbackWithBuffer(frameCallback);
            }

            // The listener hears onStartPreview only after the device has accepted the texture and
            // started.
            camera.startPreview();
            cameraStateListener.onStartPreview();
            Log.i(TAG, "start st preview success");
        } catch (IOException e) {
            Log.e(TAG, "startStPreview failed: " + e.getMessage());
            // IO failures from setPreviewTexture and runtime failures from the device are reported
            // with different codes.
            cameraStateListener.onCameraError(20);
        } catch (RuntimeException ex) {
            Log.e(TAG, "startStPreview failed: " + ex.getMessage());
            cameraStateListener.onCameraError(8);
        }
    }

    private void stopStPreview() {
        if (null == camera) return;
        try {
            camera.stopPreview();
            Log.i(TAG,"Camera1#stopStPreview()");
        } catch (Exception e) {
            Log.e(TAG, "stopPreview failed: " + e.getMessage());
        }
    }

    /**
     * 帧数据回调类。
     */
    private class FrameCallback implements Camera.PreviewCallback, SurfaceTexture.OnFrameAvailableListener {
        int width;
        int height;
        byte[] buffer;

        /**
         * Set while a decode job is queued or running, so frames arriving meanwhile post no extra
         * jobs; volatile because the decode thread clears it.
         */
        private volatile boolean decoding;
        /**
         * Size the cached placeholder was built for; a cached frame is reused only when it matches
         * the current frame size.
         */
        private int disableWidth, disableHeight;

        public FrameCallback(int width, int height, byte[] buffer) {
            this.width = width;
            this.height = height;
            this.buffer = buffer;
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // Timestamps are whole seconds from the wall clock, not the texture's own frame
            // timestamp.
            long timeStamp = System.currentTimeMillis() / 1000;
            if (disable) {
                // While disabled, a cached placeholder of the right size is sent. Otherwise the
                // listener gets a null frame and at most one decode job is queued.
                if (null!= disableData && disableData.length!=0 && width==disableWidth && height==disableHeight){
                    cameraStateListener.onVideoFrame(timeStamp, disableData, disableData.length, width, height, captureType,0, 0, width, height);
                } else {
                    cameraStateListener.onVideoFrame(timeStamp, null, 0, width, height, captureType,0, 0, width, height);
                    //decoding:解码标识 避免界面停帧操作导致连续触发数据解码。
                    if (decoding) return;
                    decoding = true;
                    disableHandler.post(() -> {
                        disableData = getDisableYUVData(width, height);
                        decoding = false;
                    });
                }
            } else {
                if(cameraStateListener==null){
                    Log.e(TAG,"onFrameAvailable cameraStateListener = null");
                    return;
                }
                // Enabled frames carry no bytes, because the image stays in the SurfaceTexture.
                cameraStateListener.onVideoFrame(timeStamp, null, 0, width, height,  captureType,0,0,width,height);
            }

        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Empty callbacks are dropped before any listener call.
            if (data==null||data.length==0) return;
            long timeStamp = System.currentTimeMillis() / 1000;
            if (disable) {
                if (null!= disableData && disableData.length!=0 && width==disableWidth && height==disableHeight){
                    cameraStateListener.onVideoFrame(timeStamp, disableData, disableData.length, width, height, captureType,0,0, width, height);
                } else {
                    cameraStateListener.onVideoFrame(timeStamp, null, 0, width, height, captureType,0,0, width, height);
                    if (!decoding) {
                        decoding = true;
                        disableHandler.post(() -> {
                            disableData = getDisableYUVData(width, height);
                            decoding = false;
                        });
                    }
                }
                // Handing the buffer back lets the camera deliver the next frame, since
                // startStPreview queued only this one buffer.
                camera.addCallbackBuffer(buffer);
            } else {
                cameraStateListener.onVideoFrame(timeStamp, data, data.length, width, height, captureType,0,0, width, height);
                camera.addCallbackBuffer(buffer);
            }
        }

        /**
         * 停用图片yuv解码位置。
         */
        private byte[] getDisableYUVData(int width, int height) {
            // Returns the cached frame when its size already matches, so a repeated job skips
            // decoding.
            if (null!=disableData && disableData.length>0 && width==disableWidth && height==disableHeight){
                return disableData;
            }
            try {
                // The drawable is scaled to the frame size and converted to NV21. The size is
                // recorded after conversion, so the cache check compares against what was actually
                // built.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), disablePicture);
                bitmap = BitmapUtils.scaleImg(bitmap, width, height);
                disableData = BitmapUtils.bitmapToNV21(width, height, bitmap);
                disableWidth = width;
                disableHeight = height;
                bitmap.recycle();
            }catch (NullPointerException ex){
                ex.printStackTrace();
                return null;
            }
            return disableData;
        }
    }

    /**
     * 输出支持的preview尺寸。
     */
    private void printSupportedPreviewSizes(List<Camera.Size> supportedPreviewSizes) {
        if (supportedPreviewSizes == null || supportedPreviewSizes.size() < 1) {
            Log.e(TAG, "Supported preview size not found.");
            return;
        }
        // The logging helpers below only write to the log and change no state.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("Camera supported preview size:");
        for (Camera.Size size : supportedPreviewSizes) {
            stringBuffer.append(" " + size.width + "x" + size.height);
        }
        Log.i(TAG, stringBuffer.toString());
    }

    private void printSupportedColorFormat(List<Integer> supportedFormats) {
        StringBuilder builder = new StringBuilder();
        builder.append("Supported Preview Formats: ");
        for (Integer i : supportedFormats) {
            switch (i) {
                case ImageFormat.NV21:
                    builder.append("NV21");
                    builder.append(",");
                    break;
                case ImageFormat.YV12:
                    builder.append("YV12");
                    builder.append(",");
                    break;
                case ImageFormat.RGB_565:
                    builder.append("RGB_565");
                    builder.append(",");
                    break;
                default:
                    // Formats other than the three named ones are logged as their raw integer in
                    // brackets.
                    builder.append("[");
                    builder.append(i);
                    builder.append("]");
                    builder.append(",");
                    break;
            }
        }
        builder.append(" for more in [...] please see android.graphics.ImageFormat");
        Log.i(TAG, builder.toString());
    }

    private void printSelectedColorFormat(int select) {
        String stringBuffer = "selected preview format:" +
                select +
                "(" +
                (ImageFormat.NV21 == select ?
                        "NV21"
                        : ImageFormat.YV12 == select ?
                        "YV12"
                        : ImageFormat.RGB_565 == select ?
                        "RGB_565" : "not support") +
                ")";
        Log.i(TAG, stringBuffer);
    }

    private void printSupportedFocusMode(List<String> focusModes) {
        StringBuilder builder = new StringBuilder("Supported Focus mode:");
        if (focusModes != null && !focusModes.isEmpty()) {
            for (String s : focusModes) {
                builder.append(s);
                builder.append(",");
            }
        } else {
            builder.append("null");
        }
        Log.i(TAG, builder.toString());
    }

    private void printSupportedFpsRange(List<int[]> fps) {
        StringBuilder builder = new StringBuilder("Supported preview Fps Range: ");

        if (fps != null && !fps.isEmpty()) {
            // Each range is logged as [min,max] in the same thousandths-of-fps units that
            // setFpsRange compares.
            for (int[] s : fps) {
                builder.append("[");
                builder.append(s[0]);
                builder.append(",");
                builder.append(s[1]);
                builder.append("]");
                builder.append(",");
            }
        } else {
            builder.append("null");
        }
        Log.i(TAG, builder.toString());

    }
}
