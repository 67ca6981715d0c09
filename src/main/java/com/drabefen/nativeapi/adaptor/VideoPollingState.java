/*
 * Mutable record of one polling operation, read and written directly through its public fields.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * Video polling: operate 1 puts currentUser's video at position, 2 removes that position.
 */
public class VideoPollingState {
    public int operate;
    public byte position;
    public long currentUser;
}
