/*
 * Runs the local meeting camera. It opens a Camera1 device, configures and restarts its preview,
 * and maintains one shared VideoParam that is clamped, adjusted and pushed to the native encoder
 * through ConfDataContainer. Camera frames go straight to VideoDevice, and the first frame
 * triggers a one-time recomputation of SVC size limits. Parameters change through local setters,
 * the high-quality toggle, or remote values in onReceiveVideoParam, which restarts capture on a
 * size change and otherwise only reapplies. videoParam starts null and is filled by openCamera or
 * applyParam, so the setters that write into it need one of those calls first.
 */
package com.ixrodor.meeting.modules;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.util.Size;

import com.ixrodor.meeting.GlobalConfig;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.camera.AbstractCamera;
import com.ixrodor.meeting.camera.Camera1;
import com.ixrodor.meeting.camera.CameraStateListener;
import com.ixrodor.meeting.camera.VideoParamCache;
import com.ixrodor.meeting.camera.VideoParamConfig;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.CameraOption;
import com.ixrodor.meeting.interfaces.internal.ICameraModelInner;
import com.ixrodor.meeting.listeners.CameraModelListener;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.ConfigChannel;
import com.drabefen.nativeapi.interfaces.VideoDevice;

import java.util.concurrent.CopyOnWriteArrayList;

public final class CameraModel extends ModelBase implements ICameraModelInner {
    private static final String TAG = CameraModel.class.getSimpleName();
    /**
     * Caps of 1280x720 apply whenever high-quality video is off.
     */
    private static final int WIDTH_MAX = 1280;
    private static final int HEIGTH_MAX = 720;
    /**
     * Caps of 1920x1080 apply when high-quality video is on; onReceiveVideoParam and
     * setHighQualityVideo also compare remote sizes against them.
     */
    private static final int HIGH_QUALITY_WIDTH_MAX = 1920;
    private static final int HIGH_QUALITY_HEIGTH_MAX = 1080;

    /**
     * Replaced on every openCamera and set to null by releaseCamera; the preview methods return
     * early while it is null.
     */
    private AbstractCamera camera;

    private CameraOption cameraOption;
    private SurfaceTexture surfaceTexture;
    private VideoParam videoParam; // 摄像头采集的视频参数
    private VideoParam readVideoParam; // 从会议配置读取的视频参数
    /**
     * Kept so setHighQualityVideo can replay the last remote request through onReceiveVideoParam
     * when the quality mode is toggled.
     */
    private VideoParam lastReceiveVideoParam; // 最近一次收到的视频参数

    /**
     * Copy-on-write lets notifyObserver iterate on the posted runnable while listeners are added
     * or removed, without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<CameraModelListener> cameraModelListeners = new CopyOnWriteArrayList<>();

    private boolean enableCamera = true;
    /**
     * Set by onReceiveVideoParam and consumed by the next onStartPreview so onCameraParamChanged
     * is sent after the restarted preview; an error clears it.
     */
    private boolean notifyVideoParamChanged = false;
    /**
     * True until the first frame arrives, or until setSvcParams finds SVC off; while it is true
     * with SVC on, setSvcParams uses 1920x1080 as the read size.
     */
    private boolean initSvcHighQualityVideo = true;

    /**
     * Starts at 3, which makes startCapture use a texture from VideoDevice.initPbo and colour
     * space 13; value 4 uses colour space 9 and resets rotation to 0 when the camera is disabled.
     */
    private int captureType;
    /**
     * Stays -1 until setOrientation is called; it is passed to confPreview and
     * setDisplayOrientation.
     */
    private int orientation;
    private boolean autoFocus = true;
    public boolean highQualityVideo = false;

