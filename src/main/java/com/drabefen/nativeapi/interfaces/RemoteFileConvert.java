/*
 * Wraps a native file-conversion object. init destroys any existing handle before it creates a new
 * one with the given notify. convert starts a task and returns a long ID that cancel accepts, and
 * release destroys the handle once.
 */
package com.drabefen.nativeapi.interfaces;

public class RemoteFileConvert {

    public static RemoteFileConvert remoteFileConvert = new RemoteFileConvert();

    //instance
    private int objId = 0;

    public void init(RemoteFileConvertNotify callBack) {
        // Releasing first means that calling init again replaces the native object and does not
        // keep two of them.
        release();
        objId = create(callBack);
    }

    public RemoteFileConvert() {
    }

    public static RemoteFileConvert getInstance() {
        return remoteFileConvert;
    }

    public void release() {
        if (objId != 0) {
            destroy(objId);
            objId = 0;
        }
    }

    public native int create(RemoteFileConvertNotify callBack);

    public native long convert(String srcFilePath, String dstFilePath, boolean useHttps, String key, int timeout);

    public native void destroy(int jniObjID);

    public native void cancel(long taskId);
}
