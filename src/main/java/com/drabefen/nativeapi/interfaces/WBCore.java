/*
 * Keeps one native whiteboard core's handle in objId: setNotify creates it with its notify, first
 * freeing any earlier one, and destroy frees it. The remaining native methods open and close
 * boards, switch their page, active state and rotation, and add, change or remove objects, with
 * results and remote changes coming back as MultiWhiteBroadNotify events.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.adaptor.WbFileListItem;

/**
 * Java wrapper over a native whiteboard core; setNotify creates the native object, which reports
 * through the given notify, and destroy frees it. Board ids returned by the open methods are
 * positive; 0 or less means the board could not be opened.
 */
public class WBCore {
    //instance
    private int objId;

    /**
     * Replaces any earlier native object, so setNotify can be called again.
     */
    public void setNotify(MultiWhiteBroadNotify notify) {
        // Frees the old core first; overwriting objId alone would leave it alive and still
        // reporting to the old notify.
        destroy();
        objId = create(notify);
    }

    /**
     * Zero means no native object; safe to call repeatedly.
     */
    public void destroy() {
        if (objId != 0) {
            destroy(objId);
            // Reset so repeated calls or a later setNotify never free the same object twice.
            objId = 0;
        }
    }

    /**
     * Returns the handle; destroy reads 0 as no object.
     */
    private native int create(MultiWhiteBroadNotify notify);

    private native void destroy(int objId);

    /** Folder where the core keeps the boards' pictures. */
    public native void setWBFolder(String folder);

    /** Guid of the document list's root folder. */
    public native void setParentGuid(String parentGuid);

    /** Which operations the next calls may perform (65535: all). */
    public native void setAccessMode(long accessMode);

    /** A blank board (size null, bufferSize 0) or a picture board of that size. */
    public native long openLocalFile(long userId, long token, String fileName, WbData.Size size, long bufferSize);

    /** A board for a document of the room's document list. */
    public native long openServerFile(long userId, long token, WbFileListItem item);

    /** Sends the board's document to the room, or keeps it local. */
    public native void uploadDocument(long wbId, boolean isSend);

    public native void setActive(long wbId, boolean active);

    public native void setCurPage(long wbId, int page);

    public native void setRotateAngle(long wbId, int angle);

    /** Returns the object's id. */
    public native long addObject(long wbId, int page, WBGraphics.WBGraphicsObj obj);

    public native void modifyObject(long wbId, int page, WBGraphics.WBGraphicsObj obj);

    public native void delObject(long wbId, int page, long objectId);

    public native void close(long wbId);

    public native void closeAll();
}
