/*
 * Eagerly created singleton whose native methods steer receiving; a stream is named by userId,
 * mediaType and streamId, so pause and stop must repeat the triple given to start.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * Native receiving of a user's media streams (mediaType 1: audio into an AudioDevice source,
 * 2: video into a render).
 */
public class MultiAvmp {

    private static MultiAvmp s_Obj = new MultiAvmp();

    /**
     * Private so getInstance's object is the only one.
     */
    private MultiAvmp() {
    }

    public static MultiAvmp getInstance() {
        return s_Obj;
    }

    /** key is the audio source or video render the stream goes to. */
    public native void startRecvMedia(long userId, byte mediaType, byte streamId, long key);

    public native void stopRecvMedia(long userId, byte mediaType, byte streamId);

    public native void pauseRecvMedia(long userId, byte mediaType, byte streamId, boolean pause);
}
