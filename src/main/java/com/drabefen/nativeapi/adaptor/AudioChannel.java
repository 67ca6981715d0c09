/*
 * Plain mutable holder with no logic; its byte fields carry flag and state values unchanged.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * A room user's audio channel as the native core reports it; state uses RoomUserInfo's
 * STATE_NONE/STATE_WAITING/STATE_DONE.
 */
public class AudioChannel {
    public byte hasAudio;
    public byte state;
    public long dwSourceID;
}
