/*
 * Read-only result of face identification on one image: the video user id and video id it came
 * from, a time value, the width and height, and the FaceInfo entries found.
 */
package com.drabefen.nativeapi.adaptor;

import java.util.Arrays;

public class IdentifyData {
    private long videoUserId;
    private int videoId;
    private long time;
    private int width;
    private int height;
    private FaceInfo[] list;

    public long getVideoUserId() {
        return videoUserId;
    }

    public int getVideoId() {
        return videoId;
    }

    public long getTime() {
        return time;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns the internal array itself, so a caller that changes its elements changes this
     * object.
     */
    public FaceInfo[] getList() {
        return list;
    }

    @Override
    public String toString() {
        return "IdentifyData{" +
                "videoUserId=" + videoUserId +
                ", videoId=" + videoId +
                ", temp=" + time +
                ", width=" + width +
                ", height=" + height +
                ", list=" + Arrays.toString(list) +
                '}';
    }
}
