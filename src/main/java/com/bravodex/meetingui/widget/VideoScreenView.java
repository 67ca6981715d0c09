/*
 * Binds one VideoInfo to a SurfaceView and keeps the media manager's render in step with three
 * inputs: the surface's lifetime, the two receive flags, and the attached video. Every change goes
 * through updateRender, which asks shouldRender and then starts or stops. The localRender, render
 * and receiving fields record what has been registered, so each registration is started and undone
 * at most once. The name label is refreshed separately through showUser.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.interfaces.IMediaManager;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

/**
 * One video window: a zoomable surface that renders the attached video (the local camera or a
 * remote user's stream) and the user's name. A remote stream is received only while the surface
 * exists, receiving is allowed and the window is not interrupted (beyond the shown windows).
 */
public class VideoScreenView extends FrameLayout implements SurfaceHolder.Callback, VideoRenderNotify {

    private final ZoomSurfaceView surfaceView;
    private final TextView nameView;
    private VideoInfo videoInfo;
    /**
     * Set and cleared by the surface callbacks; rendering must not start before the surface
     * exists.
     */
    private boolean surfaceReady;
    private boolean isDataView;
    private boolean interruptReceive;
    /**
     * Reception is allowed by default, so a remote window renders as soon as its surface exists
     * unless told otherwise.
     */
    private boolean receiveVideo = true;
    /** Remote render handle, 0 when none. */
    private long render;
    /**
     * True from addLocalRender until removeLocalRender; the local branch never sets a remote
     * handle.
     */
    private boolean localRender;
    /**
     * True only after startReceiveVideo ran for a non-zero handle, so stopReceiveVideo is sent
     * only for a stream that was actually started.
     */
    private boolean receiving;

    public VideoScreenView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        surfaceView = new ZoomSurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(12f);
        nameView.setPadding(8, 4, 8, 4);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.START;
        addView(nameView, params);
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void attachVideoInfo(VideoInfo videoInfo) {
        // Detaching first stops the old render while the old VideoInfo is still set, because
        // stopRender reads its ids and returns early without it.
        if (this.videoInfo != null) {
            detachVideoInfo();
        }
        this.videoInfo = videoInfo;
        showUser(videoInfo == null ? null : videoInfo.getVideoUser());
        // Starts at once if the surface already exists; otherwise surfaceCreated starts it later.
        updateRender();
    }

    public void detachVideoInfo() {
        // Stop before clearing videoInfo, since stopRender needs its user and media ids.
        stopRender();
        videoInfo = null;
        nameView.setText("");
    }

    /** The user's name changed. */
    public void refreshUserInfo(BaseUser user) {
        showUser(user);
    }

    /** The user's speech state changed. */
    public void refreshUserAudioState(BaseUser user) {
        showUser(user);
    }

    /** Name, marked with a microphone while the user speaks. */
    private void showUser(BaseUser user) {
        if (user == null) {
            nameView.setText("");
            return;
        }
        String name = user.getNickName() == null ? "" : user.getNickName();
        nameView.setText(user.isSpeechDone() ? "\uD83C\uDFA4 " + name : name);
    }

    /** Receiving of remote video allowed (network setting). */
    public void receiveVideo(boolean receive) {
        receiveVideo = receive;
        updateRender();
    }

    /** A window past the shown ones receives nothing. */
    public void setInterruptReceive(boolean interrupt) {
        interruptReceive = interrupt;
        updateRender();
    }

    /** Local camera on or off: the window shows the video only while it is on. */
    public void enableVideo(boolean enable) {
        // INVISIBLE rather than GONE keeps the surface's layout space; the name label is a
        // separate child and stays shown.
        surfaceView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setIsDataView(boolean isDataView) {
        this.isDataView = isDataView;
    }

    public boolean isDataView() {
        return isDataView;
    }

    /** Puts the video above a data surface (whiteboard, shared screen) under it. */
    public void setZOrderZoomSurfaceViewMediaOverlay() {
        surfaceView.setZOrderMediaOverlay(true);
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        surfaceView.setZOrderMediaOverlay(isMediaOverlay);
    }

    private boolean shouldRender() {
        // Example: a remote video with receiveVideo true and interruptReceive false renders;
        // turning either flag the other way stops it, while the local camera ignores both flags.
        if (videoInfo == null || !surfaceReady) {
            return false;
        }
        return videoInfo.isLocalUser() || (receiveVideo && !interruptReceive);
    }

    private void updateRender() {
        if (shouldRender()) {
            startRender();
        } else {
            stopRender();
        }
    }

    private void startRender() {
        IMediaManager mediaManager = MeetingModule.getInstance().getMediaManager();
        // Makes repeated calls harmless: if a local render or a remote handle already exists,
        // nothing is added again. Without a media manager it returns, and a later updateRender
        // tries again.
        if (mediaManager == null || localRender || render != 0) {
            return;
        }
        if (videoInfo.isLocalUser()) {
            mediaManager.addLocalRender(videoInfo.getMediaId(), surfaceView, this);
            localRender = true;
        } else {
            render = mediaManager.addRemoteRender(videoInfo.getUserId(), videoInfo.getMediaId(), surfaceView, this);
            // A zero handle means no remote render was created; reception is then not started and
            // render stays 0, so the next updateRender tries again.
            if (render != 0) {
                mediaManager.startReceiveVideo(videoInfo.getUserId(), videoInfo.getMediaId(), render);
                receiving = true;
            }
        }
    }

    private void stopRender() {
        IMediaManager mediaManager = MeetingModule.getInstance().getMediaManager();
        if (mediaManager == null || videoInfo == null) {
            return;
        }
        // Each piece is undone only if it was set up, in reverse order of startRender: reception
        // is stopped before the remote render handle it uses is removed.
        if (localRender) {
            mediaManager.removeLocalRender(videoInfo.getMediaId(), videoInfo.getUserId());
            localRender = false;
        }
        if (receiving) {
            mediaManager.stopReceiveVideo(videoInfo.getUserId(), videoInfo.getMediaId());
            receiving = false;
        }
        if (render != 0) {
            mediaManager.removeRemoteRender(render);
            render = 0;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Rendering waits for the surface; this is where a window attached earlier actually
        // starts.
        surfaceReady = true;
        updateRender();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        IMediaManager mediaManager = MeetingModule.getInstance().getMediaManager();
        // Only a remote render is pointed at the resized surface again; a local render is left as
        // registered.
        if (mediaManager != null && render != 0) {
            mediaManager.setRemoteRenderWnd(render, surfaceView, this);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The flag is cleared first so later flag changes cannot start a render until
        // surfaceCreated runs again.
        surfaceReady = false;
        stopRender();
    }

    @Override
    public void onVideoRenderNotify(int notify, long render, long data) {
    }
}
