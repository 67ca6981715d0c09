/*
 * Keeps the int handle of a native state object registered through setUICallBack, destroys it once
 * in release, and forwards startUpRoom and startLoginServer to native code.
 */
package com.drabefen.nativeapi.interfaces;

public class NoneConfState {
    //instance
    private int jniObjID;

    public void initAction(NoneConfStateNotify ui) {
        jniObjID = setUICallBack(ui);
    }

    //release
    public void release() {
        if (jniObjID != 0) {
            destroy(jniObjID);
            jniObjID = 0;
        }
    }

    public native void startUpRoom();

    public native void startLoginServer();

    public native void destroy(int jniObjID);

    public native int setUICallBack(NoneConfStateNotify ui);
}
