/*
 * Keeps the int handle of a native startup state object registered through setUICallBack and
 * destroys it once in release. Its other methods forward each startup step to native code:
 * startup, room selected, password entered, user verification, update-later, success, cancel and
 * exit.
 */
package com.drabefen.nativeapi.interfaces;

public class StartupRoomConfState {
    //instance
    private int jniObjID;

    public void initAction(StartupRoomConfStateNotify ui) {
        jniObjID = setUICallBack(ui);
    }

    //release
    public void release() {
        if (jniObjID != 0) {
            destroy(jniObjID);
            jniObjID = 0;
        }
    }

    public native void startupMeetingRoom();

    public native void startupMeetingRoomWhenUserSelectedRoom();

    public native void exitStartupMeetingRoom();

    /**
     * provideUrl is passed straight to native code; Java does nothing else with it.
     */
    public native void startupMeetingRoomWhenInputRoomPassWord(boolean provideUrl);

    public native void verifyUser();

    public native void startupMeetingRoomWhenUpdateLater();

    public native void startupSuccess();

    public native int setUICallBack(StartupRoomConfStateNotify ui);

    public native void cancelStartup();

    public native void destroy(int jniObjID);
}
