/*
 * Owns the video windows of the old meeting UI: one big window and a grid of MAX_VIDEO_NUMBER
 * windows. All of them are created in the constructor and kept for the controller's lifetime.
 * Callers get the grid as a read-only list, and a window's index in that list is its place in the
 * layout.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.content.Context;

import com.drabefen.fastmeetingcloud.view.VideoScreenView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Video windows of the old meeting UI: the big window of VideoFragment and the fixed grid of
 * VariableVideoFragment, whose order is each window's place in the layout. The meeting host
 * creates it and hands it to both fragments before their views are made. (The new UI has its own
 * controller, com.bravodex.meetingui.VideoController.)
 */
public class VideoController {

    /**
     * Size of the grid; the constructor creates exactly this many windows.
     */
    public static final int MAX_VIDEO_NUMBER = 6;

    private final VideoScreenView bigVideoScreenView;
    private final List<VideoScreenView> videoScreenViews = new ArrayList<>(MAX_VIDEO_NUMBER);

    public VideoController(Context context) {
        bigVideoScreenView = new VideoScreenView(context);
        for (int i = 0; i < MAX_VIDEO_NUMBER; i++) {
            videoScreenViews.add(new VideoScreenView(context));
        }
    }

    public VideoScreenView getBigVideoScreenView() {
        return bigVideoScreenView;
    }

    public List<VideoScreenView> getVideoScreenViews() {
        // Callers cannot add, remove or reorder windows through this list, so indices stay fixed.
        return Collections.unmodifiableList(videoScreenViews);
    }

    /**
     * Place of the window in the grid; -1 (the end) for a window that is not in it.
     */
    public int getIndexOfVideoScreenView(VideoScreenView videoScreenView) {
        return videoScreenViews.indexOf(videoScreenView);
    }
}
