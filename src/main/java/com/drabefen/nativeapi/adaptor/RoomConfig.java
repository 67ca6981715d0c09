/*
 * Mutable holder with no logic; the flags are bytes, and capture width and height are longs.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * Room media settings: 1 enables audio or video; the default capture size.
 */
public class RoomConfig {
    public byte isEnableAudio;
    public byte isEnableVideo;
    public long dwVideoWidth;
    public long dwVideoHeight;
}
