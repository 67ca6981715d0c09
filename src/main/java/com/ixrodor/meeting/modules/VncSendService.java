/*
 * Captures the device screen through a MediaProjection whose virtual display renders into an
 * ImageReader, and hands each frame to a ScreenCaptureListener as packed RGBA bytes. Clients bind
 * to get MyBinder, then set the listener, the capture size and an optional notification before
 * calling startScreenCapture. The size must be set first: a null resolution makes the start throw
 * inside its try and return false. Frames arrive on the VNC_SEND handler thread and are copied
 * into one reused array. A rotation swaps in a new reader at the recomputed size, and stopping
 * tears everything down.
 */
package com.ixrodor.meeting.modules;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Size;

import com.ixrodor.meeting.utils.ScreenUtils;

import java.nio.ByteBuffer;

public class VncSendService extends Service implements ImageReader.OnImageAvailableListener {
    //mediaProjection
    private MyBinder binder;
    private MediaProjectionManager pm;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private HandlerThread handlerThread;
    private ImageReader imageReader;
    private ScreenCaptureListener screenCaptureListener;
    /**
     * Set only after the virtual display exists and cleared first on stop; both callbacks return
     * at once while it is false, so frames or rotations during setup or teardown are ignored.
     */
    private boolean capturing;
    /**
     * Capture size in pixels, set through setQuality and replaced on each orientation change with
     * the size ScreenUtils.captureSize returns.
     */
    private Size resolution;
    private int sharpness;

    private Notification notification;
    private int notificationId;

