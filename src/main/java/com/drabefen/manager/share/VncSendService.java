/*
 * Streams the device screen to a VNC host. A bound client first asks for capture permission
 * through an activity, then hands the result back to start a foreground capture. Frames from a
 * MediaProjection virtual display land in an ImageReader whose listener runs on a dedicated
 * handler thread. There each frame is copied into a reusable byte array, stripped of row padding
 * and passed to VncViewMP. The output size comes from the real display metrics capped by the
 * chosen sharpness, and is recomputed and applied to the live display when the configuration
 * changes, while VncSendModel's sharing flag gates start, stop and restart.
 */
package com.drabefen.manager.share;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.ActivityNotFoundException;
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
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.drabefen.log.Logger;
import com.drabefen.manager.model.UserModel;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.drabefen.nativeapi.interfaces.VncViewMP;

import java.nio.ByteBuffer;

/**
 * Binder methods run on whichever thread calls them and frame callbacks run on the VNC_SEND
 * thread; the fields below are shared between them.
 */
public class VncSendService extends Service implements ImageReader.OnImageAvailableListener {
    private static final String TAG = "VncSendService";
    /**
     * 全高清 1920 * 1080
     */
    public static final int SHARPNESS_FHD = 0;
    /**
     * 高清 1280 * 720
     */
    public static final int SHARPNESS_HD = 1;

    /**
     * Set by requestVnc and reused by restartVnc to re-read display metrics, so requestVnc must
     * run before any restart.
     */
    private Activity activity;
    /**
     * Together with resultCode, the screen-capture permission result passed to startVnc and
     * consumed by getMediaProjection.
     */
    private Intent data;
    private int resultCode;

    /**
     * Capture density and size written by adjustDisplayMetrics; both the reader and the virtual
     * display are sized from them.
     */
    private int screenDensity;
    private int displayWidth;
    private int displayHeight;

    /**
     * Obtained in startShareScreen, so starting the capture depends on requestVnc having run
     * first.
     */
    private MediaProjectionManager pm;
    private MediaProjection mediaProjection;

    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;
    private HandlerThread handlerThread;

    private static final int NOTIFICATION_ID = 106;

    /**
     * 清晰度
     */
    private int sharpness = SHARPNESS_FHD;

    /**
     * Control surface for clients; the expected order is requestVnc, then startVnc with the
     * permission result, then stopVnc, with restartVnc and setVncSharpness in between.
     */
    public class MyBinder extends Binder {

        /**
         * Returns true only when the permission intent was launched; the result arrives in the
         * activity under request code 123, not here.
         */
        public boolean requestVnc(Activity activity) {
            VncSendService.this.activity = activity;
            adjustDisplayMetrics(VncSendService.this.activity);
            return startShareScreen();
        }

        /**
         * Synchronized with startVnc so a stop cannot interleave with a start; it does nothing
         * unless sharing is flagged on.
         */
        public synchronized void stopVnc() {
            if (VncSendModel.getInstance().isVnc()) {

                removeShareBean();

                VncSendService.this.stopVnc();
                VncSendService.this.stopHost();
                VncSendModel.getInstance().setVncState(false);
            }
        }

        /**
         * Returns without effect if already sharing; otherwise the host is started with the size
         * computed by requestVnc before any frame can arrive.
         */
        public synchronized void startVnc(int resultCode, Intent data, String account, Notification notification) {
            if (VncSendModel.getInstance().isVnc()) {
                return;
            }

            VncSendService.this.resultCode = resultCode;
            VncSendService.this.data = data;

            VncSendService.this.startHost();

            VncSendService.this.startForeground(NOTIFICATION_ID, notification);

            VncSendService.this.startVnc();
            // A null display means capture setup failed (its exception path already left the
            // foreground state), so capture and host are torn down and the flag stays false.
            if (virtualDisplay == null) {
                VncSendService.this.stopVnc();
                VncSendService.this.stopHost();
                return;
            }

            // The flag is set only after capture succeeded, which is what lets stopVnc and
            // restartVnc act.
            VncSendModel.getInstance().setVncState(true);

            addShareBean(account);
        }

        public void restartVnc() {
            if (!VncSendModel.getInstance().isVnc()) {
                return;
            }
            Logger.debug(TAG, "restartVnc()");
            VncSendService.this.restartVnc();
        }

