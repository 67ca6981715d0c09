/*
 * Receives video tile changes. Add and remove events carry both the full list and the tile
 * concerned, while position changes carry only the list.
 */
package com.ixrodor.meeting.listeners;

import com.ixrodor.meeting.entities.VideoInfo;

import java.util.List;

/**
 * Video tile events, delivered on the UI thread with a copy of the whole tile list in display
 * order; the list is reused after the call, so copy it to keep it.
 */
public interface VideoModelListener {

    /**
     * videoInfo is the tile just added; videoInfos already includes it.
     */
    void onVideoAdded(List<VideoInfo> videoInfos, VideoInfo videoInfo);

    void onVideoRemoved(List<VideoInfo> videoInfos, VideoInfo videoInfo);

    void onVideoPositionChanged(List<VideoInfo> videoInfos);

    /**
     * Carries only the tile whose full-screen state changed.
     */
    void onVideoFullStateChanged(VideoInfo videoInfo);
}
