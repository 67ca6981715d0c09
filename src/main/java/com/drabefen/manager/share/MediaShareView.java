/*
 * Draws a placeholder picture on a SurfaceView until another renderer uses the surface.
 * setDefaultPicture raises a flag and tries to draw at once; surfaceCreated draws again while the
 * flag is set, so a call made before the surface exists still takes effect. The renderNotify
 * passed at construction is only stored and returned for that renderer.
 */
package com.drabefen.manager.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

/**
 * Surface of a media share. The media renderer draws into it; until then (and for an audio-only
 * share) it shows the default picture: audioResId for audio, mediaResId for video.
 */
public class MediaShareView extends SurfaceView implements SurfaceHolder.Callback {

    private final int audioResId;
    private final int mediaResId;
    private final VideoRenderNotify renderNotify;

    /**
     * Read at draw time, so it must be set before the picture is drawn to choose between the audio
     * and the video picture.
     */
    private volatile boolean isAudio;

    /**
     * Never cleared in this class, so once it is set every newly created surface gets the default
     * picture.
     */
    private volatile boolean showDefault;

    public MediaShareView(Context context, int audioResId, int mediaResId) {
        this(context, audioResId, mediaResId, null);
    }

    public MediaShareView(Context context, int audioResId, int mediaResId, VideoRenderNotify renderNotify) {
        super(context);
        this.audioResId = audioResId;
        this.mediaResId = mediaResId;
        this.renderNotify = renderNotify;
        getHolder().addCallback(this);
    }

    /**
     * The callback given to the renderer that draws into this surface (may be null).
     */
    public VideoRenderNotify getRenderNotify() {
        return renderNotify;
    }

    public void setIsAudio(boolean isAudio) {
        this.isAudio = isAudio;
    }

    /**
     * Shows the default picture now if the surface exists, otherwise as soon as it is created.
     */
    public void setDefaultPicture() {
        showDefault = true;
        drawDefaultPicture(getHolder());
    }

    private void drawDefaultPicture(SurfaceHolder holder) {
        // Without a valid surface there is nothing to lock; the picture is drawn later from
        // surfaceCreated.
        if (!showDefault || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.BLACK);
            Bitmap picture = BitmapFactory.decodeResource(getResources(), isAudio ? audioResId : mediaResId);
            if (picture != null) {
                // Centres the picture without scaling; e.g. a 1920x1080 canvas and a 400x300
                // picture give left 760 and top 390, and a picture larger than the canvas gets
                // negative offsets and is cropped.
                int left = (canvas.getWidth() - picture.getWidth()) / 2;
                int top = (canvas.getHeight() - picture.getHeight()) / 2;
                canvas.drawBitmap(picture, null, new Rect(left, top, left + picture.getWidth(),
                        top + picture.getHeight()), null);
                picture.recycle();
            }
        } finally {
            // In finally so that a locked canvas is always posted back, even if decoding or
            // drawing throws.
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        drawDefaultPicture(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