    /**
     * Handed to every Camera1 that openCamera creates; it turns camera events into listener
     * notifications and forwards raw frames to VideoDevice.
     */
    private CameraStateListener cameraListener = new CameraStateListener() {
        @Override
        public void onCameraOpen() {
            notifyObserver(CameraModelListener::onCameraOpened);
        }

        @Override
        public void onStartPreview() {
            // The flag is read and cleared inside the per-listener callback on the posted
            // runnable, so each setting of the flag yields one onCameraParamChanged, to the first
            // listener that sees it.
            notifyObserver(listener -> {
                listener.onStartPreview();
                if (notifyVideoParamChanged) {
                    notifyVideoParamChanged = false;
                    listener.onCameraParamChanged();
                }
            });
        }

        @Override
        public void onCameraError(final int errorCode) {
            // Drops any pending parameter-change notice so a later successful preview does not
            // report a change from before the error.
            notifyVideoParamChanged = false;
            notifyObserver(listener -> listener.onCameraError(errorCode));
        }

        @Override
        public void onVideoFrame(double timeStamp, byte[] videoData, int videoLen,
                int width, int height, int videoCsp, int fR, int dwFrameSeq,
                int timeBase, int dwFrameIdx) {
            // 格式4按0写入底层
            VideoDevice.getInstance().writeVideoFrame(timeStamp, videoData,
                    videoLen, width, height, videoCsp == 4 ? 0 : videoCsp, fR, dwFrameSeq, timeBase,
                    dwFrameIdx);

            // Runs only on the first delivered frame: the high-quality setting is read from
            // GlobalConfig, the SVC limits are recomputed while initSvcHighQualityVideo is still
            // true, and the result is pushed to the encoder. Clearing the flag then keeps later
            // frames from repeating this.
            if (initSvcHighQualityVideo) {
                setHighQualityVideo(GlobalConfig.getInstance().isHighQualityVideo(), true);
                initSvcHighQualityVideo = false;
                applyVideoParam(videoParam);
            }
        }

        @Override
        public void onVideoSample(double timeStamp, byte[] videoData,
                int len) {
            // Samples are passed through unchanged; only frames trigger the first-frame SVC setup.
            VideoDevice.getInstance().writeVideoSample(timeStamp, videoData, len);
        }
    };

    public CameraModel() {
        super();

        enableCamera = true;
        captureType = 3;
        orientation = -1;
        // The cache is initialised here because onReceiveVideoParam later saves parameters into it
        // per user and room.
        VideoParamCache.getInstance().init(getProxy().getContext());
    }

    @Override
    public void release() {
        releaseCamera();
    }

    @Override
    public void notifyVideoDeviceChanged() {
        // do nothing
    }

    @Override
    public synchronized void addCameraModelListener(CameraModelListener listener) {
        // Null and duplicate listeners are ignored; the synchronized methods make the
        // contains-then-add and contains-then-remove checks atomic with each other.
        if (listener != null && !cameraModelListeners.contains(listener)) {
            cameraModelListeners.add(listener);
        }
    }

    @Override
    public synchronized void removeCameraModelListener(CameraModelListener listener) {
        if (listener != null && cameraModelListeners.contains(listener)) {
            cameraModelListeners.remove(listener);
        }
    }

    @Override
    public synchronized void openCamera(Context context, String cameraId, int channelId) {
        // Created only on the first open and kept across reopens, so resolution, rate and flip
        // settings survive a camera switch.
        if (videoParam == null) {
            videoParam = VideoParamConfig.getBossVideoParam();
        }
        // The old device is stopped and released before the replacement is built, so the new one
        // can open the hardware.
        if (camera != null) {
            camera.stopPreview();
            camera.releaseCamera();
        }
        // cameraOption is passed as it stands, which may be null if setOption has not been called
        // yet.
        camera = new Camera1(context, cameraOption, channelId, cameraListener);
        camera.openCamera(cameraId);
        Log.i(TAG, "openCamera:" + cameraId);
    }

