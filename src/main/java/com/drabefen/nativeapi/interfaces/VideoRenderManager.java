/*
 * Attaches native renderers to SurfaceViews for local capture channels and for remote users'
 * channels, and names each renderer by a long handle returned from native code. The native calls
 * add, remove, pause, show or re-target renderers and read back their last frame. On top of them,
 * localRenderMap remembers the handle for each local channel id, so setLocalRender keeps at most
 * one local renderer per channel, and removeLocalDisplayRender only tears down a handle that is
 * still the current one for its channel.
 */
package com.drabefen.nativeapi.interfaces;

import android.graphics.Bitmap;
import android.util.SparseLongArray;
import android.view.SurfaceView;

import com.drabefen.nativeapi.adaptor.BitmapInfoHeader;

public class VideoRenderManager {
    private static VideoRenderManager videoRenderManager = new VideoRenderManager();
    /**
     * Maps a local channel id to its native renderer handle; SparseLongArray.get returns 0 for a
     * missing key, which the code treats as no renderer.
     */
    private SparseLongArray localRenderMap;

    public VideoRenderManager(){
        localRenderMap = new SparseLongArray();
    }

    public static VideoRenderManager getInstance(){
        return videoRenderManager;
    }

    public native long addLocalRender(byte        channelId,
                                      SurfaceView wnd,
                                      VideoRenderNotify videoRenderNotify);

    /*
     * @brief       添加远端View
     *
     *
     * @param [in]  userID          当前 View 显示的用户ID
     * @param [in]  channelNumber   显示的用户通道号
     * @param [in]  wnd             窗口句柄
     * */
    public native long addRemoteRender(long   userID,
                                       byte   channelNumber,
                                       SurfaceView wnd,
                                       VideoRenderNotify videoRenderNotify);

    public native void removeLocalRender(byte channelId,long renderObj);

    public native void removeRemoteRender(long renderObj);

    public native BitmapInfoHeader readLastFrame(long renderObj,byte[] pData);

    public native Bitmap getRemoteRenderPicture(long renderObj);

    public native void setLocalRenderDisplayMode(byte byChannelID, long lIndex, int displayMode);

    public native void setRemoteRenderDisplayMode(long  lIndex,
                               int   displayMode);

    public native void setDisplayMode(long lIndex, int displayMode);

    public native void show(long lIndex, boolean bShow);

    public native void setRemoteRenderWnd(long lIndex,
                                              SurfaceView wnd,
                                              VideoRenderNotify videoRenderNotify);

    public native void pauseRender(long renderObj,boolean pause);


    public long setLocalRender(byte channelId,SurfaceView wnd,VideoRenderNotify videoRenderNotify){
        // Say channel 2 already maps to handle 500: the entry is deleted and renderer 500 removed,
        // then the new handle is added, stored under 2 and returned.
        long oldLocalRenderId = localRenderMap.get(channelId);

        if(oldLocalRenderId!=0){
            localRenderMap.delete(channelId);
            removeLocalRender(channelId,oldLocalRenderId);
        }

        long newLocalRenderId = addLocalRender(channelId,wnd,videoRenderNotify);
        localRenderMap.put(channelId,newLocalRenderId);

        return newLocalRenderId;
    }

    public void removeLocalDisplayRender(byte channelId,long renderObj){
        if(renderObj!=0){
            // A stale handle, such as one already replaced by setLocalRender, is ignored so the
            // current renderer for the channel stays attached.
            if(renderObj == localRenderMap.get(channelId)) {
                localRenderMap.delete(channelId);
                removeLocalRender(channelId, renderObj);
            }
        }
    }


}