        /**
         * 设置共享清晰度
         */
        public void setVncSharpness(int sharpness) {
            // Stored only; it takes effect the next time adjustDisplayMetrics runs, in requestVnc
            // or a restart.
            VncSendService.this.sharpness = sharpness;
        }

        /**
         * The share entry is registered under id 2, and the same id is marked shown here and
         * removed on stop.
         */
        private void addShareBean(String account) {
            VncShareBean shareBean = new VncShareBean(
                    2,
                    UserModel.getInstance().getLocalUser().getUserID(),
                    account);
            ShareBeanManager.add(shareBean);
            ShareBeanManager.setShowById(2L);
        }

        private void removeShareBean() {
            ShareBeanManager.remove(2L);
        }
    }

    private MyBinder myBinder = new MyBinder();

    /**
     * 开始共享屏幕
     */
    private boolean startShareScreen() {
        // A null manager or no activity able to handle the consent intent makes this return false.
        pm = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (pm != null) {
            try {
                activity.startActivityForResult(pm.createScreenCaptureIntent(),123);
            } catch (ActivityNotFoundException e) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    private void adjustDisplayMetrics(final Context context) {
        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager windowService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager the previous size and density stay in place.
        if (windowService == null) {
            return;
        }
        Display display = windowService.getDefaultDisplay();
        display.getRealMetrics(metrics);
        screenDensity = metrics.densityDpi;
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;

        final int maxWidth;
        final int maxHeight;

        // Landscape screens check height first and portrait screens check width first, so the
        // short side is capped before the long side, and both sides end within their caps.
        if (displayWidth > displayHeight) {
            if (sharpness == SHARPNESS_HD){
                maxWidth = 1280;
                maxHeight = 720;
            } else {
                maxWidth = 1920;
                maxHeight = 1080;
            }

            // Example, FHD on 2400x1080: height 1080 is not above 1080, then width 2400 exceeds
            // 1920, so height becomes 1080*1920/2400 = 864 and width 1920.
            if (displayHeight > maxHeight) {
                displayWidth = displayWidth * maxHeight / displayHeight;
                displayHeight = maxHeight;
            }
            if (displayWidth > maxWidth) {
                displayHeight = displayHeight * maxWidth / displayWidth;
                displayWidth = maxWidth;
            }
        } else {
            if (sharpness == SHARPNESS_HD){
                maxWidth = 720;
                maxHeight = 1280;
            }else {
                maxWidth = 1080;
                maxHeight = 1920;
            }

            // Example, HD on 1080x2400: width 1080 > 720 gives height 2400*720/1080 = 1600 and
            // width 720; then 1600 > 1280 gives width 720*1280/1600 = 576 and height 1280. Integer
            // division rounds each side down.
            if (displayWidth > maxWidth) {
                displayHeight = displayHeight * maxWidth / displayWidth;
                displayWidth = maxWidth;
            }
            if (displayHeight > maxHeight) {
                displayWidth = displayWidth * maxHeight / displayHeight;
                displayHeight = maxHeight;
            }
        }
    }

    /**
     * Registers the local user as host at the current size; stopHost makes the same calls with
     * zero flags and stops the host last.
     */
    private void startHost() {
        VncViewMP.getInstance().startVncHost(displayWidth, displayHeight);

        long localUserId = UserManager.getInstance().getLocalUserID();
        VncSendModel.getInstance().requestOperaRight((byte) 4,
                (byte) 1, localUserId);
        VncSendModel.getInstance().setUserVNCState(localUserId,
                (byte) 2);
    }

    private void stopHost() {
        Logger.info("dev_user", "stopHost : " + Thread.currentThread().getName());
        long localUserID = UserManager.getInstance().getLocalUserID();
        VncSendModel.getInstance().requestOperaRight((byte) 4, (byte) 0,
                localUserID);
        VncSendModel.getInstance().setUserVNCState(localUserID, (byte) 0);
        VncViewMP.getInstance().stopVncHost();
    }

    private void startVnc() {
        Logger.info(TAG, "屏幕分辨率 (Screen Resolution), 宽(Width) : " + displayWidth + ", 高(Height) : " + displayHeight);
        // Frame callbacks are delivered on this thread, keeping the copy work off the caller's
        // thread.
        handlerThread = new HandlerThread("VNC_SEND");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        mediaProjection = pm.getMediaProjection(resultCode, data);
        try {
            // Only one image can be held at a time, so each frame must be closed before the next
            // can be acquired.
            imageReader = ImageReader.newInstance(displayWidth, displayHeight, PixelFormat.RGBA_8888, 1);
            imageReader.setOnImageAvailableListener(this, handler);
            virtualDisplay = mediaProjection.createVirtualDisplay("VncDemo",
                    displayWidth, displayHeight, screenDensity,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY,
                    imageReader.getSurface(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure virtualDisplay stays null, which the binder's startVnc checks to tear
            // everything down.
            stopForeground(true);
        }
    }

    /**
     * Called from the binder's stopVnc and when capture setup fails.
     */
    private void stopVnc() {
        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, null);
            // Closed on the frame thread, after any frame it is still copying.
            new Handler(handlerThread.getLooper()).post(imageReader::close);
        }
        // quitSafely still runs the close posted above, since that message was already due when
        // the quit was requested.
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
        // Dropping the frame array lets the next session allocate one for its own size.
        bytes = null;
    }

    /**
     * Runs on the configuration-change thread while frames may still arrive on the frame thread;
     * the new reader is attached before the old one is detached.
     */
    private void restartVnc() {
        adjustDisplayMetrics(activity);
        // The projection and its display are kept; the reader is replaced and the display resized.
        ImageReader oldReader = imageReader;
        imageReader = ImageReader.newInstance(displayWidth, displayHeight, PixelFormat.RGBA_8888, 1);
        imageReader.setOnImageAvailableListener(this, new Handler(handlerThread.getLooper()));
        virtualDisplay.resize(displayWidth, displayHeight, screenDensity);
        virtualDisplay.setSurface(imageReader.getSurface());
        if (oldReader != null) {
            oldReader.setOnImageAvailableListener(null, null);
            new Handler(handlerThread.getLooper()).post(oldReader::close);
        }
        // The host is told the new size last, after the display already renders at it.
        VncViewMP.getInstance().setVncConfig(displayWidth, displayHeight);
    }

    /**
     * Runs on the VNC_SEND thread for each new frame.
     */
    @Override
    public void onImageAvailable(ImageReader reader) {
        createScreenShoot(reader);
    }

    private void sendScreenData(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        final Image.Plane[] planes = image.getPlanes();
        ByteBuffer buffer = planes[0].getBuffer();
        int width = image.getWidth();
        int height = image.getHeight();

        final int rowStride = planes[0].getRowStride();
        final int pixelStride = planes[0].getPixelStride();
        final int rowActualWidth = rowStride / pixelStride;

        VncViewMP.getInstance().setBuff(buffer, width, height, rowActualWidth);
        image.close();
    }

    /**
     * Reused across frames and sized to the plane buffer's capacity, which includes row padding.
     */
    byte[] bytes;

    private void createScreenShoot(ImageReader reader) {
        Image image = null;
        try {
            image = reader.acquireLatestImage();
            if (image != null) {
                final Image.Plane[] planes = image.getPlanes();
                ByteBuffer buffer = planes[0].getBuffer();
                // Reallocated only when the buffer size changes, as after a resize.
                if (bytes == null ||
                        bytes.length != buffer.capacity()) {
                    bytes = new byte[buffer.capacity()];
                }
                buffer.get(bytes, 0, buffer.capacity());
                final int width = image.getWidth();
                final int pixelStride = planes[0].getPixelStride();
                final int rowStride = planes[0].getRowStride();
                // Pixels per row including padding; RGBA_8888 uses 4 bytes per pixel, which the
                // copies below assume.
                final int rowActualWidth = rowStride / pixelStride;
                // Compact padded rows in place so the pixel data is contiguous
                if (rowActualWidth != width) {
                    for(int j = 0; j < image.getHeight(); j++)
                    {
                        // Example: width 576 and rowStride 2368 give rowActualWidth 592, so row j
                        // moves from byte 2368*j to 2304*j; each destination ends before the next
                        // row's source, so ascending order overwrites only rows already moved.
                        System.arraycopy(bytes, rowActualWidth * j * 4, bytes, width * j * 4, width * 4);
                    }
                }
                // The whole array is passed, so bytes past width*height*4 still hold the tail of
                // the padded copy.
                VncViewMP.getInstance().setData(bytes);
            } else {
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            // Closing in finally frees the single reader slot even when copying throws.
            if (image != null){
                image.close();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only an active share is resized, for example after rotation swaps width and height.
        if (VncSendModel.getInstance().isVnc()){
            restartVnc();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    /**
     * Only leaves the foreground state; capture and host are stopped through the binder's stopVnc.
     */
    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

}
