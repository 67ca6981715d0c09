/*
 * Drives one camera through the camera2 API. openCamera reads the chosen camera's sensor
 * orientation and its supported SurfaceTexture output sizes, then opens the device asynchronously.
 * confPreview picks a preview size from those sizes, and startPreview streams repeating capture
 * requests into a Surface built on the caller's SurfaceTexture. Every device and session callback
 * runs on one private HandlerThread started in the constructor, so listener notifications arrive
 * on that thread. Calls must go in this order: openCamera, wait for onCameraOpen, confPreview,
 * then startPreview; releaseCamera tears everything down and quits the thread.
 */
package com.ixrodor.meeting.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.ixrodor.meeting.entities.CameraOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Camera2 extends AbstractCamera {
    private static final String TAG = "Camera2";

    private CameraManager cameraManager;
    private CameraCharacteristics cameraCharacteristics;
    private int sensorOrientation;
    /**
     * Output sizes the camera supports for SurfaceTexture targets, filled by openCamera and
     * searched by confPreview; null until openCamera gets that far.
     */
    private Size[] previewSizes;
    private String cameraId;
    /**
     * Set only from stateCallback on the capture thread; null before opening and after a
     * disconnect, an error, a close or a release.
     */
    private CameraDevice cameraDevice;
    private HandlerThread processThread;
    /**
     * Handler on processThread, passed to every camera2 call here so that their callbacks run on
     * that thread.
     */
    private Handler processHandler;
    private CaptureRequest.Builder captureRequestBuilder;
    private CameraCaptureSession captureSession;
    private Surface surface;

    public Camera2(Context context, CameraOption option, int captureType, CameraStateListener listener) {
        super(context, option, captureType, listener);
        this.context = context;
        this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        this.cameraStateListener = listener;

        // The thread is started here and lives until releaseCamera quits it.
        processThread = new HandlerThread("capture thread");
        processThread.start();
        processHandler = new Handler(processThread.getLooper());
    }

    @Override
    public void openCamera(String cameraId) {
        // Without the runtime CAMERA permission (API 23 and up), this reports an error and returns
        // without touching the camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                cameraStateListener.onCameraError(6);
                return;
            }
        }

        try {
            // A null stream map or a null sensor orientation makes the lines below throw; that
            // falls into the generic catch and gets a different error code than
            // CameraAccessException.
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

            previewSizes = map.getOutputSizes(SurfaceTexture.class);

            this.cameraId = cameraId;
            this.cameraCharacteristics = characteristics;

            // Opening is asynchronous: the result comes later through stateCallback on
            // processHandler, so cameraDevice is still null when this method returns.
            cameraManager.openCamera(cameraId, stateCallback, processHandler);
        } catch (CameraAccessException e) {
            cameraStateListener.onCameraError(1);
        } catch (Exception e) {
            Log.e(TAG, "exception on open camera:" + e.getMessage());
            cameraStateListener.onCameraError(20);
        }
    }

    /**
     * Instance field initialisers run before the constructor body, so this callback already exists
     * when openCamera passes it.
     */
    protected final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
            cameraStateListener.onCameraOpen();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // Closes the device and clears the reference so that startPreview and releaseCamera
            // treat it as gone.
            camera.close();
            cameraDevice = null;
            Log.d(TAG, "CameraDevice#StateCallback onDisconnected");
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            camera.close();
            cameraDevice = null;

            cameraStateListener.onCameraError(error);
            Log.d(TAG, "CameraDevice#StateCallback onError");
        }

        @Override
        public void onClosed(CameraDevice camera) {
            // Runs after any close() call, including the ones in the callbacks above and in
            // releaseCamera, and clears the reference again.
            super.onClosed(camera);
            Log.d(TAG, "CameraDevice#StateCallback onClosed");
            cameraDevice = null;
        }
    };

    @Override
    public void confPreview(int previewType, Size desiredSize, boolean autoFocus) {
        this.autoFocus = autoFocus;
        // Needs previewSizes from a prior openCamera; for example, a 1280x720 request keeps the
        // largest supported size that fits inside it.
        previewSize = findSuitablePreviewSize(previewSizes, desiredSize.getWidth(), desiredSize.getHeight());
    }

    @Override
    public void startPreview(SurfaceTexture texture, int previewType) {
        // Closes any earlier session and releases its surface first, so repeated calls replace the
        // session instead of stacking sessions.
        stopPreview();

        // Sizes the texture buffers to the chosen preview size so frames arrive at that
        // resolution; previewSize must come from confPreview and cameraDevice from onOpened, or
        // this throws.
        texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        surface = new Surface(texture);

        try {
            captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            captureRequestBuilder.addTarget(surface);

            // Session setup is asynchronous; onStartPreview is reported only after onConfigured
            // has the repeating request accepted.
            cameraDevice.createCaptureSession(Arrays.asList(surface), new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            captureSession = session;
                            try {
                                captureSession.setRepeatingRequest(captureRequestBuilder.build(), null, processHandler);
                                cameraStateListener.onStartPreview();
                            } catch (CameraAccessException e) {
                                Log.e(TAG, "setRepeatingRequest exception:" + e.getMessage());
                                cameraStateListener.onCameraError(1);
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            Log.e(TAG, "onConfigureFailed");
                            cameraStateListener.onCameraError(2);
                        }
                    },
                    processHandler);
        } catch (CameraAccessException e) {
            Log.e(TAG, "startPreview CameraAccessException:" + e.getMessage());
            cameraStateListener.onCameraError(3);
        }
    }

    @Override
    public void stopPreview() {
        if (null != captureSession) {
            try {
                // stopRepeating can throw when the session or device is already gone; the error is
                // logged and the session is still closed.
                captureSession.stopRepeating();
            } catch (Exception e) {
                Log.e(TAG, "stop preview error:" + e.getMessage());
            }
            captureSession.close();
            captureSession = null;
        }

        // With both null checks, calling this twice or before any preview does nothing.
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public int setDisplayOrientation(int degrees) {
        return 0;
    }

    @Override
    public void releaseCamera() {
        // Closes the session and the camera device, then drops references and the handler thread.
        stopPreview();
        if (null != cameraDevice) {
            cameraDevice.close();
            cameraDevice = null;
        }
        // Once these references are dropped, the instance cannot be opened again.
        context = null;
        cameraManager = null;
        if (null == processThread) {
            return;
        }
        try {
            // quit discards any messages still queued on the capture thread.
            processThread.quit();
            processThread = null;
        } catch (Exception e) {
            Log.e(TAG, "release camera error:" + e.getMessage());
        }
    }

    /**
     * Returns the first camera id whose LENS_FACING equals lensFacing, such as a CameraLensFacing
     * value; returns null when none matches or the list or characteristics cannot be read.
     */
    public String defaultCameraId(int lensFacing) {
        try {
            for (String id : cameraManager.getCameraIdList()) {
                int facing = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (lensFacing == facing) {
                    return id;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "unable to get camera list");
        }
        return null;
    }

    /**
     * 查找预览尺寸
     *
     * @param sizes         可用的尺寸列表
     * @param desiredWidth  希望的宽
     * @param desiredHeight 希望的高
     */
    private Size findSuitablePreviewSize(Size[] sizes, int desiredWidth, int desiredHeight) {
        // Keeps only sizes no wider and no taller than requested; both limits apply, so a 1280x960
        // size is dropped for a 1280x720 request.
        List<Size> isProperList = new ArrayList<>();

        for (Size size : sizes) {
            if (size.getWidth() <= desiredWidth && size.getHeight() <= desiredHeight) {
                isProperList.add(size);
            }
        }

        Size result = null;
        for (Size size : isProperList) {
            if (result == null) {
                result = size;
                continue;
            }
            // Largest area wins, and on equal areas the earlier size stays. Example: for 1280x720
            // among 1920x1080, 1280x720 and 640x480, the candidates are 1280x720 (921600) and
            // 640x480 (307200), so 1280x720 is returned.
            if (size.getHeight() * size.getWidth() > result.getWidth() * result.getHeight()) {
                result = size;
            }
        }

        if (null == result && !isProperList.isEmpty()) {
            result = isProperList.get(0);
        }

        // When nothing fits, the first size in the camera's list is used even though it exceeds
        // the request; an empty array gives null.
        if (null == result && sizes.length > 0) {
            result = sizes[0];
        }

        return result;
    }
}
