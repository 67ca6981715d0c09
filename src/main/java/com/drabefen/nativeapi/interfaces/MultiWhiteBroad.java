/*
 * Wraps a native whiteboard engine as one eagerly created instance. initWB passes a
 * MultiWhiteBroadNotify and a parent GUID to the private native init and keeps the returned int
 * handle. releaseJniObj destroys that handle once and resets it to 0. The other public natives act
 * on single whiteboards, named by the long IDs that openNew, openFromSvr and openFromLocal return:
 * page selection, tools, colour, touch input, zoom and drawing into a SurfaceView or Canvas.
 */
package com.drabefen.nativeapi.interfaces;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceView;

import com.drabefen.nativeapi.adaptor.WbFileListItem;

public class MultiWhiteBroad {
    /**
     * Built during class initialization, so getInstance never returns null and every caller shares
     * this one jniObjID.
     */
    private static MultiWhiteBroad s_MultiWhiteBroad = new MultiWhiteBroad();
    private int jniObjID = 0;

    private MultiWhiteBroad() {

    }

    public static MultiWhiteBroad getInstance() {
        return s_MultiWhiteBroad;
    }

    /**
     * 方法说明：初始化MultiWhiteBroad
     *
     * @return void
     */
    public void initWB(MultiWhiteBroadNotify wndNotify, String parentGuid) {
        jniObjID = init(wndNotify, parentGuid);
    }

    /**
     * 方法说明：MultiWhiteBroadJni对象销毁
     *
     * @return void
     */
    public void releaseJniObj() {
        // The 0 check and the reset make repeated calls harmless, and they leave the object ready
        // for another initWB.
        if (jniObjID != 0) {
            destroy(jniObjID);
            jniObjID = 0;
        }
    }

    public native void setParentGuid(String parentGuid);

    public native long openNew();

    public native long openFromSvr(WbFileListItem itemInfo);

    public native long openFromLocal(String fileName);

    public native void closeWB(long wbId);

    public native void selectWB(long wbId);

    public native int getTotalPage(long wbId);

    public native int getCurrPage(long wbId);

    public native void setCurrPage(long wbId, int pageNo);

    public native void selectTool(long wbId, int tool);

    public native void setLineWidth(long wbId, int fontSize);

    public native void setColor(long wbId, int color);

    public native void setDefaultWBName(long wbId, String name);

    /**
     * touchDown, touchMove and touchUp take the same wbId and coordinate pair, and their names
     * suggest the order down, move, up.
     */
    public native void touchDown(long wbId, int distX, int distY);

    public native void touchMove(long wbId, int distX, int distY);

    public native void touchUp(long wbId, int distX, int distY);

    public native void sizeChanged(long wbId, Rect rect);

    public native void draw(long wbId, SurfaceView surfaceView, Rect invalidate_Rect);

    public native void drawImage(long wbId, Canvas canvas, Rect invalidate_Rect);

    public native void moveViewPos(long wbId, int distX, int distY, int width, int height);

    public native void resetZoom(long wbId);

    public native void zoomViewSize(long wbId, int width, int height);

    /**
     * The boolean comes straight from native code and depends on the fingerCount passed in.
     */
    public native boolean isCanvasOnEdge(long wbId, int fingerCount);

    private native int init(MultiWhiteBroadNotify multiWhiteBroadNotify, String guid);

    //release jni obj.
    private native void destroy(int jniObjID);
}
