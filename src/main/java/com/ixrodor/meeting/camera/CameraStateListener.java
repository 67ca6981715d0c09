/*
 * Callbacks through which a camera reports opening, errors as int codes, preview start, and
 * encoded samples or raw frames with timestamps.
 */
package com.ixrodor.meeting.camera;

public interface CameraStateListener {
    void onCameraOpen();

    void onCameraError(int error);

    void onStartPreview();

    void onVideoSample(double timeStamp, byte[] h264Data, int h264Len);

    void onVideoFrame(double timeStamp, byte[] videoData, int width, int height, int videoLength, int frameIdx, int pixelFormat, int subframeCount, int subIndex, int direction);
}
