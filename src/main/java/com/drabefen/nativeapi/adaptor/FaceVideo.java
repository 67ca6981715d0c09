/*
 * Value key for one user's video: a user id plus a video id, both set only in the constructor.
 * equals and hashCode are both based on that pair, so instances work as map or set keys.
 */
package com.drabefen.nativeapi.adaptor;

import java.util.Objects;

public final class FaceVideo {

    private long userId;

    private int videoId;

    public FaceVideo(long userId, int videoId) {
        this.userId = userId;
        this.videoId = videoId;
    }

    public long getUserId() {
        return userId;
    }

    public int getVideoId() {
        return videoId;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FaceVideo && this.userId == ((FaceVideo) obj).userId && this.videoId == ((FaceVideo) obj).videoId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, videoId);
    }
}
