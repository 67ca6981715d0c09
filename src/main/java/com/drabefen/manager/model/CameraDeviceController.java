package com.drabefen.manager.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.R;
import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.config.DevicePlatform;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.manager.util.BitmapUtils;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VideoChannelManager;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.drabefen.nativeapi.interfaces.VideoDevice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 该类用于操作集中控制的摄像设备
 */

public class CameraDeviceController {
    /**
     * 摄像头默认的最大帧频，如果低于此，按实际设置
     */
    private static int DEFAULT_MAX_FRAMER = 15;
    private static final String TAG = CameraDeviceController.class.getSimpleName();
    /**
     * Two or more reported cameras let openCamera honor the requested id; with fewer, the rear id
     * 0 is opened whatever was asked.
     */
    private static final int CAMERA_COUNT_DEFAULT = 2;
    //后置摄像
    private static final int DEFAULT_REAR_CAMERA_ID = 0;
    //前置摄像
    private static final int DEFAULT_FRONT_CAMERA_ID = 1;
    /**
     * Return codes of the open methods: 0 on success, -1 when the open exception message matches
     * the camera-service connection failure, -2 when a camera is already held, -3 for any other
     * failure.
     */
    public static final int OPEN_CAMERA_SUCCESS = 0;
    public static final int OPEN_CAMERA_NO_PERMISSION = -1;
    public static final int OPEN_CAMERA_HAS_OPENED = -2;
    public static final int OPEN_CAMERA_UNKNOWN_ERROR = -3;
    /**
     * Shared-preference key for the mirror flag; setCameraFlip writes it and
     * loadVideoParamFromSharePreference reads it back with false as default.
     */
    private static final String XML_CAPTURE_FLIP = "capture_flip";

    // 横屏方向 0 竖屏正向 1 竖屏反向 9 横屏反向 8
    private static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
    /**
     * These values match the orientation constants returned by Activity.getRequestedOrientation,
     * which the open methods store in screenOrientation.
     */
    private static final int SCREEN_ORIENTATION_PORTRAIT = 1;
    private static final int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 8;
    private static final int SCREEN_ORIENTATION_REVERSE_PORTRAIT = 9;


    /**
     * Created on first getInstance call and kept for the process; its constructor runs the
     * no-camera channel check only once.
     */
    private static CameraDeviceController instance;
    /**
     * 特殊机型
     */
    private String[] deviceModes = {"Nexus 6"};

    //演示的时候的禁用摄像头的图片
    private boolean isDisableCamera;
    /**
     * Cached placeholder frame from getDisableYUVData, reused only while the requested width and
     * height equal disableWidth and disableHeight; set to null to force a rebuild.
     */
    private byte[] disableData;
    private int disableWidth;
    private int disableHeight;

    //  帧计数为了降低在禁用摄像头情况下的发包频率
    private static int frameCount;
    /**
     * Starts at -1, which isOrientationIllegal rejects, so display orientation is left untouched
     * until an open method or onOrientationChanged sets a real value.
     */
    private int screenOrientation = -1;

    /**
     * 进入会议时视频宽度的上限
     */
    private int adjustWidth = 640;
    /**
     * 进入会议时视频高度的上限
     */
    private int adjustHeight = 480;
    /**
     * Continuous-video focus is chosen in setCameraParamAndNotify only when this is true, the
     * camera is the rear one and the mode is supported.
     */
    private boolean isOpenAutoFocus = true;
    ///////////////////////////////////////////////SDK参数/////////////////////////////////////////
    /**
     * 视频参数设置
     */
    private VideoParam videoParam = new VideoParam();
    /**
     * Non-null exactly while a camera is held; openCamera refuses to open a second one and most
     * public methods return early while it is null.
     */
    private android.hardware.Camera camera;
    /**
     * Remembered by startYuvPreview and cleared by stopYuvPreview; restarts in
     * setCameraParamAndNotify and switchCameraById pass this field back in.
     */
    private SurfaceHolder surfaceViewHolder;
    /**
     * 当前打开的摄像头id
     */
    private int currentCameraId;
    /**
     * Last preview size reported to previewSizeListener; reset to null in closeCamera so the first
     * size after the next open is reported again.
     */
    private Camera.Size previewSize;
    private MeetingRoomConfState meetingRoomConfState;
    private boolean mirror;
    /**
     * Weak so the controller does not keep the Activity alive; format selection, config loading
     * and saving, and placeholder decoding all skip or fail when it has been cleared.
     */
    private WeakReference<Context> contextWeakReference;
    private int beautyLevel;
    private boolean resetVideoParam = false;
    /**
     * Lazily obtained from VideoDevice.initPbo in texture mode; kept across restarts and released
     * only by stopStPreview(true).
     */
    private SurfaceTexture stTexture;
    /**
     * Chooses the preview path in startPreview and stopPreview and forces the color-space value in
     * applyVideoParam; change it only while preview is stopped, because stop uses the current
     * value to decide what to tear down.
     */
    private int captureType = CAP_TYPE_ST;
    public static final int CAP_TYPE_YUV = 0;
    public static final int CAP_TYPE_ST = 3;

    /**
     * 私有构造方法，单例写法；
     * 本机没有摄像头时清空本地用户的视频通道
     */
    private CameraDeviceController() {
        // Only runs once per process, because the singleton constructor runs once; a device
        // without any camera gets the local user's channel list cleared.
        RoomUserInfo localUser = UserManager.getInstance().getLocalUser();
        if (localUser != null) {
            VideoChannelManager vclmgr = localUser.vclmgr;
            if (getNumberOfCameras() < 1) {
                vclmgr.clear();
                Logger.debug(TAG, "vclmgr clear... has no camera! ");
            }
        }
    }


    /**
     * Lazy creation without locking; the first call builds the instance and runs the constructor's
     * camera check.
     */
    public static CameraDeviceController getInstance() {
        if (null == instance) {
            instance = new CameraDeviceController();
        }
        return instance;
    }

    public void setCaptureType(int captureType) {
        this.captureType = captureType;
    }

    public int getCaptureType() {
        return captureType;
    }

