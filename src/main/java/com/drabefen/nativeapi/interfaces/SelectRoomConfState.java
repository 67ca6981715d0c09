/*
 * Keeps the int handle of a native room-selection state object registered through setUICallBack,
 * destroys it once in release, and forwards the select and cancel calls to native code.
 */
package com.drabefen.nativeapi.interfaces;

public class SelectRoomConfState {
    private int jniObjID;

    public void initAction(SelectRoomConfStateNotify ui) {
        jniObjID = setUICallBack(ui);
    }

    //release
    public void release() {
        if (jniObjID != 0) {
            destroy(jniObjID);
            jniObjID = 0;
        }
    }

    public native void selectRoom();

    public native void selectedRoom();

    public native int setUICallBack(SelectRoomConfStateNotify ui);

    public native void cancelSelectRoom();

    public native void destroy(int jniObjID);
}