    /**
     * One array reused for every frame and passed to the listener as is, so the next frame
     * overwrites it; a listener that keeps the data past onReceiveData has to copy it.
     */
    private byte[] bytes;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Created on the first bind; every later bind gets the same binder, so all clients share
        // one capture session.
        if (binder == null) binder = new MyBinder();
        return binder;
    }

    /**
     * Compared on each configuration change so that changes other than rotation leave the capture
     * untouched.
     */
    private int orientation;
    private Context context;
    private Intent permissionRequestData;
    private volatile int resultCode;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An orientation change resizes capture to the size ScreenUtils.captureSize gives for the
        // stored sharpness. The projection and its display are kept, so the permission result is
        // used only once; the reader is replaced.
        if (!capturing) return;
        if (orientation != newConfig.orientation) {
            resolution = ScreenUtils.captureSize(context, sharpness);
            ImageReader oldReader = imageReader;
            // Handler on the existing frame thread, so the new reader's callbacks run on the same
            // thread as the old one's and never overlap with them.
            Handler handler = new Handler(handlerThread.getLooper());
            imageReader = ImageReader.newInstance(resolution.getWidth(), resolution.getHeight(), PixelFormat.RGBA_8888, 1);
            imageReader.setOnImageAvailableListener(this, handler);
            virtualDisplay.resize(resolution.getWidth(), resolution.getHeight(), ScreenUtils.getRealMetrics(context).densityDpi);
            virtualDisplay.setSurface(imageReader.getSurface());
            // Detached first, then closed by a post on the frame thread, which runs only after any
            // onImageAvailable already copying from it returns.
            oldReader.setOnImageAvailableListener(null, null);
            handler.post(oldReader::close);
            orientation = newConfig.orientation;
            if (screenCaptureListener != null)
                screenCaptureListener.onConfigurationChanged(resolution);
        }
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        if (!capturing) return;
        // acquireLatestImage drops any older queued frame; the reader holds a single image, so
        // try-with-resources must close it or no further frame can be acquired.
        try (Image image = reader.acquireLatestImage()) {
            if (image == null) return;
            Image.Plane plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();

            // Reallocated only when the plane size changes, as after a rotation, so steady capture
            // allocates nothing per frame.
            if (bytes == null || bytes.length != buffer.capacity()) {
                bytes = new byte[buffer.capacity()];
            }

            buffer.get(bytes, 0, buffer.capacity());

            int width = image.getWidth();
            // Row padding in pixels. Example: width 720 with a row stride of 2944 bytes and 4-byte
            // pixels gives 736 - 720 = 16 padding pixels per row.
            int rowPadding = plane.getRowStride() / plane.getPixelStride() - width;
            if (rowPadding != 0)
                for (int i = 0; i < image.getHeight(); i++) {
                    // Packs rows in place at 4 bytes per RGBA pixel; in the example row i moves
                    // from offset 736*i*4 to 720*i*4. The destination never lies past the source
                    // and rows go in increasing order, so no row is overwritten before it is
                    // moved. Only the first width*height*4 bytes then hold the frame; the array
                    // keeps the buffer's full capacity.
                    System.arraycopy(bytes, (width + rowPadding) * i * 4, bytes, width * i * 4, width * 4);
                }

            if (screenCaptureListener != null)
                screenCaptureListener.onReceiveData(bytes);
        } catch (Exception e) {
            // A failure drops just this frame; capture goes on with the next one.
            e.printStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    private boolean startScreenCapture(Context context, Intent data, int resultCode) {
        // A fresh thread per session; it carries the projection callback, the frame callbacks and
        // reader closes, and is quit when capture stops.
        handlerThread = new HandlerThread("VNC_SEND");
        handlerThread.start();
        Handler handler= new Handler(handlerThread.getLooper());

        pm = (MediaProjectionManager) context.getSystemService(MEDIA_PROJECTION_SERVICE);
        mediaProjection = pm.getMediaProjection(resultCode, data);
        try {
            // From Android 14 (target 34) capture needs a registered callback, else it throws.
            mediaProjection.registerCallback(new MediaProjection.Callback() {
            }, handler);
            int densityDpi = ScreenUtils.getRealMetrics(context).densityDpi;
            //上面设置的分辨率
            imageReader = ImageReader.newInstance(resolution.getWidth(), resolution.getHeight(), PixelFormat.RGBA_8888, 1);
            //监听得到的数据，回调在子线程
            imageReader.setOnImageAvailableListener(this, handler);
            //产生VirtualDisplay时，数据会被转移到上面那个Surface
            virtualDisplay = mediaProjection.createVirtualDisplay(
                "VncDemo",
                resolution.getWidth(),
                resolution.getHeight(),
                densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY,
                imageReader.getSurface(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
            stopForeground(true);
            return false;
        }
        // Set last, so onImageAvailable ignores frames until setup has finished.
        capturing = true;
        return true;
    }

    private void stopScreenCapture() {
        capturing = false;
        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, null);
            // Closed on the frame thread, after any frame it is still copying.
            new Handler(handlerThread.getLooper()).post(imageReader::close);
        }
        // quitSafely still runs messages already due, including the reader close posted above,
        // before the thread ends.
        handlerThread.quitSafely();
        imageReader = null;
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        bytes = null;
    }

    /**
     * onReceiveData runs on the frame thread with the packed array described in onImageAvailable;
     * onConfigurationChanged runs on the thread that delivers configuration changes.
     */
    public interface ScreenCaptureListener {
        void onConfigurationChanged(Size resolution);
        void onReceiveData(byte[] bytes);
    }

    public class MyBinder extends Binder {
        public void setScreenCaptureListener(ScreenCaptureListener screenCaptureListener) {
            VncSendService.this.screenCaptureListener = screenCaptureListener;
        }

        public void setQuality(Size resolution, int sharpness) {
            VncSendService.this.resolution = resolution;
            VncSendService.this.sharpness = sharpness;
        }

        public void setNotification(Notification notification, int notificationId) {
            VncSendService.this.notification = notification;
            VncSendService.this.notificationId = notificationId;
        }

        /**
         * Stores context and the permission result so a rotation can restart capture. Foreground
         * mode starts before capture when setNotification supplied a notification (from Android 10
         * a projection needs it running) and stops again if capture did not start.
         */
        public boolean startScreenCapture(Context context, Intent data, int resultCode) {
            VncSendService.this.context = context;
            VncSendService.this.permissionRequestData = data;
            VncSendService.this.resultCode = resultCode;

            VncSendService.this.orientation = context.getResources().getConfiguration().orientation;
            if (notification != null)
                startForeground(VncSendService.this.notificationId, VncSendService.this.notification);
            boolean startScreenCapture = VncSendService.this.startScreenCapture(context, data, resultCode);
            if (!startScreenCapture)
                stopForeground(true);
            return startScreenCapture;
        }

        public void stopScreenCapture() {
            VncSendService.this.stopScreenCapture();
            stopForeground(true);
        }
    }
}
