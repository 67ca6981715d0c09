/*
 * Mutable set of capture, encoder and overlay settings with no logic; fields never assigned stay 0
 * or false, so a new instance holds zero size and zero bitrate.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * Capture and encode parameters of a video channel (sizes in pixels, bitrate in bit/s).
 */
public class VideoParam {
    public int width;
    public int heigth;
    public int videoCsp;
    public int bitrate;
    public int frameRate;
    public int keyFrameInterval;
    public boolean autoAdjust;
    public int encoderID;
    public int encoderMode;
    public int vbrQuality;
    public int capDevIndex;
    public int rotationAngle;
    public boolean horFlip;
    public boolean verFlip;
    public int beautyLevel;
    public boolean denoise;
    public boolean showSysTime;
    public boolean showUserName;
}
