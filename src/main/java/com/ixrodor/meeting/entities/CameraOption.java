/*
 * Mutable holder pairing a Platform with the camera's largest supported resolution as an
 * android.util.Size. Both values come from the constructor, can be replaced through setters, and
 * are never checked for null.
 */
package com.ixrodor.meeting.entities;

import android.util.Size;

import com.drabefen.nativeapi.adaptor.Platform;

public final class CameraOption {
    private Platform platform;

    /**
     * 摄像头支持的最大分辨率
     */
    private Size maxSupportSize;

    public CameraOption(Platform platform, Size maxSupportSize) {
        this.platform = platform;
        this.maxSupportSize = maxSupportSize;
    }

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public Size getMaxSupportSize() {
        return maxSupportSize;
    }

    public void setMaxSupportSize(Size maxSupportSize) {
        this.maxSupportSize = maxSupportSize;
    }
}
