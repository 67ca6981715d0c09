/*
 * Per-user wrapper around a native video channel list. initWithUserID allocates the native object
 * for a user and keeps its integer handle; release, which only this package or subclasses can
 * call, destroys it once and zeroes the handle. The channel methods take a byte channel id and
 * read or change channel data and state in native code.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.VideoChannel;

public class VideoChannelManager {

    private int jniObjID;

    public void initWithUserID(long lUserID) {
        jniObjID = allocObject(lUserID);
    }

    protected void release(){
        if(jniObjID != 0) {
            destroy(jniObjID);
            jniObjID = 0;
        }
    }

    public native long            getChannelCount();

    public native boolean         isHaveRecvVideo();

    public native byte            getChannelState(byte cChannelID);

    public native VideoChannel    getChannel(byte cChannelID);

    public native boolean         isRecvVideo(byte cChannelID);

    public native void            addChannel(VideoChannel videoInfo);

    public native void            clear();

    public native void            removeChannel(byte cChannelID);

    public native boolean     modifyChannel(byte cChannelID, VideoChannel videoInfo);

    public native boolean         setChannelState(byte cChannelID, byte stateOpt);

    public native boolean         hasStateDone();

    public native int             allocObject(long lUserID);

    public native void            destroy(int jniId);

}
