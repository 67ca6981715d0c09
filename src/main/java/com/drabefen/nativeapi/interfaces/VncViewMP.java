/*
 * Manages one native VNC view bound to a SurfaceView, plus native VNC host calls. objId holds the
 * native handle returned by startVncViewMP, and zero means no view. The synchronized start, stop
 * and setVncView methods guard objId: start stops and destroys any running view before starting a
 * new one, stop does nothing when no view runs, and setVncView only retargets a live view. The
 * remaining native methods pass data, geometry and host settings straight through.
 */
package com.drabefen.nativeapi.interfaces;

import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceView;

import java.nio.ByteBuffer;

public class VncViewMP {
    private static VncViewMP s_VncVieMP = new VncViewMP();

    private int objId = 0;

    private VncViewMP() {
    }

    public int getObjId() {
        return objId;
    }

    public void setObjId(int objId) {
        this.objId = objId;
    }

    public static VncViewMP getInstance() {
        return s_VncVieMP;
    }

    /**
     * Calling start twice in a row tears down the first native view before the second is created.
     */
    public synchronized void startVncMP(long userId, SurfaceView surface, VncViewMPNotify vncViewNotify) {
        if (objId != 0) {
            Log.i("VncViewMP_JAVA", "stopVncMP , " + Thread.currentThread().getName());
            stopVncViewMP();
            destroy(objId);
            objId = 0;
        }

        // The returned handle is stored even if it is zero, and stop and setVncView then treat the
        // view as not running.
        objId = startVncViewMP(userId, surface, vncViewNotify);

        Log.i("VncViewMP_JAVA", "startVncMP , " + Thread.currentThread().getName() + "   " + objId + "   " + surface.hashCode());
    }

    public synchronized void stopVncMP() {
        if (objId != 0) {
            Log.i("VncViewMP_JAVA", "stopVncMP , " + Thread.currentThread().getName() + "   " + objId);
            stopVncViewMP();
            destroy(objId);
            objId = 0;
        }
    }

    public synchronized void setVncView(SurfaceView surface) {
        if (objId != 0) {
            Log.i("VncViewMP_JAVA", "setVncView " + surface + ", " + Thread.currentThread().getName() + "   " + objId);
            setView(surface);
        }
    }

    public native int startVncViewMP(long userId, SurfaceView surface, VncViewMPNotify vncViewNotify);

    public native void stopVncViewMP();

    public native void setData(byte[] data);

    public native void setView(SurfaceView surface);

    public native void zoomViewSize(int iSrcW, int iSrcH, int iDstW, int iDstH);

    public native void moveViewPos(int newX, int newY, int newW, int newH);

    public native Rect getViewRect();

    public native void setViewRect(Rect rect);

    public native void destroy(int objId);

    public native void startVncHost(int port, int bType);

    public native void startVncHostWithMode(int port, int bType, int compressMode);

    public native void stopVncHost();

    public native void setVncConfig(int temp, int cmdType);

    public native void setVncConfigWithMode(int temp, int cmdType, int compressMove);

    public native void setBuff(ByteBuffer buff, int buffLen, int width, int height);

}
