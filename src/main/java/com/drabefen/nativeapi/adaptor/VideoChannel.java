/*
 * Mutable video device record with no logic; id, operation, state and flags are bytes, while
 * capDevIndex and strName are plain int and text.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * One video device (channel) of a room user; state uses RoomUserInfo's
 * STATE_NONE/STATE_WAITING/STATE_DONE, recvVideo 1 means the local client receives it.
 */
public class VideoChannel {
    public byte id;
    public int capDevIndex;
    public byte operation;
    public byte state;
    public byte hasVideo;
    public byte recvVideo;
    public String strName;
}
