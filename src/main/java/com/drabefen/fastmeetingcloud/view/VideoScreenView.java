/*
 * Binds one user's video channel from VideoRenderManager to a SurfaceView and places a full-size
 * cover TextView over it. attachVideoInfo closes any previous render and compares the user id with
 * the local user to choose the local or the remote render call. It keeps the returned handle in
 * renderObj, where 0 means no render, and detachVideoInfoAndCloseVideo removes that handle with
 * the matching call. The native frame callback reaches notifyLoadingFinishByUserID, which posts to
 * the UI thread to hide the cover.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabefen.log.Logger;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.drabefen.nativeapi.interfaces.VideoRenderManager;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;
import com.ixrodor.meeting.entities.VideoInfo;

/**
 * One video window of the old meeting UI: a SurfaceView that the native core renders one user's
 * video channel into, with a name cover shown until the first frame arrives
 * (notifyLoadingFinishByUserID) or while the video is paused.
 */
public class VideoScreenView extends FrameLayout {

    private static final String TAG = "VideoScreenView";

    private final SurfaceView surfaceView;
    private final TextView coverTextView;
    /** Frame-drawn events of this window's render. */
    private final VideoRenderNotify renderNotify = (type, userId, channel) -> notifyLoadingFinishByUserID(userId, channel);
    private VideoInfo videoInfo;
    /**
     * Handle returned by the render manager. A value of 0 means no render is open, and detach and
     * pause check for it before calling the manager.
     */
    private long renderObj;
    /**
     * Set when a video is attached; it decides which removal call detach uses later, so it must
     * stay paired with renderObj.
     */
    private boolean isLocalRender;
    private boolean videoInScrollView;

    public VideoScreenView(Context context) {
        this(context, null);
    }

    public VideoScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        coverTextView = new TextView(context);
        coverTextView.setTextColor(Color.WHITE);
        coverTextView.setGravity(Gravity.CENTER);
        coverTextView.setBackgroundColor(Color.BLACK);
        // Added after the SurfaceView, so FrameLayout draws it on top, where it hides the video
        // area until the cover is set to GONE.
        addView(coverTextView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    /**
     * Shows the given user's channel in this window; the previous one, if any, is closed first.
     */
    public void attachVideoInfo(VideoInfo info) {
        if (videoInfo != null) {
            detachVideoInfoAndCloseVideo();
        }
        videoInfo = info;
        // A null info leaves the window detached, with an empty cover showing.
        if (info == null) {
            return;
        }
        // A video without a user object gets an empty cover instead of a null text.
        coverTextView.setText(info.getVideoUser() == null ? "" : info.getVideoUser().getNickName());
        coverTextView.setVisibility(VISIBLE);
        long userId = info.getUserId();
        // Users other than the local one get a remote render keyed by their user id plus channel;
        // the local render is keyed by channel only.
        isLocalRender = userId == UserManager.getInstance().getLocalUserID();
        if (isLocalRender) {
            renderObj = VideoRenderManager.getInstance().setLocalRender(info.getMediaId(), surfaceView, renderNotify);
        } else {
            renderObj = VideoRenderManager.getInstance().addRemoteRender(userId, info.getMediaId(), surfaceView, renderNotify);
        }
        Logger.info(TAG, "attach user " + userId + " channel " + info.getMediaId() + " render " + renderObj);
    }

    /**
     * Removes the render and forgets the video; the window then shows nothing.
     */
    public void detachVideoInfoAndCloseVideo() {
        // Both removal calls need the handle, so a window that never got a nonzero handle skips
        // the manager and only resets its own state.
        if (videoInfo != null && renderObj != 0) {
            if (isLocalRender) {
                VideoRenderManager.getInstance().removeLocalDisplayRender(videoInfo.getMediaId(), renderObj);
            } else {
                VideoRenderManager.getInstance().removeRemoteRender(renderObj);
            }
        }
        renderObj = 0;
        videoInfo = null;
        coverTextView.setText("");
        coverTextView.setVisibility(VISIBLE);
    }

    /**
     * Called by the render notify (possibly off the main thread) when a frame of this user is drawn.
     */
    public void notifyLoadingFinishByUserID(long userId, long channel) {
        // Posting moves the field reads and the visibility change onto the UI thread. Because the
        // check runs inside the posted task, a frame for a video detached or replaced in the
        // meantime no longer matches and is ignored.
        post(() -> {
            // The native side names the render either by user id or by render handle.
            if (videoInfo != null && (videoInfo.getUserId() == userId || (renderObj != 0 && renderObj == userId))) {
                coverTextView.setVisibility(GONE);
            }
        });
    }

    /**
     * @param pause     stop (true) or resume (false) drawing frames
     * @param showCover show the name cover over the stopped picture
     */
    public void pauseOrPlayVideo(boolean pause, boolean showCover) {
        if (renderObj != 0) {
            VideoRenderManager.getInstance().pauseRender(renderObj, pause);
        }
        // The cover changes only while a video is attached, so a detached window keeps its cover
        // visible.
        if (videoInfo != null) {
            coverTextView.setVisibility(showCover ? VISIBLE : GONE);
        }
    }

    public void hideOrShowVideo(boolean hide) {
        surfaceView.setVisibility(hide ? INVISIBLE : VISIBLE);
    }

    /**
     * Windows in the small-video strip are drawn above the big one.
     */
    public void setVideoInScrollView(boolean inScrollView) {
        videoInScrollView = inScrollView;
    }

    public boolean isVideoInScrollView() {
        return videoInScrollView;
    }

    public void updateVideoZOrder() {
        // Reads the flag from setVideoInScrollView, so call that first; Android honours this
        // setting only before the SurfaceView's window is attached.
        surfaceView.setZOrderMediaOverlay(videoInScrollView);
    }

    public void setRemoteVideoBackground(int color) {
        // The cover gets the same color so it matches the frame around the video.
        setBackgroundColor(color);
        coverTextView.setBackgroundColor(color);
    }
}