    /**
     * 检查SVC编码参数
     */
    private void setSvcParams() {
        // Takes the conference's configured parameter with argument 0; readVideoParam keeps the
        // largest area seen, e.g. a first 640x480 is replaced by a later 1280x720 (921600 >
        // 307200) but not by a later 320x240.
        VideoParam vp = ConfConfig.getInstance().readVideoParam((byte) 0);
        if (readVideoParam == null) {
            readVideoParam = vp;
        } else {
            if (vp.width * vp.heigth > readVideoParam.width * readVideoParam.heigth) {
                readVideoParam = vp;
            }
        }
        ConfigChannel configChannel = ConfigChannel.getInstance();
        String maxSizeStr = configChannel.get("avcore.video.svc2.maxwh");
        String maxFrStr = configChannel.get("avcore.video.svc2.maxfr");
        String svcEnable = configChannel.get("avcore.video.svc2.onoff");

        Size maxSize;
        Log.i(TAG, "setSvcParams svcEnable:" + svcEnable +
                ", maxSize:" + maxSizeStr +
                ", highQualityVideo:" + highQualityVideo +
                ", readVideoParam.wh:" + vp.width + "*" + vp.heigth);
        // On the first pass with SVC on, the target is raised to 1920x1080 so that the caps below
        // decide; with SVC off, each side is clamped to 640x480 (1280x720 becomes 640x480) and the
        // flag is cleared, so later calls take the size from readVideoParam.
        if (initSvcHighQualityVideo) {
            if ("true".equals(svcEnable)) {
                vp.width = HIGH_QUALITY_WIDTH_MAX;
                vp.heigth = HIGH_QUALITY_HEIGTH_MAX;
            } else {
                initSvcHighQualityVideo = false;
                vp.width = vp.width <= 640 ? vp.width : 640;
                vp.heigth = vp.heigth <= 480 ? vp.heigth : 480;
            }
        } else {
            vp.width = readVideoParam.width;
            vp.heigth = readVideoParam.heigth;
        }

        try {
            if ("true".equals(svcEnable)) {
                // 会议级别更改该值:
                // avcore.video.svc2.maxwh , 这个表明采集的最大宽高
                if (maxSizeStr != null && !maxSizeStr.isEmpty()) {
                    maxSize = Size.parseSize(maxSizeStr);
                    Log.i(TAG, "maxSize width:" + maxSize.getWidth() + ", heigth:" + maxSize.getHeight());
                    // The final size is the minimum of the quality cap, the read size and the
                    // conference maximum; e.g. quality off, read 1920x1080, maxwh 960x540 gives
                    // min(1280, 960)=960 by min(720, 540)=540.
                    videoParam.width = Math.min(highQualityVideo ? HIGH_QUALITY_WIDTH_MAX : WIDTH_MAX,
                            Math.min(vp.width, maxSize.getWidth()));
                    videoParam.heigth = Math.min(highQualityVideo ? HIGH_QUALITY_HEIGTH_MAX : HEIGTH_MAX,
                            Math.min(vp.heigth, maxSize.getHeight()));
                    Log.i(TAG, "readVideoParam width:" + vp.width + ", heigth:" + vp.heigth);
                    Log.i(TAG, "writeVideoParam width:" + videoParam.width + ", heigth:" + videoParam.heigth);
                }
                // 额外更改帧率
                // avcore.video.svc2.maxfr， 这个表明帧率
                if (maxFrStr != null && !maxFrStr.isEmpty()) {
                    // The maximum frame rate is parsed as a float and truncated, so "15.5" caps at
                    // 15; bitrate is then recomputed for the new size and rate and reconciled with
                    // the current value by correctBitrate.
                    videoParam.frameRate = Math.min(vp.frameRate, (int) Float.parseFloat(maxFrStr));
                    int calcBitRate = VideoParamConfig.calcBitRate(videoParam.width, videoParam.heigth, videoParam.frameRate);
                    videoParam.bitrate = VideoParamConfig.correctBitrate(videoParam.bitrate, calcBitRate);
                }
            } else {
                // Without SVC only the quality caps apply, e.g. quality off with a 1920x1080 read
                // gives 1280x720.
                videoParam.width = Math.min(highQualityVideo ? HIGH_QUALITY_WIDTH_MAX : WIDTH_MAX, vp.width);
                videoParam.heigth = Math.min(highQualityVideo ? HIGH_QUALITY_HEIGTH_MAX : HEIGTH_MAX, vp.heigth);
                Log.i(TAG, "readVideoParam width:" + vp.width + ", heigth:" + vp.heigth);
                Log.i(TAG, "writeVideoParam width:" + videoParam.width + ", heigth:" + videoParam.heigth);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public synchronized void releaseCamera() {
        Log.i(TAG, "ready to release Camera...");
        // unInitPbo runs only when the texture came from initPbo; it must be checked before the
        // texture is nulled below.
        if (captureType == 3 && surfaceTexture != null) {
            VideoDevice.getInstance().unInitPbo();
            Log.i(TAG, "unInitPbo...");
        }
        if (surfaceTexture != null) {
            // The frame listener is detached before release so no callback reaches a released
            // texture.
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
            Log.i(TAG, "surfaceTexture release...");
        }


        if (camera != null) {
            camera.stopPreview();
            camera.releaseCamera();
            camera = null;
            Log.i(TAG, "stop and release camera...");
        }
    }

    @Override
    public synchronized void startPreview() {
        if (camera == null) {
            return;
        }

        // Restarts capture with the current videoParam; startCapture stops, reconfigures and
        // restarts the preview.
        startCapture(videoParam);
    }

    @Override
    public synchronized void stopPreview() {
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        Log.i(TAG, "stop preview success");
    }

    @Override
    public void enableCamera(boolean isEnableCamera) {
        if (camera == null) {
            return;
        }

        // Acts only on an actual change; VideoDevice receives the inverse flag, true when the
        // camera is being disabled.
        if (this.enableCamera != isEnableCamera) {
            this.enableCamera = isEnableCamera;
            VideoDevice.getInstance().enableVideoDevices(!enableCamera);
            camera.setDisable(!isEnableCamera);

            if (isEnableCamera) {
                // Re-enabling recomputes the rotation from the stored UI orientation and pushes it
                // to the encoder.
                int rotationAngle = camera.setDisplayOrientation(orientation);
                videoParam.rotationAngle = rotationAngle;
                applyParam();
            } else {
                // On disable, only capture type 4 resets rotation to 0 and reapplies; other types
                // keep the last pushed parameters.
                if (captureType == 4) {
                    videoParam.rotationAngle = 0;
                    applyParam();
                }
            }
            notifyObserver(listener -> listener.onVideoEnableStateChanged(isEnableCamera));
            Log.i(TAG, "enableCamera:" + isEnableCamera);
        }
    }

    /**
     * 设置UI当前摄像头旋转角度
     *
     * @param orientation 角度
     */
    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        Log.i(TAG, "setOrientation:" + orientation);
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public void setCameraResolution(int width, int height) {
        Log.i(TAG, "setCameraResolution width:" + width + ", height:" + height);
        RoomConfig cig = ConfConfig.getInstance().readClientConfig().config;
        Size expectSize = new Size(width, height);
        // The fallback size comes from the room client config and the upper bound from the camera
        // option, or 4096x2160 without one. The result is only stored and takes effect at the next
        // startPreview or applyParam.
        Size defaultSize = new Size((int) cig.dwVideoWidth, (int) cig.dwVideoHeight);
        Size maxSize = cameraOption != null && cameraOption.getMaxSupportSize() != null ?
                cameraOption.getMaxSupportSize() :
                new Size(4096, 2160);
        Size cameraResolution = VideoParamConfig.checkVideoSize(expectSize, defaultSize, maxSize);
        videoParam.width = cameraResolution.getWidth();
        videoParam.heigth = cameraResolution.getHeight();
        Log.i(TAG, "setCameraResolution done. width:" + videoParam.width + ", height:" + videoParam.heigth);
    }

    @Override
    public void setFrameRate(int frameRate) {
        // These setters only modify videoParam; nothing reaches the encoder until applyParam or a
        // preview restart.
        videoParam.frameRate = frameRate;
    }

    @Override
    public void setBitrate(int bitrate) {
        videoParam.bitrate = bitrate;
    }

    @Override
    public void setCameraFlip(boolean isHorFlip) {
        videoParam.horFlip = isHorFlip;
    }

    @Override
    public void setHighQualityVideo(boolean isHighQualityVideo, boolean isApply) {
        ConfigChannel configChannel = ConfigChannel.getInstance();
        String svcEnable = configChannel.get("avcore.video.svc2.onoff");

        this.highQualityVideo = isHighQualityVideo;
        // With SVC on, the limits are recomputed but not pushed; the first-frame caller applies
        // them afterwards.
        if ("true".equals(svcEnable)) {
            if (isApply) {
                setSvcParams();
            }
        } else {
            if (isApply) {
                // Without SVC, the last remote request is replayed only if it asked for at least
                // 1920x1080 and the current size mismatches the new mode: turning quality on while
                // below 1920x1080, or off while above 1280x720.
                if (lastReceiveVideoParam != null
                        && lastReceiveVideoParam.width >= HIGH_QUALITY_WIDTH_MAX
                        && lastReceiveVideoParam.heigth >= HIGH_QUALITY_HEIGTH_MAX
                        && (isHighQualityVideo && videoParam.width < HIGH_QUALITY_WIDTH_MAX
                        && videoParam.heigth < HIGH_QUALITY_HEIGTH_MAX
                        || !isHighQualityVideo && videoParam.width > WIDTH_MAX
                        && videoParam.heigth > HEIGTH_MAX)) {
                    onReceiveVideoParam(lastReceiveVideoParam);
                }
            }
        }
    }

    @Override
    public void setBeautyLevel(int beautyLevel) {
        videoParam.beautyLevel = beautyLevel;
    }

    @Override
    public void applyParam() {
        // With no parameters yet, the default is loaded and SVC limits are computed with
        // highQualityVideo forced true so the 1920x1080 caps apply; the flag is then restored from
        // GlobalConfig while the computed size stays.
        if (videoParam == null) {
            videoParam = VideoParamConfig.getBossVideoParam();
            highQualityVideo = true;
            setSvcParams();
            highQualityVideo = GlobalConfig.getInstance().isHighQualityVideo();
        }
        applyVideoParam(videoParam);
    }

    /**
     * 获取相机的PreviewSize
     */
    @Override
    public Size getPreviewSize() {
        // Null before openCamera or applyParam has created a parameter set.
        if (videoParam == null) {
            return null;
        }
        return new Size(videoParam.width, videoParam.heigth);
    }

    @Override
    public int getFrameRate() {
        // -1 means no parameters exist yet; getBitrate uses the same sentinel.
        return videoParam == null ? -1 : videoParam.frameRate;
    }

    @Override
    public int getBitrate() {
        return videoParam == null ? -1 : videoParam.bitrate;
    }

    @Override
    public void setOption(CameraOption option) {
        this.cameraOption = option;
        // Applied to a live camera immediately and stored for the next openCamera.
        if (camera != null) {
            camera.setCameraOption(option);
        }
    }

    @Override
    public boolean isEnableLocalCamera() {
        return enableCamera;
    }

    @Override
    public void onReceiveVideoParam(VideoParam vp) {
        Log.i(TAG, "Receive VideoParam:");
        lastReceiveVideoParam = vp;
        printVideoParam(vp);
        boolean isNeedReStartPreview = false;
        int width = vp.width;
        int height = vp.heigth;
        // When global high quality is off, any request larger than 1280x720 by area is replaced by
        // exactly 1280x720; e.g. 1280x960 (1228800 > 921600) becomes 1280x720.
        if (!GlobalConfig.getInstance().isHighQualityVideo() &&
                width * height > WIDTH_MAX * HEIGTH_MAX) {
            width = WIDTH_MAX;
            height = HEIGTH_MAX;
        }
        // Only a size change needs a capture restart; other fields can be reapplied to a running
        // preview.
        if (this.videoParam.width != width || this.videoParam.heigth != height) {
            this.videoParam.width = width;
            this.videoParam.heigth = height;
            isNeedReStartPreview = true;
        }
        this.videoParam.encoderID = 3;
        this.videoParam.frameRate = vp.frameRate;
        this.videoParam.verFlip = vp.verFlip;
        this.videoParam.denoise = vp.denoise;
        this.videoParam.showSysTime = vp.showSysTime;
        this.videoParam.showUserName = vp.showUserName;

        // Bitrate follows the accepted size and the remote frame rate, reconciled with the current
        // bitrate.
        int bitRate = VideoParamConfig.calcBitRate(width, height, vp.frameRate);
        videoParam.bitrate = VideoParamConfig.correctBitrate(videoParam.bitrate, bitRate);

        // Raised before restarting so the next onStartPreview sends onCameraParamChanged.
        notifyVideoParamChanged = true;
        if (isNeedReStartPreview) {
            Log.i(TAG, "remote had set preview size, ready to restart preview!");
            startCapture(videoParam);
        } else {
            Log.i(TAG, "remote do not set preview size, do not need to restart preview, applyVideoParam only!");
            applyVideoParam(videoParam);
        }
        // The cache save is skipped without a local user; entries are keyed by user id and room
        // id.
        BaseUser localUser = getLocalUser();
        if (null == localUser) {
            return;
        }
        VideoParamCache.getInstance().saveOrUpdateVideoParam(localUser.getUserId(), getProxy().getMeetingInfo().roomId, videoParam);
    }

    private void applyVideoParam(VideoParam vp){
        // The key-frame interval is two frame-rate periods, e.g. 15 fps gives 30; auto-adjust and
        // the encoder are forced on every apply.
        vp.keyFrameInterval = vp.frameRate * 2;
        vp.autoAdjust = false;
        if (vp.encoderID != 3) {
            vp.encoderID = 3;
        }
        // Capture types 3 and 4 override the colour space; other types keep whatever
        // selectVideoCsp chose.
        if (captureType == 3){
            vp.videoCsp = 13;
        }else if (captureType == 4){
            vp.videoCsp = 9;
        }
        ConfDataContainer.getInstance().applyVideoParam(vp);
        printVideoParam(vp);
    }

    private void startCapture(VideoParam param) {
        Log.i(TAG, "ready to start preview");
        if (camera == null) {
            return;
        }
        // The preview is stopped first because confPreview reconfigures a running camera.
        camera.stopPreview();
        Size videoSize = new Size(param.width, param.heigth);
        camera.confPreview(orientation, videoSize, autoFocus);
        // The camera may settle on a size other than the one requested, so videoParam takes the
        // actual preview size before it is applied.
        Size previewSize = camera.getPreviewSize();
        if (previewSize == null) {
            Log.e(TAG, "config preview param failed, preview size is null!");
            notifyObserver(listener -> listener.onCameraError(20));
            return;
        }
        videoParam.width = previewSize.getWidth();
        videoParam.heigth = previewSize.getHeight();
        if (enableCamera) {
            // A disabled camera sends rotation 0.
            videoParam.rotationAngle = camera.getRotation();
        } else {
            videoParam.rotationAngle = 0;
        }
        videoParam.videoCsp = selectVideoCsp(camera.getImageFormat());
        applyVideoParam(videoParam);
        // The texture is created once and reused across restarts until releaseCamera frees it.
        if (surfaceTexture == null) {
            if (captureType == 3) {
                surfaceTexture = VideoDevice.getInstance().initPbo();
                Log.i(TAG, "initPbo...");
            } else {
                surfaceTexture = new SurfaceTexture(50);
            }
        }

        // Either source can fail to produce a texture, so preview is not started without one and
        // listeners get error 20.
        if (surfaceTexture == null) {
            Log.e(TAG, "surfaceTexture is null!");
            notifyObserver(listener -> listener.onCameraError(20));
            return;
        }
        camera.startPreview(surfaceTexture, captureType);
    }

    private int selectVideoCsp(int cameraOutputPixelFormat){
        // Capture types 3 and 4 fix the colour space; otherwise it follows the camera format:
        // RGB_565 gives 6, YV12 gives 2, and anything else gives 9.
        if (captureType == 3){
            return 13;
        }else if (captureType == 4){
            return 9;
        }
        switch (cameraOutputPixelFormat){
            case ImageFormat.RGB_565:
                return 6;
            case ImageFormat.YV12:
                return 2;
            default:
                return 9;
        }
    }

    private void printVideoParam(VideoParam vp) {
        int width = vp.width;
        int heigth = vp.heigth;
        int videoCsp = vp.videoCsp;
        int bitrate = vp.bitrate;
        int frameRate = vp.frameRate;
        boolean horFlip = vp.horFlip;
        boolean verFlip = vp.verFlip;
        int beautyLevel = vp.beautyLevel;
        int rotationAngle = vp.rotationAngle;
        int encoderID = vp.encoderID;
        int encoderMode = vp.encoderMode;
        int keyFrameInterval = vp.keyFrameInterval;
        int vbrQuality = vp.vbrQuality;
        int capDevIndex = vp.capDevIndex;

        Log.i(TAG, "width=" + width + ",height=" + heigth + ",videoCsp=" + videoCsp + ",bitrate=" + bitrate + ",frameRate=" + frameRate + ",horFlip=" + horFlip + ",verFlip=" + verFlip
                + ",beautyLevel=" + beautyLevel + ",rotationAngle=" + rotationAngle + ",encoderID=" + encoderID + ",encoderMode=" + encoderMode + ",keyFrameInterval=" + keyFrameInterval + ",vbrQuality=" + vbrQuality
                + ",capDevIndex=" + capDevIndex
        );
    }

    /**
     * Lets each caller pass a lambda or method reference that is invoked once per listener.
     */
    private interface Notify {
        void notify(CameraModelListener listener);
    }

    private void notifyObserver(Notify notify) {
        // Delivery is deferred to MeetingModule's queue; the listener list is read when the
        // runnable runs, so a listener added in between also receives the event.
        MeetingModule.getInstance().postRunnable(() -> {
            for (CameraModelListener listener : cameraModelListeners) {
                notify.notify(listener);
            }
        });
    }

}
