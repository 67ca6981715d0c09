/*
 * Declares the render and receive control for video and audio streams. A remote render is made by
 * addRemoteRender and afterwards named by its id in every other call, while local renders are
 * removed and reconfigured by stream and user ids. Receiving a stream is started apart from adding
 * its render; startReceiveVideo links the two through the render id.
 */
package com.ixrodor.meeting.interfaces;

import android.view.SurfaceView;

import com.drabefen.nativeapi.adaptor.BitmapInfoHeader;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

/**
 * Render and receive control for remote and local streams; a render id returned by an add method
 * is the handle the other render methods take.
 */
public interface IMediaManager {

    /**
     * The returned id is the handle that setRemoteRenderWnd, setRemoteRenderDisplayMode,
     * pauseRender, readLastFrame and removeRemoteRender take.
     */
    long addRemoteRender(long iUserID, byte StreamID, SurfaceView view, VideoRenderNotify videoRenderNotify);

    /**
     * Moves an existing render to another view without making a new render id.
     */
    void setRemoteRenderWnd(long render, SurfaceView view, VideoRenderNotify videoRenderNotify);

    void setRemoteRenderDisplayMode(long render, int displayMode);

    /**
     * Local renders are named by stream and user id, unlike remote ones.
     */
    void setLocalRenderDisplayMode(byte StreamID, long iUserID, int displayMode);

    void removeRemoteRender(long videoRender);

    /**
     * Although an id is returned, removeLocalRender takes the stream and user id instead.
     */
    long addLocalRender(byte streamID, SurfaceView view, VideoRenderNotify videoRenderNotify);

    void removeLocalRender(byte StreamID, long iUserID);

    void pauseRender(long render, boolean pause);

    /**
     * outFrame is supplied by the caller; the returned header describes the frame read into it.
     */
    BitmapInfoHeader readLastFrame(long videoRender, byte[] outFrame);

    /**
     * renderId is an id returned by addRemoteRender for this user and stream.
     */
    void startReceiveVideo(long userId, byte streamId, long renderId);

    void stopReceiveVideo(long userId, byte streamId);

    /**
     * Pauses or resumes receiving without stopping it, so the stream stays registered.
     */
    void pauseOrResumeReceiveVideo(long userId, byte streamId, boolean pause);

    void startReceiveAudio(long userId, byte streamId);

    void stopReceiveAudio(long userId, byte streamId);
}