    /**
     * Re-sends the current parameters so the encoder picks up the new level immediately;
     * applyVideoParam copies beautyLevel into videoParam.
     */
    public void setBeautyLevel(int beautyLevel) {
        this.beautyLevel = beautyLevel;
        applyVideoParam(videoParam, videoParam.videoCsp);
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public void setCameraFlip(boolean mirror) {
        // applyVideoParam copies mirror into videoParam.horFlip and sends it before the flag is
        // persisted under capture_flip.
        this.mirror = mirror;
        applyVideoParam(videoParam, videoParam.videoCsp);
        // Saved through the application context when no camera context is set yet.
        Context context = contextWeakReference != null ? contextWeakReference.get() : null;
        if (context == null) {
            context = ApplicationInstance.getInstance().getApplicationContext();
        }
        if (context != null) {
            ShareUtil.setShare(context, XML_CAPTURE_FLIP, mirror);
        }
    }

    public boolean getCameraFlip() {
        if (videoParam == null) {
            return false;
        }
        // Reads the flag back from videoParam, where applyVideoParam copied it, rather than from
        // the mirror field.
        return videoParam.horFlip;
    }

    /**
     * Notified on successful open and from the camera error callback registered in openCamera.
     */
    private CameraStateListener cameraStateListener;

    public void setCameraStateListener(CameraStateListener cameraStateListener) {
        this.cameraStateListener = cameraStateListener;
    }

    public interface CameraStateListener {
        default void onCameraPrepared() {
        }

        default void onCameraError(int cameraId, int error) {
        }
    }

    /**
     * Called by notifyPreviewSizeChanged only when the applied preview size differs from the last
     * one reported.
     */
    private PreviewSizeListener previewSizeListener;

    public interface PreviewSizeListener {
        void onPreviewSizeChanged(Camera.Size size);
    }

    public void setPreviewSizeListener(PreviewSizeListener previewSizeListener) {
        this.previewSizeListener = previewSizeListener;
    }

    void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    /*******************************************************************************
     **********************************  摄像头操作 ******************************
     ******************************************************************************/

    /**
     * 设置摄像头参数
     *
     * @param videoParam
     */
    synchronized void setVideoParam(VideoParam videoParam) {
        // The frame rate is copied into the current parameters first, the bitrate of the argument
        // is clamped to the band from calcBitRate, then the camera is reconfigured; any exception
        // is printed and swallowed, so callers get no failure signal.
        try {
            this.videoParam.frameRate = videoParam.frameRate;
            adjustVideoParamToRight(videoParam);
            setCameraParamAndNotify(videoParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 配置摄像头参数
     *
     * @param videoParam
     */
    private void setCameraParamAndNotify(VideoParam videoParam) throws Exception {
        // Silently does nothing without an open camera or parameters, which lets
        // openCamera(Context, int) call it even after a failed open.
        if (camera == null) {
            return;
        }
        if (videoParam == null) {
            return;
        }
        android.hardware.Camera.Parameters cameraParams = camera.getParameters();
        List<android.hardware.Camera.Size> supportedPreviewSizes = cameraParams.getSupportedPreviewSizes();
        printSupportedPreviewSizes(supportedPreviewSizes);
        List<int[]> supportedPreviewFps = cameraParams.getSupportedPreviewFpsRange();
        // 选出上限最大（上限相同时下限最大）的帧率范围
        int max = 0, min = 0;
        // Picks the range with the highest upper bound, breaking ties by the higher lower bound;
        // ranges are in fps times 1000. Example: [15000,15000], [7000,30000], [30000,30000] gives
        // min 30000 and max 30000.
        for (int[] fps : supportedPreviewFps) {
            if (fps[fps.length - 1] > max || (fps[fps.length - 1] == max && fps[0] > min)) {
                max = fps[fps.length - 1];
                min = fps[0];
            }
        }
        // Preview must be stopped before the size and format change; startPreview below restarts
        // it on the chosen path.
        camera.stopPreview();
        setPreviewSize(supportedPreviewSizes, cameraParams, videoParam);
        // 取列表中最后一个帧率范围
        int[] range = supportedPreviewFps.get(supportedPreviewFps.size() - 1);
        // Decided from the last range in the list, not from the chosen max: on a TV device whose
        // last range tops out below 15 fps, a fixed 30 fps range is tried first.
        boolean tvFixedFps = range[range.length - 1] < 15000 && DevicePlatform.isTVDevice();
        if (tvFixedFps) {
            // 盒子设备尝试固定 30 帧
            try {
                cameraParams.setPreviewFpsRange(30000, 30000);
            } catch (Exception e) {
                Logger.error(TAG, e);
                // 走自适应
                cameraParams.setPreviewFpsRange(min, max);
            }
        } else {
            cameraParams.setPreviewFpsRange(min, max);
            Logger.info(TAG, "set fps Range: " + min + " " + max);
        }
        List<Integer> supportedPreviewFormats = cameraParams.getSupportedPreviewFormats();
        setPreviewFormats(supportedPreviewFormats, cameraParams);
        //这里先配置帧率，尺寸，彩色空间，然后再次获取最终有效的尺寸，彩色空间等
        android.hardware.Camera.Size curPreviewSize = cameraParams.getPreviewSize();
        Logger.info(TAG, "Preview size " + curPreviewSize.width + "x"
                + curPreviewSize.height + " has applied.");
        // 后置摄像头且支持并开启自动对焦时使用连续对焦
        if (isRearCamera() && isSupportedAutoFocusMode() && isOpenAutoFocus) {
            // Continuous-video focus keeps the rear camera refocusing during capture; every other
            // case gets a fixed-type mode from getNotAutoFocusMode.
            cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            Logger.info(TAG, "已启用FOCUS_MODE_CONTINUOUS_VIDEO自动对焦模式");
        } else {
            String focusMode = getNotAutoFocusMode();
            cameraParams.setFocusMode(focusMode);
            Logger.info(TAG, "未启用自动对焦,当前对焦模式:" + focusMode);
        }
        try {
            // A rejected parameter set is retried once with the adaptive min and max range, but
            // only when the fixed 30 fps range was attempted; otherwise the exception goes to the
            // caller.
            this.camera.setParameters(cameraParams);
        } catch (RuntimeException e) {
            if (!tvFixedFps) {
                throw e;
            }
            // The retry reuses the same parameters object, so only the fps range differs from the
            // rejected attempt.
            Logger.error(TAG, e);
            // 走自适应
            cameraParams.setPreviewFpsRange(min, max);
            this.camera.setParameters(cameraParams);
        }
        //再次获取最后的配置
        android.hardware.Camera.Parameters camParam = camera.getParameters();
        // Reads back what the camera actually accepted, since setPreviewSize may have kept the old
        // size when no supported size fit the request.
        videoParam.width = camParam.getPreviewSize().width;
        videoParam.heigth = camParam.getPreviewSize().height;
        int previewFormat = camera.getParameters().getPreviewFormat();
        // Maps the accepted preview format to the color-space value sent with the parameters; a
        // format other than these three skips applyVideoParam here.
        switch (previewFormat) {
            case ImageFormat.RGB_565:
                applyVideoParam(videoParam, 6);
                break;
            case ImageFormat.NV21:
                applyVideoParam(videoParam, 9);
                break;
            case ImageFormat.YV12:
                applyVideoParam(videoParam, 2);
                break;
        }
        // Restarts preview after the parameter change, persists the conference parameters, then
        // reports a new preview size if it changed.
        startPreview(surfaceViewHolder);
        //将配置持久存入本地SharedPreference
        saveParamToSharePreference();
        notifyPreviewSizeChanged();
    }

    /**
     * Size equality uses Camera.Size.equals, so a repeat of the same width and height is not
     * reported twice.
     */
    private void notifyPreviewSizeChanged() {
        if (previewSizeListener != null) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size curPreviewSize = parameters.getPreviewSize();
            if (curPreviewSize != null && !curPreviewSize.equals(previewSize)) {
                previewSize = curPreviewSize;
                Logger.info(TAG, "curPreviewSize width = " + previewSize.width
                        + ", height = " + previewSize.height);
                previewSizeListener.onPreviewSizeChanged(previewSize);
            }
        }
    }

    /**
     * 判断横竖屏切换的取值是否合法
     *
     * @return
     */
    private boolean isOrientationIllegal() {
        // Only the four orientation values handled by the switch statements pass; the initial -1
        // and any other value make setDisplayOrientation return early.
        return screenOrientation != SCREEN_ORIENTATION_PORTRAIT
                && screenOrientation != SCREEN_ORIENTATION_LANDSCAPE
                && screenOrientation != SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                && screenOrientation != SCREEN_ORIENTATION_REVERSE_PORTRAIT;
    }

    /**
     * 设置显示方向
     */
    private void setDisplayOrientation() {
        // The display rotation goes to the camera, and videoParam.rotationAngle tells the encoder
        // how to rotate the sent image; the two can differ, as the device branches show.
        if (null == camera || isOrientationIllegal()) {
            return;
        }
        if (isSpecialDevice()) {
            setSpecialDeviceOrientation();
        } else {
            setNormalDeviceOrientation();
        }

    }

    /**
     * 特殊机型的横竖屏方向调整
     */
    private void setSpecialDeviceOrientation() {
        // On listed models both the display rotation and the encoder angle depend on facing.
        // Example: portrait on the front camera gives angle 90 but display 270, while landscape on
        // the front camera gives 180 for both.
        switch (screenOrientation) {
            case SCREEN_ORIENTATION_LANDSCAPE:
                //横屏
                if (isRearCamera()) {
                    videoParam.rotationAngle = 0;
                    setCameraDisplayOrientation(0);
                } else {
                    videoParam.rotationAngle = 180;
                    setCameraDisplayOrientation(180);
                }
                break;
            case SCREEN_ORIENTATION_PORTRAIT:
                //竖屏
                videoParam.rotationAngle = 90;
                if (isRearCamera()) {
                    setCameraDisplayOrientation(90);
                } else {
                    setCameraDisplayOrientation(270);
                }
                break;
            case SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                //反向横屏
                if (isRearCamera()) {
                    videoParam.rotationAngle = 180;
                    setCameraDisplayOrientation(180);
                } else {
                    videoParam.rotationAngle = 0;
                    setCameraDisplayOrientation(0);
                }
                break;
            case SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                //反向竖屏
                videoParam.rotationAngle = 270;
                if (isRearCamera()) {
                    setCameraDisplayOrientation(270);
                } else {
                    setCameraDisplayOrientation(90);
                }
                break;
        }
    }

    /**
     * 一般情况
     */
    private void setNormalDeviceOrientation() {
        // On other models the display rotation follows only the screen, and facing changes only
        // the encoder angle in the portrait cases. Example: portrait gives display 90 with angle
        // 90 for rear and 270 for front.
        switch (screenOrientation) {
            case SCREEN_ORIENTATION_LANDSCAPE:
                //横屏
                videoParam.rotationAngle = 0;
                setCameraDisplayOrientation(0);
                break;
            case SCREEN_ORIENTATION_PORTRAIT:
                //竖屏
                if (isRearCamera()) {
                    videoParam.rotationAngle = 90;
                } else {
                    videoParam.rotationAngle = 270;
                }
                setCameraDisplayOrientation(90);
                break;
            case SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                //反向横屏
                videoParam.rotationAngle = 180;
                setCameraDisplayOrientation(180);
                break;
            case SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                //反向竖屏
                if (isRearCamera()) {
                    videoParam.rotationAngle = 270;
                } else {
                    videoParam.rotationAngle = 90;
                }
                setCameraDisplayOrientation(270);
                break;
        }
    }

    /**
     * Relies on a non-null camera, which setDisplayOrientation checks before any branch reaches
     * here.
     */
    private void setCameraDisplayOrientation(int degrees) {
        camera.setDisplayOrientation(degrees);
    }

    /**
     * 设置预览尺寸
     *
     * @param list
     * @param cameraParams
     */
    private void setPreviewSize(List<Camera.Size> list, Camera.Parameters cameraParams, VideoParam videoParam) {
        // Sizes wider or taller than requested are dropped, then the largest area wins. Example:
        // request 640x480 with support for 1280x720, 640x480 and 352x288 keeps 640x480; a request
        // of 320x200 when the smallest size is 320x240 leaves the preview size and videoParam as
        // they were.
        List<Camera.Size> fixList = new ArrayList<>();
        //去掉大于期望值的摄像头支持分辨率
        for (Camera.Size size : list) {
            if (size.width > videoParam.width || size.height > videoParam.heigth) {
                continue;
            } else {
                fixList.add(size);
            }
        }
        Camera.Size maxSize = null;
        for (Camera.Size size : fixList) {
            if (maxSize == null || (size.height * size.width) > (maxSize.width * maxSize.height)) {
                maxSize = size;
            }
        }
        if (null != maxSize) {
            videoParam.width = maxSize.width;
            videoParam.heigth = maxSize.height;
            cameraParams.setPreviewSize(maxSize.width, maxSize.height);
        }
    }

    /**
     * 横竖屏切换
     *
     * @param screenOrientation
     */
    public void onOrientationChanged(int screenOrientation) {
        // Stored even when no camera is open, so the next open applies it; a failed display
        // rotation is logged and the steps after it still run.
        this.screenOrientation = screenOrientation;
        try {
            setDisplayOrientation();
        } catch (Exception e) {
            Logger.debug(TAG, "onOrientationChanged fail");
        }
        // Drops the cached placeholder so it is rebuilt at the next frame's size.
        disableData = null;
        applyVideoParam(videoParam, videoParam.videoCsp);
        startPreview(surfaceViewHolder);
    }

    /**
     * 禁用摄像头旋转处理
     *
     * @param isDisableCamera
     */
    void setCameraDisableOrientation(boolean isDisableCamera) {
        // Re-enabling restores the display rotation and drops the placeholder; in both cases
        // parameters are re-sent, and resetting frameCount makes the next texture frame while
        // disabled send a placeholder immediately.
        this.isDisableCamera = isDisableCamera;
        if (!isDisableCamera) {
            try {
                setDisplayOrientation();
            } catch (Exception e) {
                Logger.debug(TAG, "setDisplayOrientation fail");
            }
            disableData = null;
        }
        applyVideoParam(videoParam, videoParam.videoCsp);
        frameCount = 0;
    }

    /**
     * 设置预览支持的色彩格式
     * NV21 preferred
     * YV12 secondly
     * RGB_565 finally
     *
     * @param supportedPreviewFormats
     * @param cameraParams
     */
    private void setPreviewFormats(List<Integer> supportedPreviewFormats, Camera.Parameters cameraParams) {
        // Returns before choosing any format when the context is gone, leaving the camera's
        // current format; the preference is NV21, then YV12, then RGB_565, and none of these only
        // shows a toast.
        if (null == contextWeakReference || null == contextWeakReference.get()) {
            return;
        }
        Context context = contextWeakReference.get();
        if (supportedPreviewFormats.contains(ImageFormat.NV21)) {
            cameraParams.setPreviewFormat(ImageFormat.NV21);
        } else if (supportedPreviewFormats.contains(ImageFormat.YV12)) {
            cameraParams.setPreviewFormat(ImageFormat.YV12);
        } else if (supportedPreviewFormats.contains(ImageFormat.RGB_565)) {
            cameraParams.setPreviewFormat(ImageFormat.RGB_565);
        } else {
            String tip = "color space is not support";
            Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 配置分辨率
     *
     * @param videoParam
     */

    private void applyVideoParam(VideoParam videoParam, int colorSpace) {
        // Texture capture always sends color space 13 whatever the caller passed; YUV capture
        // sends the passed value.
        if (captureType == CAP_TYPE_ST) {
            videoParam.videoCsp = 13;
        } else {
            videoParam.videoCsp = colorSpace;
        }
        // One key frame every two seconds of frames, e.g. 15 fps gives an interval of 30.
        videoParam.keyFrameInterval = videoParam.frameRate * 2;
        videoParam.autoAdjust = false;
        // 编码器固定为 3
        if (videoParam.encoderID != 3) {
            videoParam.encoderID = 3;
        }
        videoParam.beautyLevel = beautyLevel;
        videoParam.horFlip = mirror;
        // Replaces the controller's parameter object with the argument, so later reads of
        // this.videoParam see what was last sent to ConfDataContainer.
        this.videoParam = videoParam;
        Log.d(TAG, "beautyLevel : " + beautyLevel);
        Log.d("FlipTips", "hslip : " + videoParam.horFlip + "- vslip : " + videoParam.verFlip);
        ConfDataContainer.getInstance().applyVideoParam(videoParam);
    }

    /**
     * 本地视频广播接口，供用户界面调用
     *
     * @param isBroadcastVideo
     */
    public synchronized void broadcastLocalVideo(boolean isBroadcastVideo) {
        // Stopping the broadcast switches back to the front camera first; that switch runs even
        // when no conference state has been set.
        if (!isBroadcastVideo) {
            // 切回前置摄像头
            switchRearAndFrontCamera(true);
        }
        if (null == meetingRoomConfState) {
            return;
        }
        BaseUser user = UserModel.getInstance().getLocalUser();
        if (isBroadcastVideo) {
            // Only a user passing the broadcast permission check is reported; the second check
            // picks state value 2 or 1, and stopping always reports 0.
            if (RolePermissionUtil.getInstance().video_broadcastVideo(user.getUserID())) {
                if (RolePermissionUtil.getInstance().video_broadcastVideoOwn()) {
                    meetingRoomConfState.userVideoState(user.getUserID(), (byte) 0, (byte) 2);
                } else {
                    meetingRoomConfState.userVideoState(user.getUserID(), (byte) 0, (byte) 1);
                }
            }
        } else {
            meetingRoomConfState.userVideoState(user.getUserID(), (byte) 0, (byte) 0);
        }
    }

    /*******************************************************************************
     **********************************  摄像头选择 ******************************
     ******************************************************************************/

    /**
     * 获取当前摄像头分辨率
     *
     * @return null 获取失败
     */
    public synchronized android.hardware.Camera.Size getCameraPreviewSize() {
        // Returns null when no camera is open or the parameters cannot be read.
        if (null == camera) {
            return null;
        } else {
            try {
                android.hardware.Camera.Parameters cameraParams = camera.getParameters();
                return cameraParams.getPreviewSize();
            } catch (Exception e) {
                return null;
            }
        }
    }

    /*******************************************************************************
     **********************************  相机参数调整 ****************************
     ******************************************************************************/

    /**
     * 非自动对焦模式获取
     *
     * @return 对焦模式，摄像头未打开时返回 null
     */
    private String getNotAutoFocusMode() {
        // Three separate passes make the order fixed, then infinity, then extended depth of field
        // hold regardless of list order; without any of them, or on error, the camera's current
        // focus mode is returned.
        if (camera == null) {
            return null;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            List<String> supportedFocusModes = params.getSupportedFocusModes();
            for (String focusMode : supportedFocusModes) {
                // 如果支持固定焦距，直接使用固定焦距
                if (focusMode.equals(Camera.Parameters.FOCUS_MODE_FIXED)) {
                    return focusMode;
                }
            }
            for (String focusMode : supportedFocusModes) {
                // 如果支持无限远对焦，使用无限远对焦
                if (focusMode.equals(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                    return focusMode;
                }
            }
            for (String focusMode : supportedFocusModes) {
                // 如果支持拓展景深模式，选择拓展景深模式
                if (focusMode.equals(Camera.Parameters.FOCUS_MODE_EDOF)) {
                    return focusMode;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camera.getParameters().getFocusMode();
    }

    /**
     * 获取支持的预览尺寸
     *
     * @return 永远不会返回 null
     */
    public synchronized List<Camera.Size> getSupportedPreviewSizes() {
        // Returns an empty list when no camera is open or reading fails; isSupportHDResolution
        // then reports no HD support.
        if (camera == null) {
            return Collections.emptyList();
        }
        try {
            Camera.Parameters params = camera.getParameters();
            return params.getSupportedPreviewSizes();
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * 是否支持自动对焦模式
     *
     * @return
     */
    public synchronized boolean isSupportedAutoFocusMode() {
        // True only when the continuous-video focus mode is listed; any error reading parameters
        // counts as unsupported.
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            List<String> focusModes = params.getSupportedFocusModes();
            for (String focusMode : focusModes) {
                if (focusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A model matches when Build.MODEL contains any entry of deviceModes as a substring, so longer
     * model names with the same prefix also match.
     */
    private boolean isSpecialDevice() {
        String deviceModel = Build.MODEL;
        for (String deviceMode : deviceModes) {
            if (!TextUtils.isEmpty(deviceModel) && deviceModel.contains(deviceMode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return 本设备支持的摄像头个数
     */
    public int getNumberOfCameras() {
        return android.hardware.Camera.getNumberOfCameras();
    }

    /**
     * Return the unique id of the current opened camera.
     *
     * @return return -1 if the camera is not opened.
     */
    public synchronized int getOpenedCameraId() {
        // currentCameraId keeps its last value after close, so the null check is what makes -1
        // mean closed.
        if (null != camera) {
            return currentCameraId;
        } else {
            return -1;
        }
    }

    /**
     * 是否有多摄像头
     */
    public boolean hasMultipleCameras() {
        return getNumberOfCameras() >= CAMERA_COUNT_DEFAULT;
    }

    /**
     * 是否有摄像头
     *
     * @return
     */
    public boolean hasCamera() {
        return getNumberOfCameras() > 0;
    }

    /**
     * Compares the last id set by openCamera with 0; it still reports the last facing after the
     * camera is closed.
     */
    public synchronized boolean isRearCamera() {
        return currentCameraId == DEFAULT_REAR_CAMERA_ID ? true : false;
    }

    /**
     * 记住上次打开摄像头，再次打开
     *
     * @param context
     */
    public synchronized int openLastCamera(Context context) {
        // setContext runs before the cast, so a non-Activity context raises its RuntimeException
        // rather than a ClassCastException; saved settings are loaded without a validity check and
        // the last used id is reopened, which is 0 before any open.
        setContext(context);
        screenOrientation = ((Activity) context).getRequestedOrientation();
        loadVideoParamFromSharePreference();
        return openCamera(context, currentCameraId);
    }

    /**
     * 进入界面后打开摄像头
     *
     * @param context
     */
    public synchronized int openCameraOnEnter(Context context) {
        // Entering always starts on camera id 1; openCamera falls back to 0 when fewer than two
        // cameras exist.
        return openCameraOnEnterById(context, DEFAULT_FRONT_CAMERA_ID);
    }

    /**
     * 进入界面后，根据id打开摄像头
     *
     * @param context
     * @param cameraId 摄像头id
     * @return
     */
    public synchronized int openCameraOnEnterById(Context context, int cameraId) {
        // Saved settings are loaded only when the stored config is marked valid;
        // adjustVideoParamOnEnter then builds a fresh parameter set that the open uses.
        Logger.info(TAG, " Camera Device open ! ");
        setContext(context);
        screenOrientation = ((Activity) context).getRequestedOrientation();
        if (isConfigValid()) {
            loadVideoParamFromSharePreference();
        }
        videoParam = adjustVideoParamOnEnter();
        return openCamera(context, cameraId);
    }

    /**
     * Only an Activity is accepted, because the open methods read its requested orientation.
     */
    private void setContext(Context context) {
        if (!(context instanceof Activity)) {
            throw new RuntimeException("context must be a activity, this contextWeakReference is " + context);
        }
        this.contextWeakReference = new WeakReference<>(context);
    }

    /**
     * Fills the current parameters from the stored config. Example: videoSize "640*480" splits
     * into width 640 and height 480; if either is below 1 both fall back to 640x480, and a frame
     * rate below 1 becomes DEFAULT_MAX_FRAMER.
     */
    private void loadVideoParamFromSharePreference() {
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            return;
        }
        ConfigEntity info = ConfigService.loadConfig("android_video_config", contextWeakReference.get());
        videoParam.frameRate = info.videoFrameRate;
        videoParam.bitrate = info.videoBitrate;
        videoParam.encoderID = info.codec;

        String[] info_tmp = info.videoSize.split("\\*");
        videoParam.width = Integer.parseInt(info_tmp[0]);
        videoParam.heigth = Integer.parseInt(info_tmp[1]);
        videoParam.denoise = info.denoise;
        videoParam.showSysTime = info.showSysTime;
        videoParam.encoderMode = info.encoderMode;

        // 视频配置纠错
        boolean canUseHeihgt = videoParam.width >= 1 && videoParam.heigth >= 1;
        // 如果宽度或者高度某一个错误  高度和宽度的纠错
        videoParam.width = !canUseHeihgt ? 640 : videoParam.width;
        videoParam.heigth = !canUseHeihgt ? 480 : videoParam.heigth;
        // 纠错帧率
        videoParam.frameRate = videoParam.frameRate < 1 ? DEFAULT_MAX_FRAMER : videoParam.frameRate;

        // The mirror flag is also restored here, so the next applyVideoParam sends the saved flip
        // state.
        mirror = ShareUtil.getBoolean(contextWeakReference.get(), XML_CAPTURE_FLIP, false);
        printVideoParam("loadVideoParamFromSharePreference", videoParam);
    }

    /**
     * 本地是否已有有效的视频配置
     *
     * @return
     */
    private boolean isConfigValid() {
        // Returns false when the context is gone, so the enter path then skips the saved settings
        // and uses conference values only.
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            return false;
        }
        ConfigEntity info = ConfigService.loadConfig("android_video_config", contextWeakReference.get());
        return info.isConfigValid;
    }


    /**
     * Does not configure parameters or start preview; callers follow it with
     * setCameraParamAndNotify or setVideoParam.
     */
    private int openCamera(int cameraId) {
        if (null != camera) {
            Logger.debug(TAG, "Camera has be opened! please close it and try again...");
            return OPEN_CAMERA_HAS_OPENED;
        }
        try {
            if (hasMultipleCameras()) {
                camera = android.hardware.Camera.open(cameraId);
                currentCameraId = cameraId;
            } else {
                camera = android.hardware.Camera.open(DEFAULT_REAR_CAMERA_ID);
                currentCameraId = DEFAULT_REAR_CAMERA_ID;
            }
            // The error callback reads currentCameraId when it fires, so it reports the camera
            // open at that moment.
            camera.setErrorCallback((error, camera) -> {
                if (cameraStateListener != null) {
                    cameraStateListener.onCameraError(currentCameraId, error);
                }
            });
            if (cameraStateListener != null) {
                cameraStateListener.onCameraPrepared();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(TAG, "Camera has be opened! please close it and try again...");

            // Releases any half-opened camera so the next open is not refused with
            // OPEN_CAMERA_HAS_OPENED.
            closeCameraOnly();
            if (e.getMessage().equals("Fail to connect to camera service")) {
                return OPEN_CAMERA_NO_PERMISSION;
            } else {
                return OPEN_CAMERA_UNKNOWN_ERROR;
            }
        }

        try {
            // Applies the current disable state, which also sets display rotation when the camera
            // is enabled; failure here leaves the camera open but reports an unknown error.
            setCameraDisableOrientation(isDisableCamera);
            return OPEN_CAMERA_SUCCESS;
        } catch (Exception e) {
            Logger.debug(TAG, "setDisplayOrientation fail");
            return OPEN_CAMERA_UNKNOWN_ERROR;
        }
    }

    /**
     * Parameters are applied whatever the open status: after HAS_OPENED they reconfigure the held
     * camera, and after a failed open they do nothing because camera is null. An exception while
     * configuring turns the result into OPEN_CAMERA_UNKNOWN_ERROR.
     */
    private int openCamera(Context context, int cameraId) {
        try {
            int openCameraStatus = openCamera(cameraId);
            setCameraParamAndNotify(videoParam);
            return openCameraStatus;
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return OPEN_CAMERA_UNKNOWN_ERROR;
    }

    /**
     * Width and height are capped at 640 and 480 separately, but the bitrate band is computed from
     * the conference's uncapped size at DEFAULT_MAX_FRAMER.
     */
    private VideoParam setMobileVideoParamOnSwitch() {
        VideoParam param = new VideoParam();
        VideoParam videoParam = ConfConfig.getInstance().readVideoParam((byte) 0);
        param.frameRate = videoParam.frameRate;
        param.width = videoParam.width <= 640 ? videoParam.width : 640;
        param.heigth = videoParam.heigth <= 480 ? videoParam.heigth : 480;
        param.encoderID = 3;
        int rightBitrate = calcBitRate(videoParam.width, videoParam.heigth, DEFAULT_MAX_FRAMER);
        if (videoParam.bitrate > 1.3 * rightBitrate) {
            param.bitrate = (int) (1.3 * rightBitrate);
        } else if (videoParam.bitrate < rightBitrate / 2) {
            param.bitrate = rightBitrate / 2;
        }
        printVideoParam("setMobileVideoParamOnSwitch", param);
        return param;
    }


    /**
     * 切换摄像头（ 即前后置摄像头切换）
     *
     * @param flag true: 前置摄像头, false: 后置摄像头
     */
    public synchronized void switchRearAndFrontCamera(boolean flag) {
        // No effect with fewer than two cameras, with no open camera, or when the requested facing
        // is already active.
        if (!hasMultipleCameras() || null == camera) {
            return;
        }
        int nCameraId = flag ? DEFAULT_FRONT_CAMERA_ID : DEFAULT_REAR_CAMERA_ID;
        if (currentCameraId == nCameraId) {
            return;
        }
        switchCameraById(nCameraId);
    }

    /**
     * 切换到Id为所选的摄像头设备
     *
     * @param cameraId
     */
    public synchronized void switchCameraById(int cameraId) {
        if (null == camera) {
            return;
        }
        // The holder is kept aside because closeCameraOnly stops YUV preview, which sets
        // surfaceViewHolder to null.
        SurfaceHolder holder = surfaceViewHolder;
        closeCameraOnly();
        surfaceViewHolder = holder;
        // Starts from the conference parameters and overlays the saved config;
        // loadVideoParamFromSharePreference writes into this new object, and setVideoParam
        // reconfigures the newly opened camera with it.
        videoParam = ConfConfig.getInstance().readVideoParam((byte) 0);
        loadVideoParamFromSharePreference();
        openCamera(cameraId);
        setVideoParam(videoParam);
        Logger.info(TAG, "switchCameraById");
        startPreview(surfaceViewHolder);
    }

    /**
     * 删除本地用户的全部视频通道
     */
    public synchronized void cleanRemoteCameraDevice() {
        // Each channel is marked with operation 3 and written back through UserManager one by one;
        // nothing happens without a local user or channel list.
        BaseUser user = UserModel.getInstance().getLocalUser();
        if (null == user) {
            return;
        }
        List<VideoChannel> videoInfos = user.getVideoManager().getChannelList();
        if (videoInfos == null) {
            return;
        }
        for (VideoChannel videoInfo : videoInfos) {
            videoInfo.operation = 3;
            UserManager.getInstance().writeUserVideoInfo(user.getUserID(), videoInfo);
        }
    }

    /*******************************************************************************
     **********************************  入会执行关闭摄像头 ****************************
     ******************************************************************************/
    /**
     * 根据屏幕共享状态及传入标志禁用摄像头画面
     *
     * @param flag true : 禁用摄像头画面
     */
    public synchronized void disableCameraAffectedByVnc(boolean flag) {
        // The camera counts as disabled when screen sharing is active, the flag is true, or
        // VideoModel reports it disabled; a false flag cannot re-enable while either other source
        // is true.
        isDisableCamera = VncSendModel.getInstance().isVnc() || flag || VideoModel.getInstance().isDisableCamera();
        Logger.info(TAG, "disable :" + flag);
        setCameraDisableOrientation(isDisableCamera);
    }

    /**
     * Decoding and scaling run only on a size change; a cleared context raises a
     * NullPointerException that is caught, returning null so no placeholder frame is sent.
     */
    private byte[] getDisableYUVData(int width, int height) {
        if (disableData != null && disableData.length > 0 && width == disableWidth && height == disableHeight) {
            return disableData;
        }
        try {
            Bitmap disableBitmap = BitmapFactory.decodeResource(contextWeakReference.get().getResources(), R.drawable.disable_camera);

            Bitmap bitmap = BitmapUtils.scaleImg(disableBitmap, width, height);

            disableData = BitmapUtils.bitmapToNV21(width, height, bitmap);

            disableWidth = width;
            disableHeight = height;
            bitmap.recycle();
            return disableData;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;

    }

    /*******************************************************************************
     **********************************  消除camera ******************************
     ******************************************************************************/

    /**
     * 摄像机最后清理工作
     */
    public synchronized void closeCamera() {
        // Filter settings are saved while the context is still reachable, and only then is the
        // reference dropped.
        closeCameraOnly();
        saveVideoSettings();
        contextWeakReference = null;
        previewSize = null;
        Logger.info(TAG, " closeCamera finished ! ");
    }

    /**
     * 关闭相机设备
     */
    private void closeCameraOnly() {
        // camera is set to null in finally, so a failed release still lets the next open proceed.
        if (camera != null) {
            stopPreview();
            try {
                camera.release();
            } catch (Exception e) {
                Logger.error(TAG, e);
            } finally {
                camera = null;
            }
        }
    }

    /*******************************************************************************
     **********************************  摄像头参数存储 ****************************
     ******************************************************************************/

    /**
     * 配置持久化
     */
    private void saveParamToSharePreference() {
        // Persists the conference's parameter values read from ConfConfig rather than
        // this.videoParam, in the same "width*height" form that loadVideoParamFromSharePreference
        // parses.
        VideoParam videoParam = ConfConfig.getInstance().readVideoParam((byte) 0);
        ConfigEntity info = ConfigService.getConfigEntityInstance();
        info.videoFrameRate = videoParam.frameRate;
        info.videoBitrate = videoParam.bitrate;
        info.videoSize = videoParam.width + "*" + videoParam.heigth;
        info.codec = videoParam.encoderID;
        if (contextWeakReference != null) {
            Context context = contextWeakReference.get();
            if (context != null) {
                ConfigService.saveConfig("android_video_config", context);
            }
        }
    }

    /**
     * 持久化一些滤镜设置，只在关闭摄像头时存储
     */
    private void saveVideoSettings() {
        // Only denoise, system-time overlay and encoder mode are saved here; closeCamera is the
        // one caller.
        VideoParam videoParam = ConfConfig.getInstance().readVideoParam((byte) 0);
        ConfigEntity info = ConfigService.getConfigEntityInstance();
        info.denoise = videoParam.denoise;
        info.showSysTime = videoParam.showSysTime;
        info.encoderMode = videoParam.encoderMode;
        if (contextWeakReference != null) {
            Context context = contextWeakReference.get();
            if (context != null) {
                ConfigService.saveConfig("android_video_config", context);
            }
        }
    }

    /*******************************************************************************
     **********************************  内部采集器 ****************************
     ******************************************************************************/
    /**
     * 开始采集
     * 采集程序分为外部数据采集和内部数据采集，外部需要SurfaceView，内部不需要SurfaceView
     */
    public synchronized void startPreview(SurfaceHolder surfaceViewHolder) {
        // The texture path stops without releasing the texture so it can be reused; the YUV path
        // needs a non-null holder or nothing starts.
        if (camera == null) {
            Logger.warn(TAG, "startPreview : camera is null");
            return;
        }

        if (captureType == CAP_TYPE_ST) {
            stopStPreview(false);
            startStPreview();
        } else {
            stopYuvPreview();
            startYuvPreview(surfaceViewHolder);
        }
    }


    /**
     * Unlike the restart in startPreview, the texture path here also uninitializes the PBO and
     * releases the texture.
     */
    public synchronized void stopPreview() {
        if (camera == null) {
            Logger.warn(TAG, "stopPreview : camera is null");
            return;
        }

        if (captureType == CAP_TYPE_ST) {
            stopStPreview(true);
        } else {
            stopYuvPreview();
        }
    }

    /**
     * One class serves both capture paths: texture mode calls onFrameAvailable, YUV mode calls
     * onPreviewFrame with the single buffer given at construction, which is null in texture mode.
     */
    private class FrameCallback implements Camera.PreviewCallback,
            SurfaceTexture.OnFrameAvailableListener {

        int width, height;
        byte[] buffer;
        int changeNum = 0; // 当前变化次数
        int changeSpan = 90; // 两次变化之间的间隔
        int leftX = 0, leftY = 0; // 左坐标点
        int rightX = 0, rightY = 0; // 右坐标点

        public FrameCallback(int width, int height, byte[] buf) {
            this.width = width;
            this.height = height;
            this.buffer = buf;
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // Timestamps are in whole seconds.
            long demoTimstamp = System.currentTimeMillis() / 1000;

            int sMod = changeNum / changeSpan;
            if (sMod == 1) {
                leftX = 0;
                leftY = 0;
                rightX = width / 2;
                rightY = height / 2;
            } else if (sMod == 2) {
                leftX = 0;
                leftY = height / 2;
                rightX = width / 2;
                rightY = height;
            } else if (sMod == 3) {
                leftX = width / 2;
                leftY = height / 2;
                rightX = width;
                rightY = height;
            } else if (sMod == 4) {
                leftX = width / 2;
                leftY = 0;
                rightX = width;
                rightY = height / 2;

                changeNum = 0;
            } else if (changeNum == 0) {
                leftX = 0;
                leftY = 0;
                rightX = width;
                rightY = height;
                changeNum = 0;
            }

            // While disabled, a placeholder frame at the callback's size is written whenever
            // frameCount is 0 or above 30, and the texture frame is not forwarded.
            if (isDisableCamera) {
                if (frameCount > 30 || frameCount == 0) {
                    frameCount = 0;
                    byte[] bytes = getDisableYUVData(width, height);
                    if (bytes != null && bytes.length > 0) {
                        VideoDevice.getInstance().
                                writeVideoFrame(demoTimstamp, bytes, bytes.length, width, height, 3,
                                        0, 0, width, height);
                    }
                    return;
                }
                frameCount++;
            } else {
                // An enabled texture frame is signalled with no byte data and a zero length, with
                // the full width and height as its region.
                VideoDevice.getInstance().
                        writeVideoFrame(demoTimstamp, null, 0, width, height, 3,
                                0, 0, width, height);
            }
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (data == null || data.length == 0) {
                return;
            }
            long demoTimstamp = System.currentTimeMillis() / 1000;
            if (isDisableCamera) {
                // previewSize comes from notifyPreviewSizeChanged and is only set when a listener
                // is registered. The placeholder is built at that size when set, otherwise at this
                // callback's width and height.
                Camera.Size size = previewSize;
                byte[] bytes = size != null ? getDisableYUVData(size.width, size.height)
                        : getDisableYUVData(width, height);
                if (bytes != null && bytes.length > 0) {
                    VideoDevice.getInstance().writeVideoSample(demoTimstamp, bytes, bytes.length);
                    // The buffer goes back to the camera after each written frame, since with
                    // setPreviewCallbackWithBuffer frames arrive only while a queued buffer is
                    // available.
                    camera.addCallbackBuffer(buffer);
                }
                return;
            }
            VideoDevice.getInstance().writeVideoSample(demoTimstamp, data, data.length);
            camera.addCallbackBuffer(buffer);
        }
    }

    private void startStPreview() {
        // initPbo is asked only when no texture exists; if it yields none, texture preview does
        // not start.
        if (stTexture == null) {
            stTexture = VideoDevice.getInstance().initPbo();
        }
        if (stTexture == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Sizes the texture to the applied preview size, and the callback gets the same size for
        // placeholder frames.
        stTexture.setDefaultBufferSize(size.width, size.height);
        FrameCallback mPreviewCallback = new FrameCallback(size.width, size.height, null);
        // 设置一个回调程序用来接收每次有新的视频帧变化
        stTexture.setOnFrameAvailableListener(mPreviewCallback);
        try {
            camera.setPreviewTexture(stTexture);
            camera.startPreview();
            Logger.info(TAG, "start st preview success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopStPreview(boolean isUnInitPBO) {
        if (stTexture == null) {
            return;
        }

        // Stops the camera preview; only a full stop also tears down the PBO and the texture.
        camera.stopPreview();
        if (isUnInitPBO) {
            VideoDevice.getInstance().unInitPbo();
            stTexture.release();
            stTexture = null;
        }
        Logger.info(TAG, "stop st success, flag = " + isUnInitPBO);
    }

    private void startYuvPreview(SurfaceHolder surfaceViewHolder) {
        if (surfaceViewHolder == null) {
            Logger.error(TAG, "holder is null");
            return;
        }
        this.surfaceViewHolder = surfaceViewHolder;

        try {
            camera.setPreviewDisplay(surfaceViewHolder);
            Camera.Size size = camera.getParameters().getPreviewSize();
            // Buffer size is width times height times the format's bits per pixel divided by 8.
            // Example: 640x480 in NV21 at 12 bits gives 460800 bytes.
            byte[] buf = new byte[size.width * size.height
                    * ImageFormat.getBitsPerPixel(
                    camera.getParameters().getPreviewFormat()) / 8];

            FrameCallback mPreviewCallback = new FrameCallback(size.width, size.height, buf);
            // One buffer is queued and onPreviewFrame re-queues it after each frame.
            camera.addCallbackBuffer(buf);
            camera.setPreviewCallbackWithBuffer(mPreviewCallback);
            camera.startPreview();
            Logger.info(TAG, "start yuv preview success");
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private void stopYuvPreview() {
        // A null holder means YUV preview was never started, so the camera is not touched.
        if (surfaceViewHolder == null) {
            return;
        }

        camera.stopPreview();
        camera.setPreviewCallback(null);
        camera.setPreviewCallbackWithBuffer(null);
        surfaceViewHolder = null;
        Logger.info(TAG, "stop yuv success");
    }

    /*******************************************************************************
     **********************************  辅助性操作 *******************************
     ******************************************************************************/
    private void printVideoParam(String tag, VideoParam videoParam) {
        Logger.debug(TAG, "============== " + tag + " ==============");
        // Bitrate is logged divided by 1024.
        Logger.debug(TAG, "nBitrate : " + videoParam.bitrate / 1024 + ", FrameRate : " +
                videoParam.frameRate + ", wh : " + videoParam.width + "*" + videoParam.heigth);
    }

    /**
     * 适配视频参数到最优状态
     */
    private void adjustVideoParamToRight(VideoParam videoParam) {
        // 编码器固定为 3
        videoParam.encoderID = 3;
        // Clamps the bitrate into half to 1.3 times the value from calcBitRate. Example: 320x240
        // at 15 fps gives 150000, so bitrates are kept between 75000 and 195000.
        int rightBitrate = calcBitRate(videoParam.width, videoParam.heigth, videoParam.frameRate);
        if (videoParam.bitrate > 1.3 * rightBitrate) {
            videoParam.bitrate = (int) (1.3 * rightBitrate);
        } else if (videoParam.bitrate < rightBitrate / 2) {
            videoParam.bitrate = rightBitrate / 2;
        }
    }

    /**
     * 设置用户选择的摄像头分辨率
     *
     * @param mWidth  :宽
     * @param mHeigth :高
     */
    public synchronized void adjustCameraResolution(int mWidth, int mHeigth) {
        // The request is an upper bound: setPreviewSize picks the largest supported size that fits
        // within it.
        videoParam.width = mWidth;
        videoParam.heigth = mHeigth;
        setVideoParam(videoParam);
    }

    /**
     * 设置进入会议时视频宽高的上限
     *
     * @param adjustWidth
     * @param adjustHeight
     */
    public synchronized void setAdjustWH(int adjustWidth, int adjustHeight) {
        this.adjustWidth = adjustWidth;
        this.adjustHeight = adjustHeight;
    }

    /**
     * 设置是否启用自动对焦模式，如UI界面无“触摸对焦”功能，请在合适时机开启
     *
     * @param isOpen
     */
    public synchronized void setAutoFocus(boolean isOpen) {
        // Re-applies parameters only when the flag actually changes and continuous-video focus is
        // supported.
        if (isOpenAutoFocus == isOpen) {
            return;
        }
        isOpenAutoFocus = isOpen;
        // 是否支持自动对焦
        if (!isSupportedAutoFocusMode()) {
            return;
        }
        setVideoParam(videoParam);
    }

    /**
     * 房间配置和本地摄像头是否都支持720p
     */
    public synchronized boolean isSupportHDResolution() {
        List<android.hardware.Camera.Size> list;
        RoomConfig roomConfig = ConfConfig.getInstance().readClientConfig().config;
        // Compares areas, not dimensions: the room must allow at least 1280*720 = 921600 pixels,
        // and any supported size with that many pixels counts, such as 1024x900.
        if (roomConfig.dwVideoWidth * roomConfig.dwVideoHeight < 1280 * 720) {
            return false;
        } else {
            list = getSupportedPreviewSizes();
            if (list == null) {
                return false;
            } else {
                boolean is720pSupported = false;
                for (android.hardware.Camera.Size size : list) {
                    if (size.width * size.height >= 1280 * 720) {
                        is720pSupported = true;
                        break;
                    }
                }
                return is720pSupported;
            }
        }
    }

    /**
     * 设置进入会议前的视频参数
     */
    private VideoParam adjustVideoParamOnEnter() {
        // Filter settings carry over from the current parameters; everything else is rebuilt from
        // the conference values, or from saved values when the local config is valid.
        VideoParam videoParam = new VideoParam();
        if (this.videoParam != null) {
            videoParam.denoise = this.videoParam.denoise;
            videoParam.showSysTime = this.videoParam.showSysTime;
            videoParam.verFlip = this.videoParam.verFlip;
            videoParam.encoderMode = this.videoParam.encoderMode;
        }

        // Changes the static default for the whole class: 10 fps when the meeting is a cultivate
        // session, otherwise 15, which later fallbacks in loadVideoParamFromSharePreference also
        // use.
        if (MeetingModel.getInstance().isCultivate()) {
            DEFAULT_MAX_FRAMER = 10;
        } else {
            DEFAULT_MAX_FRAMER = 15;
        }
        VideoParam videoParamInConf = ConfConfig.getInstance().readVideoParam((byte) 0);
        Logger.debug(TAG, "RemoteBitrate:" + videoParamInConf.bitrate);

        videoParam.frameRate = DEFAULT_MAX_FRAMER;
        videoParam.encoderID = 3;
        if (isConfigValid()) {
            Logger.debug(TAG, "使用本地配置");
            // A valid local config overrides the conference size and bitrate; saved sizes above
            // 640x480 in both dimensions drop to the default frame rate, smaller ones keep the
            // saved rate.
            videoParamInConf.width = this.videoParam.width;
            videoParamInConf.heigth = this.videoParam.heigth;
            videoParamInConf.bitrate = this.videoParam.bitrate;
            videoParam.frameRate = (this.videoParam.width > 640 && this.videoParam.heigth > 480) ? DEFAULT_MAX_FRAMER : this.videoParam.frameRate;
        }

        Logger.debug(TAG, "BOSS Camera Resolution:" + videoParamInConf.width + "x" + videoParamInConf.heigth);
        // Width and height are capped separately by setAdjustWH, default 640x480. Example:
        // 1280x720 becomes 640x480, and 1280x360 becomes 640x360.
        videoParam.width = videoParamInConf.width <= adjustWidth ? videoParamInConf.width : adjustWidth;
        videoParam.heigth = videoParamInConf.heigth <= adjustHeight ? videoParamInConf.heigth : adjustHeight;
        int rightBitrate = calcBitRate(videoParam.width, videoParam.heigth, videoParam.frameRate);
        Logger.debug(TAG, "StandardBitrate:" + rightBitrate);

        // The conference bitrate is kept when inside the band and clamped otherwise. Example:
        // 640x480 at 15 fps gives about 359697, so 1000000 becomes about 467606.
        if (videoParamInConf.bitrate > 1.3 * rightBitrate) {
            videoParam.bitrate = (int) (1.3 * rightBitrate);
        } else if (videoParamInConf.bitrate < rightBitrate / 2) {
            videoParam.bitrate = rightBitrate / 2;
        } else {
            videoParam.bitrate = videoParamInConf.bitrate;
        }
        printVideoParam("adjustVideoParamOnEnter", videoParam);
        return videoParam;
    }

    private int calcBitRate(int width, int height, int fps) {
        // Pixel area is compared with 320x240, and the ratio is turned into a factor of 2 per
        // tripling of area. Example: 640x480 gives a ratio of 4, a factor of about 2.398, and at
        // 15 fps about 359697; 320x240 at 15 fps gives exactly 150000.
        double max_box = (double) (width * height) / (320 * 240);
        double t_fps = Math.pow(2, Math.log(max_box) / Math.log(3));
        int standard = (int) (10000 * t_fps * fps);
        return standard;
    }

    private void printSupportedPreviewSizes(List<android.hardware.Camera.Size> list) {
        // A null or empty list only logs an error; setCameraParamAndNotify continues afterwards.
        if (list == null || list.size() < 1) {
            Logger.error(TAG, "Supported preview size not found.");
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("Camera supported preview size:");
        for (android.hardware.Camera.Size size : list) {
            sb.append(" " + size.width + "x" + size.height);
        }
        Logger.info(TAG, sb.toString());
    }
}
