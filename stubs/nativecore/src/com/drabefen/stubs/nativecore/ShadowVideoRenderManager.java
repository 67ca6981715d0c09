package com.drabefen.stubs.nativecore;

import android.view.SurfaceView;

import com.drabefen.nativeapi.interfaces.VideoRenderManager;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native meeting core's video renders (VideoRenderManager): it hands out render
 * handles; no frames arrive to draw.
 */
@Implements(VideoRenderManager.class)
public class ShadowVideoRenderManager {

    @Implementation
    protected long addLocalRender(byte channelId, SurfaceView wnd, VideoRenderNotify videoRenderNotify) {
        return wnd == null ? 0 : NativeCore.nextId();
    }

    @Implementation
    protected long addRemoteRender(long userID, byte channelNumber, SurfaceView wnd, VideoRenderNotify videoRenderNotify) {
        return wnd == null ? 0 : NativeCore.nextId();
    }
}
