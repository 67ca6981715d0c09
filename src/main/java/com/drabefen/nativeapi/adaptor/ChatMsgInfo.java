/*
 * Plain mutable record of one chat message; sender and receiver appear both as ids and as
 * ChatProxyUser entries.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * One chat message; dstUserId 0 sends it to the whole room. msg holds the text's bytes.
 */
public class ChatMsgInfo {
    public long srcUserId;
    public long dstUserId;
    public byte[] msg;
    /** "HH:mm" */
    public String time;
    public ChatProxyUser srcRealUser;
    public ChatProxyUser dstRealUser;
}
